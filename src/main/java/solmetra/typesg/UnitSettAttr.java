package solmetra.typesg;

import java.io.Serializable;

/**
 * Record of an attribute of a unit setting, with the same dirty flag rules as UnitSett. The status
 * of a new record starts at 1, not 0.
 */
public class UnitSettAttr extends Object implements Serializable{

	/** Indicates that one or more of the UnitSettAttr data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the attribute. */
	protected int m_nAttrID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the unit setting of the attribute. */
	protected int m_nSettingID;
	/** Type of the attribute. */
	protected int m_nAttrType;
	/** Integer value of the attribute. */
	protected int m_nIntValue;
	/** String value of the attribute. */
	protected String m_strStringValue;

	/**
	 * Field indexes in declaration order, from 0 to 5. NUM_FIELDS is one past the last.
	 */
	public final static short IDX_AttrID=0;
	public final static short IDX_Status=1;
	public final static short IDX_SettingID=2;
	public final static short IDX_AttrType=3;
	public final static short IDX_IntValue=4;
	public final static short IDX_StringValue=5;
	public final static short NUM_FIELDS=6;

	public UnitSettAttr()
	{
	}

	/**
	 * Copies every field except the dirty flag, so the copy starts clean. A null string value
	 * stays null. cloneFrom must not be null.
	 */
	public UnitSettAttr(UnitSettAttr cloneFrom)
	{
		m_nAttrID = cloneFrom.m_nAttrID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nSettingID = cloneFrom.m_nSettingID;
		m_nAttrType = cloneFrom.m_nAttrType;
		m_nIntValue = cloneFrom.m_nIntValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	 * True when every field matches, status included, ignoring the dirty flag. compareWith must
	 * not be null. A null string value equals only another null.
	 */
	public boolean isEqual(UnitSettAttr compareWith)
	{
		if(compareWith.m_nAttrID != m_nAttrID)
			return false;
		if(compareWith.m_nStatus != m_nStatus)
			return false;
		if(compareWith.m_nSettingID != m_nSettingID)
			return false;
		if(compareWith.m_nAttrType != m_nAttrType)
			return false;
		if(compareWith.m_nIntValue != m_nIntValue)
			return false;
		// Only one side is null, so they differ. Past this check both are null or both are set.
		if((compareWith.m_strStringValue != null && m_strStringValue == null) || (compareWith.m_strStringValue == null && m_strStringValue != null))
			return false;
		if(compareWith.m_strStringValue != null && !compareWith.m_strStringValue.equals(m_strStringValue))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the UnitSettAttr data fields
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

	/** @return Unique identifier of the attribute. */
	public int getAttrID() { return m_nAttrID; }

	/** @param nAttrID Unique identifier of the attribute. */
	public void setAttrID(int nAttrID)
	{
		m_nAttrID = nAttrID;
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

	/** @return Identifier of the unit setting of the attribute. */
	public int getSettingID() { return m_nSettingID; }

	/** @param nSettingID Identifier of the unit setting of the attribute. */
	public void setSettingID(int nSettingID)
	{
		m_nSettingID = nSettingID;
		m_bIsDirty = true;
	}

	/** @return Type of the attribute. */
	public int getAttrType() { return m_nAttrType; }

	/** @param nAttrType Type of the attribute. */
	public void setAttrType(int nAttrType)
	{
		m_nAttrType = nAttrType;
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

	/** @return String value of the attribute. */
	public String getStringValue() { return m_strStringValue; }

	/** @param strStringValue String value of the attribute. */
	public void setStringValue(String strStringValue)
	{
		// Null is stored as "", but an unset or copied value can still be null, and isEqual does
		// not treat that as equal to "".
		if(strStringValue != null)
			m_strStringValue = strStringValue;
		else m_strStringValue = "";
		
		m_bIsDirty = true;
	}
}
