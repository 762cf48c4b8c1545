/*
 * Builds the text commands and requests sent to the unit. Each has the form of a dotted name, a
 * colon, then space-separated key=value pairs appended by the addParam overloads, for example
 * "req.tftp.rrq: file=a.bin". Most builders wrap the string in a Msg through getMessage, while
 * getConnectionString returns the raw string. The class also converts byte arrays to and from
 * lowercase hex text for TFTP data payloads, and forms the "BIN n" header that introduces a binary
 * message.
 */
package fenririo;

/**
 * This Class is used to create legid message strings
 * that can be then parsed by the Sovereign
 * unit.
 * 
 *
 */
public class MsgFactory {
    
    
    public static String getConnectionString(String host,
                                             int port) 
    {
        StringBuffer cmd = new StringBuffer("conn.establish");
        cmd.append(":");
        addParam(cmd,"source","sovereign");
        addParam(cmd,"host",host);
        addParam(cmd,"port",Integer.toString(port));
        return cmd.toString();
        
    }
    /**
     * Each pair is preceded by a space, so the first pair after the colon reads ": key=value".
     */
    private static void addParam(StringBuffer buf,
                                 String key,
                                 String value) 
    {
        buf.append(" ");
        buf.append(key);
        buf.append("=");
        buf.append(value);
    }
    
    private static void addParam(StringBuffer buf,
                                 String key,
                                 int value) 
    {
        addParam(buf,key,Integer.toString(value));
    }
    /**
     * Used for key presses, where the key code itself becomes the key. Key 13 with 200 ms
     * therefore gives "cmd.key.pressed: 13=200".
     */
    private static void addParam(StringBuffer buf,
                                 int key,
                                 int value) 
    {
        addParam(buf,Integer.toString(key),value);
    }
    public static Msg getKeyPressCmd(int key,int millis) 
    {
        StringBuffer cmd = new StringBuffer("cmd.key.pressed");
        cmd.append(":");
        addParam(cmd,key,millis);
        return new Msg(cmd.toString());
    }
    
    public static Msg getKeyReleasedCmd() 
    {
        return new Msg("cmd.key.released");
    }
    public static Msg getMessage(String cmd) 
    {
        return new Msg(cmd);
    }
    /**
     * Matches the header that InputThread parses: the word BIN, a space and the byte count, for
     * example "BIN 512". It returns null for a text message, whose binary data is null.
     */
    public static String getBinaryHeader(Msg msg)
    {
    	byte[] data = msg.getBinaryData();
    	if ( data == null ) {
    		return null;
    	}
    	String header = "BIN " +
    					Integer.toString(data.length);
    	return header;
    }        
    
    public static Msg getInstrSettingRequest() {
        StringBuffer cmd = new StringBuffer("req.setting.instr");
        cmd.append(":");
        addParam(cmd,"slot","*");
        return getMessage(cmd.toString());
    }

    public static Msg getChairStateRequest() {
        StringBuffer cmd = new StringBuffer("req.status.chair");
        cmd.append(":");
        addParam(cmd,"source","*");
        return getMessage(cmd.toString());
    }
    public static Msg getTFTPReadRequest(String fileToRead) {
        StringBuffer cmd = new StringBuffer("req.tftp.rrq");
        cmd.append(":");
        addParam(cmd,"file",fileToRead);
        return getMessage(cmd.toString());
    }
    public static Msg getTFTPWriteRequest(String file) {
        StringBuffer cmd = new StringBuffer("req.tftp.wrq");
        cmd.append(":");
        addParam(cmd,"file",file);
        return getMessage(cmd.toString());
    }
    
    /**
     * The int overload of addParam turns the code into text, so code 2 gives "req.tftp.err:
     * code=2".
     */
    public static Msg getTFTPErrorMsg(int errCode) {
        StringBuffer cmd = new StringBuffer("req.tftp.err");
        cmd.append(":");
        addParam(cmd,"code",errCode);
        return getMessage(cmd.toString());
    }
    
    public static Msg getTFTPAckReply(int block) {
        StringBuffer cmd = new StringBuffer("rep.tftp.ack");
        cmd.append(":");
        addParam(cmd,"block",Integer.toString(block));
        return getMessage(cmd.toString());
    }
    /**
     * When arr is null or empty, the data value is a single space, giving "req.tftp.data: block=3
     * data= ". Otherwise the bytes are hex-encoded by createHexString with the same offset and
     * length.
     */
    public static Msg getTFTPDataMsg(int block,
    								 byte[] arr,
    								 int offset,
    								 int length) {
        StringBuffer cmd = new StringBuffer("req.tftp.data");
        cmd.append(":");
        String data = " "; //In case there aren't more data to send
        if ( arr != null) {
        	if ( arr.length > 0) {
        		data = createHexString(arr,offset,length);
        	}
        }
        addParam(cmd,"block",Integer.toString(block));
        addParam(cmd,"data",data);
        return getMessage(cmd.toString());
    }
    public static String createHexString(byte[] arr,
    									 int offset,
    									 int length) 
    {
		// The loop below treats length as an end index capped at arr.length. Offset 2 and length 4
		// on a six-byte array encode bytes 2 and 3 as four lowercase hex digits. An offset at or
		// past the end yields an empty string.
		if ( length > arr.length ) length = arr.length;
    	StringBuffer buf = new StringBuffer();
    	int data;
    	for ( int i=offset;i<length;i++) {
    		data = (arr[i] & 0xFF);    	
    		String hex = Integer.toHexString(data).toLowerCase();
    		while ( hex.length() < 2) {
    			hex = "0" + hex;    		
    		}
    		buf.append(hex);
    	}
    	return buf.toString();
    }
    /**
     * Reads pairs of hex digits from the start of text, so "0aff" becomes {0x0A, (byte)0xFF}, and
     * an odd trailing digit is ignored. Any parse error, index error or null text is caught,
     * printed, and turned into a null result.
     */
    public static byte[] parseHexString(String text) 
    {
    	byte[] arr = null;
    	try {
    		int strLength = text.trim().length(); //Just in case
        	int dataLength = strLength / 2;
        	arr = new byte[dataLength];
        	String hex = null;
        	Integer n;
        	int i = 0;
        	for (int index=0;index<dataLength;index++,i+=2) {
        		hex = text.substring(i,i+2);
        		n = Integer.parseInt(hex,16);
        		// A two-digit value from 128 to 255 wraps to a negative byte when cast, so "ff"
        		// stores -1.
        		arr[index] = (byte)(n.intValue() & 0xFF);
        	}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		arr = null;
    	}
    	return arr;
    }
}
