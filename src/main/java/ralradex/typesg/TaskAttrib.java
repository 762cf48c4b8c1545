package ralradex.typesg;

import java.io.Serializable;

/**
 * An attribute row with a dirty flag. Each setter marks it dirty even when the value is unchanged,
 * and setClean clears it.
 */
public class TaskAttrib extends Object implements Serializable{

	/** Indicates that one or more of the TaskAttrib data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Type of the attribute. */
	protected int m_nAttrType;
	/** Integer value of the attribute. */
	protected int m_nIntValue;
	/** String value of the attribute. */
	protected String m_strStringValue;

	/**
	 * The indexes follow the order of the fields above. NUM_FIELDS must match their count.
	 */
	public final static short IDX_Status=0;
	public final static short IDX_AttrType=1;
	public final static short IDX_IntValue=2;
	public final static short IDX_StringValue=3;
	public final static short NUM_FIELDS=4;

	public TaskAttrib()
	{
	}

	/**
	 * The dirty flag is not copied, so a copy always starts clean.
	 */
	public TaskAttrib(TaskAttrib cloneFrom)
	{
		m_nStatus = cloneFrom.m_nStatus;
		m_nAttrType = cloneFrom.m_nAttrType;
		m_nIntValue = cloneFrom.m_nIntValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	 * The dirty flag is not compared. A null string differs from an empty one here.
	 */
	public boolean isEqual(TaskAttrib compareWith)
	{
		if(compareWith.m_nStatus != m_nStatus)
			return false;
		if(compareWith.m_nAttrType != m_nAttrType)
			return false;
		if(compareWith.m_nIntValue != m_nIntValue)
			return false;
		if((compareWith.m_strStringValue != null && m_strStringValue == null) || (compareWith.m_strStringValue == null && m_strStringValue != null))
			return false;
		if(compareWith.m_strStringValue != null && !compareWith.m_strStringValue.equals(m_strStringValue))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the TaskAttrib data fields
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

	/** @return Indicates the status of the record. */
	public int getStatus() { return m_nStatus; }

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(int nStatus)
	{
		m_nStatus = nStatus;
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
		// Null is stored as an empty string, so after this call the getter never returns null.
		// That makes isEqual see a change against an object whose string is still null.
		if(strStringValue != null)
			m_strStringValue = strStringValue;
		else m_strStringValue = "";
		
		m_bIsDirty = true;
	}
}
