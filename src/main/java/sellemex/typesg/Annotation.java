package sellemex.typesg;

import java.io.Serializable;

/** Record of an annotation drawn on an image or a view. */
public class Annotation extends Object implements Serializable{
	
	/** Indicates that one or more of the Annotation data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the annotation. */
	protected int m_nAnnotationID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the record was created or updated. */
	protected int m_nUpdatedTime;
	/** Identifier of the annotated image. */
	protected int m_nImageID;
	/** Identifier of the annotated view. */
	protected int m_nViewID;
	/** Identifier of the parent annotation. */
	protected int m_nParentID;
	/** Running number of the annotation in its image. */
	protected int m_nAnnotationNumber;
	/** Type of the annotation. */
	protected int m_nAnnotationType;
	/** X of the start point. */
	protected int m_nX1;
	/** Y of the start point. */
	protected int m_nY1;
	/** Z of the start point. */
	protected int m_nZ1;
	/** X of the end point. */
	protected int m_nX2;
	/** Y of the end point. */
	protected int m_nY2;
	/** Z of the end point. */
	protected int m_nZ2;
	/** Colour of the annotation as packed RGB. */
	protected int m_nAnnotationColor;
	/** Size of the annotation in percent. */
	protected int m_nAnnotationSize;
	/** Text of the annotation. */
	protected String m_strAnnotationText;
	
	/**
	 * A new record has status 1, all other numbers 0, null text and is not dirty.
	 */
	public Annotation()
	{
	}
	
	/**
	 * The copy starts not dirty whatever the source's state. A null text stays null, while
	 * setAnnotationText would store an empty string.
	 */
	public Annotation(Annotation cloneFrom)
	{
		m_nAnnotationID = cloneFrom.m_nAnnotationID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nImageID = cloneFrom.m_nImageID;
		m_nViewID = cloneFrom.m_nViewID;
		m_nParentID = cloneFrom.m_nParentID;
		m_nAnnotationNumber = cloneFrom.m_nAnnotationNumber;
		m_nAnnotationType = cloneFrom.m_nAnnotationType;
		m_nX1 = cloneFrom.m_nX1;
		m_nY1 = cloneFrom.m_nY1;
		m_nZ1 = cloneFrom.m_nZ1;
		m_nX2 = cloneFrom.m_nX2;
		m_nY2 = cloneFrom.m_nY2;
		m_nZ2 = cloneFrom.m_nZ2;
		m_nAnnotationColor = cloneFrom.m_nAnnotationColor;
		m_nAnnotationSize = cloneFrom.m_nAnnotationSize;
		if(cloneFrom.m_strAnnotationText != null)
			m_strAnnotationText = new String(cloneFrom.m_strAnnotationText);
	}

	/**
	* @return Indicates if one or more of the Annotation data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		// Only the setters set the flag. Direct writes to the protected fields by subclasses leave
		// it unchanged.
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only clears the flag; no field value changes.
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the annotation. */
	public int getAnnotationID() { return m_nAnnotationID; }

	/** @param nAnnotationID Unique identifier of the annotation. */
	public void setAnnotationID(int nAnnotationID)
	{
		m_nAnnotationID = nAnnotationID;
		// Marks the record dirty even when the new ID equals the old one; every setter below does
		// the same.
		m_bIsDirty = true;
	}

	/** @return Indicates the status of the record. */
	public int getStatus() { return m_nStatus; }

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(int nStatus)
	{
		m_nStatus = nStatus;
		// A new record starts at status 1, not 0.
		m_bIsDirty = true;
	}

	/** @return Identifier of the user who created/updated the record. */
	public int getUpdatedBy() { return m_nUpdatedBy; }

	/** @param nUpdatedBy Identifier of the user who created/updated the record. */
	public void setUpdatedBy(int nUpdatedBy)
	{
		m_nUpdatedBy = nUpdatedBy;
		m_bIsDirty = true;
	}

	/** @return Date the record was created or updated. */
	public int getUpdatedDate() { return m_nUpdatedDate; }

	/** @param nUpdatedDate Date the record was created or updated. */
	public void setUpdatedDate(int nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate;
		m_bIsDirty = true;
	}

	/** @return Time the record was created or updated. */
	public int getUpdatedTime() { return m_nUpdatedTime; }

	/** @param nUpdatedTime Time the record was created or updated. */
	public void setUpdatedTime(int nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime;
		m_bIsDirty = true;
	}

	/** @return Identifier of the annotated image. */
	public int getImageID() { return m_nImageID; }

	/** @param nImageID Identifier of the annotated image. */
	public void setImageID(int nImageID)
	{
		m_nImageID = nImageID;
		m_bIsDirty = true;
	}

	/** @return Identifier of the annotated view. */
	public int getViewID() { return m_nViewID; }

	/** @param nViewID Identifier of the annotated view. */
	public void setViewID(int nViewID)
	{
		m_nViewID = nViewID;
		m_bIsDirty = true;
	}

	/** @return Identifier of the parent annotation. */
	public int getParentID() { return m_nParentID; }

	/** @param nParentID Identifier of the parent annotation. */
	public void setParentID(int nParentID)
	{
		m_nParentID = nParentID;
		m_bIsDirty = true;
	}

	/** @return Running number of the annotation in its image. */
	public int getAnnotationNumber() { return m_nAnnotationNumber; }

	/** @param nAnnotationNumber Running number of the annotation in its image. */
	public void setAnnotationNumber(int nAnnotationNumber)
	{
		m_nAnnotationNumber = nAnnotationNumber;
		m_bIsDirty = true;
	}

	/** @return Type of the annotation. */
	public int getAnnotationType() { return m_nAnnotationType; }

	/** @param nAnnotationType Type of the annotation. */
	public void setAnnotationType(int nAnnotationType)
	{
		m_nAnnotationType = nAnnotationType;
		m_bIsDirty = true;
	}

	/** @return X of the start point. */
	public int getX1() { return m_nX1; }

	/** @param nX1 X of the start point. */
	public void setX1(int nX1)
	{
		m_nX1 = nX1;
		m_bIsDirty = true;
	}

	/** @return Y of the start point. */
	public int getY1() { return m_nY1; }

	/** @param nY1 Y of the start point. */
	public void setY1(int nY1)
	{
		m_nY1 = nY1;
		m_bIsDirty = true;
	}

	/** @return Z of the start point. */
	public int getZ1() { return m_nZ1; }

	/** @param nZ1 Z of the start point. */
	public void setZ1(int nZ1)
	{
		m_nZ1 = nZ1;
		m_bIsDirty = true;
	}

	/** @return X of the end point. */
	public int getX2() { return m_nX2; }

	/** @param nX2 X of the end point. */
	public void setX2(int nX2)
	{
		m_nX2 = nX2;
		m_bIsDirty = true;
	}

	/** @return Y of the end point. */
	public int getY2() { return m_nY2; }

	/** @param nY2 Y of the end point. */
	public void setY2(int nY2)
	{
		m_nY2 = nY2;
		m_bIsDirty = true;
	}

	/** @return Z of the end point. */
	public int getZ2() { return m_nZ2; }

	/** @param nZ2 Z of the end point. */
	public void setZ2(int nZ2)
	{
		m_nZ2 = nZ2;
		m_bIsDirty = true;
	}

	/** @return Colour of the annotation as packed RGB. */
	public int getAnnotationColor() { return m_nAnnotationColor; }

	/** @param nAnnotationColor Colour of the annotation as packed RGB. */
	public void setAnnotationColor(int nAnnotationColor)
	{
		m_nAnnotationColor = nAnnotationColor;
		// The value is stored as given, with no check that it fits packed RGB.
		m_bIsDirty = true;
	}

	/** @return Size of the annotation in percent. */
	public int getAnnotationSize() { return m_nAnnotationSize; }

	/** @param nAnnotationSize Size of the annotation in percent. */
	public void setAnnotationSize(int nAnnotationSize)
	{
		m_nAnnotationSize = nAnnotationSize;
		// Stored as given, with no range check on the percentage.
		m_bIsDirty = true;
	}

	/** @return Text of the annotation. */
	public String getAnnotationText() { return m_strAnnotationText; }

	/** @param strAnnotationText Text of the annotation. */
	public void setAnnotationText(String strAnnotationText)
	{
		// Null is stored as an empty string, so the getter returns null only for text never set or
		// copied as null.
		if(strAnnotationText != null)
			m_strAnnotationText = strAnnotationText;
		else m_strAnnotationText = "";
		
		m_bIsDirty = true;
	}

}
