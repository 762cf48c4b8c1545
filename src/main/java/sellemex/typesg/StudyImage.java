package sellemex.typesg;

import java.io.Serializable;

/** Record of an image of a study. */
public class StudyImage extends Object implements Serializable{
	
	/** Indicates that one or more of the StudyImage data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Identifier of the image. */
	protected int m_nImageID;
	/** Identifier of the template image it fills. */
	protected int m_nTemplateImageID;
	
	/**
	 * A new record is clean, and both identifiers are 0 until they are set.
	 */
	public StudyImage()
	{
	}
	
	/**
	 * Copies both identifiers. The dirty flag is not copied, so the copy starts clean even if the
	 * source was dirty.
	 */
	public StudyImage(StudyImage cloneFrom)
	{
		m_nImageID = cloneFrom.m_nImageID;
		m_nTemplateImageID = cloneFrom.m_nTemplateImageID;
	}

	/**
	* @return Indicates if one or more of the StudyImage data fields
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

	/** @return Identifier of the image. */
	public int getImageID() { return m_nImageID; }

	/** @param nImageID Identifier of the image. */
	public void setImageID(int nImageID)
	{
		m_nImageID = nImageID;
		// Marks the record dirty even when the new value equals the old one.
		m_bIsDirty = true;
	}

	/** @return Identifier of the template image it fills. */
	public int getTemplateImageID() { return m_nTemplateImageID; }

	/** @param nTemplateImageID Identifier of the template image it fills. */
	public void setTemplateImageID(int nTemplateImageID)
	{
		m_nTemplateImageID = nTemplateImageID;
		m_bIsDirty = true;
	}

}
