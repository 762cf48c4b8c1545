/*
 * Holds int constants that name stages of the unit's flushing and disinfection cycles; the private
 * constructor prevents instantiation.
 */
package obmenix;

public class PlanmecaCompactUnitFlushStates {
    public static final int FLUSH_NONE = 0;
    public static final int FLUSH_WCS_CYCLE_STARTED = 0x1;
    public static final int FLUSH_WCS_WAIT_BOTTLE = 0x2;
    public static final int FLUSH_WCS_SPREAD_DESINF = 0x3;
    public static final int FLUSH_WCS_WAIT_FOR_CONTINUE = 0x4;
    public static final int FLUSH_WCS_BOTTLE_FLUSHING = 0x5;
    public static final int FLUSH_WCS_FLUSH_STARTED = 0x6;
    public static final int FLUSH_WCS_UNIT_FLUSHING = 0x7;
    public static final int FLUSH_WCS_PASSED_WAIT_ACK = 0x8;
    public static final int FLUSH_WCS_FAILED_FLUSH_STARTED = 0x9;
    public static final int FLUSH_WCS_FAILED_UNIT_FLUSHING = 0xa;
    public static final int FLUSH_WCS_FAILED_WAIT_ACK = 0xb;
    /**
     * 0xc is skipped, and these three states take 13 to 15.
     */
    public static final int FLUSH_INSTR_FLUSH_STARTED = 0xd;
    public static final int FLUSH_INSTR_FLUSH_PROGESSING = 0xe;
    public static final int FLUSH_INSTR_FLUSH_END_WAIT_ACK = 0xf;
    /**
     * This group is written in decimal and takes 31 to 36, so it does not overlap the hexadecimal
     * groups above.
     */
    public static final int FLUSH_DESINF_STCS_WAITING_HOSESANDSTART = 31;
    public static final int FLUSH_DESINF_STCS_FEEDING = 32;
    public static final int FLUSH_DESINF_STCS_WAITING_DESINFTIME = 33;
    public static final int FLUSH_DESINF_STCS_FLUSHING = 34;
    public static final int FLUSH_DESINF_STCS_CANCELLED_WAITING = 35;
    public static final int FLUSH_DESINF_STCS_READY_WAITING_HOSESANDTOP = 36;

    private PlanmecaCompactUnitFlushStates() {
    }
}
