/*
 * Dialog for picking one compartment from a list that is limited to single selection. The incoming
 * comma-separated string can preselect an entry. getSelectedSAFERComps returns the chosen name
 * after the modal dialog closes.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.StringTokenizer;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectSAFERCompJDialog extends PrmJDialog
{
	private JList safrComps;
	private JScrollPane scrollPane;

	public
	SelectSAFERCompJDialog(Frame owner, String title,
		final String[] mData, final String jlistSelItem)
	{
		super(owner, title);
		
		safrComps = new JList(mData);
		scrollPane = new JScrollPane(safrComps);

		safrComps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Each token that equals a list entry adds a selection. In single-selection mode only one
		// entry can stay selected.
		StringTokenizer st = new StringTokenizer(jlistSelItem, ",");
		int currItems = st.countTokens();
		for (int i = 0; i < currItems; i++)
		{
			String str = st.nextToken();

			for (int j = 0; j < mData.length; j++)
				if (mData[j].compareTo(str) == 0)
				{
					safrComps.addSelectionInterval(j, j);
					break;
				}
		}
		

		safrComps.addListSelectionListener(
					new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent event)
						{
						boolean firstItem = true;
						String tmp = "";
						for (int i = 0; i < mData.length; i++)
							if (safrComps.isSelectedIndex(i) == true && firstItem == true)
							{
							tmp += mData[i];
							firstItem = false;
							}
						}
					}
				);


		getContentPane().add(scrollPane, BorderLayout.CENTER);

		pack();
		setVisible(true);
	}


	/**
	 * Returns the first selected name in list order, or an empty string when nothing is selected.
	 */
	public String getSelectedSAFERComps(final String[] mData)
	{
		boolean firstItem = true;
		String tmp = "";


		for (int i = 0; i < mData.length; i++)
			if (safrComps.isSelectedIndex(i) == true && firstItem == true)
			{
				tmp += mData[i];
				firstItem = false;
			}

		return tmp;
	}
	protected void onHelp()
	{
		Utils.displayHelp("Select_SAFER_Compartment", this);
	}

}
