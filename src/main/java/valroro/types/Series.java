package valroro.types;

import java.io.Serializable;

/** Record of a series of a study. */
public class Series extends Object implements Serializable{
	
	/** Indicates that one or more of the Series data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the series. */
	protected int m_nSeriesID;
	/** Identifier of the study of the series. */
	protected int m_nStudyID;
	/** Number of the series in its study. */
	protected int m_nSeriesNumber;
	/** DICOM series instance UID. */
	protected String m_strSeriesInstanceUID="";
	
	/**
	 * A new series has ids 0 and the UID "".
	 */
	public Series()
	{
	}
	
	/**
	 * Copies the ids and shares the UID string. The dirty flag is not copied, so the copy starts
	 * clean.
	 */
	public Series(Series cloneFrom)
	{
		m_nSeriesID = cloneFrom.m_nSeriesID;
		m_nStudyID = cloneFrom.m_nStudyID;
		m_nSeriesNumber = cloneFrom.m_nSeriesNumber;
		m_strSeriesInstanceUID = cloneFrom.m_strSeriesInstanceUID;
	}

	/**
	* @return Indicates if one or more of the Series data fields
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

	/** @return Unique identifier of the series. */
	public int getSeriesID() { return m_nSeriesID; }

	/** @param nStudyID Identifier of the study of the series. */
	public void setStudyID(int nStudyID)
	{
		m_nStudyID = nStudyID;
		m_bIsDirty = true;
	}

	/** @return Number of the series in its study. */
	public int getSeriesNumber() { return m_nSeriesNumber; }

	/** @param nSeriesNumber Number of the series in its study. */
	public void setSeriesNumber(int nSeriesNumber)
	{
		m_nSeriesNumber = nSeriesNumber;
		m_bIsDirty = true;
	}

	/** @param strSeriesInstanceUID DICOM series instance UID. */
	public void setSeriesInstanceUID(String strSeriesInstanceUID)
	{
		// The setter never stores null, so the UID reads back as "" when none was given.
		if (strSeriesInstanceUID == null)
			strSeriesInstanceUID = "";
		m_strSeriesInstanceUID = strSeriesInstanceUID;
		m_bIsDirty = true;
	}

}
