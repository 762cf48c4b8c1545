package sellemex.typesg;

import java.io.Serializable;

/** Record of a stored view of a 3D image. */
public class View3d extends Object implements Serializable{
	
	/** Indicates that one or more of the View3d data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the view. */
	protected int m_nViewID;
	/** Identifier of the image. */
	protected int m_nImageID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Name of the view. */
	protected String m_strViewName;
	/** Type of the view. */
	protected int m_nViewType;
	/** Gamma of the view. */
	protected double m_dViewGamma;
	/** Slice along x. */
	protected int m_nSliceX;
	/** Slice along y. */
	protected int m_nSliceY;
	/** Slice along z. */
	protected int m_nSliceZ;
	
	/**
	 * A new view has status 1, gamma 0.0 and a null name, and it starts clean.
	 */
	public View3d()
	{
	}
	
	/**
	 * Copies every field except the dirty flag, so the copy starts clean. A null name stays null
	 * here, even though setViewName never stores null.
	 */
	public View3d(View3d cloneFrom)
	{
		m_nViewID = cloneFrom.m_nViewID;
		m_nImageID = cloneFrom.m_nImageID;
		// The status is copied, so the copy keeps the source's value rather than the default of 1.
		m_nStatus = cloneFrom.m_nStatus;
		if(cloneFrom.m_strViewName != null)
			m_strViewName = new String(cloneFrom.m_strViewName);
		m_nViewType = cloneFrom.m_nViewType;
		m_dViewGamma = cloneFrom.m_dViewGamma;
		m_nSliceX = cloneFrom.m_nSliceX;
		m_nSliceY = cloneFrom.m_nSliceY;
		m_nSliceZ = cloneFrom.m_nSliceZ;
	}

	/**
	* @return Indicates if one or more of the View3d data fields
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

	/** @return Unique identifier of the view. */
	public int getViewID() { return m_nViewID; }

	/** @param nViewID Unique identifier of the view. */
	public void setViewID(int nViewID)
	{
		m_nViewID = nViewID;
		// Marks the record dirty even when the value is unchanged.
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

	/** @return Name of the view. */
	public String getViewName() { return m_strViewName; }

	/** @param strViewName Name of the view. */
	public void setViewName(String strViewName)
	{
		// Null is stored as "", so after any call getViewName is non-null.
		if(strViewName != null)
			m_strViewName = strViewName;
		else m_strViewName = "";
		
		m_bIsDirty = true;
	}

	/** @return Type of the view. */
	public int getViewType() { return m_nViewType; }

	/** @param nViewType Type of the view. */
	public void setViewType(int nViewType)
	{
		m_nViewType = nViewType;
		m_bIsDirty = true;
	}

	/** @return Gamma of the view. */
	public double getViewGamma() { return m_dViewGamma; }

	/** @param dViewGamma Gamma of the view. */
	public void setViewGamma(double dViewGamma)
	{
		m_dViewGamma = dViewGamma;
		// The value is stored without a range check, so 0, negative values and NaN are all kept.
		m_bIsDirty = true;
	}

	/** @return Slice along x. */
	public int getSliceX() { return m_nSliceX; }

	/** @param nSliceX Slice along x. */
	public void setSliceX(int nSliceX)
	{
		m_nSliceX = nSliceX;
		m_bIsDirty = true;
	}

	/** @return Slice along y. */
	public int getSliceY() { return m_nSliceY; }

	/** @param nSliceY Slice along y. */
	public void setSliceY(int nSliceY)
	{
		m_nSliceY = nSliceY;
		m_bIsDirty = true;
	}

	/** @return Slice along z. */
	public int getSliceZ() { return m_nSliceZ; }

	/** @param nSliceZ Slice along z. */
	public void setSliceZ(int nSliceZ)
	{
		m_nSliceZ = nSliceZ;
		m_bIsDirty = true;
	}

}
