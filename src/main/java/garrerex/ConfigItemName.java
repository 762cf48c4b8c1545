/*
 * Gives stable integer codes to unit configuration features and turns a code back into a readable
 * name. The codes are public constants. When the class loads, a static initializer fills a
 * class-wide Hashtable that maps each code to its constant's name, and toString(int) only reads
 * that table afterwards. Only the private init method writes to the table, and only the static
 * block calls it. Because of that, later lookups from any thread see the finished table.
 */
package garrerex;

import java.util.Hashtable;

/**
 * A convinience class implementing a list of possible ConfigItems.
 * These values are used to identify a particular configuration feature
 * when requesting it from (or setting it on) a unit.
 *
 * toString(int) returns the name of a known item, or an "UNKNOWN:" text otherwise.
 */

public final class ConfigItemName
{
    // Private constructor of utility class prevents creation of instances.
    private ConfigItemName()
    {
    }

    /**
     * Codes are not contiguous: 6 to 9 and 12 to 13 have no constant, so toString of those values
     * falls back to the UNKNOWN text.
     */
    public static final int HEADREAST_TYPE = 1;
    public static final int HEADREST_SOFTWARE_VERSION = 2;
    public static final int KEYPAD_TYPE = 3;
    public static final int DOCTOR_KEYPAD_TYPE = 4;
    public static final int NURSE_KEYPAD_TYPE = 5;
    public static final int CONSOLE_SYRINGE_INSTALLED = 10;
    public static final int NURSE_SYRINGE_INSTALLED = 11;
    /// @deprecated See MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_1
    @Deprecated
    public static final int MOTORIZED_OPERATION_LIGHT_CURRENT_SW_VERSION_NUMBER_1 = 14;
    /// @deprecated See MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_2
    @Deprecated
    public static final int MOTORIZED_OPERATION_LIGHT_CURRENT_SW_VERSION_NUMBER_2 = 15;
    /**
     * Items 16 and 17 replace the deprecated 14 and 15. The old codes still have entries in the
     * name table, so toString(14) returns the old constant name rather than UNKNOWN.
     */
    public static final int MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_1 = 16;
    public static final int MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_2 = 17;
    public static final int REMOTE_OPERATION_SAFETY_FEATURE_STATE = 18;
    public static final int LOCAL_OPERATION_SAFETY_FEATURE_STATE = 19;
    public static final int UNIT_TYPE = 20;
    public static final int CHAIR_TYPE = 21;
    public static final int IMUX_TYPE = 22;
    public static final int DOCTOR_KEYBOARD_TYPE = 23;
    public static final int NURSE_KEYBOARD_TYPE = 24;
    public static final int DOCTOR_SUCTION_HOLDER_INSTALLED = 25;
    public static final int NURSE_SUCTION_HOLDER_INSTALLED = 26;
    public static final int FOOT_CONTROLLER_SW_VERSION = 27;
    public static final int FOOT_CONTROLLER_TYPE = 28;
    public static final int PLUS_PACKAGE_FUNCTIONAL = 29;
    public static final int INSTRUMENT_CONSOLE_HOLDER_TYPE = 30;
    public static final int SPITTOON_INSTALLED = 31;

    public static final int IMUX_INSTALLED = 32;
    public static final int CHAIR_INSTALLED = 33;
    public static final int FOOT_CONTROLLER_INSTALLED = 34;
    public static final int SEPARATOR_INSTALLED = 35;
    public static final int BOILER_WATER_HEATER_INSTALLED = 36;
    public static final int WMS_INSTALLED = 37;
    public static final int MOTOR_HEADREST_INSTALLED = 38;
    public static final int MOTORIZED_OPERATING_LIGHT_INSTALLED = 39;
    public static final int SCALER_ELECTONICS_INSTALLED = 40;
    public static final int SUCTION_SYSTEM_TYPE = 41;
    /**
     * The MCB version is spread over five separate codes, 42 to 46, one per part from major to
     * type, rather than carried in a single item.
     */
    public static final int MCB_SW_VERSION_NUMBER_MAJOR = 42;
    public static final int MCB_SW_VERSION_NUMBER_MINOR = 43;
    public static final int MCB_SW_VERSION_NUMBER_FIX = 44;
    public static final int MCB_SW_VERSION_NUMBER_BUILD = 45;
    public static final int MCB_SW_VERSION_NUMBER_TYPE = 46;
    public static final int HEADREST_CURRENT_SW_VERSION_NUMBER_1 = 47;
    public static final int HEADREST_CURRENT_SW_VERSION_NUMBER_2 = 48;
    public static final int HEADREST_MCB_FLASH_SW_VERSION_NUMBER_1 = 49;
    public static final int HEADREST_MCB_FLASH_SW_VERSION_NUMBER_2 = 50;
    public static final int IMUX_SW_VERSION = 51;
    public static final int BOOTLOADER_VERSION_NUMBER_1 = 52;

    /**
     * Looks the code up in the name table. A hit returns the constant's own name, for example
     * toString(20) gives "UNIT_TYPE". A miss builds a new string on each call, for example
     * toString(12) gives "UNKNOWN:ConfigItemName:12". The result is therefore never null, and
     * negative or very large values take the same fallback path.
     */
    public static String toString(int i)
    {
        // The int is boxed to an Integer key. Hashtable matches keys with Integer.equals, so any
        // boxed instance holding the same value finds the entry.
        String t = m_ToStringMap.get(i);
        // A Hashtable cannot hold null values, so null here only means the code has no entry.
        if (t == null) {
            t = new StringBuilder("UNKNOWN:ConfigItemName:").append(i).toString();
        }
        return t;
    }

    /**
     * This field must stay declared above the static block. Static initializers run in textual
     * order, so moving it below would leave the map null at the first init call, and class loading
     * would fail with an ExceptionInInitializerError.
     */
    private static Hashtable<Integer, String> m_ToStringMap = new Hashtable<Integer, String>();

    /**
     * Registers one code-to-name pair. A repeated code silently replaces the earlier name, so each
     * constant needs a distinct value for toString to name it correctly.
     */
    private static void init(int i, String t)
    {
        m_ToStringMap.put(i, t);
    }

    static {
        // Each call pairs a constant with a literal copy of its name. That string is exactly what
        // toString returns, so a typo here shows up in output even though the constant's value is
        // right.
        init(HEADREAST_TYPE, "HEADREAST_TYPE");
        init(HEADREST_SOFTWARE_VERSION, "HEADREST_SOFTWARE_VERSION");
        init(KEYPAD_TYPE, "KEYPAD_TYPE");
        init(DOCTOR_KEYPAD_TYPE, "DOCTOR_KEYPAD_TYPE");
        init(NURSE_KEYPAD_TYPE, "NURSE_KEYPAD_TYPE");
        init(CONSOLE_SYRINGE_INSTALLED, "CONSOLE_SYRINGE_INSTALLED");
        init(NURSE_SYRINGE_INSTALLED, "NURSE_SYRINGE_INSTALLED");
        init(MOTORIZED_OPERATION_LIGHT_CURRENT_SW_VERSION_NUMBER_1, "MOTORIZED_OPERATION_LIGHT_CURRENT_SW_VERSION_NUMBER_1");
        init(MOTORIZED_OPERATION_LIGHT_CURRENT_SW_VERSION_NUMBER_2, "MOTORIZED_OPERATION_LIGHT_CURRENT_SW_VERSION_NUMBER_2");
        init(MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_1, "MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_1");
        init(MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_2, "MOTORIZED_OPERATION_LIGHT_MCB_FLASH_SW_VERSION_NUMBER_2");
        init(REMOTE_OPERATION_SAFETY_FEATURE_STATE, "REMOTE_OPERATION_SAFETY_FEATURE_STATE");
        init(LOCAL_OPERATION_SAFETY_FEATURE_STATE, "LOCAL_OPERATION_SAFETY_FEATURE_STATE");
        init(UNIT_TYPE, "UNIT_TYPE");
        init(CHAIR_TYPE, "CHAIR_TYPE");
        init(IMUX_TYPE, "IMUX_TYPE");
        init(DOCTOR_KEYBOARD_TYPE, "DOCTOR_KEYBOARD_TYPE");
        init(NURSE_KEYBOARD_TYPE, "NURSE_KEYBOARD_TYPE");
        init(DOCTOR_SUCTION_HOLDER_INSTALLED, "DOCTOR_SUCTION_HOLDER_INSTALLED");
        init(NURSE_SUCTION_HOLDER_INSTALLED, "NURSE_SUCTION_HOLDER_INSTALLED");
        init(FOOT_CONTROLLER_SW_VERSION, "FOOT_CONTROLLER_SW_VERSION");
        init(FOOT_CONTROLLER_TYPE, "FOOT_CONTROLLER_TYPE");
        init(PLUS_PACKAGE_FUNCTIONAL, "PLUS_PACKAGE_FUNCTIONAL");
        init(INSTRUMENT_CONSOLE_HOLDER_TYPE, "INSTRUMENT_CONSOLE_HOLDER_TYPE");
        init(SPITTOON_INSTALLED, "SPITTOON_INSTALLED");
        init(IMUX_INSTALLED, "IMUX_INSTALLED");
        init(CHAIR_INSTALLED, "CHAIR_INSTALLED");
        init(FOOT_CONTROLLER_INSTALLED, "FOOT_CONTROLLER_INSTALLED");
        init(SEPARATOR_INSTALLED, "SEPARATOR_INSTALLED");
        init(BOILER_WATER_HEATER_INSTALLED, "BOILER_WATER_HEATER_INSTALLED");
        init(WMS_INSTALLED, "WMS_INSTALLED");
        init(MOTOR_HEADREST_INSTALLED, "MOTOR_HEADREST_INSTALLED");
        init(MOTORIZED_OPERATING_LIGHT_INSTALLED, "MOTORIZED_OPERATING_LIGHT_INSTALLED");
        init(SCALER_ELECTONICS_INSTALLED, "SCALER_ELECTONICS_INSTALLED");
        init(SUCTION_SYSTEM_TYPE, "SUCTION_SYSTEM_TYPE");
        init(MCB_SW_VERSION_NUMBER_MAJOR, "MCB_SW_VERSION_NUMBER_MAJOR");
        init(MCB_SW_VERSION_NUMBER_MINOR, "MCB_SW_VERSION_NUMBER_MINOR");
        init(MCB_SW_VERSION_NUMBER_FIX, "MCB_SW_VERSION_NUMBER_FIX");
        init(MCB_SW_VERSION_NUMBER_BUILD, "MCB_SW_VERSION_NUMBER_BUILD");
        init(MCB_SW_VERSION_NUMBER_TYPE, "MCB_SW_VERSION_NUMBER_TYPE");
        init(HEADREST_CURRENT_SW_VERSION_NUMBER_1, "HEADREST_CURRENT_SW_VERSION_NUMBER_1");
        init(HEADREST_CURRENT_SW_VERSION_NUMBER_2, "HEADREST_CURRENT_SW_VERSION_NUMBER_2");
        init(HEADREST_MCB_FLASH_SW_VERSION_NUMBER_1, "HEADREST_MCB_FLASH_SW_VERSION_NUMBER_1");
        init(HEADREST_MCB_FLASH_SW_VERSION_NUMBER_2, "HEADREST_MCB_FLASH_SW_VERSION_NUMBER_2");
        init(IMUX_SW_VERSION, "IMUX_SW_VERSION");
    }
}
