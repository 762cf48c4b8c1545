package sellemex.typesg;

import java.io.Serializable;

/** Record of an acquisition parameter of an image. */
public class ImageParam extends Object implements Serializable{
	
	/** Indicates that one or more of the ImageParam data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Number of the parameter. */
	protected int m_nParamNumber;
	/** Decimal value of the parameter. */
	protected double m_dDoubleValue;
	/** String value of the parameter. */
	protected String m_strStringValue;
	
	/**
	 * Number starts at 0, the decimal at 0.0 and the string null; the record starts clean.
	 */
	public ImageParam()
	{
	}
	
	/**
	 * A null string value stays null in the copy. The dirty flag is not copied, so the copy starts
	 * clean.
	 */
	public ImageParam(ImageParam cloneFrom)
	{
		m_nParamNumber = cloneFrom.m_nParamNumber;
		m_dDoubleValue = cloneFrom.m_dDoubleValue;
		if(cloneFrom.m_strStringValue != null)
			m_strStringValue = new String(cloneFrom.m_strStringValue);
	}

	/**
	* @return Indicates if one or more of the ImageParam data fields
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

	/** @return Number of the parameter. */
	public int getParamNumber() { return m_nParamNumber; }

	/** @param nParamNumber Number of the parameter. */
	public void setParamNumber(int nParamNumber)
	{
		m_nParamNumber = nParamNumber;
		m_bIsDirty = true;
	}

	/** @return Decimal value of the parameter. */
	public double getDoubleValue() { return m_dDoubleValue; }

	/** @param dDoubleValue Decimal value of the parameter. */
	public void setDoubleValue(double dDoubleValue)
	{
		// Setting the decimal leaves the string value as it is, and the reverse, so both can hold
		// values at once.
		m_dDoubleValue = dDoubleValue;
		m_bIsDirty = true;
	}

	/** @return String value of the parameter. */
	public String getStringValue() { return m_strStringValue; }

	/** @param strStringValue String value of the parameter. */
	public void setStringValue(String strStringValue)
	{
		// Null is stored as "", so after this call getStringValue never returns null.
		if(strStringValue != null)
			m_strStringValue = strStringValue;
		else m_strStringValue = "";
		
		m_bIsDirty = true;
	}

}
