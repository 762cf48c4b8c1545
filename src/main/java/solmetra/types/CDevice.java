/*
 * Wraps a Device entity and keeps a status code, an error code tied to the error status, an X/Y
 * position and a list of group memberships alongside it. The status setters and the status
 * constructor turn codes outside 1 to STATUS_LAST-1 into STATUS_UNKNOWN. The membership queries
 * count only entries whose status is 1. Identity and descriptive fields are read and written
 * straight through to the wrapped Device, and a null serial number or firmware version is replaced
 * by a fallback string.
 */
package solmetra.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import solmetra.typesg.DevGroupMember;
import solmetra.typesg.Device;

public class CDevice implements Serializable {
	//----- Public static constants for this class

	public static final int STATUS_UNKNOWN			= 0;
	public static final int STATUS_NO_CONNECTION	= 1;
	public static final int STATUS_OK				= 2;
	public static final int STATUS_ERROR			= 3;
	public static final int STATUS_USER_LOGGED_IN	= 4;
	public static final int STATUS_PATIENT_SELECTED	= 5;
	public static final int STATUS_TRIGGERED		= 6;
	
	// If adding new values that represent some status, also need to update the value STATUS_LAST 
	protected static final int STATUS_LAST			= 7;    // Always set to last defined status + 1
		
	//----- Some hardcoded device types and subtypes
	
	public static final int TYPE_PC = 1;
	public static final int TYPE_UNIT = 2;
	public static final int TYPE_XRAY = 3;
	
	public static final int SUBTYPE_INTRAORAL = 1;
	public static final int SUBTYPE_PANORAMIC = 2;
	
	//----- Protected data for this class
	
	protected Device 	m_Device;
	/**
	 * Holds one of the STATUS_ constants; the setters and the status constructor store only values
	 * from 0 to STATUS_LAST-1.
	 */
	protected int 		m_nStatus;
	protected int 		m_nX;
	protected int 		m_nY;
	protected int 		m_lastErrorCode = 0;		// Last error code if status is "error"
	

	/**
	 * Null until setGroupMemberships or the copy constructor assigns it; the query methods check
	 * for null, but getGroupMemberships can return it.
	 */
	private LinkedList<DevGroupMember>		m_GroupMemberships;

	
	/**
	 * Constructor
	 * 
	 */
	public CDevice() {
		m_Device = new Device(); 
	}

	/**
	 * Status, position and error code are copied by value; the membership list is a new LinkedList
	 * holding the same DevGroupMember objects, so adding or removing entries does not affect the
	 * source.
	 */
	public CDevice(CDevice cdevice) {
		m_Device = new Device(cdevice.m_Device);
		m_nStatus = cdevice.m_nStatus;
		m_nX = cdevice.m_nX;
		m_nY = cdevice.m_nY;
		m_lastErrorCode = cdevice.m_lastErrorCode;
		if (cdevice.m_GroupMemberships != null) {
			m_GroupMemberships = new LinkedList<DevGroupMember>(cdevice.m_GroupMemberships);
		}
	}
	
	public CDevice(Device device) {
		m_Device = device; 
	}
	
	public CDevice(Device device, int status) {
		m_Device = device;
		// Accepts only 1 to STATUS_LAST-1, so 7 or -1 fall back to STATUS_UNKNOWN (0).
		if (status > 0 && status < STATUS_LAST) {
			m_nStatus = status;
		} else {
			m_nStatus = STATUS_UNKNOWN;
		}
	}

	/**
	 * Compares only the wrapped Device, the status and X/Y; the error code and group memberships
	 * play no part, and a null argument throws.
	 */
	public boolean isEqual(CDevice cdevice) {
		// Deep compare
		if (!m_Device.isEqual(cdevice.m_Device)) {
			return false;
		}
		
		if (m_nStatus != cdevice.m_nStatus) {
			return false;
		}
		
		if (m_nX != cdevice.m_nX) {
			return false;
		}
		
		if (m_nY != cdevice.m_nY) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Copies the status and the error code together, so the error code stays matched to the status
	 * it belongs to.
	 */
	public void cloneStatus(CDevice statusToClone) {
		m_nStatus = statusToClone.m_nStatus;
		m_lastErrorCode = statusToClone.m_lastErrorCode;
	}
	
	public void setDevice(Device device){ 
		m_Device = device; 
	}

	public Device getDevice() { 
		return m_Device; 
	}

	public void setDeviceStatus(int status) {
		if (status > 0 && status < STATUS_LAST) {
			m_nStatus = status;
		} else {
			m_nStatus = STATUS_UNKNOWN;
		}
	}
	
	public void setDeviceStatus(int status, int errorCode) {
		setDeviceStatus(status);
		// Tests the argument rather than the stored status; because STATUS_ERROR is in range the
		// two agree, and any other status clears the error code to 0.
		if (status == STATUS_ERROR) {
			m_lastErrorCode = errorCode;
		} else {
			m_lastErrorCode = 0;
		}
	}
	
	public int getDeviceStatus() { 
		return m_nStatus; 
	}
	
	public int getLastErrorCode() {
		return m_lastErrorCode;
	}

	public void setX(int x) { 
		m_nX = x; 
	}
	
	public int getX() { 
		return m_nX; 
	}
	
	public void setY(int y) { 
		m_nY = y; 
	}
	
	public int getY() { 
		return m_nY; 
	}
	
	
	public LinkedList<DevGroupMember> getGroupMemberships() { 
		return m_GroupMemberships; 
	}
	
	public boolean hasGroupMemberships() {
		boolean b = false;
		
		// A null or empty list, or one with no status-1 entry, gives false.
		if (m_GroupMemberships != null && m_GroupMemberships.size() != 0) {
			Iterator iterator = m_GroupMemberships.iterator();
			DevGroupMember dgm;
			while (iterator.hasNext()) {
				dgm = (DevGroupMember)iterator.next();
				// Status 1 marks an active membership
				if (dgm.getStatus() == 1) {
					b = true;
					break;
				}
			}
		}		
		return b;
	}
	
	public void setGroupMemberships(LinkedList<DevGroupMember> groupMemberships) { 
		m_GroupMemberships = groupMemberships; 
	}
	
	/**
	 * True for the first entry that matches both status 1 and the group ID; an inactive membership
	 * of that group counts as not a member.
	 */
	public boolean isMember(int groupID) {
		boolean bIsMember = false;
		
		if (m_GroupMemberships != null) {
			Iterator iterator = m_GroupMemberships.iterator();
			DevGroupMember dgm;
			while (iterator.hasNext()) {
				dgm = (DevGroupMember)iterator.next();
				if (dgm.getStatus() == 1 &&
					dgm.getGroupID() == groupID) {
					bIsMember = true;
					break;
				}
			}
		} 
		
		return bIsMember;
	}
	
	/**
	 * Uses the same match as isMember but returns the entry itself, or null when no active
	 * membership exists.
	 */
	public DevGroupMember getMembership(int groupID) {
		DevGroupMember dgm = null;
		
		if (m_GroupMemberships != null) {
			DevGroupMember tmp;
			Iterator iterator = m_GroupMemberships.iterator();
			while (iterator.hasNext()) {
				tmp = (DevGroupMember)iterator.next();
				if (tmp.getGroupID() == groupID &&
					tmp.getStatus() == 1) {
					dgm = tmp;
					break;
				}
			}
		} 
		
		return dgm;
	}
	
	//----- These data fetch methods delegate to CDevice's Device object.
	
	public int getDeviceID() {
		return m_Device.getDeviceID();
	}
	
	public int getRoomID() {
		return m_Device.getRoomID();
	}

	public void setRoomID(int id) {
		m_Device.setRoomID(id);
	}
	
	public int getDeviceType() {
		return m_Device.getDeviceType();
	}

	public void setDeviceType(int type) {
		m_Device.setDeviceType(type);
	}
	
	public int getDeviceSubType() {
		return m_Device.getDeviceSubType();
	}

	public void setDeviceSubType(int subtype) {
		m_Device.setDeviceSubType(subtype);
	}
	
	public String getDeviceName() {
		return m_Device.getDeviceName();
	}

	public void setDeviceName(String name) {
		m_Device.setDeviceName(name);
	}
	
	public String getIpAddress() {
		return m_Device.getIpAddress();
	}

	public void setIpAddress(String ip) {
		m_Device.setIpAddress(ip);
	}
	
	/**
	 * Never returns null: a missing serial number reads as an empty string.
	 */
	public String getSerialNumber() {
		String serNo = m_Device.getSerialNumber();
		if (serNo == null) {
			serNo = "";
		}
		return serNo;
	}

	public void setSerialNumber(String number) {
		m_Device.setSerialNumber(number);
	}
	
	/**
	 * Gets firmware version of the device. If the version string
	 * is not set, returns an empty string for PCs, and "?.?.?.?"
	 * for rest of the devices.
	 */
	public String getFirmwareVersion() {
		String ver = m_Device.getFirmwareVer();
		if (ver == null) {
			if (m_Device.getDeviceType() == TYPE_PC) {
				ver = "";
			} else {
				ver = "?.?.?.?";
			}
		}
		return ver;
	}

	/**
	 * Sets the firmware version of the device
	 */
	public void setFirmwareVersion(String version) {
		m_Device.setFirmwareVer(version);
	}
}
