package solmetra.typesg;

import java.io.Serializable;

public class DevGroupMember extends Object implements Serializable{

	/** Indicates that one or more of the DevGroupMember data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the device group. */
	protected int m_nGroupID;

	/**
	 * The indices match the declaration order of the two fields, and NUM_FIELDS is their count.
	 */
	public final static short IDX_Status=0;
	public final static short IDX_GroupID=1;
	public final static short NUM_FIELDS=2;

	/**
	 * Starts with status 1 and group 0, and it is clean.
	 */
	public DevGroupMember()
	{
	}

	/**
	 * Status is copied too. The dirty flag is not, so the copy starts clean.
	 */
	public DevGroupMember(DevGroupMember cloneFrom)
	{
		m_nStatus = cloneFrom.m_nStatus;
		m_nGroupID = cloneFrom.m_nGroupID;
	}

	/**
	 * Equality covers status and group only, not the dirty flag. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(DevGroupMember compareWith)
	{
		if(compareWith.m_nStatus != m_nStatus)
			return false;
		if(compareWith.m_nGroupID != m_nGroupID)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the DevGroupMember data fields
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

	/** @return Indicates the status of the record. */
	public int getStatus() { return m_nStatus; }

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(int nStatus)
	{
		m_nStatus = nStatus;
		m_bIsDirty = true;
	}

	/** @return Identifier of the device group. */
	public int getGroupID() { return m_nGroupID; }

	/** @param nGroupID Identifier of the device group. */
	public void setGroupID(int nGroupID)
	{
		m_nGroupID = nGroupID;
		m_bIsDirty = true;
	}
}
