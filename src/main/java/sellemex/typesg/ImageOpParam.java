package sellemex.typesg;

import java.io.Serializable;

/** Record of a parameter of an image operation. */
public class ImageOpParam extends Object implements Serializable{
	
	/** Indicates that one or more of the ImageOpParam data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Type of the parameter. */
	protected int m_nParamType;
	/** Value of the parameter. */
	protected double m_dParamValue;
	
	/**
	 * Type starts at 0, value at 0.0, and the record starts clean.
	 */
	public ImageOpParam()
	{
	}
	
	/**
	 * Copies both fields but not the dirty flag, so the copy starts clean.
	 */
	public ImageOpParam(ImageOpParam cloneFrom)
	{
		m_nParamType = cloneFrom.m_nParamType;
		m_dParamValue = cloneFrom.m_dParamValue;
	}

	/**
	* @return Indicates if one or more of the ImageOpParam data fields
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

	/** @return Type of the parameter. */
	public int getParamType() { return m_nParamType; }

	/** @param nParamType Type of the parameter. */
	public void setParamType(int nParamType)
	{
		m_nParamType = nParamType;
		m_bIsDirty = true;
	}

	/** @return Value of the parameter. */
	public double getParamValue() { return m_dParamValue; }

	/** @param dParamValue Value of the parameter. */
	public void setParamValue(double dParamValue)
	{
		// Any double is stored as given, NaN included, and the record is marked dirty even for an
		// unchanged value.
		m_dParamValue = dParamValue;
		m_bIsDirty = true;
	}

}
