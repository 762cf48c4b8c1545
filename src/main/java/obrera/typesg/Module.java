package obrera.typesg;

import java.io.Serializable;

/**
 * A licensed module record: id, code and user count, with a dirty flag set by every setter.
 */
public class Module extends Object implements Serializable{

	/** Indicates that one or more of the Module data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the module. */
	protected int m_nModuleID;
	/** Code of the licensed module. */
	protected int m_nModuleCode;
	/** Number of concurrent users of the module. */
	protected int m_nNumberUsers;

	/**
	 * IDX constants number the fields 0 to NUM_FIELDS - 1; a new field needs an index and a larger
	 * NUM_FIELDS.
	 */
	public final static short IDX_ModuleID=0;
	public final static short IDX_ModuleCode=1;
	public final static short IDX_NumberUsers=2;
	public final static short NUM_FIELDS=3;

	public Module()
	{
	}

	/**
	 * The copy starts clean, whatever the dirty flag of cloneFrom.
	 */
	public Module(Module cloneFrom)
	{
		m_nModuleID = cloneFrom.m_nModuleID;
		m_nModuleCode = cloneFrom.m_nModuleCode;
		m_nNumberUsers = cloneFrom.m_nNumberUsers;
	}

	/**
	 * Compares data fields only; the dirty flag is ignored. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(Module compareWith)
	{
		if(compareWith.m_nModuleID != m_nModuleID)
			return false;
		if(compareWith.m_nModuleCode != m_nModuleCode)
			return false;
		if(compareWith.m_nNumberUsers != m_nNumberUsers)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the Module data fields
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

	/** @return Unique identifier of the module. */
	public int getModuleID() { return m_nModuleID; }

	/** @param nModuleID Unique identifier of the module. */
	public void setModuleID(int nModuleID)
	{
		m_nModuleID = nModuleID;
		// Marked dirty even when the value does not change.
		m_bIsDirty = true;
	}

	/** @return Code of the licensed module. */
	public int getModuleCode() { return m_nModuleCode; }

	/** @param nModuleCode Code of the licensed module. */
	public void setModuleCode(int nModuleCode)
	{
		m_nModuleCode = nModuleCode;
		m_bIsDirty = true;
	}

	/** @return Number of concurrent users of the module. */
	public int getNumberUsers() { return m_nNumberUsers; }

	/** @param nNumberUsers Number of concurrent users of the module. */
	public void setNumberUsers(int nNumberUsers)
	{
		m_nNumberUsers = nNumberUsers;
		m_bIsDirty = true;
	}
}
