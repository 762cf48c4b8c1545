package sellemex.typesg;

import java.io.Serializable;

/** Record of an operation done on an image. */
public class ImageOperation extends Object implements Serializable{
	
	/** Indicates that one or more of the ImageOperation data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the operation. */
	protected int m_nOperationID;
	/** Identifier of the image. */
	protected int m_nImageID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the record was created or updated. */
	protected int m_nUpdatedTime;
	/** Code of the operation. */
	protected int m_nOperationCode;
	/** Annotation that limits the operation to a region. */
	protected int m_nAnnotationNumber;
	
	/**
	 * Status starts at 1 from its field initialiser, not 0. The other numbers start at 0 and the
	 * record starts clean.
	 */
	public ImageOperation()
	{
	}
	
	/**
	 * Status is copied as it stands in cloneFrom, so a changed status is kept rather than reset to
	 * the default 1. The dirty flag is not copied, so the copy starts clean. A null cloneFrom
	 * throws NullPointerException.
	 */
	public ImageOperation(ImageOperation cloneFrom)
	{
		m_nOperationID = cloneFrom.m_nOperationID;
		m_nImageID = cloneFrom.m_nImageID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nOperationCode = cloneFrom.m_nOperationCode;
		m_nAnnotationNumber = cloneFrom.m_nAnnotationNumber;
	}

	/**
	* @return Indicates if one or more of the ImageOperation data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only the flag is reset; status and the other values are kept.
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the operation. */
	public int getOperationID() { return m_nOperationID; }

	/** @param nOperationID Unique identifier of the operation. */
	public void setOperationID(int nOperationID)
	{
		m_nOperationID = nOperationID;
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
		// Stored as given, with no check against known values. The record is marked dirty even
		// when the value equals the default 1.
		m_nStatus = nStatus;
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

	/** @return Code of the operation. */
	public int getOperationCode() { return m_nOperationCode; }

	/** @param nOperationCode Code of the operation. */
	public void setOperationCode(int nOperationCode)
	{
		m_nOperationCode = nOperationCode;
		m_bIsDirty = true;
	}

	/** @return Annotation that limits the operation to a region. */
	public int getAnnotationNumber() { return m_nAnnotationNumber; }

	/** @param nAnnotationNumber Annotation that limits the operation to a region. */
	public void setAnnotationNumber(int nAnnotationNumber)
	{
		// Stored as given; nothing here checks that the annotation exists.
		m_nAnnotationNumber = nAnnotationNumber;
		m_bIsDirty = true;
	}

}
