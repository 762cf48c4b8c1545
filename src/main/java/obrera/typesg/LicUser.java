package obrera.typesg;

import java.io.Serializable;

/**
 * User record with six int fields and four strings. A dirty flag records setter calls made since
 * the last setClean.
 */
public class LicUser extends Object implements Serializable{

	/** Indicates that one or more of the LicUser data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;
	
    /**
     * Length limits for the string fields; nothing in this class checks them.
     */
    public final static short LEN_FirstName=64;
    public final static short LEN_LastName=64;
    public final static short LEN_Username=20;
    public final static short LEN_Password=20;

	/** Unique identifier of the user. */
	protected int m_nUserID;
	/** Identifier of the record's history. */
	protected int m_nHistoryID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the user record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the user record was created or updated. */
	protected int m_nUpdatedTime;
	/** First name of the user. */
	protected String m_strFirstName;
	/** Last name of the user. */
	protected String m_strLastName;
	/** Login name of the user. */
	protected String m_strUsername;
	/** Password associated with the user. */
	protected String m_strPassword;
	
	/**
	 * Positions of the fields in declaration order, from 0 to 9. NUM_FIELDS must stay one past the
	 * last index.
	 */
	public final static short IDX_UserID=0;
	public final static short IDX_HistoryID=1;
	public final static short IDX_Status=2;
	public final static short IDX_UpdatedBy=3;
	public final static short IDX_UpdatedDate=4;
	public final static short IDX_UpdatedTime=5;
	public final static short IDX_FirstName=6;
	public final static short IDX_LastName=7;
	public final static short IDX_Username=8;
	public final static short IDX_Password=9;
	public final static short NUM_FIELDS=10;
	
	/**
	 * Starts clean, with status 1, the other ints at 0 and all four strings null.
	 */
	public LicUser()
	{
	}
	
	/**
	 * Copies all ten data fields, and a null string stays null in the copy. The copy starts clean,
	 * whatever the source's dirty flag is.
	 */
	public LicUser(LicUser cloneFrom)
	{
		m_nUserID = cloneFrom.m_nUserID;
		m_nHistoryID = cloneFrom.m_nHistoryID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		if(cloneFrom.m_strFirstName != null)
			m_strFirstName = new String(cloneFrom.m_strFirstName);
		if(cloneFrom.m_strLastName != null)
			m_strLastName = new String(cloneFrom.m_strLastName);
		if(cloneFrom.m_strUsername != null)
			m_strUsername = new String(cloneFrom.m_strUsername);
		if(cloneFrom.m_strPassword != null)
			m_strPassword = new String(cloneFrom.m_strPassword);
	}

	/**
	 * Compares the ten data fields only, not the dirty flag. Two null strings count as equal, but
	 * null does not equal an empty string. A null argument throws NullPointerException.
	 */
	public boolean isEqual(LicUser compareWith)
	{
		if(compareWith.m_nUserID != m_nUserID)
			return false;
		if(compareWith.m_nHistoryID != m_nHistoryID)
			return false;
		if(compareWith.m_nStatus != m_nStatus)
			return false;
		if(compareWith.m_nUpdatedBy != m_nUpdatedBy)
			return false;
		if(compareWith.m_nUpdatedDate != m_nUpdatedDate)
			return false;
		if(compareWith.m_nUpdatedTime != m_nUpdatedTime)
			return false;
		// Catches a null on exactly one side. The equals test below runs only when the other side
		// is set, so this check covers the case where only this side is set.
		if((compareWith.m_strFirstName != null && m_strFirstName == null) || (compareWith.m_strFirstName == null && m_strFirstName != null))
			return false;
		if(compareWith.m_strFirstName != null && !compareWith.m_strFirstName.equals(m_strFirstName))
			return false;
		if((compareWith.m_strLastName != null && m_strLastName == null) || (compareWith.m_strLastName == null && m_strLastName != null))
			return false;
		if(compareWith.m_strLastName != null && !compareWith.m_strLastName.equals(m_strLastName))
			return false;
		if((compareWith.m_strUsername != null && m_strUsername == null) || (compareWith.m_strUsername == null && m_strUsername != null))
			return false;
		if(compareWith.m_strUsername != null && !compareWith.m_strUsername.equals(m_strUsername))
			return false;
		if((compareWith.m_strPassword != null && m_strPassword == null) || (compareWith.m_strPassword == null && m_strPassword != null))
			return false;
		if(compareWith.m_strPassword != null && !compareWith.m_strPassword.equals(m_strPassword))
			return false;
		
		return true;
	}
	
	/**
	* @return Indicates if one or more of the LicUser data fields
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

	/** @return Unique identifier of the user. */
	public int getUserID() { return m_nUserID; }

	/** @param nUserID Unique identifier of the user. */
	public void setUserID(int nUserID)
	{
		m_nUserID = nUserID;
		// Marked dirty even when the new value equals the old one.
		m_bIsDirty = true;
	}

	/** @param nUserID Unique identifier of the user. */
	public void setUserID(Integer nUserID)
	{
		// Unboxing a null argument throws NullPointerException before the field or the dirty flag
		// changes. The same holds for every Integer overload.
		m_nUserID = nUserID.intValue();
		m_bIsDirty = true;
	}

	/** @return Identifier of the record's history. */
	public int getHistoryID() { return m_nHistoryID; }

	/** @param nHistoryID Identifier of the record's history. */
	public void setHistoryID(int nHistoryID)
	{
		m_nHistoryID = nHistoryID;
		m_bIsDirty = true;
	}

	/** @param nHistoryID Identifier of the record's history. */
	public void setHistoryID(Integer nHistoryID)
	{
		m_nHistoryID = nHistoryID.intValue();
		m_bIsDirty = true;
	}

	/** @return Indicates the status of the record. */
	public int getStatus() { return m_nStatus; }

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(int nStatus)
	{
		m_nStatus = nStatus;
		m_bIsDirty = true;
	}

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(Integer nStatus)
	{
		m_nStatus = nStatus.intValue();
		m_bIsDirty = true;
	}

	/** @return Identifier of the user who created/updated the record. */
	public int getUpdatedBy() { return m_nUpdatedBy; }

	/** @param nUpdatedBy Identifier of the user who created/updated the record. */
	public void setUpdatedBy(int nUpdatedBy)
	{
		m_nUpdatedBy = nUpdatedBy;
		m_bIsDirty = true;
	}

	/** @param nUpdatedBy Identifier of the user who created/updated the record. */
	public void setUpdatedBy(Integer nUpdatedBy)
	{
		m_nUpdatedBy = nUpdatedBy.intValue();
		m_bIsDirty = true;
	}

	/** @return Date the user record was created or updated. */
	public int getUpdatedDate() { return m_nUpdatedDate; }

	/** @param nUpdatedDate Date the user record was created or updated. */
	public void setUpdatedDate(int nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate;
		m_bIsDirty = true;
	}

	/** @param nUpdatedDate Date the user record was created or updated. */
	public void setUpdatedDate(Integer nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate.intValue();
		m_bIsDirty = true;
	}

	/** @return Time the user record was created or updated. */
	public int getUpdatedTime() { return m_nUpdatedTime; }

	/** @param nUpdatedTime Time the user record was created or updated. */
	public void setUpdatedTime(int nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime;
		m_bIsDirty = true;
	}

	/** @param nUpdatedTime Time the user record was created or updated. */
	public void setUpdatedTime(Integer nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime.intValue();
		m_bIsDirty = true;
	}

	/** @return First name of the user. */
	public String getFirstName() { return m_strFirstName; }

	/** @param strFirstName First name of the user. */
	public void setFirstName(String strFirstName)
	{
		// Null is stored as an empty string, so a string field set through a setter is never null.
		// Only the constructors can leave it null.
		if(strFirstName != null)
			m_strFirstName = strFirstName;
		else m_strFirstName = "";
		
		m_bIsDirty = true;
	}

	/** @return Last name of the user. */
	public String getLastName() { return m_strLastName; }

	/** @param strLastName Last name of the user. */
	public void setLastName(String strLastName)
	{
		if(strLastName != null)
			m_strLastName = strLastName;
		else m_strLastName = "";
		
		m_bIsDirty = true;
	}

	/** @return Login name of the user. */
	public String getUsername() { return m_strUsername; }

	/** @param strUsername Login name of the user. */
	public void setUsername(String strUsername)
	{
		if(strUsername != null)
			m_strUsername = strUsername;
		else m_strUsername = "";
		
		m_bIsDirty = true;
	}

	/** @return Password associated with the user. */
	public String getPassword() { return m_strPassword; }

	/** @param strPassword Password associated with the user. */
	public void setPassword(String strPassword)
	{
		// Follows the same null-to-empty rule as the other string setters.
		if(strPassword != null)
			m_strPassword = strPassword;
		else m_strPassword = "";
		
		m_bIsDirty = true;
	}
}
