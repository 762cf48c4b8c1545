package obrera.typesg;

import java.io.Serializable;

/**
 * Record of one licensed feature with nine int fields. A dirty flag records setter calls made
 * since the last setClean.
 */
public class Feature extends Object implements Serializable{
	
	/** Indicates that one or more of the Feature data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the feature. */
	protected int m_nFeatureID;
	/** Identifier of the record's history. */
	protected int m_nHistoryID;
	/** Indicates the status of the record. */
	protected int m_nStatus=1;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the feature record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the feature record was created or updated. */
	protected int m_nUpdatedTime;
	/** Identifier of the module of this feature. */
	protected int m_nModuleID;
	/** Code of the licensed feature. */
	protected int m_nFeatureCode;
	/** A parameter associated with the feature. */
	protected int m_nFeatureParam;
	
	/**
	 * Positions of the fields in declaration order, from 0 to 8.
	 */
	public final static short IDX_FeatureID=0;
	public final static short IDX_HistoryID=1;
	public final static short IDX_Status=2;
	public final static short IDX_UpdatedBy=3;
	public final static short IDX_UpdatedDate=4;
	public final static short IDX_UpdatedTime=5;
	public final static short IDX_ModuleID=6;
	public final static short IDX_FeatureCode=7;
	public final static short IDX_FeatureParam=8;
	/**
	 * Must equal the number of IDX constants. A new field needs both a new index and a larger
	 * count.
	 */
	public final static short NUM_FIELDS=9;
	
	/**
	 * Starts clean, with status 1 and every other field 0.
	 */
	public Feature()
	{
	}
	
	/**
	 * Copies all nine data fields. The copy starts clean, whatever the source's dirty flag is.
	 */
	public Feature(Feature cloneFrom)
	{
		m_nFeatureID = cloneFrom.m_nFeatureID;
		m_nHistoryID = cloneFrom.m_nHistoryID;
		m_nStatus = cloneFrom.m_nStatus;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nModuleID = cloneFrom.m_nModuleID;
		m_nFeatureCode = cloneFrom.m_nFeatureCode;
		m_nFeatureParam = cloneFrom.m_nFeatureParam;			
	}
	
	/**
	 * Compares the nine data fields only and ignores the dirty flag. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(Feature compareWith)
	{
		if(compareWith.m_nFeatureID != m_nFeatureID)
			return false;
		if(compareWith.m_nHistoryID != m_nHistoryID)
			return false;
		if(compareWith.m_nStatus != m_nStatus)
			return false;
		if(compareWith.m_nUpdatedBy != m_nUpdatedBy)
			return false;
		if(compareWith.m_nUpdatedDate != m_nUpdatedDate)
			return false;
		if(compareWith.m_nUpdatedTime != m_nUpdatedTime)
			return false;
		if(compareWith.m_nModuleID != m_nModuleID)
			return false;
		if(compareWith.m_nFeatureCode != m_nFeatureCode)
			return false;
		if(compareWith.m_nFeatureParam != m_nFeatureParam)
			return false;
		
		return true;
	}
	
	/**
	* @return Indicates if one or more of the Feature data fields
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

	/** @return Unique identifier of the feature. */
	public int getFeatureID() { return m_nFeatureID; }

	/** @param nFeatureID Unique identifier of the feature. */
	public void setFeatureID(int nFeatureID)
	{
		m_nFeatureID = nFeatureID;
		// Marked dirty even when the new value equals the old one.
		m_bIsDirty = true;
	}

	/** @param nFeatureID Unique identifier of the feature. */
	public void setFeatureID(Integer nFeatureID)
	{
		// Unboxing a null argument throws NullPointerException before the field or the dirty flag
		// changes. The same holds for every Integer overload.
		m_nFeatureID = nFeatureID.intValue();
		m_bIsDirty = true;
	}

	/** @return Identifier of the record's history. */
	public int getHistoryID() { return m_nHistoryID; }

	/** @param nHistoryID Identifier of the record's history. */
	public void setHistoryID(int nHistoryID)
	{
		m_nHistoryID = nHistoryID;
		m_bIsDirty = true;
	}

	/** @param nHistoryID Identifier of the record's history. */
	public void setHistoryID(Integer nHistoryID)
	{
		m_nHistoryID = nHistoryID.intValue();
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

	/** @param nStatus Indicates the status of the record. */
	public void setStatus(Integer nStatus)
	{
		m_nStatus = nStatus.intValue();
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

	/** @param nUpdatedBy Identifier of the user who created/updated the record. */
	public void setUpdatedBy(Integer nUpdatedBy)
	{
		m_nUpdatedBy = nUpdatedBy.intValue();
		m_bIsDirty = true;
	}

	/** @return Date the feature record was created or updated. */
	public int getUpdatedDate() { return m_nUpdatedDate; }

	/** @param nUpdatedDate Date the feature record was created or updated. */
	public void setUpdatedDate(int nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate;
		m_bIsDirty = true;
	}

	/** @param nUpdatedDate Date the feature record was created or updated. */
	public void setUpdatedDate(Integer nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate.intValue();
		m_bIsDirty = true;
	}

	/** @return Time the feature record was created or updated. */
	public int getUpdatedTime() { return m_nUpdatedTime; }

	/** @param nUpdatedTime Time the feature record was created or updated. */
	public void setUpdatedTime(int nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime;
		m_bIsDirty = true;
	}

	/** @param nUpdatedTime Time the feature record was created or updated. */
	public void setUpdatedTime(Integer nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime.intValue();
		m_bIsDirty = true;
	}

	/** @return Identifier of the module of this feature. */
	public int getModuleID() { return m_nModuleID; }

	/** @param nModuleID Identifier of the module of this feature. */
	public void setModuleID(int nModuleID)
	{
		m_nModuleID = nModuleID;
		m_bIsDirty = true;
	}

	/** @param nModuleID Identifier of the module of this feature. */
	public void setModuleID(Integer nModuleID)
	{
		m_nModuleID = nModuleID.intValue();
		m_bIsDirty = true;
	}

	/** @return Code of the licensed feature. */
	public int getFeatureCode() { return m_nFeatureCode; }

	/** @param nFeatureCode Code of the licensed feature. */
	public void setFeatureCode(int nFeatureCode)
	{
		m_nFeatureCode = nFeatureCode;
		m_bIsDirty = true;
	}

	/** @param nFeatureCode Code of the licensed feature. */
	public void setFeatureCode(Integer nFeatureCode)
	{
		m_nFeatureCode = nFeatureCode.intValue();
		m_bIsDirty = true;
	}

	/** @return A parameter associated with the feature. */
	public int getFeatureParam() { return m_nFeatureParam; }

	/** @param nFeatureParam A parameter associated with the feature. */
	public void setFeatureParam(int nFeatureParam)
	{
		m_nFeatureParam = nFeatureParam;
		m_bIsDirty = true;
	}

	/** @param nFeatureParam A parameter associated with the feature. */
	public void setFeatureParam(Integer nFeatureParam)
	{
		m_nFeatureParam = nFeatureParam.intValue();
		m_bIsDirty = true;
	}

}
