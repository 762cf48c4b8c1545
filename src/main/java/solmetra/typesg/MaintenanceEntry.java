package solmetra.typesg;

import java.io.Serializable;

/**
 * Serializable maintenance record. Every setter raises the dirty flag and only setClean lowers it.
 */
public class MaintenanceEntry extends Object implements Serializable{

	/** Indicates that one or more of the MaintenanceEntry data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the maintenance entry. */
	protected int m_nEntryID;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the maintenance entry record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the maintenance entry record was created or updated. */
	protected int m_nUpdatedTime;
	/** Identifier of the maintained device. */
	protected int m_nDeviceID;
	/** Type of the maintenance visit. */
	protected int m_nEntryType;
	/** Time used for the maintenance, in hours. */
	protected double m_dUsedTime;
	/** Comments on the maintenance. */
	protected String m_strComments;

	/**
	 * Indices follow the declaration order of the data fields, from 0 to 7. A new field needs its
	 * own index and a larger NUM_FIELDS.
	 */
	public final static short IDX_EntryID=0;
	public final static short IDX_UpdatedBy=1;
	public final static short IDX_UpdatedDate=2;
	public final static short IDX_UpdatedTime=3;
	public final static short IDX_DeviceID=4;
	public final static short IDX_EntryType=5;
	public final static short IDX_UsedTime=6;
	public final static short IDX_Comments=7;
	public final static short NUM_FIELDS=8;

	public MaintenanceEntry()
	{
	}

	/**
	 * Numeric fields are copied directly. The comments are copied into a new String object, and
	 * null stays null. The dirty flag is not copied.
	 */
	public MaintenanceEntry(MaintenanceEntry cloneFrom)
	{
		m_nEntryID = cloneFrom.m_nEntryID;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nDeviceID = cloneFrom.m_nDeviceID;
		m_nEntryType = cloneFrom.m_nEntryType;
		m_dUsedTime = cloneFrom.m_dUsedTime;
		if(cloneFrom.m_strComments != null)
			m_strComments = new String(cloneFrom.m_strComments);
	}

	/**
	 * The dirty flag is ignored in the comparison. A null compareWith throws NullPointerException.
	 */
	public boolean isEqual(MaintenanceEntry compareWith)
	{
		if(compareWith.m_nEntryID != m_nEntryID)
			return false;
		if(compareWith.m_nUpdatedBy != m_nUpdatedBy)
			return false;
		if(compareWith.m_nUpdatedDate != m_nUpdatedDate)
			return false;
		if(compareWith.m_nUpdatedTime != m_nUpdatedTime)
			return false;
		if(compareWith.m_nDeviceID != m_nDeviceID)
			return false;
		if(compareWith.m_nEntryType != m_nEntryType)
			return false;
		// The hours are compared as doubles with !=, so NaN never matches and 0.0 matches -0.0.
		if(compareWith.m_dUsedTime != m_dUsedTime)
			return false;
		// Comments that are null on only one side make the objects differ; two null values count
		// as equal.
		if((compareWith.m_strComments != null && m_strComments == null) || (compareWith.m_strComments == null && m_strComments != null))
			return false;
		if(compareWith.m_strComments != null && !compareWith.m_strComments.equals(m_strComments))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the MaintenanceEntry data fields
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

	/** @return Unique identifier of the maintenance entry. */
	public int getEntryID() { return m_nEntryID; }

	/** @param nEntryID Unique identifier of the maintenance entry. */
	public void setEntryID(int nEntryID)
	{
		m_nEntryID = nEntryID;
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

	/** @return Date the maintenance entry record was created or updated. */
	public int getUpdatedDate() { return m_nUpdatedDate; }

	/** @param nUpdatedDate Date the maintenance entry record was created or updated. */
	public void setUpdatedDate(int nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate;
		m_bIsDirty = true;
	}

	/** @return Time the maintenance entry record was created or updated. */
	public int getUpdatedTime() { return m_nUpdatedTime; }

	/** @param nUpdatedTime Time the maintenance entry record was created or updated. */
	public void setUpdatedTime(int nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime;
		m_bIsDirty = true;
	}

	/** @return Identifier of the maintained device. */
	public int getDeviceID() { return m_nDeviceID; }

	/** @param nDeviceID Identifier of the maintained device. */
	public void setDeviceID(int nDeviceID)
	{
		m_nDeviceID = nDeviceID;
		m_bIsDirty = true;
	}

	/** @return Type of the maintenance visit. */
	public int getEntryType() { return m_nEntryType; }

	/** @param nEntryType Type of the maintenance visit. */
	public void setEntryType(int nEntryType)
	{
		m_nEntryType = nEntryType;
		m_bIsDirty = true;
	}

	/** @return Time used for the maintenance, in hours. */
	public double getUsedTime() { return m_dUsedTime; }

	/** @param dUsedTime Time used for the maintenance, in hours. */
	public void setUsedTime(double dUsedTime)
	{
		// Fractions of an hour are allowed: 1.5 means 90 minutes. The value is stored without a
		// range check.
		m_dUsedTime = dUsedTime;
		m_bIsDirty = true;
	}

	/** @return Comments on the maintenance. */
	public String getComments() { return m_strComments; }

	/** @param strComments Comments on the maintenance. */
	public void setComments(String strComments)
	{
		// A null argument becomes "", so only an object that was never set can hold null comments.
		// isEqual treats that null as different from "".
		if(strComments != null)
			m_strComments = strComments;
		else m_strComments = "";
		
		m_bIsDirty = true;
	}
}
