package sellemex.typesg;

import java.io.Serializable;

/** Record of an implant planned in an image. */
public class Implant extends Object implements Serializable{
	
	/** Indicates that one or more of the Implant data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the implant. */
	protected int m_nImplantID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Date the record was created or updated. */
	protected int m_nUpdatedDate;
	
	/**
	 * Status starts at 1 from its field initialiser; the id and date start at 0 and the record
	 * starts clean.
	 */
	public Implant()
	{
	}
	
	/**
	 * Status is copied as it stands, not reset to the default 1. The copy starts clean whatever
	 * cloneFrom's flag is.
	 */
	public Implant(Implant cloneFrom)
	{
		m_nImplantID = cloneFrom.m_nImplantID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
	}

	/**
	* @return Indicates if one or more of the Implant data fields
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

	/** @return Unique identifier of the implant. */
	public int getImplantID() { return m_nImplantID; }

	/** @param nImplantID Unique identifier of the implant. */
	public void setImplantID(int nImplantID)
	{
		m_nImplantID = nImplantID;
		m_bIsDirty = true;
	}

	/** @return Indicates the status of the record. */
	public int getStatus() { return m_nStatus; }

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(int nStatus)
	{
		// Stored as given and marked dirty, even when it equals the current value.
		m_nStatus = nStatus;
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

}
