package solmetra.typesg;

import java.io.Serializable;

public class Device extends Object implements Serializable{

	/** Indicates that one or more of the Device data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the device. */
	protected int m_nDeviceID;
	/** Identifier of the room of the device. */
	protected int m_nRoomID;
	/** Type of the device. */
	protected int m_nDeviceType;
	/** Subtype of the device. */
	protected int m_nDeviceSubType;
	/** Name of the device. */
	protected String m_strDeviceName;
	/** IP address of the device. */
	protected String m_strIpAddress;
	/** Serial number of the device. */
	protected String m_strSerialNumber;
	/** Firmware version of the device. */
	protected String m_strFirmwareVer;

	/**
	 * Indices 0 to 7 follow the declaration order of the fields, and NUM_FIELDS is their count, 8.
	 */
	public final static short IDX_DeviceID=0;
	public final static short IDX_RoomID=1;
	public final static short IDX_DeviceType=2;
	public final static short IDX_DeviceSubType=3;
	public final static short IDX_DeviceName=4;
	public final static short IDX_IpAddress=5;
	public final static short IDX_SerialNumber=6;
	public final static short IDX_FirmwareVer=7;
	public final static short NUM_FIELDS=8;

	/**
	 * A new device has all numbers 0 and all strings null, and it is clean.
	 */
	public Device()
	{
	}

	/**
	 * String fields that are null stay null in the copy. The dirty flag is not copied, so the copy
	 * starts clean.
	 */
	public Device(Device cloneFrom)
	{
		m_nDeviceID = cloneFrom.m_nDeviceID;
		m_nRoomID = cloneFrom.m_nRoomID;
		m_nDeviceType = cloneFrom.m_nDeviceType;
		m_nDeviceSubType = cloneFrom.m_nDeviceSubType;
		if(cloneFrom.m_strDeviceName != null)
			m_strDeviceName = new String(cloneFrom.m_strDeviceName);
		if(cloneFrom.m_strIpAddress != null)
			m_strIpAddress = new String(cloneFrom.m_strIpAddress);
		if(cloneFrom.m_strSerialNumber != null)
			m_strSerialNumber = new String(cloneFrom.m_strSerialNumber);
		if(cloneFrom.m_strFirmwareVer != null)
			m_strFirmwareVer = new String(cloneFrom.m_strFirmwareVer);
	}

	/**
	 * Compares all eight data fields but not the dirty flag. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(Device compareWith)
	{
		if(compareWith.m_nDeviceID != m_nDeviceID)
			return false;
		if(compareWith.m_nRoomID != m_nRoomID)
			return false;
		if(compareWith.m_nDeviceType != m_nDeviceType)
			return false;
		if(compareWith.m_nDeviceSubType != m_nDeviceSubType)
			return false;
		// Two null names are equal, but a null and a non-null name are not. Null and "" also
		// differ, so a record whose name was set to null (stored as "") does not equal a new
		// record whose name is still null.
		if((compareWith.m_strDeviceName != null && m_strDeviceName == null) || (compareWith.m_strDeviceName == null && m_strDeviceName != null))
			return false;
		// Past the check above, both names are null or both are set, so equals never sees a null.
		if(compareWith.m_strDeviceName != null && !compareWith.m_strDeviceName.equals(m_strDeviceName))
			return false;
		// The IP address, serial number and firmware version follow the same two-step null rule as
		// the name.
		if((compareWith.m_strIpAddress != null && m_strIpAddress == null) || (compareWith.m_strIpAddress == null && m_strIpAddress != null))
			return false;
		if(compareWith.m_strIpAddress != null && !compareWith.m_strIpAddress.equals(m_strIpAddress))
			return false;
		if((compareWith.m_strSerialNumber != null && m_strSerialNumber == null) || (compareWith.m_strSerialNumber == null && m_strSerialNumber != null))
			return false;
		if(compareWith.m_strSerialNumber != null && !compareWith.m_strSerialNumber.equals(m_strSerialNumber))
			return false;
		if((compareWith.m_strFirmwareVer != null && m_strFirmwareVer == null) || (compareWith.m_strFirmwareVer == null && m_strFirmwareVer != null))
			return false;
		if(compareWith.m_strFirmwareVer != null && !compareWith.m_strFirmwareVer.equals(m_strFirmwareVer))
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the Device data fields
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

	/** @return Unique identifier of the device. */
	public int getDeviceID() { return m_nDeviceID; }

	/** @param nDeviceID Unique identifier of the device. */
	public void setDeviceID(int nDeviceID)
	{
		m_nDeviceID = nDeviceID;
		m_bIsDirty = true;
	}

	/** @return Identifier of the room of the device. */
	public int getRoomID() { return m_nRoomID; }

	/** @param nRoomID Identifier of the room of the device. */
	public void setRoomID(int nRoomID)
	{
		m_nRoomID = nRoomID;
		m_bIsDirty = true;
	}

	/** @return Type of the device. */
	public int getDeviceType() { return m_nDeviceType; }

	/** @param nDeviceType Type of the device. */
	public void setDeviceType(int nDeviceType)
	{
		m_nDeviceType = nDeviceType;
		m_bIsDirty = true;
	}

	/** @return Subtype of the device. */
	public int getDeviceSubType() { return m_nDeviceSubType; }

	/** @param nDeviceSubType Subtype of the device. */
	public void setDeviceSubType(int nDeviceSubType)
	{
		m_nDeviceSubType = nDeviceSubType;
		m_bIsDirty = true;
	}

	/** @return Name of the device. */
	public String getDeviceName() { return m_strDeviceName; }

	/** @param strDeviceName Name of the device. */
	public void setDeviceName(String strDeviceName)
	{
		// Null is stored as "", so after this call the name is non-null; the other string setters
		// do the same.
		if(strDeviceName != null)
			m_strDeviceName = strDeviceName;
		else m_strDeviceName = "";
		
		m_bIsDirty = true;
	}

	/** @return IP address of the device. */
	public String getIpAddress() { return m_strIpAddress; }

	/** @param strIpAddress IP address of the device. */
	public void setIpAddress(String strIpAddress)
	{
		if(strIpAddress != null)
			m_strIpAddress = strIpAddress;
		else m_strIpAddress = "";
		
		m_bIsDirty = true;
	}

	/** @return Serial number of the device. */
	public String getSerialNumber() { return m_strSerialNumber; }

	/** @param strSerialNumber Serial number of the device. */
	public void setSerialNumber(String strSerialNumber)
	{
		if(strSerialNumber != null)
			m_strSerialNumber = strSerialNumber;
		else m_strSerialNumber = "";
		
		m_bIsDirty = true;
	}

	/** @return Firmware version of the device. */
	public String getFirmwareVer() { return m_strFirmwareVer; }

	/** @param strFirmwareVer Firmware version of the device. */
	public void setFirmwareVer(String strFirmwareVer)
	{
		if(strFirmwareVer != null)
			m_strFirmwareVer = strFirmwareVer;
		else m_strFirmwareVer = "";
		
		m_bIsDirty = true;
	}
}
