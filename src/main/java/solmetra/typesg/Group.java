package solmetra.typesg;

import java.io.Serializable;

/**
 * Serializable group record with the same dirty-flag rules as the other records in this package.
 */
public class Group extends Object implements Serializable{

	/** Indicates that one or more of the Group data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the group. */
	protected int m_nGroupID;
	/** Name of the group. */
	protected String m_strGroupName;

	public final static short IDX_GroupID=0;
	public final static short IDX_GroupName=1;
	public final static short NUM_FIELDS=2;

	public Group()
	{
	}

	/**
	 * The name is copied into a new String object and a null name stays null. The dirty flag is
	 * not copied, so the copy starts clean.
	 */
	public Group(Group cloneFrom)
	{
		m_nGroupID = cloneFrom.m_nGroupID;
		if(cloneFrom.m_strGroupName != null)
			m_strGroupName = new String(cloneFrom.m_strGroupName);
	}

	public boolean isEqual(Group compareWith)
	{
		if(compareWith.m_nGroupID != m_nGroupID)
			return false;
		// A name that is null on only one side makes the objects differ; two null names pass both
		// checks.
		if((compareWith.m_strGroupName != null && m_strGroupName == null) || (compareWith.m_strGroupName == null && m_strGroupName != null))
			return false;
		if(compareWith.m_strGroupName != null && !compareWith.m_strGroupName.equals(m_strGroupName))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the Group data fields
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

	/** @return Unique identifier of the group. */
	public int getGroupID() { return m_nGroupID; }

	/** @param nGroupID Unique identifier of the group. */
	public void setGroupID(int nGroupID)
	{
		m_nGroupID = nGroupID;
		m_bIsDirty = true;
	}

	/** @return Name of the group. */
	public String getGroupName() { return m_strGroupName; }

	/** @param strGroupName Name of the group. */
	public void setGroupName(String strGroupName)
	{
		// A null argument is stored as "", so after this call the name is never null. A new object
		// still holds null, and isEqual treats null and "" as different.
		if(strGroupName != null)
			m_strGroupName = strGroupName;
		else m_strGroupName = "";
		
		m_bIsDirty = true;
	}
}
