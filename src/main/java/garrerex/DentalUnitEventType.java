package garrerex;

import java.util.Hashtable;

/**
 *
 * This class holds the type information of the events that are sent
 * by the dental unit to the observers (except those observers who observe whole
 * {@link  beltalio.DentalUnitTypeFactory} ).
 * <ul>
 * <li> For more information on how to listen these events, see {@link garrerex.DentalUnitEventListener garrerex.DentalUnitEventListener}.
 * <li> List of parameters and the position, which they affect on, is in file "CompactParameters.xls".
 * <li> List of parameters, which affect the instruments and positions on motor, is in file "Instrument parameters.xls".
 * </ul>
 */
public final class DentalUnitEventType {

	/**
	 * Maps event type <code>v</code> to its name. Unknown types are returned as
	 * "UNKNOWN:DentalUnitEventType:" followed by the value.
	 */
	public static String toString(int v) {
		// The map is filled in the static block below. Types that were never registered there
		// return the UNKNOWN text even though a constant exists for them.
		Hashtable<Integer, String> h = m_ToStringMap;
		String t = h.get(v);
		return t == null ? "UNKNOWN:DentalUnitEventType:" + v : t;
	}

	/** No event. */
	public static final int NOTHING = 0;

	/** Displayed unit data has changed. */
	public static final int DISPLAY_DATA_CHANGED = 1;

	/** Indicator lights on display of the dental unit changed. */
	public static final int INDICATORS_CHANGED = 2;

	/** Seat height in millimeters above floor.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 */
	public static final int CHAIR_SEAT_HEIGHT = 3; //mm

	/** Backrest angle in degrees. See {@link #CHAIR_SEAT_HEIGHT} for angle direction. */
	public static final int CHAIR_BACKREST_ANGLE = 4; //degrees

	/** Dental unit active instrument was changed.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 * @deprecated Has no meaning for PlanMeca Sovereign
	 */
	@Deprecated
	public static final int ACTIVE_INSTRUMENT_CHANGED = 5;

	/** An instrument parameter has changed. See {@link DentalUnitEvent#getWhat() event.getWhat()} for
	 * parameter type and {@link DentalUnitEvent#getValue() event.getValue()}
	 * for the new value of the parameter.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 * @deprecated  Use the DentalUnitEvent#INST_PARAM_CHANGED_FOR_POSITION instead. 
	 * That includes also information about the current position, which maybe important in some cases.
	 */
	@Deprecated
	public static final int INST_PARAM_CHANGED = 6;

	/**
	 * The diagnostic help message that the dental unit wants to display.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 */
	public static final int HELP_CODE_CHANGED = 7;

	/**
	 * Dental unit reports an error. Only the error code is reported for this
     * event type.
     */
	public static final int DIAGNOSTIC_CONDITION_ASSERTED = 8;

	/**
	 * Dental unit reports failure of an error condition. Error code
	 * and error condition are both reported.
	 */
	public static final int DIAGNOSTIC_CONDITION_NEGATED = 9;

	/**
	 * Power level of the dental unit instrument.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 */
	public static final int INSTRUMENT_POWER_LEVEL = 10;
    
	/**
	 * Brightness level of the OP light.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 */
	public static final int OPLIGHT_LEVEL_CHANGED = 11;

	/**
	 * Holds data about the active state of the syringe.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 */
	public static final int SYRINGE_ACTIVE_CHANGED = 12;


	/**
	 * The connection to the dental unit has been lost.
	 */
	public static final int CONNECTION_LOST = 13;


	/** Headrest position. This actually the combination of two values that define the current move phase of the headrest.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED */
	public static final int CHAIR_HEADREST_POSITION = 14;

	/**
	 * Informs observers that button with the specified key code is pressed.
	 * @see garrerex.constants.DentalUnitKeyCode garrerex.constants.DentalUnitKeyCode
	 */
	public static final int KEY_PRESSED = 15;

	/**
	 * Informs observers that button with the specified key code is released.
	 * @see garrerex.constants.DentalUnitKeyCode garrerex.constants.DentalUnitKeyCode
	 */
	public static final int KEY_RELEASED = 16;

	/**
	 * Notifies that a connection to dental unit has been established by
	 * a DentalUnit instance arrives.
	 * No data associated with event.
	 * @see DentalUnit#getUnitName() DentalUnit.getName
	 * @see DentalUnit#getUnitAddress() DentalUnit.getIpAddress()
	 */
	public static final int CONNECTION_ESTABLISHED = 17;

	/**
	 * This indicates that user or system wants to save an image.
	 * Can be broadcast <b>only if</b> the system has camera or image view window opened.
	 * See {@link garrerex_ext.DentalUnitExtensionIds DentalUnitExtensionIds.CAMERA_ACTIVE}
	 */
	public static final int IMAGE_SAVE_REQUEST = 18;

	/**
	 * This indicates that user or system wants to freeze or toggle the motion of image view.
	 * This should be responded if user has opened the image view window.
	 * See {@link garrerex_ext.DentalUnitExtensionIds DentalUnitExtensionIds.CAMERA_ACTIVE}
	 */
	public static final int IMAGE_FREEZE_TOGGLE_REQUEST = 19;

	/** Camera is activated. This happens only when a software requests the activation. */
	public static final int CAMERA_ACTIVATED = 20;

	/** Camera is deactivated. */
	public static final int CAMERA_DEACTIVATED = 21;

	/**
	 * Legrest position angle around the horizontal axis. The center of axis is same as for chair backrest.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED
	 */
	public static final int CHAIR_LEGREST_ANGLE = 22;
	
	/**
	 * Service mode has been entered (on) or exit (off) from.
	 */
	public static final int SERVICE_MODE_CHANGED = 23;
	
	/**
	 * Motor light (TV-display) position( lifter + arm + extension). This actually the combination of two values that define the current move phase of the motorlight.
	 * @see #INDICATORS_CHANGED DENTAL_UNIT_INDICATORS_CHANGED */
	public static final int CHAIR_MOTORLIGHT_POSITION = 24;
	
	/**
	 * Suction power has changed. 
	 */
	public static final int SUCTION_CHANGED = 25;
	
	/**
	 * Cuspidor operation status. Cuspidor flushes last time in 1 minute intervals
	 */
	public static final int CUSPIDOR_STATE_CHANGED = 33;
	
	/**
	 * Chair backrest length position is changed. This applies only for specially upgraded chairs
	 */
	public static final int CHAIR_BACKREST_LENGTH = 34;


	/**
	 * Informs that it is safe to send commands for entering into image view mode.
	 * See {@link garrerex_ext#ENTER_IMAGE_VIEW_MODE ENTER_IMAGE_VIEW_MODE} and
	 * {@link garrerex_ext.DentalUnitExtensionIds DentalUnitExtensionIds}
	 */
	public static final int ENTER_IMAGE_VIEW_MODE_REQUEST = 40;

	/**
	 * Informs that it is safe to send commands for exiting into image view mode.
	 * See See {@link garrerex_ext#EXIT_IMAGE_VIEW_MODE EXIT_IMAGE_VIEW_MODE} and
	 * {@link garrerex_ext.DentalUnitExtensionIds DentalUnitExtensionIds}s
	 */
	public static final int EXIT_IMAGE_VIEW_MODE_REQUEST = 41;

	/**
	 * Informs the system that user/system needs to jump to next camera image.
	 * This means that unit is in image view mode and user wants to see the next images.
	 * See {@link garrerex_ext#EXIT_IMAGE_VIEW_MODE EXIT_IMAGE_VIEW_MODE} and
	 * {@link garrerex_ext.DentalUnitExtensionIds DentalUnitExtensionIds}
	 */
	public static final int NEXT_IMAGE_REQUEST = 42;

	/**
	 * Informs the system that user/system needs to jump to previous mage.
	 * This means that unit is in image view mode and user wants to see the previous images.
	 * See {@link garrerex_ext#EXIT_IMAGE_VIEW_MODE EXIT_IMAGE_VIEW_MODE} and
	 * {@link garrerex_ext.DentalUnitExtensionIds DentalUnitExtensionIds}
	 */
	public static final int PREVIOUS_IMAGE_REQUEST = 43;

	/**
	 * Request image zoom in. This means system must zoom in the image window image (or shrink it).
	 * Applies only if user has opened the image view window.
	 */
	public static final int IMAGE_ZOOM_IN_REQUEST = 44;

	/**
	 * Request image zoom out. This means system must zoom out the image window image (or enlarge it).
	 * Applies only if user has opened the image view window.
	 */
	public static final int IMAGE_ZOOM_OUT_REQUEST = 45;

	/** Active instrument position changed. */
	public static final int ACTIVE_INSTR_POS_CHANGED = 30;
	
	/** Instrument parameter changed with the position, which paramet er affects. */
	public static final int INST_PARAM_CHANGED_FOR_POSITION = 31;
	
	/** 
	 * The this these event includes information about the swivel values. This is used only on PlanMeca Sovereign units, because
	 * on PlanMeca Compact units (even having swivelled arms) swivels are not even used.
	 * <p><b>Note: DentalUnit#SWIVELS_CHANGED can be broadcast only when the swivel angle is changed. If arm is 
	 * removed (or added), the version is increased but event is not broadcast.
	 */
	public static final int SWIVELS_CHANGED = 32;
	
	/** 
	 * This tells when WC operation status changed (for automatic cleaning operations like 
	 * 'Clean instruments normal' or 'Clean instruments with pipe'). 
	 */
	public static final int WC_OPERATION_STATUS_CHANGED = 27;
	
	
	/**
	 * User settings have been transferred from UnitSettings object to hardware if possible
	 * No parameters associated with this event
	 */
	public static final int SETTINGS_TRANSFER_SUCCESS = 120;
	
	/**
	 * User Settings transfer has failed. No parameters associated with this event
	 */
	public static final int SETTINGS_TRANSFER_FAILED = 121;
	
	/**
	 * Event tells that the version of the firmware changed or basic firmware uploaded
	 */
	public static final int FIRMWARE_VERSION_CHANGED = 28;
	
	
	/**
	 * Firmware starts while the proxy is running. 
	 * This message can include list data of different type. Currently there are two types of messages:
	 * <ol>
	 * <li><b>Errors:</b> Error in operation. E.g. if setting set in the firmware was incorrect. 
	 *	If there are any critical errors, proxy must be restarted.
	 * <li><b>Warnings:</b> Warnings are something that user rather clean when he enter to settings 
	 *	next time and check what should be cleaned. If there was mistake in the firmware for one chair, 
	 *	it might not affect operations but constant reboot of the board is not good 
	 *	(actually in that situation it should be done only after previous proxy has been shutdown) 
	 *	and it might break it if performed too many times. Constant continuous boot is meant only for automatic updates
	 *</ol>
	 */
	public static final int DEBUG_MESSAGE_CHANGED = 29;
	

	/**
	 * This is only called from the static initializer. The map field is declared above the static
	 * block, so it is already created when init runs.
	 */
	static private void init(int n, String name) {
		Hashtable<Integer, String> h = m_ToStringMap;
		h.put(n, name);
	}

	/**
	 * Static initializers run in textual order. This field must stay above the static block, or
	 * init would see null and throw during class loading.
	 */
	static private Hashtable<Integer, String> m_ToStringMap = new Hashtable<Integer, String>();

	static {
		// Only these types are registered. The other defined types fall back to
		// "UNKNOWN:DentalUnitEventType:n" in toString: CUSPIDOR_STATE_CHANGED,
		// CHAIR_BACKREST_LENGTH, the image-view requests 40..45, ACTIVE_INSTR_POS_CHANGED,
		// INST_PARAM_CHANGED_FOR_POSITION, SWIVELS_CHANGED, FIRMWARE_VERSION_CHANGED and
		// DEBUG_MESSAGE_CHANGED.
		init(NOTHING, "NOTHING");
		init(DISPLAY_DATA_CHANGED, "DISPLAY_DATA_CHANGED");		
		init(INDICATORS_CHANGED, "INDICATORS_CHANGED");
		init(CHAIR_SEAT_HEIGHT, "CHAIR_SEAT_HEIGHT");
		init(CHAIR_BACKREST_ANGLE, "CHAIR_BACKREST_ANGLE");
		init(ACTIVE_INSTRUMENT_CHANGED, "ACTIVE_INSTRUMENT_CHANGED");
		init(INST_PARAM_CHANGED, "INST_PARAM_CHANGED");
		init(HELP_CODE_CHANGED, "HELP_CODE_CHANGED");
		init(DIAGNOSTIC_CONDITION_ASSERTED, "DIAGNOSTIC_CONDITION_ASSERTED");
		init(DIAGNOSTIC_CONDITION_NEGATED, "DIAGNOSTIC_CONDITION_NEGATED");
		init(INSTRUMENT_POWER_LEVEL, "INSTRUMENT_POWER_LEVEL");
		init(OPLIGHT_LEVEL_CHANGED, "OPLIGHT_LEVEL_CHANGED");
		init(SYRINGE_ACTIVE_CHANGED, "SYRINGE_ACTIVE_CHANGED");
		init(CONNECTION_LOST, "CONNECTION_LOST");
		init(CHAIR_HEADREST_POSITION, "CHAIR_HEADREST_POSITION");
		init(KEY_PRESSED, "KEY_PRESSED");
		init(KEY_RELEASED, "KEY_RELEASED");
		init(CONNECTION_ESTABLISHED, "CONNECTION_ESTABLISHED");
		init(IMAGE_SAVE_REQUEST, "IMAGE_SAVE_REQUEST");
		init(IMAGE_FREEZE_TOGGLE_REQUEST, "IMAGE_FREEZE_TOGGLE_REQUEST");
		init(CAMERA_ACTIVATED, "CAMERA_ACTIVATED");
		init(CAMERA_DEACTIVATED, "CAMERA_DEACTIVATED");
		init(CHAIR_LEGREST_ANGLE, "CHAIR_LEGREST_ANGLE");
		init(SERVICE_MODE_CHANGED, "SERVICE_MODE_CHANGED");
		init(CHAIR_MOTORLIGHT_POSITION, "CHAIR_MOTORLIGHT_POSITION");
		init(SUCTION_CHANGED, "SUCTION_CHANGED");

		// The registered name differs from the constant name. Log text shows the long waterline
		// form, not "WC_OPERATION_STATUS_CHANGED".
		init(WC_OPERATION_STATUS_CHANGED, "WATERLINE_CLEANING_OPERATION_STATUS_CHANGED");

		// These names carry a DENTAL_UNIT_USER_ prefix that the constants lack. Anything matching
		// on toString output must use the registered text.
		init(SETTINGS_TRANSFER_SUCCESS, "DENTAL_UNIT_USER_SETTINGS_TRANSFER_SUCCESS");
		init(SETTINGS_TRANSFER_FAILED, "DENTAL_UNIT_USER_SETTINGS_TRANSFER_FAILED");

	}

	//Make sure this is never instantiated.
	private DentalUnitEventType(){}

	/** Indicates that no waterline cleaning operation is in progress*/
	public static final int FLUSH_NOT_IN_PROGRESS = 0;
	
	/** Indicates that waterline cleaning cycle is started*/
	public static final int FLUSH_WCS_STARTED = 0x01;
	 
	/** Indicates that waterline cleaning cycle is finished*/
	public static final int FLUSH_WCS_FINISHED = 0x08;

	/** Indicates that instrument flush started*/
	public static final int FLUSH_INSTR_FLUSH_STARTED = 0x0d;

	/** Indicates that instrument flush is finished*/
	public static final int FLUSH_INSTR_FLUSH_FINISHED = 0x0f;


	//Indicates that flushing washer disinfector is started.
	public static final int FLUSH_SUCTION_DESINF_STARTED = 0x63;

	//Indicates that flushing washer disinfector is finished
	public static final int FLUSH_SUCTION_DESINF_FINISHED = 0x64;
	
	//Indicates that flushing instrument flush is finished (short cycle). Defined as normal value for firmware (can be changed also)
	public static final int FLUSH_INSTR_FLUSH_SHORT_FINISHED = 0x6e;

	//Indicates that flushing instrument flush is finished (long cycle). Defined as normal value for firmware (can be changed also)
	public static final int FLUSH_INSTR_FLUSH_LONG_FINISHED = 0x6f;



}
