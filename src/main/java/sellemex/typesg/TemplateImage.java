package sellemex.typesg;

import java.io.Serializable;

/** Record of an image slot of a template. */
public class TemplateImage extends Object implements Serializable{
	
	/** Indicates that one or more of the TemplateImage data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the template image. */
	protected int m_nTemplateImageID;
	/** Identifier of the template. */
	protected int m_nTemplateID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Type of the image. */
	protected int m_nImageType;
	/** Order of exposure. */
	protected int m_nExposureOrder;
	/** Order of sending. */
	protected int m_nSendOrder;
	/** Non-zero for a slot that takes no image. */
	protected int m_nIsVoid;
	/** Teeth of the slot, one bit a tooth. */
	protected int m_nToothMask;
	/** Orientation of the slot in degrees. */
	protected int m_nOrientation;
	/** Column or x of the slot. */
	protected int m_nX;
	/** Row or y of the slot. */
	protected int m_nY;
	
	/**
	 * A new slot has status 1 and every other field 0, and it starts clean.
	 */
	public TemplateImage()
	{
	}
	
	/**
	 * Copies all eleven fields, status included. The dirty flag is not copied, so the copy starts
	 * clean even if the source was dirty.
	 */
	public TemplateImage(TemplateImage cloneFrom)
	{
		m_nTemplateImageID = cloneFrom.m_nTemplateImageID;
		m_nTemplateID = cloneFrom.m_nTemplateID;
		// The status is copied rather than left at the default of 1, so a source with another
		// status keeps it.
		m_nStatus = cloneFrom.m_nStatus;
		m_nImageType = cloneFrom.m_nImageType;
		m_nExposureOrder = cloneFrom.m_nExposureOrder;
		m_nSendOrder = cloneFrom.m_nSendOrder;
		m_nIsVoid = cloneFrom.m_nIsVoid;
		m_nToothMask = cloneFrom.m_nToothMask;
		m_nOrientation = cloneFrom.m_nOrientation;
		m_nX = cloneFrom.m_nX;
		m_nY = cloneFrom.m_nY;
	}

	/**
	* @return Indicates if one or more of the TemplateImage data fields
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

	/** @return Unique identifier of the template image. */
	public int getTemplateImageID() { return m_nTemplateImageID; }

	/** @param nTemplateImageID Unique identifier of the template image. */
	public void setTemplateImageID(int nTemplateImageID)
	{
		m_nTemplateImageID = nTemplateImageID;
		// Like every setter here, this marks the record dirty without comparing against the old
		// value.
		m_bIsDirty = true;
	}

	/** @return Identifier of the template. */
	public int getTemplateID() { return m_nTemplateID; }

	/** @param nTemplateID Identifier of the template. */
	public void setTemplateID(int nTemplateID)
	{
		m_nTemplateID = nTemplateID;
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

	/** @return Type of the image. */
	public int getImageType() { return m_nImageType; }

	/** @param nImageType Type of the image. */
	public void setImageType(int nImageType)
	{
		m_nImageType = nImageType;
		m_bIsDirty = true;
	}

	/** @return Order of exposure. */
	public int getExposureOrder() { return m_nExposureOrder; }

	/** @param nExposureOrder Order of exposure. */
	public void setExposureOrder(int nExposureOrder)
	{
		m_nExposureOrder = nExposureOrder;
		m_bIsDirty = true;
	}

	/** @return Order of sending. */
	public int getSendOrder() { return m_nSendOrder; }

	/** @param nSendOrder Order of sending. */
	public void setSendOrder(int nSendOrder)
	{
		m_nSendOrder = nSendOrder;
		m_bIsDirty = true;
	}

	/** @return Non-zero for a slot that takes no image. */
	public int getIsVoid() { return m_nIsVoid; }

	/** @param nIsVoid Non-zero for a slot that takes no image. */
	public void setIsVoid(int nIsVoid)
	{
		m_nIsVoid = nIsVoid;
		// Any non-zero value counts as void, so 1 and -1 both mean a slot without an image.
		m_bIsDirty = true;
	}

	/** @return Teeth of the slot, one bit a tooth. */
	public int getToothMask() { return m_nToothMask; }

	/** @param nToothMask Teeth of the slot, one bit a tooth. */
	public void setToothMask(int nToothMask)
	{
		m_nToothMask = nToothMask;
		// An int holds 32 bits, so at most 32 teeth fit, and setting the top bit makes the value
		// negative. Setting bits 0 and 2 gives 5.
		m_bIsDirty = true;
	}

	/** @return Orientation of the slot in degrees. */
	public int getOrientation() { return m_nOrientation; }

	/** @param nOrientation Orientation of the slot in degrees. */
	public void setOrientation(int nOrientation)
	{
		m_nOrientation = nOrientation;
		// The value is stored as given, with no wrap into 0..359, so 450 stays 450.
		m_bIsDirty = true;
	}

	/** @return Column or x of the slot. */
	public int getX() { return m_nX; }

	/** @param nX Column or x of the slot. */
	public void setX(int nX)
	{
		m_nX = nX;
		m_bIsDirty = true;
	}

	/** @return Row or y of the slot. */
	public int getY() { return m_nY; }

	/** @param nY Row or y of the slot. */
	public void setY(int nY)
	{
		m_nY = nY;
		m_bIsDirty = true;
	}

}
