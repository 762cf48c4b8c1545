package sellemex.typesg;

import java.io.Serializable;

/** Record of a study. */
public class Study extends Object implements Serializable{
	
	/** Indicates that one or more of the Study data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the study. */
	protected int m_nStudyID;
	/** Date of the study. */
	protected int m_nStudyDate;
	/** Time of the study. */
	protected int m_nStudyTime;
	/** DICOM instance UID of the study. */
	protected String m_strStudyInstanceUID;
	/** Accession number of the study. */
	protected String m_strAccessionNumber;
	/** Comment of the study. */
	protected String m_strStudyComment;
	
	/**
	 * Id, date and time start at 0 and the three strings null; the record starts clean.
	 */
	public Study()
	{
	}
	
	/**
	 * Null strings stay null in the copy, whereas the setters would store "". The copy gets the
	 * same instance UID as cloneFrom. The dirty flag is not copied, so the copy starts clean.
	 */
	public Study(Study cloneFrom)
	{
		m_nStudyID = cloneFrom.m_nStudyID;
		m_nStudyDate = cloneFrom.m_nStudyDate;
		m_nStudyTime = cloneFrom.m_nStudyTime;
		if(cloneFrom.m_strStudyInstanceUID != null)
			m_strStudyInstanceUID = new String(cloneFrom.m_strStudyInstanceUID);
		if(cloneFrom.m_strAccessionNumber != null)
			m_strAccessionNumber = new String(cloneFrom.m_strAccessionNumber);
		if(cloneFrom.m_strStudyComment != null)
			m_strStudyComment = new String(cloneFrom.m_strStudyComment);
	}

	/**
	* @return Indicates if one or more of the Study data fields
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

	/** @return Unique identifier of the study. */
	public int getStudyID() { return m_nStudyID; }

	/** @param nStudyID Unique identifier of the study. */
	public void setStudyID(int nStudyID)
	{
		m_nStudyID = nStudyID;
		m_bIsDirty = true;
	}

	/** @return Date of the study. */
	public int getStudyDate() { return m_nStudyDate; }

	/** @param nStudyDate Date of the study. */
	public void setStudyDate(int nStudyDate)
	{
		m_nStudyDate = nStudyDate;
		m_bIsDirty = true;
	}

	/** @return Time of the study. */
	public int getStudyTime() { return m_nStudyTime; }

	/** @param nStudyTime Time of the study. */
	public void setStudyTime(int nStudyTime)
	{
		m_nStudyTime = nStudyTime;
		m_bIsDirty = true;
	}

	/** @return DICOM instance UID of the study. */
	public String getStudyInstanceUID() { return m_strStudyInstanceUID; }

	/** @param strStudyInstanceUID DICOM instance UID of the study. */
	public void setStudyInstanceUID(String strStudyInstanceUID)
	{
		// Null becomes "", and the UID is stored without any format check.
		if(strStudyInstanceUID != null)
			m_strStudyInstanceUID = strStudyInstanceUID;
		else m_strStudyInstanceUID = "";
		
		m_bIsDirty = true;
	}

	/** @return Accession number of the study. */
	public String getAccessionNumber() { return m_strAccessionNumber; }

	/** @param strAccessionNumber Accession number of the study. */
	public void setAccessionNumber(String strAccessionNumber)
	{
		// Null becomes "", so after this call getAccessionNumber never returns null.
		if(strAccessionNumber != null)
			m_strAccessionNumber = strAccessionNumber;
		else m_strAccessionNumber = "";
		
		m_bIsDirty = true;
	}

	/** @return Comment of the study. */
	public String getStudyComment() { return m_strStudyComment; }

	/** @param strStudyComment Comment of the study. */
	public void setStudyComment(String strStudyComment)
	{
		// Null becomes "", and the record is marked dirty even when null is passed.
		if(strStudyComment != null)
			m_strStudyComment = strStudyComment;
		else m_strStudyComment = "";
		
		m_bIsDirty = true;
	}

}
