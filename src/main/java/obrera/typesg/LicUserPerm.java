package obrera.typesg;

import java.io.Serializable;

/**
 * A user's permission record: status and permission code, with a dirty flag set by every setter.
 */
public class LicUserPerm extends Object implements Serializable{

	/** Indicates that one or more of the LicUserPerm data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Code of the permission granted to the user. */
	protected int m_nPermissionCode;

	/**
	 * IDX constants number the fields 0 to NUM_FIELDS - 1; a new field needs an index and a larger
	 * NUM_FIELDS.
	 */
	public final static short IDX_Status=0;
	public final static short IDX_PermissionCode=1;
	public final static short NUM_FIELDS=2;

	public LicUserPerm()
	{
	}

	/**
	 * The copy starts clean, whatever the dirty flag of cloneFrom.
	 */
	public LicUserPerm(LicUserPerm cloneFrom)
	{
		m_nStatus = cloneFrom.m_nStatus;
		m_nPermissionCode = cloneFrom.m_nPermissionCode;
	}

	/**
	 * Compares data fields only; the dirty flag is ignored. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(LicUserPerm compareWith)
	{
		if(compareWith.m_nStatus != m_nStatus)
			return false;
		if(compareWith.m_nPermissionCode != m_nPermissionCode)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the LicUserPerm data fields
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
		// Marked dirty even when the value does not change.
		m_bIsDirty = true;
	}

	/** @return Code of the permission granted to the user. */
	public int getPermissionCode() { return m_nPermissionCode; }

	/** @param nPermissionCode Code of the permission granted to the user. */
	public void setPermissionCode(int nPermissionCode)
	{
		m_nPermissionCode = nPermissionCode;
		m_bIsDirty = true;
	}
}
