package sellemex.typesg;

import java.io.Serializable;

/** Record of the placing of a surface scan in an image. */
public class SurfaceParams extends Object implements Serializable{
	
	/** Indicates that one or more of the SurfaceParams data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the surface. */
	protected int m_nSurfaceID;
	/** Identifier of the image. */
	protected int m_nImageID;
	/** Identifier of the image the surface refers to. */
	protected int m_nRefImageID;
	
	/**
	 * A new record is clean, and all three identifiers are 0.
	 */
	public SurfaceParams()
	{
	}
	
	/**
	 * Copies the three identifiers only. The dirty flag is not copied, so the copy reports clean
	 * until a setter runs.
	 */
	public SurfaceParams(SurfaceParams cloneFrom)
	{
		m_nSurfaceID = cloneFrom.m_nSurfaceID;
		m_nImageID = cloneFrom.m_nImageID;
		m_nRefImageID = cloneFrom.m_nRefImageID;
	}

	/**
	* @return Indicates if one or more of the SurfaceParams data fields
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

	/** @return Unique identifier of the surface. */
	public int getSurfaceID() { return m_nSurfaceID; }

	/** @param nSurfaceID Unique identifier of the surface. */
	public void setSurfaceID(int nSurfaceID)
	{
		m_nSurfaceID = nSurfaceID;
		// Any setter call marks the record dirty, even when it stores the value already held.
		// isDirty never compares against earlier values.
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

	/** @return Identifier of the image the surface refers to. */
	public int getRefImageID() { return m_nRefImageID; }

	/** @param nRefImageID Identifier of the image the surface refers to. */
	public void setRefImageID(int nRefImageID)
	{
		m_nRefImageID = nRefImageID;
		m_bIsDirty = true;
	}

}
