/*
 * Loads localized UI label strings into public constants once, when the class is first
 * initialized. The static block opens the bundle named by MESSAGE_FILE through GarrerexRes's
 * getResBundle, then fills each constant with getResString, using a key identical to the field
 * name. The class follows the same pattern as ControlPanelRes but reads a separate bundle, so the
 * two classes could reuse a key name without clashing.
 */
package beltalio.res;

import java.util.ResourceBundle;

import lanvalin.GarrerexRes;

public class UIResource extends GarrerexRes {

	/**
	 * Each field is static final and gets its value only in the static block; adding a field means
	 * adding both the declaration and one assignment there, or the class will not compile.
	 */
	public static final String L_RPM_LEVEL;
	public static final String L_RPM;
	public static final String L_QUICK_START;
	public static final String L_POLYMERIZATION_TIME;

	public static final String L_BACKREST_ANGLE;
	public static final String L_LEGREST_ANGLE;
	public static final String L_SEAT_HEIGHT;
	public static final String L_HEADREST_LENGTH;
	public static final String L_HEADREST_HEIGHT;
	public static final String L_HEADREST_ANGLE;

	public static final String L_POWER_LEVEL;
	public static final String L_SPRAY;
	public static final String L_DRY_MODE;
	public static final String L_FIBER_LIGHT;

	public static final String L_ON;
	public static final String L_OFF;
	public static final String L_AUTO_ON;
	public static final String L_AUTO_OFF;
	
	public static final String L_NORMAL;
	public static final String L_SPEED_POWER_LIMIT;
	public static final String L_RPM_LIMIT;
	public static final String L_TORQUE_LIMIT;
	
	public static final String L_SPECIAL_DRIVE_MODE;
	public static final String L_SPECIAL_DRIVE_MODE_NONE;
	public static final String L_SPECIAL_DRIVE_MODE_AUTO_REVERSE;
	public static final String L_SPECIAL_DRIVE_MODE_AUTO_FORWARD;
	
	public static final String L_STERILE_WATER;
	public static final String L_CHIP_BLOW;
	public static final String L_REVERSE_ROTATION;
	public static final String L_WATER;
	public static final String L_AIR;

	public static final String L_SETTINGS_TRANSFER_SUCCESS;
	public static final String L_SETTINGS_TRANSFER_FAILED;
	
	public static final String L_VERSION;
	public static final String L_REFRESH;
	public static final String L_REFRESHING_CP;
	public static final String L_DOWNLOADING_CP;
	public static final String L_DOWNLOAD_SUCCESS;
	public static final String L_DOWNLOAD_FAILED;

	static {
		// The base name matches this class's fully qualified name and differs from the one in
		// ControlPanelRes.
		final String MESSAGE_FILE = "beltalio.res.UIResource";
		ResourceBundle bundle = getResBundle(MESSAGE_FILE);

		// The lookup key is always the field's own name, so renaming a field requires the same
		// rename in the bundle.
		L_RPM_LEVEL = getResString(bundle, "L_RPM_LEVEL");
		L_RPM = getResString(bundle, "L_RPM");
		L_QUICK_START = getResString(bundle, "L_QUICK_START");
		L_POLYMERIZATION_TIME = getResString(bundle, "L_POLYMERIZATION_TIME");

		L_BACKREST_ANGLE = getResString(bundle, "L_BACKREST_ANGLE");
		L_LEGREST_ANGLE = getResString(bundle, "L_LEGREST_ANGLE");
		L_SEAT_HEIGHT = getResString(bundle, "L_SEAT_HEIGHT");
		L_HEADREST_LENGTH = getResString(bundle, "L_HEADREST_LENGTH");
		L_HEADREST_HEIGHT = getResString(bundle, "L_HEADREST_HEIGHT");
		L_HEADREST_ANGLE = getResString(bundle, "L_HEADREST_ANGLE");

		L_POWER_LEVEL = getResString(bundle, "L_POWER_LEVEL");
		L_SPRAY = getResString(bundle, "L_SPRAY");
		L_DRY_MODE = getResString(bundle, "L_DRY_MODE");
		L_FIBER_LIGHT = getResString(bundle, "L_FIBER_LIGHT");

		L_ON = getResString(bundle, "L_ON");
		L_OFF = getResString(bundle, "L_OFF");
		L_AUTO_ON = getResString(bundle, "L_AUTO_ON");
		L_AUTO_OFF = getResString(bundle, "L_AUTO_OFF");
		
		L_NORMAL = getResString(bundle, "L_NORMAL");
		L_SPEED_POWER_LIMIT = getResString(bundle, "L_SPEED_POWER_LIMIT");
		L_RPM_LIMIT = getResString(bundle, "L_RPM_LIMIT");
		L_TORQUE_LIMIT = getResString(bundle, "L_TORQUE_LIMIT");
		
		L_SPECIAL_DRIVE_MODE = getResString(bundle, "L_SPECIAL_DRIVE_MODE");
		L_SPECIAL_DRIVE_MODE_NONE = getResString(bundle, "L_SPECIAL_DRIVE_MODE_NONE");
		L_SPECIAL_DRIVE_MODE_AUTO_REVERSE = getResString(bundle, "L_SPECIAL_DRIVE_MODE_AUTO_REVERSE");
		L_SPECIAL_DRIVE_MODE_AUTO_FORWARD = getResString(bundle, "L_SPECIAL_DRIVE_MODE_AUTO_FORWARD");
		
		L_STERILE_WATER = getResString(bundle, "L_STERILE_WATER");		
		L_CHIP_BLOW = getResString(bundle, "L_CHIP_BLOW");		
		L_REVERSE_ROTATION = getResString(bundle, "L_REVERSE_ROTATION");		
		L_WATER = getResString(bundle, "L_WATER");		
		L_AIR = getResString(bundle, "L_AIR");		

		L_SETTINGS_TRANSFER_SUCCESS = getResString(bundle, "L_SETTINGS_TRANSFER_SUCCESS");		
		L_SETTINGS_TRANSFER_FAILED = getResString(bundle, "L_SETTINGS_TRANSFER_FAILED");		
		
		// If any lookup here throws, class initialization fails, and every later use of any
		// constant in this class fails as well.
		L_VERSION = getResString(bundle, "L_VERSION");
		L_REFRESH = getResString(bundle, "L_REFRESH");		
		L_REFRESHING_CP = getResString(bundle, "L_REFRESHING_CP");
		L_DOWNLOADING_CP = getResString(bundle, "L_DOWNLOADING_CP");
		L_DOWNLOAD_SUCCESS = getResString(bundle, "L_DOWNLOAD_SUCCESS");
		L_DOWNLOAD_FAILED = getResString(bundle, "L_DOWNLOAD_FAILED");
	}
}
