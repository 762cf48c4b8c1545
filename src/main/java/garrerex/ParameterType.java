package garrerex;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Integer constants for the kinds of parameters, with
 * {@link #toString(int)} mapping a constant back to its name.
 */
public class ParameterType implements Serializable {

  public static final int VALUE_LIST = 1;
  public static final int INTEGER_RANGE = 2;

  /**
   * Returns the registered name, or "UNKNOWN:ParameterType:" plus the value for anything else,
   * e.g. "UNKNOWN:ParameterType:3".
   */
  public static String toString(int i) {
    String s = m_ToStringMap.get(i);
    if (s == null) {
      s = "UNKNOWN:ParameterType:"+i;
    }
    return s;
  }

  private static void init(int i, String s) {
    m_ToStringMap.put(i,s);
  }

  /**
   * Declared before the static block so the map exists when init runs.
   */
  private static Hashtable<Integer,String> m_ToStringMap = new Hashtable<Integer,String>();

  static {
    init(VALUE_LIST,"VALUE_LIST");
    init(INTEGER_RANGE,"INTEGER_RANGE");
  }

  private ParameterType() {
  }
}
