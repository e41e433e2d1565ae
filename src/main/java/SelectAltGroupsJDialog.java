/*
 * Dialog for picking several alternate groups from a list. The incoming comma-separated string
 * decides which items start out selected. A read-only-looking field above the list echoes the
 * current selection as comma-separated text. getSelectedAltGroups builds the result from the list
 * selection, not from the field's text.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectAltGroupsJDialog extends PrmJDialog
{
	private JList altGroups;
	private JTextField tmpAltField;
	private JScrollPane scrollPane;

	public
	SelectAltGroupsJDialog(Frame owner, String title,
		final String[] mData, final String jlistSelItem)
	{
		super(owner, title);
		
		altGroups = new JList(mData);
		scrollPane = new JScrollPane(altGroups);

		tmpAltField = new JTextField(jlistSelItem, 20);
		tmpAltField.setBackground( Color.lightGray);


		// Each comma-separated token selects the first list entry that equals it exactly. Tokens
		// with no match are ignored.
		StringTokenizer st = new StringTokenizer(jlistSelItem, ",");
		int currItems = st.countTokens();
		for (int i = 0; i < currItems; i++)
		{
			String str = st.nextToken();

			for (int j = 0; j < mData.length; j++)
				if (mData[j].compareTo(str) == 0)
				{
					altGroups.addSelectionInterval(j, j);
					break;
				}
		}
		

		altGroups.addListSelectionListener(
					new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent event)
						{
						// The selection is joined in list order; for example, with {a, b, c} and c
						// then a picked, the field shows "a,c".
						boolean firstItem = true;
						String tmp = "";
						for (int i = 0; i < mData.length; i++)
							if (altGroups.isSelectedIndex(i))
							{
							if (firstItem == true)
							{
								tmp += mData[i];
								firstItem = false;
							} else 
								tmp +=  "," + mData[i];
							} 
						tmpAltField.setText(tmp);
						}
					}
				);


		getContentPane().add(tmpAltField, BorderLayout.NORTH); 
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		pack();
		setVisible(true);
	}


	/**
	 * The result is rebuilt from the list selection with the same joining, and is an empty string
	 * when nothing is selected.
	 */
	public String getSelectedAltGroups(final String[] mData)
	{
		boolean firstItem = true;
		String tmp = "";


		for (int i = 0; i < mData.length; i++)
			if (altGroups.isSelectedIndex(i) == true)
			{
			if (firstItem == true)
			{
				tmp += mData[i];
				firstItem = false;
			} else 
				tmp +=  "," + mData[i];
			}

		return tmp;
	}
	protected void onHelp()
	{
		Utils.displayHelp("Select_alternate_groups", this);
	}

}
