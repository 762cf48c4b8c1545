package garrerex;

import java.io.Serializable;

/**
 * Contains the settings of a dental unit.
 * These settings can be transmitted over the network or over a wireless
 * connection.
 * <p>
 * <b>Note:</b> The implementation classes of this interface (or internal
 * format of settings) are not part of public interface. This is
 * only used for transferring settings between dental unit
 * and this proxy software.
 */
public interface DentalUnitSettings extends Serializable {

	/**
	 * Gets the settings type.
	 * @return Type of the settings. Returns one of the <code>TYPE_</code>
	 * constants.
	 */
	public int getSettingsType();

	/**
	 * Gets settings data.
	 * Internal data map of these settings.
	 * @return Internal data map of these settings.
	 */
	public byte[] getSettings();

	/**
	 * Gets type of this unit for which these settings stand for.
	 * @return Type of the unit.
	 * @see garrerex.DentalUnitType
	 */
	public int getUnitType();

	/** User settings that can only be set by end user. */
	public static final int TYPE_USER_SETTINGS = 0x01;

	/** Calibration data gathered during manufacturing. */
	public static final int TYPE_CALIBRATION_SETTINGS = 0x02;


	/** Configuration data that is set during manufacturing. See product specification for more details on what this data holds.
	 * The prototype of these settings can be received both from factory operations and from dental unit. */
	public static final int TYPE_CONFIGURATION_SETTINGS = 0x03;
	
	
	/**
	 * Gets the firmware version of the unit that created the settings
	 * @return Firmware version of the unit that created the settings.
	 */
	
	public String getFirmwareVersion();
	
	
}
