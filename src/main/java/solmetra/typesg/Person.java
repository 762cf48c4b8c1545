package solmetra.typesg;

import java.io.Serializable;

/**
 * Serializable person record. All name and identifier fields are strings. Every setter raises the
 * dirty flag and only setClean lowers it.
 */
public class Person extends Object implements Serializable{

	/** Indicates that one or more of the Person data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the person. */
	protected int m_nPersonID;
	/** First name of the person. */
	protected String m_strFirstName;
	/** Second name of the person. */
	protected String m_strSecondName;
	/** Third name of the person. */
	protected String m_strThirdName;
	/** Last name of the person. */
	protected String m_strLastName;
	/** Birth name of the person. */
	protected String m_strMaidenName;
	/** Title of the person. */
	protected String m_strTitle;
	/** Suffix of the name of the person. */
	protected String m_strNameSuffix;
	/** Date of birth (yyyymmdd). */
	protected int m_nDateOfBirth;
	/** Gender of the person, M or F. */
	protected String m_strGender;
	/** Occupation of the person. */
	protected String m_strOccupation;
	/** Identifier of the person in an outside system. */
	protected String m_strExternalID;
	/** Other identifier of the person. */
	protected String m_strOtherID;

	/**
	 * Indices follow the declaration order of the data fields, from 0 to 12. A new field needs its
	 * own index and a larger NUM_FIELDS.
	 */
	public final static short IDX_PersonID=0;
	public final static short IDX_FirstName=1;
	public final static short IDX_SecondName=2;
	public final static short IDX_ThirdName=3;
	public final static short IDX_LastName=4;
	public final static short IDX_MaidenName=5;
	public final static short IDX_Title=6;
	public final static short IDX_NameSuffix=7;
	public final static short IDX_DateOfBirth=8;
	public final static short IDX_Gender=9;
	public final static short IDX_Occupation=10;
	public final static short IDX_ExternalID=11;
	public final static short IDX_OtherID=12;
	public final static short NUM_FIELDS=13;

	public Person()
	{
	}

	/**
	 * Each non-null string is copied into a new String object and null strings stay null. The date
	 * is copied as a plain int. The dirty flag is not copied, so the copy starts clean.
	 */
	public Person(Person cloneFrom)
	{
		m_nPersonID = cloneFrom.m_nPersonID;
		if(cloneFrom.m_strFirstName != null)
			m_strFirstName = new String(cloneFrom.m_strFirstName);
		if(cloneFrom.m_strSecondName != null)
			m_strSecondName = new String(cloneFrom.m_strSecondName);
		if(cloneFrom.m_strThirdName != null)
			m_strThirdName = new String(cloneFrom.m_strThirdName);
		if(cloneFrom.m_strLastName != null)
			m_strLastName = new String(cloneFrom.m_strLastName);
		if(cloneFrom.m_strMaidenName != null)
			m_strMaidenName = new String(cloneFrom.m_strMaidenName);
		if(cloneFrom.m_strTitle != null)
			m_strTitle = new String(cloneFrom.m_strTitle);
		if(cloneFrom.m_strNameSuffix != null)
			m_strNameSuffix = new String(cloneFrom.m_strNameSuffix);
		m_nDateOfBirth = cloneFrom.m_nDateOfBirth;
		if(cloneFrom.m_strGender != null)
			m_strGender = new String(cloneFrom.m_strGender);
		if(cloneFrom.m_strOccupation != null)
			m_strOccupation = new String(cloneFrom.m_strOccupation);
		if(cloneFrom.m_strExternalID != null)
			m_strExternalID = new String(cloneFrom.m_strExternalID);
		if(cloneFrom.m_strOtherID != null)
			m_strOtherID = new String(cloneFrom.m_strOtherID);
	}

	/**
	 * The dirty flag is ignored in the comparison. A null compareWith throws NullPointerException.
	 */
	public boolean isEqual(Person compareWith)
	{
		if(compareWith.m_nPersonID != m_nPersonID)
			return false;
		// Every string field is checked in two steps: null on only one side gives false, then
		// equals runs only when compareWith's value is non-null. Two nulls therefore count as
		// equal.
		if((compareWith.m_strFirstName != null && m_strFirstName == null) || (compareWith.m_strFirstName == null && m_strFirstName != null))
			return false;
		if(compareWith.m_strFirstName != null && !compareWith.m_strFirstName.equals(m_strFirstName))
			return false;
		if((compareWith.m_strSecondName != null && m_strSecondName == null) || (compareWith.m_strSecondName == null && m_strSecondName != null))
			return false;
		if(compareWith.m_strSecondName != null && !compareWith.m_strSecondName.equals(m_strSecondName))
			return false;
		if((compareWith.m_strThirdName != null && m_strThirdName == null) || (compareWith.m_strThirdName == null && m_strThirdName != null))
			return false;
		if(compareWith.m_strThirdName != null && !compareWith.m_strThirdName.equals(m_strThirdName))
			return false;
		if((compareWith.m_strLastName != null && m_strLastName == null) || (compareWith.m_strLastName == null && m_strLastName != null))
			return false;
		if(compareWith.m_strLastName != null && !compareWith.m_strLastName.equals(m_strLastName))
			return false;
		if((compareWith.m_strMaidenName != null && m_strMaidenName == null) || (compareWith.m_strMaidenName == null && m_strMaidenName != null))
			return false;
		if(compareWith.m_strMaidenName != null && !compareWith.m_strMaidenName.equals(m_strMaidenName))
			return false;
		if((compareWith.m_strTitle != null && m_strTitle == null) || (compareWith.m_strTitle == null && m_strTitle != null))
			return false;
		if(compareWith.m_strTitle != null && !compareWith.m_strTitle.equals(m_strTitle))
			return false;
		if((compareWith.m_strNameSuffix != null && m_strNameSuffix == null) || (compareWith.m_strNameSuffix == null && m_strNameSuffix != null))
			return false;
		if(compareWith.m_strNameSuffix != null && !compareWith.m_strNameSuffix.equals(m_strNameSuffix))
			return false;
		// The date is compared as a whole number, so 19800315 and 19800316 differ even though they
		// are one day apart.
		if(compareWith.m_nDateOfBirth != m_nDateOfBirth)
			return false;
		if((compareWith.m_strGender != null && m_strGender == null) || (compareWith.m_strGender == null && m_strGender != null))
			return false;
		if(compareWith.m_strGender != null && !compareWith.m_strGender.equals(m_strGender))
			return false;
		if((compareWith.m_strOccupation != null && m_strOccupation == null) || (compareWith.m_strOccupation == null && m_strOccupation != null))
			return false;
		if(compareWith.m_strOccupation != null && !compareWith.m_strOccupation.equals(m_strOccupation))
			return false;
		if((compareWith.m_strExternalID != null && m_strExternalID == null) || (compareWith.m_strExternalID == null && m_strExternalID != null))
			return false;
		if(compareWith.m_strExternalID != null && !compareWith.m_strExternalID.equals(m_strExternalID))
			return false;
		if((compareWith.m_strOtherID != null && m_strOtherID == null) || (compareWith.m_strOtherID == null && m_strOtherID != null))
			return false;
		if(compareWith.m_strOtherID != null && !compareWith.m_strOtherID.equals(m_strOtherID))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the Person data fields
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

	/** @return Unique identifier of the person. */
	public int getPersonID() { return m_nPersonID; }

	/** @param nPersonID Unique identifier of the person. */
	public void setPersonID(int nPersonID)
	{
		m_nPersonID = nPersonID;
		m_bIsDirty = true;
	}

	/** @return First name of the person. */
	public String getFirstName() { return m_strFirstName; }

	/** @param strFirstName First name of the person. */
	public void setFirstName(String strFirstName)
	{
		// A null argument is stored as "". After any string setter that field is never null, but a
		// new object holds null, and isEqual treats null and "" as different.
		if(strFirstName != null)
			m_strFirstName = strFirstName;
		else m_strFirstName = "";
		
		m_bIsDirty = true;
	}

	/** @return Second name of the person. */
	public String getSecondName() { return m_strSecondName; }

	/** @param strSecondName Second name of the person. */
	public void setSecondName(String strSecondName)
	{
		if(strSecondName != null)
			m_strSecondName = strSecondName;
		else m_strSecondName = "";
		
		m_bIsDirty = true;
	}

	/** @return Third name of the person. */
	public String getThirdName() { return m_strThirdName; }

	/** @param strThirdName Third name of the person. */
	public void setThirdName(String strThirdName)
	{
		if(strThirdName != null)
			m_strThirdName = strThirdName;
		else m_strThirdName = "";
		
		m_bIsDirty = true;
	}

	/** @return Last name of the person. */
	public String getLastName() { return m_strLastName; }

	/** @param strLastName Last name of the person. */
	public void setLastName(String strLastName)
	{
		if(strLastName != null)
			m_strLastName = strLastName;
		else m_strLastName = "";
		
		m_bIsDirty = true;
	}

	/** @return Birth name of the person. */
	public String getMaidenName() { return m_strMaidenName; }

	/** @param strMaidenName Birth name of the person. */
	public void setMaidenName(String strMaidenName)
	{
		if(strMaidenName != null)
			m_strMaidenName = strMaidenName;
		else m_strMaidenName = "";
		
		m_bIsDirty = true;
	}

	/** @return Title of the person. */
	public String getTitle() { return m_strTitle; }

	/** @param strTitle Title of the person. */
	public void setTitle(String strTitle)
	{
		if(strTitle != null)
			m_strTitle = strTitle;
		else m_strTitle = "";
		
		m_bIsDirty = true;
	}

	/** @return Suffix of the name of the person. */
	public String getNameSuffix() { return m_strNameSuffix; }

	/** @param strNameSuffix Suffix of the name of the person. */
	public void setNameSuffix(String strNameSuffix)
	{
		if(strNameSuffix != null)
			m_strNameSuffix = strNameSuffix;
		else m_strNameSuffix = "";
		
		m_bIsDirty = true;
	}

	/** @return Date of birth (yyyymmdd). */
	public int getDateOfBirth() { return m_nDateOfBirth; }

	/** @param nDateOfBirth Date of birth (yyyymmdd). */
	public void setDateOfBirth(int nDateOfBirth)
	{
		// In yyyymmdd form, 15 March 1980 is 19800315. Larger numbers are later dates, so plain
		// int ordering is chronological. No validation is done here.
		m_nDateOfBirth = nDateOfBirth;
		m_bIsDirty = true;
	}

	/** @return Gender of the person, M or F. */
	public String getGender() { return m_strGender; }

	/** @param strGender Gender of the person, M or F. */
	public void setGender(String strGender)
	{
		// Any string is stored, not only M or F; null becomes "".
		if(strGender != null)
			m_strGender = strGender;
		else m_strGender = "";
		
		m_bIsDirty = true;
	}

	/** @return Occupation of the person. */
	public String getOccupation() { return m_strOccupation; }

	/** @param strOccupation Occupation of the person. */
	public void setOccupation(String strOccupation)
	{
		if(strOccupation != null)
			m_strOccupation = strOccupation;
		else m_strOccupation = "";
		
		m_bIsDirty = true;
	}

	/** @return Identifier of the person in an outside system. */
	public String getExternalID() { return m_strExternalID; }

	/** @param strExternalID Identifier of the person in an outside system. */
	public void setExternalID(String strExternalID)
	{
		if(strExternalID != null)
			m_strExternalID = strExternalID;
		else m_strExternalID = "";
		
		m_bIsDirty = true;
	}

	/** @return Other identifier of the person. */
	public String getOtherID() { return m_strOtherID; }

	/** @param strOtherID Other identifier of the person. */
	public void setOtherID(String strOtherID)
	{
		if(strOtherID != null)
			m_strOtherID = strOtherID;
		else m_strOtherID = "";
		
		m_bIsDirty = true;
	}
}
