package sellemex.typesg;

import java.io.Serializable;

/** Record of the information of an image. */
public class ImageInfo extends Object implements Serializable{
	
	/** Indicates that one or more of the ImageInfo data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the image. */
	protected int m_nImageID;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the record was created or updated. */
	protected int m_nUpdatedTime;
	/** Type of the image. */
	protected int m_nImageType;
	/** Subtype of the image. */
	protected int m_nImageSubType;
	/** Source of the image. */
	protected int m_nImageSource;
	/** Date the image was taken. */
	protected int m_nImageDate;
	/** Time the image was taken. */
	protected int m_nImageTime;
	/** File format of the image. */
	protected String m_strImageFormat;
	/** Bits per pixel of the image. */
	protected int m_nBitDepth;
	/** Pixel size in micrometres. */
	protected int m_nPixelSize;
	/** Teeth in the image, one bit a tooth. */
	protected int m_nToothMask;
	/** Non-zero when the image is shown mirrored. */
	protected int m_nIsMirrored;
	/** Rotation of the image in degrees. */
	protected int m_nRotationAngle;
	
	/**
	 * Leaves every number at 0, the format null and the record clean. getImageFormat returns null
	 * until setImageFormat is called.
	 */
	public ImageInfo()
	{
	}
	
	/**
	 * Copies every data field of cloneFrom but not its dirty flag, so the copy always starts clean
	 * even when cloneFrom is dirty. A null cloneFrom throws NullPointerException. A field added to
	 * the class has to be copied here too, or copies keep its default.
	 */
	public ImageInfo(ImageInfo cloneFrom)
	{
		m_nImageID = cloneFrom.m_nImageID;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nImageType = cloneFrom.m_nImageType;
		m_nImageSubType = cloneFrom.m_nImageSubType;
		m_nImageSource = cloneFrom.m_nImageSource;
		m_nImageDate = cloneFrom.m_nImageDate;
		m_nImageTime = cloneFrom.m_nImageTime;
		// A null format stays null in the copy; only setImageFormat turns null into "".
		if(cloneFrom.m_strImageFormat != null)
			m_strImageFormat = new String(cloneFrom.m_strImageFormat);
		m_nBitDepth = cloneFrom.m_nBitDepth;
		m_nPixelSize = cloneFrom.m_nPixelSize;
		m_nToothMask = cloneFrom.m_nToothMask;
		m_nIsMirrored = cloneFrom.m_nIsMirrored;
		m_nRotationAngle = cloneFrom.m_nRotationAngle;
	}

	/**
	* @return Indicates if one or more of the ImageInfo data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only the flag is reset; every field value is kept.
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the image. */
	public int getImageID() { return m_nImageID; }

	/** @param nImageID Unique identifier of the image. */
	public void setImageID(int nImageID)
	{
		m_nImageID = nImageID;
		// Every setter marks the record dirty on each call, even when the new value equals the old
		// one.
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

	/** @return Type of the image. */
	public int getImageType() { return m_nImageType; }

	/** @param nImageType Type of the image. */
	public void setImageType(int nImageType)
	{
		m_nImageType = nImageType;
		m_bIsDirty = true;
	}

	/** @return Subtype of the image. */
	public int getImageSubType() { return m_nImageSubType; }

	/** @param nImageSubType Subtype of the image. */
	public void setImageSubType(int nImageSubType)
	{
		m_nImageSubType = nImageSubType;
		m_bIsDirty = true;
	}

	/** @return Source of the image. */
	public int getImageSource() { return m_nImageSource; }

	/** @param nImageSource Source of the image. */
	public void setImageSource(int nImageSource)
	{
		m_nImageSource = nImageSource;
		m_bIsDirty = true;
	}

	/** @return Date the image was taken. */
	public int getImageDate() { return m_nImageDate; }

	/** @param nImageDate Date the image was taken. */
	public void setImageDate(int nImageDate)
	{
		m_nImageDate = nImageDate;
		m_bIsDirty = true;
	}

	/** @return Time the image was taken. */
	public int getImageTime() { return m_nImageTime; }

	/** @param nImageTime Time the image was taken. */
	public void setImageTime(int nImageTime)
	{
		m_nImageTime = nImageTime;
		m_bIsDirty = true;
	}

	/** @return File format of the image. */
	public String getImageFormat() { return m_strImageFormat; }

	/** @param strImageFormat File format of the image. */
	public void setImageFormat(String strImageFormat)
	{
		// Null is stored as "", so after any call to this setter getImageFormat never returns
		// null.
		if(strImageFormat != null)
			m_strImageFormat = strImageFormat;
		else m_strImageFormat = "";
		
		m_bIsDirty = true;
	}

	/** @return Bits per pixel of the image. */
	public int getBitDepth() { return m_nBitDepth; }

	/** @param nBitDepth Bits per pixel of the image. */
	public void setBitDepth(int nBitDepth)
	{
		m_nBitDepth = nBitDepth;
		m_bIsDirty = true;
	}

	/** @return Pixel size in micrometres. */
	public int getPixelSize() { return m_nPixelSize; }

	/** @param nPixelSize Pixel size in micrometres. */
	public void setPixelSize(int nPixelSize)
	{
		m_nPixelSize = nPixelSize;
		m_bIsDirty = true;
	}

	/** @return Teeth in the image, one bit a tooth. */
	public int getToothMask() { return m_nToothMask; }

	/** @param nToothMask Teeth in the image, one bit a tooth. */
	public void setToothMask(int nToothMask)
	{
		// The mask is stored as given. For example, 5 (binary 101) marks two teeth and 0 marks
		// none.
		m_nToothMask = nToothMask;
		m_bIsDirty = true;
	}

	/** @return Non-zero when the image is shown mirrored. */
	public int getIsMirrored() { return m_nIsMirrored; }

	/** @param nIsMirrored Non-zero when the image is shown mirrored. */
	public void setIsMirrored(int nIsMirrored)
	{
		// Any non-zero value means mirrored, negative ones too; the default 0 means not mirrored.
		m_nIsMirrored = nIsMirrored;
		m_bIsDirty = true;
	}

	/** @return Rotation of the image in degrees. */
	public int getRotationAngle() { return m_nRotationAngle; }

	/** @param nRotationAngle Rotation of the image in degrees. */
	public void setRotationAngle(int nRotationAngle)
	{
		// The angle is stored as given, with no reduction to a range, so 450 stays 450 and is not
		// turned into 90.
		m_nRotationAngle = nRotationAngle;
		m_bIsDirty = true;
	}

}
