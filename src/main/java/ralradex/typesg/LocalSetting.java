package ralradex.typesg;

import java.io.Serializable;

/**
 * A setting row with a dirty flag. Each setter marks it dirty even when the value is unchanged,
 * and setClean clears it.
 */
public class LocalSetting extends Object implements Serializable{

	/** Indicates that one or more of the LocalSetting data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Key of the setting. */
	protected int m_nSKey;
	/** Integer value of the setting. */
	protected int m_nIntValue;
	/** Double value of the setting. */
	protected double m_dDoubleValue;
	/** String value of the setting. */
	protected String m_strStringValue;

	/**
	 * The indexes follow the order of the fields above. NUM_FIELDS must match their count.
	 */
	public final static short IDX_SKey=0;
	public final static short IDX_IntValue=1;
	public final static short IDX_DoubleValue=2;
	public final static short IDX_StringValue=3;
	public final static short NUM_FIELDS=4;

	public LocalSetting()
	{
	}

	/**
	 * The dirty flag is not copied, so a copy always starts clean.
	 */
	public LocalSetting(LocalSetting cloneFrom)
	{
		m_nSKey = cloneFrom.m_nSKey;
		m_nIntValue = cloneFrom.m_nIntValue;
		m_dDoubleValue = cloneFrom.m_dDoubleValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	 * The dirty flag is not compared. A null string differs from an empty one, and a NaN double
	 * never equals itself.
	 */
	public boolean isEqual(LocalSetting compareWith)
	{
		if(compareWith.m_nSKey != m_nSKey)
			return false;
		if(compareWith.m_nIntValue != m_nIntValue)
			return false;
		if(compareWith.m_dDoubleValue != m_dDoubleValue)
			return false;
		if((compareWith.m_strStringValue != null && m_strStringValue == null) || (compareWith.m_strStringValue == null && m_strStringValue != null))
			return false;
		if(compareWith.m_strStringValue != null && !compareWith.m_strStringValue.equals(m_strStringValue))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the LocalSetting data fields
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

	/** @return Key of the setting. */
	public int getSKey() { return m_nSKey; }

	/** @param nSKey Key of the setting. */
	public void setSKey(int nSKey)
	{
		m_nSKey = nSKey;
		m_bIsDirty = true;
	}

	/** @return Integer value of the setting. */
	public int getIntValue() { return m_nIntValue; }

	/** @param nIntValue Integer value of the setting. */
	public void setIntValue(int nIntValue)
	{
		m_nIntValue = nIntValue;
		m_bIsDirty = true;
	}

	/** @return Double value of the setting. */
	public double getDoubleValue() { return m_dDoubleValue; }

	/** @param dDoubleValue Double value of the setting. */
	public void setDoubleValue(double dDoubleValue)
	{
		m_dDoubleValue = dDoubleValue;
		m_bIsDirty = true;
	}

	/** @return String value of the setting. */
	public String getStringValue() { return m_strStringValue; }

	/** @param strStringValue String value of the setting. */
	public void setStringValue(String strStringValue)
	{
		// Null is stored as an empty string, so after this call the getter never returns null.
		// That makes isEqual see a change against an object whose string is still null.
		if(strStringValue != null)
			m_strStringValue = strStringValue;
		else m_strStringValue = "";
		
		m_bIsDirty = true;
	}
}
