/*
 * Maps each integer parameter constant to its text name through one static lookup table. The table
 * is filled once, at class load, by the static block, which calls init with each constant and its
 * name. toString reads that table and never changes it. The class holds only static members and
 * cannot be instantiated.
 */
package garrerex;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Integer constants for the parameter names used in the platform,
 * with {@link #toString(int)} mapping a constant back to its name.
 */

public class ParameterName implements Serializable {

  /**
   * Each value is a key in m_ToStringMap, so values must stay unique: two constants sharing a
   * number would make the later init call overwrite the earlier name. Being static final int
   * literals, these are compile-time constants copied into calling classes, so changing a number
   * means recompiling those callers too.
   */
  public static final int SPRAY_WATER = 1;
  public static final int SPRAY_AIR = 2;
  public static final int CHIP_WATER = 3;
  public static final int CHIP_AIR = 4;
  public static final int INSTRUMENT_LIGHT = 5;
  public static final int LIGHT_CURING_TIME = 6;
  public static final int POWER_LIMIT = 7;
  public static final int INSTRUMENT_CODE = 8;
  public static final int INSTRUMENT_POSITION = 9;
  public static final int SPRAY_WATER_DISABLE = 10;
  public static final int SPRAY_STERILE_ON = 11;
  public static final int AUTOCHIP_ON = 12;
  public static final int POWERLIMIT_ON = 13;
  public static final int INSTRUMENT_LIGHT_ON = 14;
  public static final int REVERSE_ON = 15;
  public static final int QUICKSTART_ON = 16;
  public static final int SPRAY_ON = 17;
  public static final int ACTIVE_INSTRUMENT = 18;
  public static final int OPLIGHT_INTENSITY = 19;
  public static final int INSTRUMENT_POWER = 20;
  public static final int SEAT_HEIGHT = 21; 
  public static final int BACKREST_ANGLE = 22;
  public static final int SYRINGE_ACTIVE = 23;
  public static final int INSTRUMENT_PLUGGED_IN = 24;
  public static final int LEGREST_ANGLE = 25;
  public static final int INTRACAM_CONTROL = 26;
  public static final int TORQUELIMIT_ON = 27;
  public static final int TORQUE_LIMIT = 28;
  /**
   * Though deprecated, this constant is still registered in the static block, so toString(29)
   * still returns its name rather than the unknown form.
   */
  @Deprecated
  public static final int INSTRUMENT_HISTORY = 29;
  public static final int HEADREST_LENGTH = 30;
  public static final int HEADREST_LENGTH_OFFSET = 31;
  public static final int HEADREST_ANGLE = 32;
  public static final int HEADREST_HEIGHT = 33;
  public static final int MOTORLIGHT_LENGTH = 34;
  public static final int MOTORLIGHT_HEIGHT = 35;
  public static final int MOTORLIGHT_ANGLE = 36;
  public static final int MOTORLIGHT_JNT_LENGTH = 37;
  public static final int MOTORLIGHT_JNT_ANGLE_1 = 38;
  public static final int MOTORLIGHT_JNT_ANGLE_2 = 39;
  public static final int RPM_LIMIT = 40;
  public static final int RPMLIMIT_ON = 41;
  public static final int INSTRUMENT_RPM = 42;
  public static final int SUCTION_ENABLED = 43;
  public static final int ALWAYS_TRUE = 44;
  public static final int ALWAYS_FALSE = 45;
  public static final int AUTO_REVERSE_TIME = 46;
  public static final int SPECIAL_DRIVE_MODE = 47;

  /** Water pressure for the spray channel of the polisher on the
   * motor channel. */
  public static final int POLISHER_WATER = 48;
  /** Air pressure for the spray channel of the polisher on the motor
   * channel. */
  public static final int POLISHER_AIR = 49;
  /** Turn on or off the spray (water and air) for the polisher on the
   * motor channel. */
  public static final int POLISHER_SPRAY_ON = 50;
  /** Enables/disables the water part of the spray of the polisher on
   * the motor channel. */
  public static final int POLISHER_SPRAY_WATER_DISABLE = 51;
  /** Swivel angle of the base. */
  public static final int BASE_SWIVEL_ANGLE = 52;
  /** Swivel angle of the chair. */
  public static final int CHAIR_SWIVEL_ANGLE = 53;
  /** Stretching angle of the bowl. */
  public static final int BOWL_ANGLE = 54;
  /** Distance between the hip support and center of the seat plate */
  public static final int CHAIR_BACKREST_LENGTH = 55;
  /** Turn on or off the heater currently connected to the handpiece */
   public static final int HEATER_ON = 56;

   public static final int LANGUAGE = 57;
   public static final int SCALER_POWER_RANGE_N = 58;
   public static final int SCALER_POWER_RANGE_STR = 59;
   public static final int TORQUE_LIMIT_NCM = 60;

  /**
   * Looks the number up in the table filled by the static block and returns the registered name,
   * for example toString(18) gives "ACTIVE_INSTRUMENT".
   */
  public static String toString(int parameterName) {
    // The int is autoboxed to an Integer key, so the lookup is never made with a null key.
    String s = m_ToStringMap.get(parameterName);
    // A number with no init entry, such as 0 (the constants start at 1), yields
    // "UNKNOWN:ParameterName:0" instead of null, so callers can always print the result.
    if (s == null) {
      s = "UNKNOWN:ParameterName:"+parameterName;
    }
    return s;
  }

  /**
   * Used only by the static block; a second call with the same number replaces the name stored
   * earlier.
   */
  private static void init(int parameterName, String s) {
    m_ToStringMap.put(parameterName,s);
  }

  /**
   * Private so the class is used only through its static members.
   */
  private ParameterName() {
  }

  /**
   * Declared above the static block on purpose: static initializers run in text order, so the
   * table exists before init stores into it. Moving this line below the block would make init hit
   * a null table and fail class loading. Hashtable synchronizes each get and put.
   */
  private static Hashtable<Integer,String> m_ToStringMap = new Hashtable<Integer,String>();

  static {
    // Runs once when the class is loaded; only numbers registered here get a real name from
    // toString.
    init(SPRAY_WATER,"SPRAY_WATER");
    init(SPRAY_AIR,"SPRAY_AIR");
    init(CHIP_WATER,"CHIP_WATER");
    init(CHIP_AIR,"CHIP_AIR");
    init(INSTRUMENT_LIGHT,"INSTRUMENT_LIGHT");
    init(LIGHT_CURING_TIME,"LIGHT_CURING_TIME");
    init(POWER_LIMIT,"POWER_LIMIT");
    init(INSTRUMENT_CODE,"INSTRUMENT_CODE");
    init(INSTRUMENT_POSITION,"INSTRUMENT_POSITION");
    init(SPRAY_WATER_DISABLE,"SPRAY_WATER_DISABLE");
    init(SPRAY_STERILE_ON,"SPRAY_STERILE_ON");
    init(AUTOCHIP_ON,"AUTOCHIP_ON");
    init(POWERLIMIT_ON,"POWERLIMIT_ON");
    init(INSTRUMENT_LIGHT_ON,"INSTRUMENT_LIGHT_ON");
    init(REVERSE_ON,"REVERSE_ON");
    init(QUICKSTART_ON,"QUICKSTART_ON");
    init(SPRAY_ON,"SPRAY_ON");
    init(ACTIVE_INSTRUMENT,"ACTIVE_INSTRUMENT");
    init(OPLIGHT_INTENSITY,"OPLIGHT_INTENSITY");
    init(INSTRUMENT_POWER,"INSTRUMENT_POWER");
    init(SEAT_HEIGHT,"SEAT_HEIGHT");
    init(BACKREST_ANGLE,"BACKREST_ANGLE");
    init(SYRINGE_ACTIVE,"SYRINGE_ACTIVE");
    init(INSTRUMENT_PLUGGED_IN,"INSTRUMENT_PLUGGED_IN");
    init(LEGREST_ANGLE,"LEGREST_ANGLE");
    init(INTRACAM_CONTROL,"INTRACAM_CONTROL");
    init(TORQUELIMIT_ON, "TORQUELIMIT_ON");
    init(TORQUE_LIMIT,"TORQUE_LIMIT");
    init(INSTRUMENT_HISTORY, "INSTRUMENT_HISTORY");
    init(HEADREST_LENGTH, "HEADREST_LENGTH");
    init(HEADREST_LENGTH_OFFSET, "HEADREST_LENGTH_OFFSET");
    init(HEADREST_ANGLE, "HEADREST_ANGLE");
    init(HEADREST_HEIGHT, "HEADREST_HEIGHT");
    init(MOTORLIGHT_LENGTH, "MOTORLIGHT_LENGTH");
    init(MOTORLIGHT_HEIGHT, "MOTORLIGHT_HEIGHT");
    init(MOTORLIGHT_ANGLE, "MOTORLIGHT_ANGLE");
    init(MOTORLIGHT_JNT_LENGTH, "MOTORLIGHT_JNT_LENGTH");
    init(MOTORLIGHT_JNT_ANGLE_1, "MOTORLIGHT_JNT_ANGLE_1");
    init(MOTORLIGHT_JNT_ANGLE_2, "MOTORLIGHT_JNT_ANGLE_2");
    init(RPM_LIMIT, "RPM_LIMIT");
    init(RPMLIMIT_ON, "RPMLIMIT_ON");
    init(INSTRUMENT_RPM, "INSTRUMENT_RPM");
    init(ALWAYS_TRUE, "ALWAYS_TRUE");
    init(ALWAYS_FALSE, "ALWAYS_FALSE");
    init(AUTO_REVERSE_TIME, "AUTO_REVERSE_TIME");
    init(SPECIAL_DRIVE_MODE, "SPECIAL_DRIVE_MODE");
    init(POLISHER_WATER, "POLISHER_WATER");
    init(POLISHER_AIR, "POLISHER_AIR");
    init(POLISHER_SPRAY_ON, "POLISHER_SPRAY_ON");
    init(POLISHER_SPRAY_WATER_DISABLE, "POLISHER_SPRAY_WATER_DISABLE");
    init(BASE_SWIVEL_ANGLE, "BASE_SWIVEL_ANGLE");
    init(CHAIR_SWIVEL_ANGLE, "CHAIR_SWIVEL_ANGLE");
    init(BOWL_ANGLE, "BOWL_ANGLE");
    init(CHAIR_BACKREST_LENGTH, "CHAIR_BACKREST_LENGTH");
    init(HEATER_ON, "HEATER_ON");
      init(LANGUAGE, "LANGUAGE");
  }
}
