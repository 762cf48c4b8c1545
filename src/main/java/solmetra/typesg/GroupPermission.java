package solmetra.typesg;

import java.io.Serializable;

/**
 * Serializable record holding a single permission code, with the usual dirty flag.
 */
public class GroupPermission extends Object implements Serializable{

	/** Indicates that one or more of the GroupPermission data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Code of the permission granted to the group. */
	protected int m_nPermissionCode;

	public final static short IDX_PermissionCode=0;
	public final static short NUM_FIELDS=1;

	public GroupPermission()
	{
	}

	/**
	 * The dirty flag is not copied, so the copy starts clean.
	 */
	public GroupPermission(GroupPermission cloneFrom)
	{
		m_nPermissionCode = cloneFrom.m_nPermissionCode;
	}

	/**
	 * The result depends only on the permission code; the dirty flag is ignored.
	 */
	public boolean isEqual(GroupPermission compareWith)
	{
		if(compareWith.m_nPermissionCode != m_nPermissionCode)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the GroupPermission data fields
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

	/** @return Code of the permission granted to the group. */
	public int getPermissionCode() { return m_nPermissionCode; }

	/** @param nPermissionCode Code of the permission granted to the group. */
	public void setPermissionCode(int nPermissionCode)
	{
		m_nPermissionCode = nPermissionCode;
		m_bIsDirty = true;
	}
}
