package garrerex;

/**
 * This class contains the values for all of the configuration parameters.
 *
 */
public class ConfigItemValue {

	/** Syringe installed. */
	public static final int SYRINGE_INSTALLED_NO = 0;
	/** Syringe installed. */
	public static final int SYRINGE_INSTALLED_YES = 1;
	
	/**
	 * Values for REMOTE_OPERATION_SAFETY_FEATURE_STATE.
	 * Note that values AAAA and BBBB are changed to numbers in order to minimize parsing overhead. The
	 * true values in the S&S Control Unit GUI are 0xAAAA and 0xBBBB for operation safety. 
	 */
	public static final int REMOTE_OPERATION_SAFETY_FEATURE_STATE_AAAA = 1;
	/** See the note on REMOTE_OPERATION_SAFETY_FEATURE_STATE_AAAA */
	public static final int REMOTE_OPERATION_SAFETY_FEATURE_STATE_BBBB = 2;
	
	/**
	 * Values for LOCAL_OPERATION_SAFETY_FEATURE_STATE.
	 * Note that values AAAA and BBBB are changed to numbers in order to minimize parsing overhead. The
	 * true values in the S&S Control Unit GUI are 0xAAAA and 0xBBBB for operation safety. 
	 */
	public static final int LOCAL_OPERATION_SAFETY_FEATURE_STATE_AAAA = 1;
	/** See the note on LOCAL_OPERATION_SAFETY_FEATURE_STATE_AAAA */
	public static final int LOCAL_OPERATION_SAFETY_FEATURE_STATE_BBBB = 2;


	/**
	 * Values overlap between the two naming schemes: PROSTYLE and CLASSIC are both 0, COMPACT_E
	 * and ESKO both 1, COMPACT_I and FACELIFT both 2. A value alone cannot tell which name
	 * applies, so a switch over these constants cannot list both names of a pair.
	 */
	public static final int UNIT_TYPE_UNKNOWN = -1;
	public static final int UNIT_TYPE_PROSTYLE = 0;		//compact
	public static final int UNIT_TYPE_CLASSIC = 0;
	public static final int UNIT_TYPE_COMPACT_E = 1;	//compact
	public static final int UNIT_TYPE_ESKO = 1;
	public static final int UNIT_TYPE_COMPACT_I = 2;	//compact
	public static final int UNIT_TYPE_FACELIFT = 2;
	
	/*Chair types for those chairs, which need to be identified. Values may change!*/
	public static final int CHAIR_TYPE_MIN = 0;
	/**
	 * NO_CHAIR shares the value 0 with CHAIR_TYPE_MIN, so the valid range starts at "no chair". A
	 * range check of MIN..MAX accepts it as a chair type.
	 */
	public static final int CHAIR_TYPE_NO_CHAIR = 0;
	public static final int CHAIR_TYPE_CLASSIC = 1;/*Also acts as useater version for other chair types.*/
	public static final int CHAIR_TYPE_CLASSIC_LEGREST_DOWN = 2;
	public static final int CHAIR_TYPE_WES_LIFTER = 3;
	public static final int CHAIR_TYPE_ESKO = 4;
	public static final int CHAIR_TYPE_FACELIFT_CHAIR = 5; /*New type based on Clinica/Maja chair*/
	public static final int CHAIR_TYPE_FACELIFT_SYNCRO_LONG = 6;/*New type*/
	public static final int CHAIR_TYPE_FACELIFT_SYNCRO_SHORT = 7;/*New type*/
	public static final int CHAIR_TYPE_ESKO_SWI_SOLID = 8;/*New type*/
	public static final int CHAIR_TYPE_ESKO_SWI_NOT_SWI = 9;/*New type*/
	public static final int CHAIR_TYPE_ESKO_SWI_SWIEVELED = 10;/*New type*/
	public static final int CHAIR_TYPE_SOVEREIGN = 11;/*New type*/	
	/**
	 * MAX must equal the highest chair type, currently SOVEREIGN (11). Adding a new chair type
	 * without raising this makes range checks reject the new value.
	 */
	public static final int CHAIR_TYPE_MAX = 11;

	/** Imux 1 bit is only for old MMI boards. */
	public static final int IMUX_TYPE_BIT_OLD = 0x01;
	/** Imux 2 bit is only for new MMI boards. */
	public static final int IMUX_TYPE_BIT_NEW = 0x02;
	/** Imux 4 bit is only for new MMI boards with external extension port. (adapter is protected). */
	public static final int IMUX_TYPE_BIT_NEW_WITH_EXT1_PROT = 0x04;
	/** Imux 8 bit is for new MMI boards with USB protected modules (extension port 2). */
	public static final int IMUX_TYPE_BIT_NEW_WITH_EXT2_PROT = 0x08;
	/** Imux 16 bit is for special pcb */
	public static final int IMUX_TYPE_BIT_NEW_WITH_EXT2_PROT_PCB_HI = 0x10;
	
	/** Suction holder installed. */
	public static final int SUCTION_HOLDER_INSTALLED_NO = 0;
	/** Suction holder installed. */
	public static final int SUCTION_HOLDER_INSTALLED_YES = 1;

	/**
	 * Manually adjustable headrest. Works only if the headrest is movable by hand.
	 */
	public static final int HEADEREST_MANUAL = 1;

	/**
	 * Motorized headrest. Works only if headrest supports PMU diagnostics, that can see if
	 * motor is driven.
	 */
	public static final int HEADEREST_MOTORIZED = 2;


	/**
	 * These two values overlap with KEYPAD_TYPE_COMPACT_DOCTOR_WITH_PLUS (1) and
	 * KEYPAD_TYPE_COMPACT_UNIVERSITY (2). Which set a value belongs to depends on where it was
	 * read, not on the number.
	 */
	public static final int KEYPAD_COMPACT_CUI = 1; // Doctor 6, Nurse 2
	public static final int KEYPAD_COMPACT_CUU = 2; // Doctor 4, Nurse 1 and optical soft keys


	public static final int KEYPAD_TYPE_COMPACT_NONE = 0;
	public static final int KEYPAD_TYPE_COMPACT_DOCTOR_WITH_PLUS = 1;
	public static final int KEYPAD_TYPE_COMPACT_UNIVERSITY = 2;
	public static final int KEYPAD_TYPE_COMPACT_DOCTOR_NO_PLUS= 3;
	public static final int KEYPAD_TYPE_COMPACT_NURSE_WITH_PLUS = 4;
	public static final int KEYPAD_TYPE_COMPACT_NURSE_NO_PLUS = 5;
	public static final int KEYPAD_TYPE_COMPACT_SIMULATION_BENCH = 6;
	public static final int KEYPAD_TYPE_COMPACT_SIMULATION_STANDING = 7;
	public static final int KEYPAD_TYPE_COMPACT_CP2 = 8;
	public static final int KEYPAD_TYPE_COMPACT_CP3 = 9;

	
	/**
	 * Sovereign keypad types start at 100, keeping them apart from the compact range 0..9 so one
	 * int can carry either family.
	 */
	public static final int KEYPAD_TYPE_SOVEREIGN_UNKNOWN = 100;
	public static final int KEYPAD_TYPE_SOVEREIGN_GUI2 = 101;
	
	/**
	 * Gets string describing control panel type.
	 * This is used in debugging.
	 * @param type Type as reported by PMU
	 * @return String in format KEYPAD_TYPE_x_y if known or Unknown type: ~type~ if unknown.
	 */
	public static String getControlPanelTypeAsString(int type){
		// The chain compares against each constant explicitly. A new KEYPAD_TYPE_ constant prints
		// as "Unknown type: n" until a branch is added here. KEYPAD_COMPACT_CUI and CUU are not
		// listed, so their values print under the KEYPAD_TYPE_ names that share them.
		String res;
		if( type == KEYPAD_TYPE_COMPACT_NONE ){ res = "KEYPAD_TYPE_COMPACT_NONE"; }
		else if( type == KEYPAD_TYPE_COMPACT_DOCTOR_WITH_PLUS ){ res = "KEYPAD_TYPE_COMPACT_DOCTOR_WITH_PLUS"; }
		else if( type == KEYPAD_TYPE_COMPACT_UNIVERSITY ){ res = "KEYPAD_TYPE_COMPACT_UNIVERSITY"; }
		else if( type == KEYPAD_TYPE_COMPACT_DOCTOR_NO_PLUS ){ res = "KEYPAD_TYPE_COMPACT_DOCTOR_NO_PLUS"; }
		else if( type == KEYPAD_TYPE_COMPACT_NURSE_WITH_PLUS ){ res = "KEYPAD_TYPE_COMPACT_NURSE_WITH_PLUS"; }
		else if( type == KEYPAD_TYPE_COMPACT_NURSE_NO_PLUS ){ res = "KEYPAD_TYPE_COMPACT_NURSE_NO_PLUS"; }
		else if( type == KEYPAD_TYPE_COMPACT_SIMULATION_BENCH ){ res = "KEYPAD_TYPE_COMPACT_SIMULATION_BENCH"; }
		else if( type == KEYPAD_TYPE_COMPACT_SIMULATION_STANDING ){ res = "KEYPAD_TYPE_COMPACT_SIMULATION_STANDING"; }
		else if( type == KEYPAD_TYPE_COMPACT_CP2 ){ res = "KEYPAD_TYPE_COMPACT_CP2"; }
		else if( type == KEYPAD_TYPE_COMPACT_CP3 ){ res = "KEYPAD_TYPE_COMPACT_CP3"; }
		else if( type == KEYPAD_TYPE_SOVEREIGN_UNKNOWN ){ res = "KEYPAD_TYPE_SOVEREIGN_UNKNOWN"; }
		else if( type == KEYPAD_TYPE_SOVEREIGN_GUI2 ){ res = "KEYPAD_TYPE_SOVEREIGN_GUI2"; }
		else{
			// Any value not matched above, negative ones included, falls here and is never
			// rejected.
			res = "Unknown type: " + type;
		}
		return res;
	}
}
