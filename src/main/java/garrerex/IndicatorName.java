/*
 * Defines int bit-flag constants for indicator states and turns a single flag value back into a
 * name. The static Hashtable is filled once by the static block, and toString reads it, falling
 * back to a text that contains the number. There are two groups of constants: one uses bits 0 to 3
 * and the other bits 0 to 23, so some values appear in both groups.
 */
package garrerex;

import java.util.Hashtable;

public final class IndicatorName
  // indicator special constants
{
  /**
   * This initializer runs before the static block below because static initializers run in textual
   * order. If the block moved above this declaration, init would meet a null map.
   */
  private static Hashtable<Integer, String> m_ToStringMap 
      = new Hashtable<Integer, String>();

  private IndicatorName()
  {
  }
  
  /**
   * Looks up one exact value, not a set of bits. A combined mask such as 3 (bits 0 and 1) has no
   * entry and returns "UNKNOWN:IndicatorName:3".
   */
  public static String toString(int id) {
      String str = m_ToStringMap.get(id);
      if (str == null) {
          str = "UNKNOWN:IndicatorName:" + id;
      }
      return str;
  }

  /**
   * These four flags share their values with the second group. For example, 8 is also
   * CHAIRMOVE_INDICATOR.
   */
  public static final int POSITION_SEL_INDICATOR  = (1 << 3);
  public static final int LIGHT_SEL_INDICATOR     = (1 << 2);
  public static final int HEADREST_SEL_INDICATOR  = (1 << 1);
  public static final int CHAIR_SEL_INDICATOR     = 1;

  /**
   * MANULAL_SP is 1, the same as CHAIR_SEL_INDICATOR and MANUALORMOMENT_SPRAY. The second group
   * then gives one flag to each bit from 23 down to 0.
   */
  public static final int MANULAL_SP              = 1;
  public static final int STORING_EEPROM_DATA     = (1 << 23);
  public static final int TORQUE_LIMIT_INDICATOR  = (1 << 22);
  public static final int SPECIAL_DRIVE_MODE_INDICATOR = (1 << 21);
  public static final int not_yet_uesd            = (1 << 20);
  public static final int U_POSITION_SEL_INDICATOR = (1 << 19);
  public static final int U_LIGHT_SEL_INDICATOR_U = (1 << 18);
  public static final int U_HEADREST_SEL_INDICATOR_U = (1 << 17);
  public static final int U_CHAIR_SEL_INDICATOR_U = (1 << 16);
  public static final int DISP_SERVICE            = (1 << 15);
  public static final int SERVICESET              = (1 << 14);
  public static final int PROGMODE_INDICATOR      = (1 << 13);
  public static final int IDLE_INDICATOR          = (1 << 12);
  public static final int REVERSE_STATUS_INDICATOR = (1 << 11);
  public static final int SPRAY_ON_INDICATOR      = (1 << 10);
  public static final int DRY_SPRAY_ON_INDICATOR  = (1 << 9);
  public static final int CHIPBLOW_INDICATOR      = (1 << 8);
  public static final int STERILE_MODE_ON_INDICATOR = (1 << 7);
  public static final int POWER_LIMIT_INDICATOR   = (1 << 6);
  public static final int SPIT_POSITION_INDICATOR = (1 << 5);
  public static final int SPITMOVE_INDICATOR      = (1 << 4);
  public static final int CHAIRMOVE_INDICATOR     = (1 << 3);
  public static final int INSTRACT_INDICATOR      = (1 << 2);
  public static final int INSTRPEND_INDICATOR     = (1 << 1);
  public static final int MANUALORMOMENT_SPRAY    = (1);
  
  private static void init(final int ki, final String name) {
      m_ToStringMap.put(new Integer(ki), name);
  }
  
  // Statics initializer for the class
  static {
      // Hashtable.put replaces an existing key, so the name registered last wins for a shared
      // value. Value 8 is stored here as POSITION_SEL_INDICATOR and later replaced by
      // CHAIRMOVE_INDICATOR, and value 1 ends as MANUALORMOMENT_SPRAY. As a result, toString never
      // returns the first four names, and reordering these calls changes what it returns.
      init(POSITION_SEL_INDICATOR, "POSITION_SEL_INDICATOR");
      init(LIGHT_SEL_INDICATOR, "LIGHT_SEL_INDICATOR");
      init(HEADREST_SEL_INDICATOR, "HEADREST_SEL_INDICATOR");
      init(CHAIR_SEL_INDICATOR, "CHAIR_SEL_INDICATOR");
      init(MANULAL_SP, "MANULAL_SP");
      init(STORING_EEPROM_DATA, "STORING_EEPROM_DATA");
      init(TORQUE_LIMIT_INDICATOR, "TORQUE_LIMIT_INDICATOR");
      init(SPECIAL_DRIVE_MODE_INDICATOR, "SPECIAL_DRIVE_MODE_INDICATOR");
      init(not_yet_uesd, "not_yet_uesd");
      init(U_POSITION_SEL_INDICATOR, "U_POSITION_SEL_INDICATOR");
      init(U_LIGHT_SEL_INDICATOR_U, "U_LIGHT_SEL_INDICATOR_U");
      init(U_HEADREST_SEL_INDICATOR_U, "U_HEADREST_SEL_INDICATOR_U");
      init(U_CHAIR_SEL_INDICATOR_U, "U_CHAIR_SEL_INDICATOR_U");
      init(DISP_SERVICE, "DISP_SERVICE");
      init(SERVICESET, "SERVICESET");
      init(PROGMODE_INDICATOR, "PROGMODE_INDICATOR");
      init(IDLE_INDICATOR, "IDLE_INDICATOR");
      init(REVERSE_STATUS_INDICATOR, "REVERSE_STATUS_INDICATOR");
      init(SPRAY_ON_INDICATOR, "SPRAY_ON_INDICATOR");
      init(DRY_SPRAY_ON_INDICATOR, "DRY_SPRAY_ON_INDICATOR");
      init(CHIPBLOW_INDICATOR, "CHIPBLOW_INDICATOR");
      init(STERILE_MODE_ON_INDICATOR, "STERILE_SPRAY_ON_INDICATOR");
      init(POWER_LIMIT_INDICATOR, "POWER_LIMIT_INDICATOR");
      init(SPIT_POSITION_INDICATOR, "SPIT_POSITION_INDICATOR");
      init(SPITMOVE_INDICATOR, "SPITMOVE_INDICATOR");
      init(CHAIRMOVE_INDICATOR, "CHAIRMOVE_INDICATOR");
      init(INSTRACT_INDICATOR, "INSTRACT_INDICATOR");
      init(INSTRPEND_INDICATOR, "INSTRPEND_INDICATOR");
      init(MANUALORMOMENT_SPRAY, "MANUALORMOMENT_SPRAY");

  }
}
