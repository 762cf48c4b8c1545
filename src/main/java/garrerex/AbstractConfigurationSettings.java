package garrerex;

/**
 * This is the abstract base class used to transport the configuration settings 
 * between applications and DentalUnit instances.
 * @see garrerex.DentalUnitSettings
 */
public abstract class AbstractConfigurationSettings implements DentalUnitSettings
{
	
	/**
	 * Creates a partially initialized AbstractConfigurationSettings instance.
	 * @param unitType An unique number defining the dental unit type these settings are for.
	 * @param firmwareVer A String specifying which firmware version these settings where created for.
	 */
	protected AbstractConfigurationSettings(int unitType, String firmwareVer){
		// The firmware version is stored exactly as given. A null value means the settings were
		// made for the unit's current firmware, so no default or check is applied here.
		m_firmwareVer = firmwareVer;
		m_unitType = unitType;
	}
	
	/**
	 * @return The settings type of configuration settings (3)
	 * @see garrerex.DentalUnitSettings#getSettingsType()
	 */
	public int getSettingsType() {
		// The fixed code 3 marks these as configuration settings, while user settings report 1.
		// Receivers tell the two kinds apart by this number, so it must stay fixed for every
		// subclass.
		return TYPE_CONFIGURATION_SETTINGS;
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
		// This may be null, which means the settings belong to the unit's current firmware rather
		// than an older version.
		return m_firmwareVer;
	}
	
	// THIS VARIABLE takes one of the TYPE values from DentalUnitProxy.
	// It is initialized by the constructor
	protected int m_unitType=0;

	//THIS VARIABLE is a String looking like "20100100".
	// If this settings object was created with the unit's current firmware version
	// this entry should be null. If transported to an application with updates to 
	// firmware/settings, it should be updated to the version in effect when the 
	// settings where established. It is initialized by the constructor
	protected String m_firmwareVer;

}
