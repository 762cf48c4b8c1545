package sellemex.typesg;

import java.io.Serializable;

/** Record of an image planned in an imaging plan. */
public class PlanImage extends Object implements Serializable{
	
	/** Indicates that one or more of the PlanImage data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the planned image. */
	protected int m_nPlanImageID;
	/** Identifier of the image taken, 0 while none. */
	protected int m_nImageID;
	/** Type of the planned image. */
	protected int m_nImageType;
	/** Date of the exposure, 0 while none. */
	protected int m_nExposureDate;
	/** Identifier of the template image. */
	protected int m_nTemplateImageID;
	/** Teeth of the planned image, one bit a tooth. */
	protected int m_nToothMask;
	
	/**
	 * The default 0s read as no image taken, no exposure yet and an empty tooth mask; the record
	 * starts clean.
	 */
	public PlanImage()
	{
	}
	
	/**
	 * The taken image id is copied too, so a copy of a taken entry points at the same image. The
	 * dirty flag is not copied, so the copy starts clean.
	 */
	public PlanImage(PlanImage cloneFrom)
	{
		m_nPlanImageID = cloneFrom.m_nPlanImageID;
		m_nImageID = cloneFrom.m_nImageID;
		m_nImageType = cloneFrom.m_nImageType;
		m_nExposureDate = cloneFrom.m_nExposureDate;
		m_nTemplateImageID = cloneFrom.m_nTemplateImageID;
		m_nToothMask = cloneFrom.m_nToothMask;
	}

	/**
	* @return Indicates if one or more of the PlanImage data fields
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

	/** @return Unique identifier of the planned image. */
	public int getPlanImageID() { return m_nPlanImageID; }

	/** @param nPlanImageID Unique identifier of the planned image. */
	public void setPlanImageID(int nPlanImageID)
	{
		m_nPlanImageID = nPlanImageID;
		m_bIsDirty = true;
	}

	/** @return Identifier of the image taken, 0 while none. */
	public int getImageID() { return m_nImageID; }

	/** @param nImageID Identifier of the image taken, 0 while none. */
	public void setImageID(int nImageID)
	{
		// Setting 0 makes the entry read as having no image again. Nothing here keeps the exposure
		// date in step, so each of the two must be set on its own.
		m_nImageID = nImageID;
		m_bIsDirty = true;
	}

	/** @return Type of the planned image. */
	public int getImageType() { return m_nImageType; }

	/** @param nImageType Type of the planned image. */
	public void setImageType(int nImageType)
	{
		m_nImageType = nImageType;
		m_bIsDirty = true;
	}

	/** @return Date of the exposure, 0 while none. */
	public int getExposureDate() { return m_nExposureDate; }

	/** @param nExposureDate Date of the exposure, 0 while none. */
	public void setExposureDate(int nExposureDate)
	{
		m_nExposureDate = nExposureDate;
		m_bIsDirty = true;
	}

	/** @return Identifier of the template image. */
	public int getTemplateImageID() { return m_nTemplateImageID; }

	/** @param nTemplateImageID Identifier of the template image. */
	public void setTemplateImageID(int nTemplateImageID)
	{
		m_nTemplateImageID = nTemplateImageID;
		m_bIsDirty = true;
	}

	/** @return Teeth of the planned image, one bit a tooth. */
	public int getToothMask() { return m_nToothMask; }

	/** @param nToothMask Teeth of the planned image, one bit a tooth. */
	public void setToothMask(int nToothMask)
	{
		// The mask is stored as given. For example, 6 (binary 110) marks two teeth and 0 marks
		// none.
		m_nToothMask = nToothMask;
		m_bIsDirty = true;
	}

}
