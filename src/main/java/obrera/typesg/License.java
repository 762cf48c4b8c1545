package obrera.typesg;

import java.io.Serializable;

/**
 * A licence record with its holder, expiry, user count, software and version. Every setter marks
 * it dirty.
 */
public class License extends Object implements Serializable{

	/** Indicates that one or more of the License data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the licence. */
	protected int m_nLicenseID;
	/** Name of the licence holder. */
	protected String m_strName;
	/** Expiry date of the licence (yyyymmdd), 0 if it does not expire. */
	protected int m_nExpiryDate;
	/** Number of concurrent users the licence allows. */
	protected int m_nNumberUsers;
	/** Identifier of the licensed software. */
	protected int m_nSoftwareID;
	/** Version of the licence. */
	protected int m_nVersion;

	/**
	 * IDX constants number the fields 0 to NUM_FIELDS - 1; a new field needs an index and a larger
	 * NUM_FIELDS.
	 */
	public final static short IDX_LicenseID=0;
	public final static short IDX_Name=1;
	public final static short IDX_ExpiryDate=2;
	public final static short IDX_NumberUsers=3;
	public final static short IDX_SoftwareID=4;
	public final static short IDX_Version=5;
	public final static short NUM_FIELDS=6;

	public License()
	{
	}

	/**
	 * The copy starts clean, whatever the dirty flag of cloneFrom.
	 */
	public License(License cloneFrom)
	{
		m_nLicenseID = cloneFrom.m_nLicenseID;
		// A null name stays null in the copy; a non-null one becomes a distinct String with equal
		// content.
		if(cloneFrom.m_strName != null)
			m_strName = new String(cloneFrom.m_strName);
		m_nExpiryDate = cloneFrom.m_nExpiryDate;
		m_nNumberUsers = cloneFrom.m_nNumberUsers;
		m_nSoftwareID = cloneFrom.m_nSoftwareID;
		m_nVersion = cloneFrom.m_nVersion;
	}

	/**
	 * Compares data fields only; the dirty flag is ignored. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(License compareWith)
	{
		if(compareWith.m_nLicenseID != m_nLicenseID)
			return false;
		// Two null names count as equal, but null and "" differ.
		if((compareWith.m_strName != null && m_strName == null) || (compareWith.m_strName == null && m_strName != null))
			return false;
		if(compareWith.m_strName != null && !compareWith.m_strName.equals(m_strName))
			return false;
		if(compareWith.m_nExpiryDate != m_nExpiryDate)
			return false;
		if(compareWith.m_nNumberUsers != m_nNumberUsers)
			return false;
		if(compareWith.m_nSoftwareID != m_nSoftwareID)
			return false;
		if(compareWith.m_nVersion != m_nVersion)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the License data fields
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

	/** @return Unique identifier of the licence. */
	public int getLicenseID() { return m_nLicenseID; }

	/** @param nLicenseID Unique identifier of the licence. */
	public void setLicenseID(int nLicenseID)
	{
		m_nLicenseID = nLicenseID;
		m_bIsDirty = true;
	}

	/** @return Name of the licence holder. */
	public String getName() { return m_strName; }

	/** @param strName Name of the licence holder. */
	public void setName(String strName)
	{
		// After setName the name is never null; null becomes "". A new or copied licence can still
		// hold null, and isEqual treats that as different from "".
		if(strName != null)
			m_strName = strName;
		else m_strName = "";
		
		m_bIsDirty = true;
	}

	/** @return Expiry date of the licence (yyyymmdd), 0 if it does not expire. */
	public int getExpiryDate() { return m_nExpiryDate; }

	/** @param nExpiryDate Expiry date of the licence (yyyymmdd), 0 if it does not expire. */
	public void setExpiryDate(int nExpiryDate)
	{
		m_nExpiryDate = nExpiryDate;
		// Marked dirty even when the value does not change, as in every setter.
		m_bIsDirty = true;
	}

	/** @return Number of concurrent users the licence allows. */
	public int getNumberUsers() { return m_nNumberUsers; }

	/** @param nNumberUsers Number of concurrent users the licence allows. */
	public void setNumberUsers(int nNumberUsers)
	{
		m_nNumberUsers = nNumberUsers;
		m_bIsDirty = true;
	}

	/** @return Identifier of the licensed software. */
	public int getSoftwareID() { return m_nSoftwareID; }

	/** @param nSoftwareID Identifier of the licensed software. */
	public void setSoftwareID(int nSoftwareID)
	{
		m_nSoftwareID = nSoftwareID;
		m_bIsDirty = true;
	}

	/** @return Version of the licence. */
	public int getVersion() { return m_nVersion; }

	/** @param nVersion Version of the licence. */
	public void setVersion(int nVersion)
	{
		m_nVersion = nVersion;
		m_bIsDirty = true;
	}
}
