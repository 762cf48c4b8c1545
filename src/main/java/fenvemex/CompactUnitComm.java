package fenvemex;

import quasatro.ProxyMain;
import garrerex.DentalUnit;
import garrerex.DentalUnitType;

import obmenix.CompactConfigurationSettings;
import obmenix.CompactUserSettings;

/**
 * Communications implementation for the Compact dental unit.
 *
 */
public class CompactUnitComm extends UnitComm {

	/**
	 * Drives the settings upload one step per transmitted message: SEND_LOCK, datasets 1, 2, 3 and
	 * 5, then SEND_RELEASE. There is no state for dataset 4. A step gets up to MAX_TRY_COUNT
	 * attempts before the whole upload is abandoned.
	 */
	private class SettingsSendState {

		protected static final int IDLE = 0;
		protected static final int SEND_LOCK = 1;
		protected static final int SEND_INDEXED_SET_1 = 2;
		protected static final int SEND_INDEXED_SET_2 = 3;
		protected static final int SEND_INDEXED_SET_3 = 4;
		protected static final int SEND_INDEXED_SET_5 = 5;
		protected static final int SEND_RELEASE = 6;
		protected static final int FINISHED = 7;

		private static final int MAX_TRY_COUNT = 5;

		private int m_state = IDLE;

		private boolean m_send_successful = false;

		private int m_tryCount = 0;

		@SuppressWarnings("unused")
		private int m_debugCount = 0;

		SettingsSendState() {

		}

		SettingsSendState(SettingsSendState copyThis) {
			m_state = copyThis.m_state;
			m_send_successful = copyThis.m_send_successful;
			m_tryCount = copyThis.m_tryCount;
		}

		protected int getState() {
			return m_state;
		}

		protected void setFinished() {
			m_state = FINISHED;
		}

		/**
		 * Clamps at FINISHED and clears the try count and success flag, so the new step needs a
		 * reply of its own.
		 */
		protected int nextState() {

			m_state++;
			if (m_state > FINISHED) {
				m_state = FINISHED;
			}

			m_tryCount = 0;
			m_send_successful = false;
			return m_state;
		}

		protected boolean getSuccess() {
			return m_send_successful;
		}

		protected void setSuccess(boolean success) {
			m_send_successful = success;
		}

		protected int getTryCount() {
			return m_tryCount;
		}

		protected void incTryCount() {
			m_tryCount++;
		}
	}

	private int m_MessageVersionID = 0;

	private DentalUnitProxyImpl m_proxy;

	private int m_DentalUnitType = DentalUnitType.UNIT_TYPE_NOT_AVAILABLE;

	protected static byte B_LOCK_ALL = (byte) 0xff;

	protected static byte B_LOCK_CHAIR_INSTR_SUCTION = (byte) 0x74;

	protected static byte B_LOCK_NONE = (byte) 0x00;

	private byte m_LockStateToSet = B_LOCK_NONE;

	private byte m_lockStateEnabled, m_curLockState;

	private boolean m_startSendingSettings = false;

	private SettingsSendState m_settingsSendState = new SettingsSendState();

	private CompactUserSettings m_UserSettings;

	private CompactConfigurationSettings m_ConfSettings;

	private byte m_unitLockStateBeforeSend = B_LOCK_NONE;

	private byte[] m_currentCupMiscParams = new byte[76];

	private boolean m_sendServiceModeData = false;

	private boolean m_sendUserData = false;

	public CompactUnitComm(DentalUnitProxyImpl proxy) {
		m_proxy = proxy;
	}

	protected void sendUserSettingsToUnit(CompactUserSettings userSettings,
			CompactConfigurationSettings confSettings) {

		// Together these checks mean nothing is sent without user settings; configuration settings
		// alone are ignored.
		if (userSettings == null && confSettings == null)
			return;
		if (userSettings == null && confSettings != null)
			return;

		// A request arriving during an upload is dropped, not queued.
		if (m_settingsSendState.getState() != SettingsSendState.IDLE)
			return;

		// Restored when the upload ends, whether it succeeded or was abandoned. Stays B_LOCK_NONE
		// until a version 1 status message longer than 150 bytes has arrived.
		m_unitLockStateBeforeSend = m_curLockState;

		m_UserSettings = userSettings;
		m_ConfSettings = confSettings;

		// indicates that confSettings may be sent with the settings
		m_sendServiceModeData = m_ConfSettings != null;

		// indicates that userSettings may be sent with the settings
		// NOTE: this is currently always true for all settings types, user,
		// service or default
		m_sendUserData = m_UserSettings != null;

		m_settingsSendState = new SettingsSendState();

		// Only a flag; getTxMessage starts the sequence on its next call.
		m_startSendingSettings = true;

	}

	/**
	 * Other values leave the pending lock byte unchanged.
	 */
	protected void setLockState(int lockState) {
		if (lockState == DentalUnit.LOCK_ALL) {
			m_LockStateToSet = B_LOCK_ALL;
		} else if (lockState == DentalUnit.LOCK_NONE) {
			m_LockStateToSet = B_LOCK_NONE;
		}
	}

	private void fillInLockState(byte[] data) {
		// Index 8 is where getTxMessage writes the lock byte.
		data[8] = m_LockStateToSet;
	}

	@Override
	protected void setKeypadCode(byte[] data) {
		m_proxy.fillInKeypadCode(data);
	}

	protected int getUnitType() {
		return m_DentalUnitType;
	}

	@Override
	protected void processMessage(byte[] message) {

		// Status is parsed before the message is forwarded to the proxy.
		handleMessage(message);
		m_proxy.sendMessage(message);
	}

	@Override
	protected void unitConnected() {
		m_proxy.unitConnected();
	}

	@Override
	protected void unitConnectionLost() {
		m_proxy.unitConnectionLost();
	}

	// function to parse part of unit status from received message
	private void handleMessage(byte[] line) {
		byte messageVerID = parseMessageVerID(line);
		parseUnitType(line);

		// Indices up to 150 are read below, so only a version 1 message of at least 151 bytes
		// carries these fields.
		if (messageVerID == (byte) 0x01 && line.length > 150) {
			saveCupMiscParamsEepromData(line);
			parseUnitLockSettings(line);
		}

		// Any message received while a step is pending counts as that step's acknowledgement; its
		// contents are not checked.
		if (m_settingsSendState.getState() != SettingsSendState.IDLE) {
			m_settingsSendState.setSuccess(true);
		}
	}

	private byte parseMessageVerID(byte[] message) {
		if (message.length <= 4) {
			return (byte) 0;
		}
		// Only the low two bits carry the version; 0x25 gives 1.
		return (byte) (message[4] & 3);
	}

	private void parseUnitType(byte[] message) {
		if (message.length <= 3) {
			return;
		}
		// Other codes leave the previously detected type unchanged.
		if (message[3] == (byte) 4) {
			m_DentalUnitType = DentalUnitType.PLANMECA_COMPACT_UNIT_UBC;
		} else if (message[3] == (byte) 2) {
			m_DentalUnitType = DentalUnitType.PLANMECA_COMPACT_UNIT;
		}

	}

	private void saveCupMiscParamsEepromData(byte[] line) {
		byte data = 0;
		// Copies bytes 73..148, 76 bytes, so dataset 1 can send the unit's own values back when no
		// configuration settings were given.
		for (int i = 0; i < m_currentCupMiscParams.length; i++) {
			data = line[73 + i];
			m_currentCupMiscParams[i] = data;
		}
	}

	private void parseUnitLockSettings(byte[] line) {
		m_lockStateEnabled = line[149];
		m_curLockState = line[150];
	}

	/**
	 * Builds one outgoing message in the buffer and returns its length; each call advances the
	 * settings upload by at most one step. The buffer must hold the header plus the largest
	 * dataset.
	 */
	@SuppressWarnings("unused")
	@Override
	protected int getTxMessage(byte[] Binary8BitData) {

		int Binary8BitSendDataPtr = 0;
		int tempByte = 0; /* Used locally to pass data to Binary8 array */
		int forLoop = 0;

		/*
		 * Re-calculate the length byte when all data written to struct
		 */
		Binary8BitData[Binary8BitSendDataPtr++] = 0x00; /*
														 * Not used, will be
														 * calculated last
														 */

		/*
		 * Hard code the destination byte
		 */
		Binary8BitData[Binary8BitSendDataPtr++] = 0x02;

		/*
		 * Hard code the source byte
		 */
		Binary8BitData[Binary8BitSendDataPtr++] = 0x08;

		/*
		 * Hard code the message byte b00001100 = 0x0C
		 */
		Binary8BitData[Binary8BitSendDataPtr++] = (byte) (0x0C & 0xFF);

		// Starting fresh and advancing to SEND_LOCK means the first message of an upload only
		// locks the unit and carries no dataset.
		if (m_startSendingSettings) {
			m_startSendingSettings = false;
			m_settingsSendState = new SettingsSendState();
			m_settingsSendState.nextState();
		}

		/* Check if we are in the process of sending Compact settings */
		if (m_settingsSendState.getState() != SettingsSendState.IDLE) {

			if (m_settingsSendState.getSuccess()) {
				/* Proceed to next state */
				m_settingsSendState.nextState();

				/*
				 * Data set 5 is not sent to the UBC, skip it
				 */
				if (m_settingsSendState.getState() == SettingsSendState.SEND_INDEXED_SET_5) {
					// The UBC does not take dataset 5, so the sequence goes straight to
					// SEND_RELEASE.
					if (m_DentalUnitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
						m_settingsSendState.nextState();
					}
				}

			} /*
			 * Check if max retry count has been exceeded (and message was not
			 * received correctly)
			 */
			else if (m_settingsSendState.getTryCount() >= SettingsSendState.MAX_TRY_COUNT) {
				// After MAX_TRY_COUNT unacknowledged attempts the remaining steps are skipped; the
				// finished branch below still restores the earlier lock state.
				m_settingsSendState.setFinished();
			}

			/* Check if sending was finished */
			if (m_settingsSendState.getState() != SettingsSendState.FINISHED) {

				/* Count the attempt */
				m_settingsSendState.incTryCount();

				/* Set Lock state to be sent */
				if (m_settingsSendState.getState() == SettingsSendState.SEND_RELEASE) {
					// Every step but the last holds the unit in B_LOCK_ALL. The release step and
					// the finished branch put back the lock state from before the upload,
					// overwriting any setLockState request made meanwhile.
					m_LockStateToSet = m_unitLockStateBeforeSend;
				} else {
					m_LockStateToSet = B_LOCK_ALL;
				}

				/* Set the index set to be sent */
				if (m_settingsSendState.getState() == SettingsSendState.SEND_INDEXED_SET_1) {
					m_MessageVersionID = 1;
				} else if (m_settingsSendState.getState() == SettingsSendState.SEND_INDEXED_SET_2) {
					m_MessageVersionID = 2;
				} else if (m_settingsSendState.getState() == SettingsSendState.SEND_INDEXED_SET_3) {
					m_MessageVersionID = 3;
				} else if (m_settingsSendState.getState() == SettingsSendState.SEND_INDEXED_SET_5) {
					m_MessageVersionID = 5;
				} else {
					m_MessageVersionID = 0;
				}
			} else {

				/* Sending was finished */
				m_LockStateToSet = m_unitLockStateBeforeSend;

				m_MessageVersionID = 0;
				// Back to IDLE, so later messages carry version 0 and a new upload can be
				// accepted.
				m_settingsSendState = new SettingsSendState(); /* To IDLE */

			}
		}

		byte messageVerID = (byte) (m_MessageVersionID & 0xff);

		// Add the UBC prefix to messageVerID

		// Check if the dental unit is UBC
		if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
			// Adds 32 for the UBC, so dataset 2 goes out as 0x22.
			messageVerID = (byte) (messageVerID + (4 * 8));
		}

		Binary8BitData[Binary8BitSendDataPtr++] = messageVerID;

		// Byte 5 must stay zero until the checksum loop, which adds it in and then overwrites it.
		Binary8BitData[Binary8BitSendDataPtr++] = (byte) 0x00; /*
																 * RFU (reserved
																 * 3)
																 */

		Binary8BitData[Binary8BitSendDataPtr++] = (byte) 0x00; /*
																 * RFU (reserved
																 * 2)
																 */

		/* RFU (reserved 1) */
		Binary8BitData[Binary8BitSendDataPtr++] = (byte) (0x00);

		/*
		 * Key code filled in by the proxy.
		 */

		setKeypadCode(Binary8BitData);

		/*
		 * Lock state for the Dental Unit.
		 */
		Binary8BitData[Binary8BitSendDataPtr++] = m_LockStateToSet;

		Binary8BitData[Binary8BitSendDataPtr++] = (byte) 0x00; /* RFU (0) */

		Binary8BitData[Binary8BitSendDataPtr++] = (byte) 0x00; /* RFU (0) */

		Binary8BitData[Binary8BitSendDataPtr++] = (byte) 0x00; /*
																 * Update time
																 * stamp byte 1
																 */

		Binary8BitData[Binary8BitSendDataPtr++] = (byte) 0x00; /*
																 * Update time
																 * stamp byte 2
																 */

		/*************************************************************************************/
		/* 12 bytes ends for header, next user data */
		/*************************************************************************************/

		if (m_MessageVersionID == 1) {
			ProxyMain.getLogStream().println("PlanLink-proxy: Sending dataset 1 to dental unit");
			// Send cupMiscParams or new settings from
			// ConfigurationSettings?
			byte[] cupMiscParams = null;
			// Configuration settings replace the unit's current values; getSettings must supply at
			// least 76 bytes and getOpLightSettings at least 6.
			if (m_sendServiceModeData) {
				cupMiscParams = m_ConfSettings.getSettings();
			} else {
				cupMiscParams = m_currentCupMiscParams;
			}

			// Send oplights
			byte[] opLightParams = m_UserSettings.getOpLightSettings();

			for (tempByte = 0; tempByte < 76; tempByte++) {
				Binary8BitData[Binary8BitSendDataPtr++] = cupMiscParams[tempByte];
			}
				/*
				 * cupMiscParams to be filled for 76 8-bit bytes, + 12
				 * from header!
				 */

			for (tempByte = 0; tempByte < 6; tempByte++) {
				Binary8BitData[Binary8BitSendDataPtr++] = opLightParams[tempByte];
			}
		}

		if (m_MessageVersionID == 2) {
			ProxyMain.getLogStream().println("PlanLink-proxy: Sending dataset 2 to dental unit");

			/* User chair memory position 1,... */
			if (m_DentalUnitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
				byte[] settings = m_UserSettings.get_UBC_ChairPositionSettings();
				for (int i = 0; i < settings.length; i++) {
					Binary8BitData[Binary8BitSendDataPtr++] = settings[i];
				}
			} else {
				byte[] settings = m_UserSettings.getChairPositionSettings();
				for (int i = 0; i < settings.length; i++) {
					Binary8BitData[Binary8BitSendDataPtr++] = settings[i];
				}
			}
		}

		if (m_MessageVersionID == 3) {// Set instrument settings
			ProxyMain.getLogStream().println("PlanLink-proxy: Sending dataset 3 to dental unit");

			byte[] posSettings = m_UserSettings.getInstrumentPositionSettings();
			for (int i = 0; i < posSettings.length; i++) {
				Binary8BitData[Binary8BitSendDataPtr++] = posSettings[i];
			}

			byte[] instrSettings = m_UserSettings.getInstrumentSettings();
			for (int i = 0; i < instrSettings.length; i++) {
				Binary8BitData[Binary8BitSendDataPtr++] = instrSettings[i];
			}
		}

		if (m_MessageVersionID == 4) {
			ProxyMain.getLogStream().println("PlanLink-proxy: Sending dataset 4 to dental unit");
		}

		if (m_MessageVersionID == 5) { // Send BAMX settings
			ProxyMain.getLogStream().println("PlanLink-proxy: Sending dataset 5 to dental unit");
			
			if (m_DentalUnitType == DentalUnitType.PLANMECA_COMPACT_UNIT) {
				byte[] bamxSettings = m_UserSettings.getBAMXSettings();
				for (int i = 0; i < bamxSettings.length; i++) {
					Binary8BitData[Binary8BitSendDataPtr++] = bamxSettings[i];
				}
			}

		}


		/* Filling in the length byte */
		Binary8BitData[0] = (byte) (Binary8BitSendDataPtr & 0xFF); /*
																 * Length of
																 * message
																 */

		/* Checksum calculation */
		tempByte = 0x00; /* This used for checksum calculation. */

		// Sums every byte, including the length byte and byte 5, which is still zero at this
		// point.
		for (forLoop = 0; forLoop < Binary8BitSendDataPtr; forLoop++) {
			tempByte += Binary8BitData[forLoop];
		}

		// One's complement of the sum, so all bytes of the message add up to 0xFF modulo 256; a
		// sum of 0x130 gives 0xCF in byte 5, and 0x30 + 0xCF = 0xFF.
		tempByte = (-1 - tempByte);

		Binary8BitData[5] = (byte) (tempByte & 0xFF);

		return Binary8BitSendDataPtr;
	}

}
