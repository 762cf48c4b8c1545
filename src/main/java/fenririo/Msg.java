/*
 * Wraps one message exchanged with the unit, either as a text string or as a raw byte array. Which
 * form is active is fixed by the constructor used and recorded in m_isBinary. Callers check
 * isString or isBinary and then read the matching getter; the other getter returns null because
 * its field is never set. Prefix checks classify text messages as heartbeats or TFTP traffic,
 * while toString and equals handle both forms.
 */
package fenririo;

/**
 * This class is used to encapsulate a message that
 * is sent to/from the Sovereign unit. The reason
 * for this class is that the API needs to handle
 * both string message and binary messages.
 * 
 *
 */
public class Msg
{

    /**
     * These are shared constant instances. SovereignConnectionImpl queues MSG_CONN_CLOSED and
     * sends MSG_AUTOCONNECT, and equals lets a received text message with the same string match
     * them.
     */
    public static final Msg MSG_HEARTBEAT = 
        new Msg("event.heartbeat");
    public static final Msg MSG_CONN_CLOSED =
        new Msg("event.internal.conn.closed");
    public static final Msg MSG_AUTOCONNECT = 
        new Msg("cmd.autoconnect");
    
    /**
     * Only the field matching m_isBinary is set; the other one stays null.
     */
    private String m_string;
    private byte[] m_binary;
    private boolean m_isBinary = false;
    
    public Msg(String message) 
    {
        m_string = message;
        m_isBinary = false;
    }
    
    public Msg(byte[] message) 
    {
        m_binary = message;
        m_isBinary = true;
    }
    
    /**
     * Matching is by prefix, so a heartbeat that carries parameters after the name also counts.
     * Binary messages have a null m_string and return false.
     */
    public boolean isHeartBeat()
    {
    	//Doublecheck that variable m_string is not null
    	if ( m_string != null ) {
    		if (m_string.startsWith("event.heartbeat") ) {
    			return true;
    		}
    	}
    	return false;       
    }
    
    public boolean isBinary()
    {
        return m_isBinary;
    }
    
    public boolean isString()
    {
        return !m_isBinary;
    }
    /**
     * Only text messages starting with req.tftp or rep.tftp count, which covers every TFTP message
     * that MsgFactory builds.
     */
    public boolean isTFTPMessage() 
    {
        boolean is = false;
        if ( this.isString() ) {
            if ( m_string != null ) {
                if ( m_string.startsWith("req.tftp") || 
                     m_string.startsWith("rep.tftp" ) ) {
                    is = true;
                }
            }
        }
        return is;
        
    }
    public String getStringData()
    {
        return m_string;
    }
    
    public byte[] getBinaryData()
    {
        return m_binary;
    }
    
    /**
     * Binary data is printed as two uppercase hex digits followed by "x;" for each byte, so {0x0A,
     * 0xFF} gives "0Ax;FFx;". A binary message with a null array yields null.
     */
    @Override
    public String toString()
    {
        if ( isString() ) {
            return m_string;
        }
        else {
          if (m_binary!=null){
            return arrayToString(m_binary);
          }
        }
        return null;
    }
    private static String arrayToString(byte[] arr)
    {
        StringBuffer buf = new StringBuffer();
        int data;
        for (byte b : arr ) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as FF
            // rather than as a sign-extended value.
            data = (b & 0xFF);        
            String hex = Integer.toHexString(data).toUpperCase();
            while ( hex.length() < 2) {
                hex = "0" + hex;        
            }
            buf.append(hex);
            buf.append("x;");
        }
        return buf.toString();
    }

    /**
     * Messages of different forms never compare equal. Two binary messages match only when both
     * arrays are non-null with the same length and bytes, so two null arrays compare unequal.
     */
    @Override
    public boolean equals(Object o)
    {
    	if (o==null) {
    		return false;
    	}
    	if ( o==this ) {
    		return true;
    	}
    	if ( (o instanceof Msg) == false ) {
    		return false;
    	}
    	Msg msg = (Msg)o;
    	if ( msg.isString() && this.isString() ) {
    		return m_string == null ? msg.m_string == null : m_string.equals(msg.m_string);
    	}
    	if ( msg.isBinary() && this.isBinary() ) {
    		if ( msg.m_binary != null &&
    			 m_binary != null ) {
    			if ( msg.m_binary.length != m_binary.length ) {
    				return false;
    			}
    			else {
    				for (int i=0;i<msg.m_binary.length;i++) {
    					if ( msg.m_binary[i] != m_binary[i] ) {
    						return false;
    					}
    				}
    				return true;
    			}
    		}
    		return false;    			
    	}
    	return false;
    }
    
}
