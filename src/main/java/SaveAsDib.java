/*
 * Dialog that asks for a configuration file name and saves the selected repository under it.
 * getFileName builds the form, fills an editable combo box with the names of the system's existing
 * repositories, and shows the dialog. saveAs must run after getFileName, because it uses the
 * repository list and system node stored there. It either overwrites a matching repository after a
 * Yes confirmation or creates a new one.
 */
import PRM.IPrmRepos;

import RM.LibRmError;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class SaveAsDib extends PrmJDialog 
{
	private Collection reps_ = null;
	private IPrmRepos selRepos_ = null;
	private PrmSystemNode sys_ = null;
	private JComboBox whatFile_ = new JComboBox();

	SaveAsDib(Frame owner, String title, IPrmRepos selRepos)
        {
		super(owner, title);
		selRepos_ = selRepos;
	}
	
	protected void onHelp()
	{
		Utils.displayHelp("Save_as_a_new_configuration_file_or_overwrite_an_existing_file", this);
	}

	/**
	 * Returns the editor's current text, so a typed name counts as well as one picked from the
	 * list.
	 */
	public String getName()
	{
		ComboBoxEditor cbe =  whatFile_.getEditor();
		String text = (String)cbe.getItem();
		return text;
	}

	public void getFileName(PrmSystemNode sys)
		throws LibRmError, RemoteException
	{

		sys_ = sys;

		JPanel pp = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		pp.setLayout(gbl);
		pp.setPreferredSize(new Dimension(350, 100));
		JLabel[] labelsary = new JLabel[1];
		JComponent[] fieldsary = new JComponent[1];
		labelsary[0] = new JLabel("Save in File:");
		labelsary[0].setLabelFor(whatFile_);
		fieldsary[0] = whatFile_;

		whatFile_.setEditable(true);
		Utils.addLabelTextRows(labelsary, fieldsary, gbl, pp);
		getContentPane().add(pp, BorderLayout.CENTER);


		// The repository list is kept in reps_ for saveAs, which matches the chosen name against
		// it.
		reps_ = sys.getRepObjs();

		int i = 0;

		DefaultComboBoxModel locCfgs = null;

		int numReps = reps_.size();

		Iterator ite = reps_.iterator();
		String[] cfgNames = new String[numReps];

		while (ite.hasNext())
		{
			cfgNames[i] = ((IPrmRepos) ite.next()).getName();
			i++;
		}

		locCfgs = new DefaultComboBoxModel(cfgNames);
		whatFile_.setModel(locCfgs);
                pack();
		setVisible(true);
	}


	public void saveAs() throws LibRmError, RemoteException
	{
		if (isCanceled())
			return;

		String fileName = getName();
		// A name that does not start with '/' is placed in the default configuration directory;
		// for example, "x.conf" becomes "/opt/prm/conf/x.conf".
		if (fileName.indexOf('/') != 0)
		{
			fileName = "/opt/prm/conf/" + fileName;
		}
		IPrmRepos tmpRep = null;
		IPrmRepos saveRep = null;


		for (Iterator it = reps_.iterator(); it.hasNext(); )
		{
			tmpRep = (IPrmRepos)it.next();

			// The match is an exact string comparison against the full repository name, made after
			// the directory prefix is added.
			if  (fileName.compareTo(tmpRep.getName()) == 0)
			{
				int val;
				val = JOptionPane.showConfirmDialog(null, "Configuration file " + fileName + " already exists.  Overwrite?", "User Confirmation", JOptionPane.YES_NO_OPTION);

				// Only an explicit Yes (0) overwrites. No, or closing the dialog (-1), aborts.
				if (val != 0) 
					return;

				saveRep = tmpRep;
				break;
			}
		}

		if (null != saveRep) 
		{
			selRepos_.isValid();
			saveRep.open();
			saveRep.save(selRepos_);
		} else {
			IPrmRepos tmpPrm = null;
			try 
			{
				selRepos_.isValid();
				tmpPrm = sys_.newRep(fileName);
				tmpPrm.open();
				tmpPrm.save(selRepos_);
			} catch (LibRmError rmErr) {
				JOptionPane.showMessageDialog(null, 
					"Unable to save " + fileName + ". Remote error: " + 
						rmErr.getMessage(), "Save Failure",
						JOptionPane.ERROR_MESSAGE);

				if ((tmpPrm != null) && (sys_ != null)) 
				tmpPrm.destroy( sys_.getRmCred());
			}
		}
	}
}
