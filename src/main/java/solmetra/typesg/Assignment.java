package solmetra.typesg;

import java.io.Serializable;

public class Assignment extends Object implements Serializable{

	/** Indicates that one or more of the Assignment data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Identifier of the assigned patient. */
	protected int m_nPatientID;
	/** Identifier of the assigned provider. */
	protected int m_nProviderID;
	/** 1 if the provider is the primary provider of the patient. */
	protected int m_nIsPrimary;
	/** Date the assignment ends (yyyymmdd), 0 if open. */
	protected int m_nEndDate;

	/**
	 * Field indices follow declaration order from 0, and NUM_FIELDS is their count. A new field
	 * takes the next index and raises NUM_FIELDS.
	 */
	public final static short IDX_PatientID=0;
	public final static short IDX_ProviderID=1;
	public final static short IDX_IsPrimary=2;
	public final static short IDX_EndDate=3;
	public final static short NUM_FIELDS=4;

	public Assignment()
	{
	}

	/**
	 * The dirty flag is not copied, so the copy starts clean.
	 */
	public Assignment(Assignment cloneFrom)
	{
		m_nPatientID = cloneFrom.m_nPatientID;
		m_nProviderID = cloneFrom.m_nProviderID;
		m_nIsPrimary = cloneFrom.m_nIsPrimary;
		m_nEndDate = cloneFrom.m_nEndDate;
	}

	/**
	 * Compares the four data fields only, not the dirty flag. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(Assignment compareWith)
	{
		if(compareWith.m_nPatientID != m_nPatientID)
			return false;
		if(compareWith.m_nProviderID != m_nProviderID)
			return false;
		if(compareWith.m_nIsPrimary != m_nIsPrimary)
			return false;
		if(compareWith.m_nEndDate != m_nEndDate)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the Assignment data fields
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

	/** @return Identifier of the assigned patient. */
	public int getPatientID() { return m_nPatientID; }

	/** @param nPatientID Identifier of the assigned patient. */
	public void setPatientID(int nPatientID)
	{
		m_nPatientID = nPatientID;
		m_bIsDirty = true;
	}

	/** @return Identifier of the assigned provider. */
	public int getProviderID() { return m_nProviderID; }

	/** @param nProviderID Identifier of the assigned provider. */
	public void setProviderID(int nProviderID)
	{
		m_nProviderID = nProviderID;
		m_bIsDirty = true;
	}

	/** @return 1 if the provider is the primary provider of the patient. */
	public int getIsPrimary() { return m_nIsPrimary; }

	/** @param nIsPrimary 1 if the provider is the primary provider of the patient. */
	public void setIsPrimary(int nIsPrimary)
	{
		m_nIsPrimary = nIsPrimary;
		m_bIsDirty = true;
	}

	/** @return Date the assignment ends (yyyymmdd), 0 if open. */
	public int getEndDate() { return m_nEndDate; }

	/** @param nEndDate Date the assignment ends (yyyymmdd), 0 if open. */
	public void setEndDate(int nEndDate)
	{
		// The value is stored unchecked, and 0 means open. Because 0 sorts below every yyyymmdd
		// value, test for 0 before comparing against a date.
		m_nEndDate = nEndDate;
		m_bIsDirty = true;
	}
}
