package sellemex.typesg;

import java.io.Serializable;

/** Record of a DICOM application entity. */
public class DicomAe extends Object implements Serializable{
	
	/** Indicates that one or more of the DicomAe data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the application entity. */
	protected int m_nAeID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Title of the application entity. */
	protected String m_strAeTitle;
	
	/**
	 * A new record has status 1, ID 0, null title and is not dirty.
	 */
	public DicomAe()
	{
	}
	
	/**
	 * The copy starts not dirty. A null title stays null here, unlike through setAeTitle.
	 */
	public DicomAe(DicomAe cloneFrom)
	{
		m_nAeID = cloneFrom.m_nAeID;
		m_nStatus = cloneFrom.m_nStatus;
		if(cloneFrom.m_strAeTitle != null)
			m_strAeTitle = new String(cloneFrom.m_strAeTitle);
	}

	/**
	* @return Indicates if one or more of the DicomAe data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// Only clears the flag; field values are kept.
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the application entity. */
	public int getAeID() { return m_nAeID; }

	/** @param nAeID Unique identifier of the application entity. */
	public void setAeID(int nAeID)
	{
		m_nAeID = nAeID;
		// Marks the record dirty even when the ID is unchanged.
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

	/** @return Title of the application entity. */
	public String getAeTitle() { return m_strAeTitle; }

	/** @param strAeTitle Title of the application entity. */
	public void setAeTitle(String strAeTitle)
	{
		// Null becomes an empty string, so getAeTitle is null only for a title never set or copied
		// as null.
		if(strAeTitle != null)
			m_strAeTitle = strAeTitle;
		else m_strAeTitle = "";
		
		m_bIsDirty = true;
	}

}
