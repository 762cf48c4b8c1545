package solmetra.typesg;

import java.io.Serializable;

/**
 * Record of a unit setting with a dirty flag. Each setter marks it dirty and setClean clears it.
 * The copy constructor and isEqual ignore the flag, so a copy always starts clean.
 */
public class UnitSett extends Object implements Serializable{

	/** Indicates that one or more of the UnitSett data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the unit setting. */
	protected int m_nSettingID;
	/** Identifier of the user who created/updated the record. */
	protected int m_nUpdatedBy;
	/** Date the unit setting record was created or updated. */
	protected int m_nUpdatedDate;
	/** Time the unit setting record was created or updated. */
	protected int m_nUpdatedTime;
	/** Type of the setting. */
	protected int m_nSettingType;
	/** Type of the unit the setting is for. */
	protected int m_nUnitType;
	/** Firmware version the setting was made with. */
	protected String m_strFirmwareVer;

	/**
	 * Field indexes in declaration order, from 0 to 6. NUM_FIELDS is one past the last, so a new
	 * field needs index 7 and NUM_FIELDS 8.
	 */
	public final static short IDX_SettingID=0;
	public final static short IDX_UpdatedBy=1;
	public final static short IDX_UpdatedDate=2;
	public final static short IDX_UpdatedTime=3;
	public final static short IDX_SettingType=4;
	public final static short IDX_UnitType=5;
	public final static short IDX_FirmwareVer=6;
	public final static short NUM_FIELDS=7;

	public UnitSett()
	{
	}

	/**
	 * Copies every field except the dirty flag. A null firmware version stays null in the copy.
	 * cloneFrom must not be null.
	 */
	public UnitSett(UnitSett cloneFrom)
	{
		m_nSettingID = cloneFrom.m_nSettingID;
		m_nUpdatedBy = cloneFrom.m_nUpdatedBy;
		m_nUpdatedDate = cloneFrom.m_nUpdatedDate;
		m_nUpdatedTime = cloneFrom.m_nUpdatedTime;
		m_nSettingType = cloneFrom.m_nSettingType;
		m_nUnitType = cloneFrom.m_nUnitType;
		if(cloneFrom.m_strFirmwareVer != null)
			m_strFirmwareVer = new String(cloneFrom.m_strFirmwareVer);
	}

	/**
	 * True when every field matches, ignoring the dirty flag. compareWith must not be null. A null
	 * firmware version equals only another null, so "" and null differ.
	 */
	public boolean isEqual(UnitSett compareWith)
	{
		if(compareWith.m_nSettingID != m_nSettingID)
			return false;
		if(compareWith.m_nUpdatedBy != m_nUpdatedBy)
			return false;
		if(compareWith.m_nUpdatedDate != m_nUpdatedDate)
			return false;
		if(compareWith.m_nUpdatedTime != m_nUpdatedTime)
			return false;
		if(compareWith.m_nSettingType != m_nSettingType)
			return false;
		if(compareWith.m_nUnitType != m_nUnitType)
			return false;
		// Only one side is null, so they differ. Past this check both are null or both are set.
		if((compareWith.m_strFirmwareVer != null && m_strFirmwareVer == null) || (compareWith.m_strFirmwareVer == null && m_strFirmwareVer != null))
			return false;
		if(compareWith.m_strFirmwareVer != null && !compareWith.m_strFirmwareVer.equals(m_strFirmwareVer))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the UnitSett data fields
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

	/** @return Unique identifier of the unit setting. */
	public int getSettingID() { return m_nSettingID; }

	/** @param nSettingID Unique identifier of the unit setting. */
	public void setSettingID(int nSettingID)
	{
		m_nSettingID = nSettingID;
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

	/** @return Date the unit setting record was created or updated. */
	public int getUpdatedDate() { return m_nUpdatedDate; }

	/** @param nUpdatedDate Date the unit setting record was created or updated. */
	public void setUpdatedDate(int nUpdatedDate)
	{
		m_nUpdatedDate = nUpdatedDate;
		m_bIsDirty = true;
	}

	/** @return Time the unit setting record was created or updated. */
	public int getUpdatedTime() { return m_nUpdatedTime; }

	/** @param nUpdatedTime Time the unit setting record was created or updated. */
	public void setUpdatedTime(int nUpdatedTime)
	{
		m_nUpdatedTime = nUpdatedTime;
		m_bIsDirty = true;
	}

	/** @return Type of the setting. */
	public int getSettingType() { return m_nSettingType; }

	/** @param nSettingType Type of the setting. */
	public void setSettingType(int nSettingType)
	{
		m_nSettingType = nSettingType;
		m_bIsDirty = true;
	}

	/** @return Type of the unit the setting is for. */
	public int getUnitType() { return m_nUnitType; }

	/** @param nUnitType Type of the unit the setting is for. */
	public void setUnitType(int nUnitType)
	{
		m_nUnitType = nUnitType;
		m_bIsDirty = true;
	}

	/** @return Firmware version the setting was made with. */
	public String getFirmwareVer() { return m_strFirmwareVer; }

	/** @param strFirmwareVer Firmware version the setting was made with. */
	public void setFirmwareVer(String strFirmwareVer)
	{
		// Null is stored as "", so a version set here never reads back null. A record that was
		// never set, or was copied from one, still holds null, and isEqual tells the two apart.
		if(strFirmwareVer != null)
			m_strFirmwareVer = strFirmwareVer;
		else m_strFirmwareVer = "";
		
		m_bIsDirty = true;
	}
}
