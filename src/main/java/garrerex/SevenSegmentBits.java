package garrerex;

/**
 * Definitions for the segment bit-coding for a seven segment
 * display.
 */
public class SevenSegmentBits {
  /**
   * Segment A is bit 6 and G is bit 0, so all of A to G is 0x7F. The decimal point is the top bit,
   * 0x80.
   */
  public static final int SEGMENT_A = 1<<6;
  public static final int SEGMENT_B = 1<<5;
  public static final int SEGMENT_C = 1<<4;
  public static final int SEGMENT_D = 1<<3;
  public static final int SEGMENT_E = 1<<2;
  public static final int SEGMENT_F = 1<<1;
  public static final int SEGMENT_G = 1<<0;
  public static final int SEGMENT_DP= 1<<7;
}
