import PRM.IPrmSystem;

import java.awt.Color;
import java.util.Random;
import java.util.Vector;

public class PsetPrmGroup
{
	/**
	 * Shared by all instances. It selects the saved colour slot for each new group.
	 */
	private static int count = 0;
	
	//Object to get system properties
	private IPrmSystem prmsys_;
	
	//HierNodeBase object
	private HierNodeBase PsetNode_;
	
	//Name of PRM group
	private String PsetName_;
	
	//Number of CPUs configured for the group
	private int cpuNumber_;
	
	//List of CPU IDs
	private Vector cpuIds_;
	
	//Color of the PRM group
	private Color PsetColor_;
	
	//Indicates whether the CPU list has been modified
	private boolean modified_;
	
	//Indicates whether the color has been changed
	private boolean colorChanged_;
	
	public static void resetCount()
	{
		count = 0;
	}

	public PsetPrmGroup(HierNodeBase aNode, IPrmSystem iprms)
	{	
		try
		{
			modified_ = false;
			colorChanged_ = false;

			prmsys_ = iprms;
			PsetNode_ = aNode;
			PsetName_ = aNode.getGroup();
			// The colour is read before count is incremented, so the first group after a reset
			// uses slot 0.
			PsetColor_ = PrmSystemGetColor(count);

			// Configured count. It may differ from the CPU list until setNumcpus() is called.
			cpuNumber_ = aNode.getNumcpus();

			//create cpuIds_
			cpuIds_ = new Vector();
			
			count++;

			//add cpus to vector
			int cpuarray[] = aNode.getCpus();
			
			for (int i=0; i < cpuarray.length; i++)
			{
				addCpu(cpuarray[i]);
			}
		}
		catch (Exception e)
		{
			jprm.HandleException(e);
		}
	}
	
	public PsetPrmGroup(String name, IPrmSystem iprms)
	{
		
		try
		{
			modified_ = false;
			colorChanged_ = false;

			prmsys_ = iprms; 
			PsetNode_ = null;
			PsetName_ = name;
			PsetColor_ = PrmSystemGetColor(count);
			cpuNumber_ = 0;

			//create cpuIds_
			cpuIds_ = new Vector();
			count++;
		}
		catch(Exception e)
		{
			jprm.HandleException(e);
		}
	}

	/**
	 * A saved colour is a decimal int string. If it is missing or cannot be read, a random colour
	 * is used instead, so it differs each time.
	 */
	private Color PrmSystemGetColor(int i)
	{
		String newName;
		String theColor;

		try
		{
			newName = "color" + i;

			if ((theColor = prmsys_.getGuiProperty(newName)) != null)
			{
				return new Color(new Integer(theColor).intValue());
			}
			else
			{
				Random generator = new Random();
				return new Color(generator.nextInt());
			}
		}
		catch(Exception e)
		{
			Random generator = new Random();
			return new Color(generator.nextInt());
		} 	
	}
	
	public boolean getModified()
	{
		return modified_;
	}

	public Color getPsetColor()
	{
		return PsetColor_;
	}
	
	public void setPsetColor(Color color)
	{
		PsetColor_ = color;
		colorChanged_ = true;
	}

	public boolean getColorChanged()
	{
		return colorChanged_;
	}

	public HierNodeBase getPsetNode()
	{
		return PsetNode_;
	}
	
	public String getPsetName()
	{
		return PsetName_;
	}
	
	/**
	 * Returns a new array, so changing it does not affect the group.
	 */
	public int[] getCPUs()
	{
		int[] myCpuIds = new int[cpuIds_.size()];

		for (int i=0; i < cpuIds_.size(); i++)
		{
			myCpuIds[i] = ((Integer)cpuIds_.elementAt(i)).intValue();
		}

		return myCpuIds;
	}

	/**
	 * The argument is a position in the ascending list, not a CPU ID.
	 */
	public int getCPU(int i)
	{
		return ((Integer)cpuIds_.elementAt(i)).intValue();
	}
	
	public int getNumcpus()
	{
		return cpuNumber_;
	}
	
	public void setNumcpus()
	{
		cpuNumber_ = cpuIds_.size();
	}
	
	//Get the number of cpus actually assigned to the PRM group
	public int getCPUNum()
	{
		return cpuIds_.size();
	}
	
	//Get the number of cpus actually assigned to the PRM group
	public String getCPUNumStr()
	{
		return Integer.toString(cpuIds_.size());
	}
	
	//get the cpu list
	public String getCPUList()
	{
		// Comma-separated in ascending order, for example 1,4,7.
		String cpuList = "";
		for (int i=0; i < cpuIds_.size(); i++)
		{
			if(i == 0)
			{
				cpuList = cpuList + ((Integer)cpuIds_.elementAt(i)).toString();
			}
			else
			{
				cpuList = cpuList + "," + ((Integer)cpuIds_.elementAt(i)).toString();
			}
		}
		return cpuList;
	}

	//add a cpu to cpuIds_
	public void addCpu(int id)
	{
		//Return if cpu is already added
		if(contains(id) == true)
			return;
			
		// The list stays ascending with no duplicates. Adding an existing ID returns early and
		// leaves modified_ unchanged. For example, adding 5 to [1,4,7] inserts it at position 2.
		int addposition = 0;
	
		//Put the new cpu in the correct location -- in the increasing order
		while ((addposition < cpuIds_.size()) &&
		       (((Integer)cpuIds_.elementAt(addposition)).intValue() < id))
		{
			addposition++;		
		}
	
		cpuIds_.insertElementAt(new Integer(id), addposition);
		modified_ = true;
	}
	
	//remove a cpu from cpuIds_
	public void removeCpu(int id)
	{
		//Remove the cpu
		for (int i=0; i<cpuIds_.size(); i++)
		{
			if(((Integer)cpuIds_.elementAt(i)).intValue() == id)
			{
				cpuIds_.removeElementAt(i);
				break;
			}
		}
		// Set even when the ID was not present.
		modified_ = true;
	}
	
	//Check whether the cpu id exists
	public boolean contains(int id)
	{
		for(int i=0; i<cpuIds_.size(); i++)
			if(((Integer)cpuIds_.elementAt(i)).intValue() == id)
				return true;
		return false;
	}
}
