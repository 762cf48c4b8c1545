package sellemex.typesg;

import java.io.Serializable;

/** Record of an implant model of the implant library. */
public class ImplantLib extends Object implements Serializable{
	
	/** Indicates that one or more of the ImplantLib data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the implant model. */
	protected int m_nImplantLibID;
	/** Identifier of the model in an outside library. */
	protected int m_nExternalID;
	/** Manufacturer of the implant. */
	protected String m_strManufacturer;
	/** Product line of the implant. */
	protected String m_strProductLine;
	/** Model of the implant. */
	protected String m_strModel;
	/** Length of the implant. */
	protected double m_dImplantLength;
	/** Length of the collar. */
	protected double m_dCollarLength;
	/** Occlusal diameter. */
	protected double m_dOcclusalDiam;
	/** Apical diameter. */
	protected double m_dApicalDiam;
	/** Diameter shown in views. */
	protected double m_dDisplayDiam;
	/** Colour of the implant as packed RGB. */
	protected int m_nColor;
	/** File the model was read from. */
	protected String m_strSourceFile;
	
	/**
	 * Lengths and diameters start at 0.0, the colour at 0 and the four strings null; the record
	 * starts clean.
	 */
	public ImplantLib()
	{
	}
	
	/**
	 * Copies all twelve data fields but not the dirty flag, so the copy starts clean. String
	 * fields that are null in cloneFrom stay null here; only the setters turn null into "". A null
	 * cloneFrom throws NullPointerException.
	 */
	public ImplantLib(ImplantLib cloneFrom)
	{
		m_nImplantLibID = cloneFrom.m_nImplantLibID;
		m_nExternalID = cloneFrom.m_nExternalID;
		if(cloneFrom.m_strManufacturer != null)
			m_strManufacturer = new String(cloneFrom.m_strManufacturer);
		if(cloneFrom.m_strProductLine != null)
			m_strProductLine = new String(cloneFrom.m_strProductLine);
		if(cloneFrom.m_strModel != null)
			m_strModel = new String(cloneFrom.m_strModel);
		m_dImplantLength = cloneFrom.m_dImplantLength;
		m_dCollarLength = cloneFrom.m_dCollarLength;
		m_dOcclusalDiam = cloneFrom.m_dOcclusalDiam;
		m_dApicalDiam = cloneFrom.m_dApicalDiam;
		m_dDisplayDiam = cloneFrom.m_dDisplayDiam;
		m_nColor = cloneFrom.m_nColor;
		if(cloneFrom.m_strSourceFile != null)
			m_strSourceFile = new String(cloneFrom.m_strSourceFile);
	}

	/**
	* @return Indicates if one or more of the ImplantLib data fields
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

	/** @return Unique identifier of the implant model. */
	public int getImplantLibID() { return m_nImplantLibID; }

	/** @param nImplantLibID Unique identifier of the implant model. */
	public void setImplantLibID(int nImplantLibID)
	{
		m_nImplantLibID = nImplantLibID;
		m_bIsDirty = true;
	}

	/** @return Identifier of the model in an outside library. */
	public int getExternalID() { return m_nExternalID; }

	/** @param nExternalID Identifier of the model in an outside library. */
	public void setExternalID(int nExternalID)
	{
		m_nExternalID = nExternalID;
		m_bIsDirty = true;
	}

	/** @return Manufacturer of the implant. */
	public String getManufacturer() { return m_strManufacturer; }

	/** @param strManufacturer Manufacturer of the implant. */
	public void setManufacturer(String strManufacturer)
	{
		// Null becomes "", so after this call getManufacturer never returns null. The record is
		// marked dirty even when null is passed.
		if(strManufacturer != null)
			m_strManufacturer = strManufacturer;
		else m_strManufacturer = "";
		
		m_bIsDirty = true;
	}

	/** @return Product line of the implant. */
	public String getProductLine() { return m_strProductLine; }

	/** @param strProductLine Product line of the implant. */
	public void setProductLine(String strProductLine)
	{
		if(strProductLine != null)
			m_strProductLine = strProductLine;
		else m_strProductLine = "";
		
		m_bIsDirty = true;
	}

	/** @return Model of the implant. */
	public String getModel() { return m_strModel; }

	/** @param strModel Model of the implant. */
	public void setModel(String strModel)
	{
		if(strModel != null)
			m_strModel = strModel;
		else m_strModel = "";
		
		m_bIsDirty = true;
	}

	/** @return Length of the implant. */
	public double getImplantLength() { return m_dImplantLength; }

	/** @param dImplantLength Length of the implant. */
	public void setImplantLength(double dImplantLength)
	{
		// No check against negative values or against the collar length; any double, NaN included,
		// is stored.
		m_dImplantLength = dImplantLength;
		m_bIsDirty = true;
	}

	/** @return Length of the collar. */
	public double getCollarLength() { return m_dCollarLength; }

	/** @param dCollarLength Length of the collar. */
	public void setCollarLength(double dCollarLength)
	{
		m_dCollarLength = dCollarLength;
		m_bIsDirty = true;
	}

	/** @return Occlusal diameter. */
	public double getOcclusalDiam() { return m_dOcclusalDiam; }

	/** @param dOcclusalDiam Occlusal diameter. */
	public void setOcclusalDiam(double dOcclusalDiam)
	{
		// The occlusal, apical and display diameters are stored separately; setting one never
		// changes another.
		m_dOcclusalDiam = dOcclusalDiam;
		m_bIsDirty = true;
	}

	/** @return Apical diameter. */
	public double getApicalDiam() { return m_dApicalDiam; }

	/** @param dApicalDiam Apical diameter. */
	public void setApicalDiam(double dApicalDiam)
	{
		m_dApicalDiam = dApicalDiam;
		m_bIsDirty = true;
	}

	/** @return Diameter shown in views. */
	public double getDisplayDiam() { return m_dDisplayDiam; }

	/** @param dDisplayDiam Diameter shown in views. */
	public void setDisplayDiam(double dDisplayDiam)
	{
		m_dDisplayDiam = dDisplayDiam;
		m_bIsDirty = true;
	}

	/** @return Colour of the implant as packed RGB. */
	public int getColor() { return m_nColor; }

	/** @param nColor Colour of the implant as packed RGB. */
	public void setColor(int nColor)
	{
		// The int is stored as given with no masking, so any bits above the colour channels are
		// kept.
		m_nColor = nColor;
		m_bIsDirty = true;
	}

	/** @return File the model was read from. */
	public String getSourceFile() { return m_strSourceFile; }

	/** @param strSourceFile File the model was read from. */
	public void setSourceFile(String strSourceFile)
	{
		// Null becomes "", so after this call getSourceFile never returns null.
		if(strSourceFile != null)
			m_strSourceFile = strSourceFile;
		else m_strSourceFile = "";
		
		m_bIsDirty = true;
	}

}
