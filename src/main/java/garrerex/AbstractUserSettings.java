package garrerex;

/**
 * This is the abstract base class used to transport the user settings between applications and DentalUnit instances.
 * @see garrerex.DentalUnitSettings
 */
public abstract class AbstractUserSettings implements DentalUnitSettings {

	/**
	 * Creates a partially initialized AbstractUserSettings instance.
	 * @param unitType An unique number defining the dental unit type these settings are for.
	 * @param firmwareVer A String specifying which firmware version these settings where created for.
	 */
	protected AbstractUserSettings(int unitType, String firmwareVer){
		// The firmware version is kept as passed in. Null stands for the unit's current firmware,
		// so it is neither replaced nor validated.
		m_firmwareVer = firmwareVer;
		m_unitType = unitType;
	}
	
	
	/**
	 * @return The settings type of user settings (1)
	 * @see garrerex.DentalUnitSettings#getSettingsType()
	 */
	public int getSettingsType() {
		// The fixed code 1 marks these as user settings, distinct from the 3 used by configuration
		// settings. Subclasses must keep it so receivers can tell the kinds apart.
		return TYPE_USER_SETTINGS;
	}

	/**
	 * @see garrerex.DentalUnitSettings#getUnitType()
	 */
	public int getUnitType() {
		return m_unitType;
	}

	/**
	 * @returns A String specifying which firmware version these settings where created for.
	 * @see garrerex.DentalUnitSettings#getFirmwareVersion()
	 */
	public String getFirmwareVersion() {
		// This may be null when the settings were created for the unit's current firmware.
		return m_firmwareVer;
	}

	// THIS VARIABLE takes one of the TYPE values from DentalUnitProxy.
	// It is computed by the constructor
	protected int m_unitType=0;

	//THIS VARIABLE is a String looking like "20100100".
	// If this settings object was created with the unit's current firmware version
	// this entry should be null. If transported to an application with updates to 
	// firmware/settings, it should be updated to the version in effect when the 
	// settings where established. It is computed by the constructor
	protected String m_firmwareVer;

}
