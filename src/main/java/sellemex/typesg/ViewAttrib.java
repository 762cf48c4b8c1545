package sellemex.typesg;

import java.io.Serializable;

/** Record of an attribute of a 3D view. */
public class ViewAttrib extends Object implements Serializable{
	
	/** Indicates that one or more of the ViewAttrib data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the attribute. */
	protected int m_nAttribID;
	/** Type of the attribute. */
	protected int m_nAttribType;
	/** Key of the module that owns the attribute. */
	protected String m_strModuleKey;
	/** Integer value of the attribute. */
	protected int m_nIntValue;
	/** Decimal value of the attribute. */
	protected double m_dDoubleValue;
	/** String value of the attribute. */
	protected String m_strStringValue;
	
	/**
	 * A new attribute has both strings null and both numbers 0, and it is clean.
	 */
	public ViewAttrib()
	{
	}
	
	/**
	 * Copies every field except the dirty flag, so the copy starts clean. Null strings stay null
	 * here, though the setters never store null.
	 */
	public ViewAttrib(ViewAttrib cloneFrom)
	{
		m_nAttribID = cloneFrom.m_nAttribID;
		m_nAttribType = cloneFrom.m_nAttribType;
		if(cloneFrom.m_strModuleKey != null)
			m_strModuleKey = new String(cloneFrom.m_strModuleKey);
		m_nIntValue = cloneFrom.m_nIntValue;
		m_dDoubleValue = cloneFrom.m_dDoubleValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	* @return Indicates if one or more of the ViewAttrib data fields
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
	public int getAttribID() { return m_nAttribID; }

	/** @param nAttribID Unique identifier of the attribute. */
	public void setAttribID(int nAttribID)
	{
		m_nAttribID = nAttribID;
		m_bIsDirty = true;
	}

	/** @return Type of the attribute. */
	public int getAttribType() { return m_nAttribType; }

	/** @param nAttribType Type of the attribute. */
	public void setAttribType(int nAttribType)
	{
		m_nAttribType = nAttribType;
		m_bIsDirty = true;
	}

	/** @return Key of the module that owns the attribute. */
	public String getModuleKey() { return m_strModuleKey; }

	/** @param strModuleKey Key of the module that owns the attribute. */
	public void setModuleKey(String strModuleKey)
	{
		// Null becomes "", so after any call the module key is non-null.
		if(strModuleKey != null)
			m_strModuleKey = strModuleKey;
		else m_strModuleKey = "";
		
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
		// The int, double and string values are independent; setting one leaves the others as they
		// were.
		m_dDoubleValue = dDoubleValue;
		m_bIsDirty = true;
	}

	/** @return String value of the attribute. */
	public String getStringValue() { return m_strStringValue; }

	/** @param strStringValue String value of the attribute. */
	public void setStringValue(String strStringValue)
	{
		// Follows the same rule as the module key: null is kept as "".
		if(strStringValue != null)
			m_strStringValue = strStringValue;
		else m_strStringValue = "";
		
		m_bIsDirty = true;
	}

}
