/*
 * Loads localized labels for control panel commands into public string constants once, when the
 * class is first initialized. The static block opens one resource bundle through GarrerexRes's
 * getResBundle, then fills each constant through getResString, using a key spelled exactly like
 * the field. Because every field is static final, each must be assigned exactly once in that block
 * or the class will not compile.
 */
package beltalio.res;

import java.util.ResourceBundle;

import lanvalin.GarrerexRes;

public class ControlPanelRes extends GarrerexRes {

	/**
	 * Renaming any of these fields requires the matching key in the bundle to be renamed too,
	 * since the lookup key is the field name.
	 */
	public static final String CUI_PROGRAM;
	public static final String CUI_UP;
	public static final String CUI_DOWN;
	public static final String CUI_RIGHT;
	public static final String CUI_LEFT;
	public static final String CUI_SPIT_POS;
	public static final String CUI_ALARM_DOOR;
	public static final String CUI_LIGHT;
	public static final String CUI_SPRAY;
	public static final String CUI_REVERSE;
	public static final String CUI_CHIPBLOW;
	public static final String CUI_CUP_BOWL;
	public static final String CUI_CUP_FILL;
	public static final String CUI_BOWL_FLUSH;
	public static final String CUI_TIMER;
	public static final String CUI_DENTIST;
	public static final String CUI_PERCENT;

	public static final String EXT_SERVICE_MODE;
	public static final String EXT_FLUSH_SHORT;
	public static final String EXT_FLUSH_LONG;
	public static final String EXT_WCS;
	public static final String EXT_SUCTION_CLEANING;

	public static final String SAVE_UNIT_SETTINGS;
	public static final String LOAD_UNIT_SETTINGS;
	public static final String DELETE_UNIT_SETTINGS;
	
	public static final String EXT_BIENAIR_REVERSE;
	public static final String EXT_BIENAIR_TORQUE;
	
	public static final String EXT_SUCTION;
	public static final String EXT_NOP;
	
	

	static {
		// The base name passed to getResBundle equals this class's fully qualified name.
		final String MESSAGE_FILE = "beltalio.res.ControlPanelRes";
		ResourceBundle bundle = getResBundle(MESSAGE_FILE);

		// If getResBundle or getResString throws here, class initialization fails, and every later
		// access to any constant of this class fails as well.
		CUI_PROGRAM	= getResString(bundle, "CUI_PROGRAM");
		CUI_UP = getResString(bundle, "CUI_UP");
		CUI_DOWN = getResString(bundle, "CUI_DOWN");
		CUI_RIGHT = getResString(bundle, "CUI_RIGHT");
		CUI_LEFT = getResString(bundle, "CUI_LEFT");
		CUI_SPIT_POS = getResString(bundle, "CUI_SPIT_POS");
		CUI_ALARM_DOOR = getResString(bundle, "CUI_ALARM_DOOR");
		CUI_LIGHT = getResString(bundle, "CUI_LIGHT");
		CUI_SPRAY = getResString(bundle, "CUI_SPRAY");
		CUI_REVERSE = getResString(bundle, "CUI_REVERSE");
		CUI_CHIPBLOW = getResString(bundle, "CUI_CHIPBLOW");
		CUI_CUP_BOWL = getResString(bundle, "CUI_CUP_BOWL");
		CUI_CUP_FILL	= getResString(bundle, "CUI_CUP_FILL");
		CUI_BOWL_FLUSH = getResString(bundle, "CUI_BOWL_FLUSH");
		CUI_TIMER = getResString(bundle, "CUI_TIMER");
		CUI_DENTIST = getResString(bundle, "CUI_DENTIST");
		CUI_PERCENT = getResString(bundle, "CUI_PERCENT");

		EXT_SERVICE_MODE = getResString(bundle, "EXT_SERVICE_MODE");
		EXT_FLUSH_SHORT = getResString(bundle, "EXT_FLUSH_SHORT");
		EXT_FLUSH_LONG	= getResString(bundle, "EXT_FLUSH_LONG");
		EXT_WCS 		= getResString(bundle, "EXT_WCS");
		EXT_SUCTION_CLEANING	= getResString(bundle, "EXT_SUCTION_CLEANING");
		
		SAVE_UNIT_SETTINGS			= getResString(bundle, "SAVE_UNIT_SETTINGS");
		LOAD_UNIT_SETTINGS			= getResString(bundle, "LOAD_UNIT_SETTINGS");
		DELETE_UNIT_SETTINGS		= getResString(bundle, "DELETE_UNIT_SETTINGS");
		
		EXT_BIENAIR_REVERSE			= getResString(bundle, "EXT_BIENAIR_REVERSE");
		EXT_BIENAIR_TORQUE			= getResString(bundle, "EXT_BIENAIR_TORQUE");
		
		EXT_SUCTION = getResString(bundle, "EXT_SUCTION");
		EXT_NOP = getResString(bundle, "EXT_NOP");
	}
}
