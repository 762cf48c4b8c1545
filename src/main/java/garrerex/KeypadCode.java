/*
 * Defines integer codes for the instrument-unit (CUI_) and dental-unit (CUU_) keys, three key
 * press lengths, and a table that maps a code back to its constant's name. The static block fills
 * the table once, when the class is initialised, so toString works from the first access; the
 * class has only static members and cannot be instantiated.
 */
package garrerex;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Keypad codes.
 */

public final class KeypadCode implements Serializable {
    // Instrument unit keypad codes
    public final static int CUI_NOT_PRESSED       = 0x00; //       00
    /**
     * CUI_PRESSED_DOWN takes the top byte value 0xFF. The other CUI_ keys lie between 0x00 and
     * 0x81, and the CUU_ keys lie between 0x90 and 0xD2, so every code fits in one byte.
     */
    public final static int CUI_PRESSED_DOWN      = 0xFF; //      FF

    public final static int CUI_SERV_1            = 0x80; //      80
    public final static int CUI_SERV_2            = 0x81; //      81

    public final static int CUI_PROGRAM           = 0x10; //      10
    public final static int CUI_UP                = 0x20; //      20
    public final static int CUI_DOWN              = 0x21; //      21
    public final static int CUI_RIGHT             = 0x22; //      22
    public final static int CUI_LEFT              = 0x23; //      23
    public final static int CUI_SPIT_POS          = 0x24; //      24
    public final static int CUI_ALARM_DOOR        = 0x30; //      30
    public final static int CUI_LIGHT             = 0x31; //      31

    public final static int CUI_SPRAY             = 0x40; //      40
    public final static int CUI_REVERSE           = 0x41; //      41
    public final static int CUI_CHIPBLOW          = 0x42; //      42

    public final static int CUI_CUP_BOWL          = 0x50; //      50
    public final static int CUI_CUP_FILL          = 0x51; //      51
    public final static int CUI_BOWL_FLUSH        = 0x52; //      52

    public final static int CUI_TIMER             = 0x60; //      60
    public final static int CUI_DENTIST           = 0x61; //      61
    public final static int CUI_PERCENT           = 0x62; //      62

    // Dental unit keypad codes
    public final static int CUU_PROGRAM_LR        = 0x90; //      90
    public final static int CUU_STOP_HELP         = 0xA0; //      A0
    public final static int CUU_HUMAN             = 0xA1; //      A1

    public final static int CUU_POS_SEL           = 0xB0; //      B0
    public final static int CUU_CHAIR_SEL         = 0xB1; //      B1
    public final static int CUU_HEADREST_SEL      = 0xB2; //      B2
    public final static int CUU_LIGHT_SEL         = 0xB3; //      B3

    /**
     * CUU_ARROW_MIN and CUU_ARROW_MAX share their codes 0xC0 and 0xC5 with the counter-clockwise
     * and right arrows, and bound the six arrow codes 0xC0 to 0xC5.
     */
    public final static int CUU_ARROW_MIN         = 0xC0; //      C0
    public final static int CUU_ARROW_CCW         = 0xC0; //      C0
    public final static int CUU_ARROW_CW          = 0xC1; //      C1
    public final static int CUU_ARROW_UP          = 0xC2; //      C2
    public final static int CUU_ARROW_DOWN        = 0xC3; //      C3
    public final static int CUU_ARROW_LEFT        = 0xC4; //      C4
    public final static int CUU_ARROW_RIGHT       = 0xC5; //      C5
    public final static int CUU_ARROW_MAX         = 0xC5; //      C5

    public final static int CUU_INSTR_SPRAY       = 0xD0; //      D0
    public final static int CUU_INSTR_REVERSE     = 0xD1; //      D1
    public final static int CUU_INSTR_PERCENT_DISP= 0xD2; //      D2

    // Key press lengths
    public final static int LONG_PRESS       = 500;
    /**
     * VERY_LONG_PRESS is twice LONG_PRESS and ten times SHORT_PRESS.
     */
    public final static int VERY_LONG_PRESS  = 1000;
    public final static int SHORT_PRESS      = 100;

    /**
     * Maps each code to the name of its constant. Hashtable is synchronised, so concurrent
     * toString calls need no extra locking after the static block has run.
     */
    private static Hashtable<Integer,String> m_ToStringMap = new Hashtable();
    static {
        init(CUI_NOT_PRESSED, "CUI_NOT_PRESSED");
        init(CUI_PRESSED_DOWN, "CUI_PRESSED_DOWN");
        init(CUI_SERV_1, "CUI_SERV_1");
        init(CUI_SERV_2, "CUI_SERV_2");
        init(CUI_PROGRAM, "CUI_PROGRAM");
        init(CUI_UP, "CUI_UP");
        init(CUI_DOWN, "CUI_DOWN");
        init(CUI_RIGHT, "CUI_RIGHT");
        init(CUI_LEFT, "CUI_LEFT");
        init(CUI_SPIT_POS, "CUI_SPIT_POS");
        init(CUI_ALARM_DOOR, "CUI_ALARM_DOOR");
        init(CUI_LIGHT, "CUI_LIGHT");
        init(CUI_SPRAY, "CUI_SPRAY");
        init(CUI_REVERSE, "CUI_REVERSE");
        init(CUI_CHIPBLOW, "CUI_CHIPBLOW");
        init(CUI_CUP_BOWL, "CUI_CUP_BOWL");
        init(CUI_CUP_FILL, "CUI_CUP_FILL");
        init(CUI_BOWL_FLUSH, "CUI_BOWL_FLUSH");
        init(CUI_TIMER, "CUI_TIMER");
        init(CUI_DENTIST, "CUI_DENTIST");
        init(CUI_PERCENT, "CUI_PERCENT");
        init(CUU_PROGRAM_LR, "CUU_PROGRAM_LR");
        init(CUU_STOP_HELP, "CUU_STOP_HELP");
        init(CUU_HUMAN, "CUU_HUMAN");
        init(CUU_POS_SEL, "CUU_POS_SEL");
        init(CUU_CHAIR_SEL, "CUU_CHAIR_SEL");
        init(CUU_HEADREST_SEL, "CUU_HEADREST_SEL");
        init(CUU_LIGHT_SEL, "CUU_LIGHT_SEL");
        // A code registered twice keeps the later name, because put replaces the earlier entry:
        // 0xC0 ends as CUU_ARROW_CCW, since CUU_ARROW_MIN is registered first.
        init(CUU_ARROW_MIN, "CUU_ARROW_MIN");
        init(CUU_ARROW_CCW, "CUU_ARROW_CCW");
        init(CUU_ARROW_CW, "CUU_ARROW_CW");
        init(CUU_ARROW_UP, "CUU_ARROW_UP");
        init(CUU_ARROW_DOWN, "CUU_ARROW_DOWN");
        init(CUU_ARROW_LEFT, "CUU_ARROW_LEFT");
        init(CUU_ARROW_RIGHT, "CUU_ARROW_RIGHT");
        // Likewise 0xC5 maps to CUU_ARROW_MAX, replacing CUU_ARROW_RIGHT, so toString never
        // returns CUU_ARROW_MIN or CUU_ARROW_RIGHT.
        init(CUU_ARROW_MAX, "CUU_ARROW_MAX");
        init(CUU_INSTR_SPRAY, "CUU_INSTR_SPRAY");
        init(CUU_INSTR_REVERSE, "CUU_INSTR_REVERSE");
        init(CUU_INSTR_PERCENT_DISP, "CUU_INSTR_PERCENT_DISP");
    }

    /**
     * Boxes the code to Integer for the lookup. A code with no entry gets a fallback with the
     * value in decimal, e.g. 0x99 yields UNKNOWN:KeypadCode:153, so the result is never null.
     */
    public static String toString(int keyPadCode) {
        String keyPadCodeStr = m_ToStringMap.get(keyPadCode);
        if (keyPadCodeStr == null) {
            keyPadCodeStr = "UNKNOWN:KeypadCode:" + keyPadCode;
        }
        return keyPadCodeStr;
    }

    /**
     * Called only from the static block; a later call with the same code replaces the stored name.
     */
    private static void init(int code, String str) {
        m_ToStringMap.put(code, str);
    }

    // Private constructor to prevent instance creation
    private KeypadCode() {}

}
