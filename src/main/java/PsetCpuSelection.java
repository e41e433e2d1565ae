import PRM.IPrmSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;

// Set up a dialog for PRM Groups Information
// The dialog allows user to change the CPUs in a PRM Group by
// a drag and drop operation.
class PsetCpuSelection extends PrmJDialog
{
	private int totalCPUs_;
	private int cpuIDs_[];
	private IPrmSystem prmSystem_;
	private Vector PsetVector_;
	private CpuLabel cpuMap_[];

	private PsetTree psetTree_;
	
	private JSplitPane mainPanel_;
	private JPanel cpuMapPanel_;
	private JPanel changeColorPanel_;
	private JPanel psetTreePanel_;

	private ImageIcon cpuIcon;

	public PsetCpuSelection(Frame parent, String title, IPrmSystem iprmS,
	                        int cpuNum, int cpuIDs[], HierNodeBase theNode)
	{
		super(parent, title);
		prmSystem_ = iprmS;

		// Update gui properties
		try
		{
			// A failure to load the options is ignored and the dialog still opens.
			prmSystem_.loadGUIOptions();
		}
		catch(Exception e)
		{
		}

		int i, j;

		totalCPUs_ = cpuNum;
		cpuIDs_ = cpuIDs;

		//allocate memory
		PsetVector_ = new Vector();

		//	Create a PRM Group called "FSS Groups" to hold all CPUs
		PsetPrmGroup.resetCount();
		// Counting restarts so "FSS Groups" takes saved colour slot 0 and each later group takes
		// the next slot. setPsetColors saves by vector index, so the creation order must match the
		// vector order.
		PsetPrmGroup allCpus = new PsetPrmGroup("FSS Groups", iprmS);
		PsetVector_.addElement(allCpus);

		//	Create a PRM Group with the same name and CPUs for each group-type hier node 
		try
		{
			int nChildren = theNode.getChildCount();
			for (i = 0; i < nChildren; i++)
			{
				HierNodeBase hier = (HierNodeBase)theNode.getChild(i);

				int type = hier.getHierType();

				// Only children of hier type 4 become groups.
				if(type == 4)
				{
					PsetPrmGroup pset = new PsetPrmGroup(hier, iprmS);
					PsetVector_.addElement(pset);
				}
			}
		}
		catch(Exception e)
		{
			jprm.HandleException(e);
		}

		//determine which PRM Groups each CPU belongs to
		//Each CPU belongs to only one PRM Group
		for (i=1; i < totalCPUs_; i++)
		{
			PsetPrmGroup cpuset_ = null;			

			//search through PRM groups to find which CPUs belong to which PRM group
			for (j=0; j < PsetVector_.size(); j++)
			{
				PsetPrmGroup pset = (PsetPrmGroup) PsetVector_.elementAt(j);
			
				if (pset.contains(cpuIDs_[i]) == true)
				{
					cpuset_ = pset;
					break;
				}
			}

			if (cpuset_ == null)
				allCpus.addCpu(cpuIDs_[i]);
		}
		
		for (i=0; i < PsetVector_.size(); i++)
		{
			PsetPrmGroup pset = (PsetPrmGroup) PsetVector_.elementAt(i);
			
			//If a group does not have any cpu assigned
			if ( (pset.getCPUNum() == 0) && (pset.getNumcpus() != 0))
			{
				//Assign its number of cpus from the remaining cpus not assigned
				for (j=0; ((allCpus.getCPUNum() != 0) && (j < pset.getNumcpus())); j++)
				{
				
					//From top to bottom
					int tempInt = allCpus.getCPU((allCpus.getCPUNum())-1);
					pset.addCpu(tempInt);
					allCpus.removeCpu(tempInt);
				}
			}
			
			// The configured count is replaced by the count actually assigned, so a group short of
			// CPUs reports fewer.
			pset.setNumcpus();
		}
		
		//The first CPU always belongs to the FSS group
		allCpus.addCpu(cpuIDs_[0]);
		allCpus.setNumcpus();

		mainPanel_ = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPanel_.setDividerLocation(250);
		getContentPane().add(mainPanel_, BorderLayout.CENTER);

		// cpumap panel is to show all cpus
		cpuMapPanel_ = new JPanel();
		cpuMapPanel_.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(10,10,10,10),"CPU MAP (Read Only)", TitledBorder.CENTER, TitledBorder.TOP));
		cpuMapPanel_.setLayout(new GridBagLayout());

		GridBagConstraints cpuConst = new GridBagConstraints();
		cpuConst.fill = GridBagConstraints.NONE;
		cpuConst.weightx = 1.0;
		cpuConst.weighty = 1.0;
		cpuMapPanel_.setBackground(Color.white);

		JScrollPane scrollPane = new JScrollPane(cpuMapPanel_);

		//New cpu icon
		cpuIcon = Utils.getImageIcon("images/computer.gif");

	   	//Find the largest CPU id
	   	int cpu;
	   	cpu = totalCPUs_-1;
	   	for (i = 0; i < totalCPUs_; i++)
	   	{
	   		if (cpuIDs_[i] > cpu)
	   			cpu = cpuIDs_[i];
	   	}
	   	// Built only for its size, which every CPU label then shares.
	   	new CpuLabel(Integer.toString(cpu), cpuIcon, allCpus);

		cpuMap_ = new CpuLabel[totalCPUs_];
		
		for (i=0; i < totalCPUs_; i++)
		{
			PsetPrmGroup cpuset_ = null;

			//search through psets to find which PSET each cpu belongs to
			for (j=0; j < PsetVector_.size(); j++)
			{
				PsetPrmGroup pset = (PsetPrmGroup) PsetVector_.elementAt(j);
				
				if (pset.contains(cpuIDs_[i]) == true)
				{
					cpuset_ = pset;
					break;
				}
			}
							
			// Falls back to the FSS group so every label has a group.
			if (cpuset_ == null)
				cpuset_ = allCpus;

			// Eight CPUs per row. For example, index 10 goes to column 2, row 1.
			cpuConst.gridx = i%8;				//column index
			cpuConst.gridy = i/8;				//row index
			cpuConst.ipadx = 8;
			cpuConst.ipady = 8;
			cpuConst.insets = new Insets(8,8,8,8);
			cpuConst.gridwidth = 1;
			cpuConst.gridheight = 1;

			CpuLabel cpuLabel = new CpuLabel(Integer.toString(cpuIDs_[i]), cpuIcon, cpuset_);		 	
			cpuMapPanel_.add(cpuLabel, cpuConst);
			cpuMap_[i] = cpuLabel;

			//New tool tip
			cpuLabel.setToolTipText("Read only map. Cpu " + cpuIDs_[i] + " is assigned to PRM group " + cpuset_.getPsetName() + ".");
		}
		
		//Add to main panel
		mainPanel_.setBottomComponent(scrollPane);
		
		//initialize all the elements of the tree
		psetTree_ = new PsetTree(PsetVector_, cpuIcon);

		//Add drag and drop functions
		new PsetTreeDropTarget(PsetVector_, psetTree_, cpuIDs_, cpuMap_, cpuMapPanel_);
		new PsetTreeDragSource(psetTree_, cpuIcon);
		JScrollPane treeScrollPane = new JScrollPane(psetTree_);

		//New Dialog to change pset color
		changeColorPanel_ = new JPanel();
		changeColorPanel_.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
		final JComboBox psetCB_ = new JComboBox(PsetVector_);
		psetCB_.setRenderer(new PsetCBCellRenderer());
		changeColorPanel_.add(psetCB_);
		JButton colorButton = new JButton("Change Color");
		changeColorPanel_.add(colorButton);
		final JColorChooser colorChooser = new JColorChooser();
		// The chooser dialog is built once and reused. OK recolours whichever group is selected at
		// that moment. Both panels repaint because the tree and the map draw group colours.
		// psetTreePanel_ is assigned below, before this listener can run.
		final JDialog dialog = JColorChooser.createDialog(colorButton, "Select a Color", true, colorChooser, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				((PsetPrmGroup)psetCB_.getSelectedItem()).setPsetColor(colorChooser.getColor());
				psetTreePanel_.repaint();
				cpuMapPanel_.repaint();
			}
		}, null);

		colorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if(psetCB_.getSelectedItem() == null)
				{
					return;
				}

				dialog.setLocationRelativeTo(colorButton);
				dialog.show();
			}
		});

		//New panel to hold tree and change color dialog
		psetTreePanel_ = new JPanel();
		psetTreePanel_.setLayout(new BorderLayout());
		psetTreePanel_.add(treeScrollPane, BorderLayout.CENTER);
		psetTreePanel_.add(changeColorPanel_, BorderLayout.SOUTH);

		mainPanel_.setTopComponent(psetTreePanel_);
		
		pack();

		// Replaces the packed size with a fixed 600x480.
		setSize(600, 480);

		setResizable(true);
		// The dialog is modal, so this call blocks until it closes, and the cursor reset runs only
		// afterwards.
		setVisible(true);
		setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	public void setPsetColors()
	{
		try
		{
			for(int i=0; i < PsetVector_.size(); i++)
			{
				PsetPrmGroup pset = (PsetPrmGroup) PsetVector_.elementAt(i);
				if(pset.getColorChanged())
				{
					// The key uses the vector index, matching the slot each group read its colour
					// from. The value is the signed ARGB int in decimal; for example, opaque red
					// is "-65536".
					prmSystem_.setGuiProperty("color" + i, new Integer(pset.getPsetColor().getRGB()).toString());
				}
			}
		}
		catch(Exception e)
		{
			jprm.HandleException(e);
		}
	}

	public Vector getPsetVector()
	{ return PsetVector_; }

	protected void onHelp()
	{ Utils.displayHelp("Advanced_CPU_selection", this); }
}
