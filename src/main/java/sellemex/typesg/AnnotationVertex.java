package sellemex.typesg;

import java.io.Serializable;

/** Record of a vertex of a polyline annotation. */
public class AnnotationVertex extends Object implements Serializable{
	
	/** Indicates that one or more of the AnnotationVertex data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** X of the vertex. */
	protected int m_nX;
	/** Y of the vertex. */
	protected int m_nY;
	/** Z of the vertex. */
	protected int m_nZ;
	
	/**
	 * Starts at 0, 0, 0 and not dirty.
	 */
	public AnnotationVertex()
	{
	}
	
	/**
	 * The copy starts not dirty whatever the source's state.
	 */
	public AnnotationVertex(AnnotationVertex cloneFrom)
	{
		m_nX = cloneFrom.m_nX;
		m_nY = cloneFrom.m_nY;
		m_nZ = cloneFrom.m_nZ;
	}

	/**
	* @return Indicates if one or more of the AnnotationVertex data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only clears the flag; coordinates are kept.
		m_bIsDirty = false;
	}

	/** @return X of the vertex. */
	public int getX() { return m_nX; }

	/** @param nX X of the vertex. */
	public void setX(int nX)
	{
		m_nX = nX;
		// Marks the vertex dirty even when the value is unchanged.
		m_bIsDirty = true;
	}

	/** @return Y of the vertex. */
	public int getY() { return m_nY; }

	/** @param nY Y of the vertex. */
	public void setY(int nY)
	{
		m_nY = nY;
		m_bIsDirty = true;
	}

	/** @return Z of the vertex. */
	public int getZ() { return m_nZ; }

	/** @param nZ Z of the vertex. */
	public void setZ(int nZ)
	{
		m_nZ = nZ;
		m_bIsDirty = true;
	}

}
