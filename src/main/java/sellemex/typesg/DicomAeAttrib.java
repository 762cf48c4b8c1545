package sellemex.typesg;

import java.io.Serializable;

/** Record of an attribute of a DICOM application entity. */
public class DicomAeAttrib extends Object implements Serializable{
	
	/** Indicates that one or more of the DicomAeAttrib data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Identifier of the application entity. */
	protected int m_nAeID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Type of the attribute. */
	protected int m_nAttribType;
	/** Integer value of the attribute. */
	protected int m_nIntValue;
	/** String value of the attribute. */
	protected String m_strStringValue;
	
	/**
	 * A new record has status 1, zero numbers, null string value and is not dirty.
	 */
	public DicomAeAttrib()
	{
	}
	
	/**
	 * The copy starts not dirty. A null string value stays null here, unlike through
	 * setStringValue.
	 */
	public DicomAeAttrib(DicomAeAttrib cloneFrom)
	{
		m_nAeID = cloneFrom.m_nAeID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nAttribType = cloneFrom.m_nAttribType;
		m_nIntValue = cloneFrom.m_nIntValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	* @return Indicates if one or more of the DicomAeAttrib data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		// Only the setters set the flag; direct writes to the protected fields do not.
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only clears the flag; the values are kept.
		m_bIsDirty = false;
	}

	/** @return Identifier of the application entity. */
	public int getAeID() { return m_nAeID; }

	/** @param nAeID Identifier of the application entity. */
	public void setAeID(int nAeID)
	{
		m_nAeID = nAeID;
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

	/** @return Type of the attribute. */
	public int getAttribType() { return m_nAttribType; }

	/** @param nAttribType Type of the attribute. */
	public void setAttribType(int nAttribType)
	{
		m_nAttribType = nAttribType;
		// Setting the type leaves both values as they are; nothing ties the values to the type.
		m_bIsDirty = true;
	}

	/** @return Integer value of the attribute. */
	public int getIntValue() { return m_nIntValue; }

	/** @param nIntValue Integer value of the attribute. */
	public void setIntValue(int nIntValue)
	{
		m_nIntValue = nIntValue;
		// The integer and string values are kept independently; setting one leaves the other
		// unchanged.
		m_bIsDirty = true;
	}

	/** @return String value of the attribute. */
	public String getStringValue() { return m_strStringValue; }

	/** @param strStringValue String value of the attribute. */
	public void setStringValue(String strStringValue)
	{
		// Null becomes an empty string, so the getter returns null only for a value never set or
		// copied as null.
		if(strStringValue != null)
			m_strStringValue = strStringValue;
		else m_strStringValue = "";
		
		m_bIsDirty = true;
	}

}
