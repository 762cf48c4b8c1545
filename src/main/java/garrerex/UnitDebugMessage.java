/*
 * Holds a debug message's type, subtype and raw bytes, and formats them as one semicolon-separated
 * line.
 */
package garrerex;

public class UnitDebugMessage {

  public UnitDebugMessage(final int type, final int subType, final byte[] data) {
    m_type = type;
    m_subType = subType;
    // The array is stored as given, not copied, so later changes by the caller show in toString.
    m_data = data;
  }

  /** Formats as "type;subType; length; " followed by each data byte as two hex digits and ";". */
  @Override
  public String toString() {
    String s = m_type + ";" + m_subType + "; ";
    if(m_data == null) {
      return s;
    }
    s += m_data.length + "; ";
    for(int i = 0; i < m_data.length; ++i) {
      // Masking with 0xff makes a negative byte like -1 print as FF, not FFFFFFFF.
      int data = m_data[i] & 0xff;
      String hex = Integer.toHexString(data).toUpperCase();
      while(hex.length() < 2) {
        hex = "0" + hex;
      }
      s += hex + ";";
    }
    return s;
  }

  private int m_type;
  private int m_subType;
  private byte[] m_data;
}
