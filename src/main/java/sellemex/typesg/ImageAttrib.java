package sellemex.typesg;

import java.io.Serializable;

/** Record of an attribute of an image. */
public class ImageAttrib extends Object implements Serializable{
	
	/** Indicates that one or more of the ImageAttrib data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the attribute. */
	protected int m_nAttribID;
	/** Identifier of the image. */
	protected int m_nImageID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the record was created or updated. */
	protected int m_nUpdatedTime;
	/** Type of the attribute. */
	protected int m_nAttribType;
	/** Integer value of the attribute. */
	protected int m_nIntValue;
	/** Decimal value of the attribute. */
	protected double m_dDoubleValue;
	/** String value of the attribute. */
	protected String m_strStringValue;
	
	/**
	 * A new record has status 1, zero numbers, a 0.0 decimal value, null string value and is not
	 * dirty.
	 */
	public ImageAttrib()
	{
	}
	
	/**
	 * The copy starts not dirty whatever the source's state. A null string value stays null, while
	 * setStringValue would store an empty string.
	 */
	public ImageAttrib(ImageAttrib cloneFrom)
	{
		m_nAttribID = cloneFrom.m_nAttribID;
		m_nImageID = cloneFrom.m_nImageID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nAttribType = cloneFrom.m_nAttribType;
		m_nIntValue = cloneFrom.m_nIntValue;
		m_dDoubleValue = cloneFrom.m_dDoubleValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	* @return Indicates if one or more of the ImageAttrib data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		// Only the setters set the flag; direct writes to the protected fields by subclasses leave
		// it unchanged.
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only clears the flag; no field value changes.
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the attribute. */
	public int getAttribID() { return m_nAttribID; }

	/** @param nAttribID Unique identifier of the attribute. */
	public void setAttribID(int nAttribID)
	{
		m_nAttribID = nAttribID;
		// Marks the record dirty even when the new ID equals the old one; every setter below does
		// the same.
		m_bIsDirty = true;
	}

	/** @return Identifier of the image. */
	public int getImageID() { return m_nImageID; }

	/** @param nImageID Identifier of the image. */
	public void setImageID(int nImageID)
	{
		m_nImageID = nImageID;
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

	/** @return Identifier of the user who created/updated the record. */
	public int getUpdatedBy() { return m_nUpdatedBy; }

	/** @param nUpdatedBy Identifier of the user who created/updated the record. */
	public void setUpdatedBy(int nUpdatedBy)
	{
		m_nUpdatedBy = nUpdatedBy;
		m_bIsDirty = true;
	}

	/** @return Date the record was created or updated. */
	public int getUpdatedDate() { return m_nUpdatedDate; }

	/** @param nUpdatedDate Date the record was created or updated. */
	public void setUpdatedDate(int nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate;
		m_bIsDirty = true;
	}

	/** @return Time the record was created or updated. */
	public int getUpdatedTime() { return m_nUpdatedTime; }

	/** @param nUpdatedTime Time the record was created or updated. */
	public void setUpdatedTime(int nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime;
		m_bIsDirty = true;
	}

	/** @return Type of the attribute. */
	public int getAttribType() { return m_nAttribType; }

	/** @param nAttribType Type of the attribute. */
	public void setAttribType(int nAttribType)
	{
		m_nAttribType = nAttribType;
		// Setting the type leaves the integer, decimal and string values untouched; nothing here
		// ties the values to the type.
		m_bIsDirty = true;
	}

	/** @return Integer value of the attribute. */
	public int getIntValue() { return m_nIntValue; }

	/** @param nIntValue Integer value of the attribute. */
	public void setIntValue(int nIntValue)
	{
		m_nIntValue = nIntValue;
		m_bIsDirty = true;
	}

	/** @return Decimal value of the attribute. */
	public double getDoubleValue() { return m_dDoubleValue; }

	/** @param dDoubleValue Decimal value of the attribute. */
	public void setDoubleValue(double dDoubleValue)
	{
		m_dDoubleValue = dDoubleValue;
		// The integer, decimal and string values are kept independently; setting one leaves the
		// others unchanged.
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
