package ralradex.typesg;

import java.io.Serializable;

/**
 * A task row with a dirty flag. Each setter marks it dirty even when the value is unchanged, and
 * setClean clears it.
 */
public class TaskConfig extends Object implements Serializable{

	/** Indicates that one or more of the TaskConfig data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the task. */
	protected int m_nTaskID;
	/** Name of the task. */
	protected String m_strTaskName;
	/** Type of the task: how it is run. */
	protected int m_nTaskType;
	/** Name of the class that runs the task. */
	protected String m_strTaskClass;
	/** 1 if the task is active. */
	protected int m_nIsActive;

	/**
	 * The indexes follow the order of the fields above. NUM_FIELDS must match their count.
	 */
	public final static short IDX_TaskID=0;
	public final static short IDX_TaskName=1;
	public final static short IDX_TaskType=2;
	public final static short IDX_TaskClass=3;
	public final static short IDX_IsActive=4;
	public final static short NUM_FIELDS=5;

	public TaskConfig()
	{
	}

	/**
	 * The dirty flag is not copied, so a copy always starts clean. Null names and classes stay
	 * null.
	 */
	public TaskConfig(TaskConfig cloneFrom)
	{
		m_nTaskID = cloneFrom.m_nTaskID;
		if(cloneFrom.m_strTaskName != null)
			m_strTaskName = new String(cloneFrom.m_strTaskName);
		m_nTaskType = cloneFrom.m_nTaskType;
		if(cloneFrom.m_strTaskClass != null)
			m_strTaskClass = new String(cloneFrom.m_strTaskClass);
		m_nIsActive = cloneFrom.m_nIsActive;
	}

	/**
	 * The dirty flag is not compared. For both strings, null and empty count as different.
	 */
	public boolean isEqual(TaskConfig compareWith)
	{
		if(compareWith.m_nTaskID != m_nTaskID)
			return false;
		if((compareWith.m_strTaskName != null && m_strTaskName == null) || (compareWith.m_strTaskName == null && m_strTaskName != null))
			return false;
		if(compareWith.m_strTaskName != null && !compareWith.m_strTaskName.equals(m_strTaskName))
			return false;
		if(compareWith.m_nTaskType != m_nTaskType)
			return false;
		if((compareWith.m_strTaskClass != null && m_strTaskClass == null) || (compareWith.m_strTaskClass == null && m_strTaskClass != null))
			return false;
		if(compareWith.m_strTaskClass != null && !compareWith.m_strTaskClass.equals(m_strTaskClass))
			return false;
		if(compareWith.m_nIsActive != m_nIsActive)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the TaskConfig data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the task. */
	public int getTaskID() { return m_nTaskID; }

	/** @param nTaskID Unique identifier of the task. */
	public void setTaskID(int nTaskID)
	{
		m_nTaskID = nTaskID;
		m_bIsDirty = true;
	}

	/** @return Name of the task. */
	public String getTaskName() { return m_strTaskName; }

	/** @param strTaskName Name of the task. */
	public void setTaskName(String strTaskName)
	{
		// Null is stored as an empty string, so after this call getTaskName never returns null.
		if(strTaskName != null)
			m_strTaskName = strTaskName;
		else m_strTaskName = "";
		
		m_bIsDirty = true;
	}

	/** @return Type of the task: how it is run. */
	public int getTaskType() { return m_nTaskType; }

	/** @param nTaskType Type of the task: how it is run. */
	public void setTaskType(int nTaskType)
	{
		m_nTaskType = nTaskType;
		m_bIsDirty = true;
	}

	/** @return Name of the class that runs the task. */
	public String getTaskClass() { return m_strTaskClass; }

	/** @param strTaskClass Name of the class that runs the task. */
	public void setTaskClass(String strTaskClass)
	{
		// Null is stored as an empty string, so after this call getTaskClass never returns null.
		if(strTaskClass != null)
			m_strTaskClass = strTaskClass;
		else m_strTaskClass = "";
		
		m_bIsDirty = true;
	}

	/** @return 1 if the task is active. */
	public int getIsActive() { return m_nIsActive; }

	/** @param nIsActive 1 if the task is active. */
	public void setIsActive(int nIsActive)
	{
		m_nIsActive = nIsActive;
		m_bIsDirty = true;
	}
}
