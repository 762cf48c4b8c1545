package fenririo;

import java.io.FileOutputStream;
import java.io.IOException;

import lanvalin.GarrerexLog;

/**
 * Moves one file at a time over the message connection using TFTP-style numbered blocks of 512
 * bytes. Each DATA message is answered by an ACK. A block shorter than 512 bytes ends the
 * transfer.
 */
public class TFTPWorker {
    
    
    public static final int TFTP_NO_ERR = 0;
    
    public static final int TFTP_ERR_UNKNOWN = -1;
    public static final int TFTP_ERR_INVALID_DATA_PACKET = -2;
    public static final int TFTP_ERR_FAILED_TO_WRITE_FILE = -3;
    /**
     * Negative codes are local errors. Positive codes are the error codes the TFTP protocol
     * defines.
     */
    public static final int TFTP_ERR_TRANSFER_ALREADY_ACTIVE = -4;
    
    
    public static final int TFTP_UERR_FILE_NOT_FOUND = 1;
    public static final int TFTP_UERR_ACCESS_VIOLATION = 2;
    public static final int TFTP_UERR_DISK_FULL = 3;
    public static final int TFTP_UERR_ILLEGAL_OPERATION = 4;
    public static final int TFTP_UERR_UNKNOWN_TRANSFER_ID = 5;
    public static final int TFTP_UERR_FILE_ALREADY_EXISTS = 6;
    public static final int TFTP_UERR_NO_SUCH_USER = 7;
    
    /**
     * A block of exactly this size means more blocks follow. Any shorter block, empty included, is
     * the last one.
     */
    public static final int FRAME_SIZE_IN_BYTES = 512;
    
    
    SovereignConnection m_conn;
    
    
    String m_srcFilename;
    String m_targetFilename;
    
    static enum TransferState {
        NOT_ACTIVE,
        SENDING,
        RECEIVING,
        SEND_FINISHED,
        RECEIVE_FINISHED
    }
    
    
    FileOutputStream m_writer = null;
    
    /**
     * The FINISHED states allow a new transfer, just as NOT_ACTIVE does. Only SENDING and
     * RECEIVING block one.
     */
    TransferState m_state = TransferState.NOT_ACTIVE;
    
    byte[] m_dataToSend = null;
    int m_lastSentPacketId = 0;
    int m_lastReceivedPacketId = -1;
    int m_lastErrorCode = 0;
    boolean m_lastPacketSent = false;
    
    int m_bytesTransferred = 0;
    long m_startedTimestamp = 0;
    
    /**
     * @param conn instance of connection to use for message sending
     */
    public TFTPWorker(SovereignConnection conn) {
        m_conn = conn;        
    }
    
    /**
     * @return  last TFTPWorker error code. Zero = no error
     */
    public int getLastErrorCode() {
        return m_lastErrorCode;
    }
    
    /**
     * Requests a file from dentalunit. The received data is written to targetFilePath.
     * Writing of file starts as soon as first packet is received.
     * 
     * Only one active transfer is allowed.
     * 
     * @param filename name of file on unit side
     * @param targetFilePath target file path
     * 
     * @throws Exception if something at input is invalid, such as invalid filename etc.
     * @throws TFTPException if active transfer is already going on.
     * 
     */
    public void requestFile(String filename, String targetFilePath) throws Exception {
        // Checked before anything else, so a rejected call leaves the running transfer untouched.
        if ((m_state == TransferState.RECEIVING) || (m_state == TransferState.SENDING)) {
            throw new TFTPException(TFTP_ERR_TRANSFER_ALREADY_ACTIVE);
        }
        m_lastErrorCode = TFTP_NO_ERR;
        
        m_bytesTransferred = 0;
        m_startedTimestamp = System.nanoTime();
        m_lastReceivedPacketId = -1;
        
        m_srcFilename = filename;
        m_targetFilename = targetFilePath;
        // Opens the target file before the request is sent, so a bad path throws before anything
        // reaches the unit. The file is created or truncated even if the transfer later fails.
        m_writer = new FileOutputStream(m_targetFilename);
        
        System.out.println("TFTPWorker: file requested: " + filename);        
        Msg request = MsgFactory.getTFTPReadRequest(filename);
        m_conn.sendMessage(request);
                
        // The state is set only after sending. A DATA reply handled before this line would be
        // ignored.
        m_state = TransferState.RECEIVING;
        
    }
    
    /**
     * Send a file to dentalunit. 
     * 
     * Only one active transfer is allowed.
     * 
     * @param data data to send. Must not be null
     * @param filename name of the target file
     * 
     * @throws Exception if data is null.
     * @throws TFTPException if active transfer is already going on.
     * 
     */
    public void sendData(byte[] data, String filename) throws Exception {
        if ((m_state == TransferState.RECEIVING) || (m_state == TransferState.SENDING)) {
            throw new TFTPException(TFTP_ERR_TRANSFER_ALREADY_ACTIVE);
        }
        if (data == null) {
            throw new Exception("TFTP input data is NULL!");
        }
                
        m_lastErrorCode = TFTP_NO_ERR;
        m_bytesTransferred = 0;
        m_startedTimestamp = System.nanoTime();
        
        m_lastSentPacketId = 0;
        m_lastPacketSent = false;
        m_dataToSend = data;        
        System.out.println("TFTPWorker: file send requested: " + filename + ". data size = " + data.length);        
        // The state is set before the write request goes out, so the first ACK, for block 0, is
        // accepted. That ACK starts the sending of block 1.
        m_state = TransferState.SENDING;
        
        Msg request = MsgFactory.getTFTPWriteRequest(filename);
        m_conn.sendMessage(request);      
    }
    
    /**
     * @return true if transfer is finished(either successfully or not)
     */
    public boolean isFinished() {
        return (m_state == TransferState.RECEIVE_FINISHED || m_state == TransferState.SEND_FINISHED);
    }
    
    /**
     * Handles incoming TFTP message msg and sends responses if needed.
     * 
     * @param msg message to handle, e.g. message received from connection.
     * 
     * @return true, if msg was accepted by TFTPWorker, e.g. it was a TFTP-message. False otherwise.
     */
    public boolean handleMsg(Msg msg) throws TFTPException {
        if (msg == null) {
            return false;
        }
        if(!msg.isTFTPMessage()) {
            return false;
        }
        
        print("TRYING TO PARSE TFTP MESSAGE");
        
        String strMsg = msg.getStringData();
        
        // Expects "type params". A message with no space is not consumed, and false is returned.
        int firstDelimiter = strMsg.indexOf(" ");
        if (firstDelimiter < 0) {
            print("INVALID TFTP MSGTYPE: no event separator: " + msg);
            return false;
        }
        String header = strMsg.substring(0, firstDelimiter).trim();
        String params = strMsg.substring(firstDelimiter + 1).trim();
        print(header);
        print(params);
        
        if (header.startsWith(SovereignMsg.TFTP_REPLY_DATA)) {
            
            if (m_state == TransferState.RECEIVING) {
                handleDataMsg(params);
            } else {
                print("TFTP DATA Message arrived even though transfer should not be in progress! ignoring msg : " + msg.toString());
            }
            
        } else if (header.startsWith(SovereignMsg.TFTP_REPLY_ACK)) {
            
            if (m_state == TransferState.SENDING) {
                handleAckMsg(params);
            } else {
                print("TFTP ACK Message arrived even though SEND should not be in progress! ignoring msg : " + msg.toString());
            }
            
        } else if (header.contains("tftp.err")) {            
            
            print("TFTP ERROR OCCURED: " + params);
            
            //Must get error code from this.
            String errCode = parseParamValue(params, SovereignMsg.TFTP_REPLY_ERROR);
            int nErr = -1;
            try {
                nErr = Integer.parseInt(errCode);
            } catch (NumberFormatException ne){
                print("INVALID TFTP MSG: Error code not numeric! " + errCode);                
            }
            boolean wasSend = (m_state == TransferState.SENDING);
            // Always throws, so the return below is reached only for DATA, ACK and unmatched TFTP
            // messages.
            abort(nErr, wasSend);            
        }
        
        return true;        
    }
    
    /**
     * Handles incoming received DATA message, e.g. send ACK for packet received, write received data to file.
     * @param params msgParams of received msg.
     * @throws TFTPException 
     */
    private void handleDataMsg(String params) throws TFTPException {
        String block = parseParamValue(params, SovereignMsg.TFTP_PARAM_BLOCK);
        int nBlock = -1;
        try {
            nBlock = Integer.parseInt(block);
        } catch (NumberFormatException ne){
            print("INVALID TFTP MSG: Block-id not numeric! " + block);                
        }
        // A missing or non-numeric block id drops the packet silently. No ACK is sent.
        if (nBlock <0) {
            return;
        }
        
        String data = parseParamValue(params, SovereignMsg.TFTP_PARAM_DATA);
        // Data arrives as a hex string. A null result means the packet was corrupt, and it is
        // neither acknowledged nor written.
        byte[] arr = MsgFactory.parseHexString(data);
        if (arr == null) {
            print("INVALID TFTP MSG: corrupted data packet! " + data);
        } else {

            // ***** SEND ACK *****
            Msg ack = MsgFactory.getTFTPAckReply(nBlock);
            // The ACK is sent before the write, so the unit has already been answered even if the
            // write then fails.
            m_conn.sendMessage(ack);
            
            // A repeated block has already been written; it is only acknowledged again.
            if (nBlock == m_lastReceivedPacketId) {
                print("Duplicate TFTP data block " + nBlock + " ignored.");
                return;
            }
            m_lastReceivedPacketId = nBlock;
            
            m_bytesTransferred += arr.length;
            
            
            // ******* WRITE DATA TO FILE *********
            try {
                if(arr.length>0) {
                    print("writing " + arr.length + " bytes.." );
                    m_writer.write(arr);
                }
            } catch (IOException e) {
                print("Failed to write output file: " + e.getMessage());
                abort(TFTP_ERR_FAILED_TO_WRITE_FILE, false);
            }
            // last TFTP-message received, everything completed succesfully:
            if (arr.length != FRAME_SIZE_IN_BYTES) {
                print("Last TFTP-msg received, transfer completed succesfully.");
                transferFinished(false);
            }
        }        
    }
    
    /**
     * Handles an ACK message, e.g. send next packet. 
     */
    private void handleAckMsg(String params) throws TFTPException {
        print("HANDLE ACK!");
        
        String block = parseParamValue(params, SovereignMsg.TFTP_PARAM_BLOCK);
        
        int nBlock = -1;
        try {
            nBlock = Integer.parseInt(block);
        } catch (NumberFormatException ne){
            print("INVALID TFTP MSG: Block-id not numeric! " + block);                
        }
        if (nBlock<0) {
            return;
        }
                    
        // For sending, the ACK must match the last block sent, with 0 for the write request. On a
        // mismatch an error goes to the unit and the transfer is aborted.
        if (nBlock != m_lastSentPacketId) {
            // received ACK for different packet than is currently being sent.. Report error.
            print("Received ACK from different packet than sent! received : " + nBlock + ", sent : " + m_lastSentPacketId);
            
            Msg errMsg = MsgFactory.getTFTPErrorMsg(TFTP_UERR_UNKNOWN_TRANSFER_ID);
            m_conn.sendMessage(errMsg);
            abort(TFTP_UERR_UNKNOWN_TRANSFER_ID, true);
        
        } else if (m_lastPacketSent) {
            // last packet sent; Send was completed successfully.
            transferFinished(true);
        
        } else {
            
            boolean thisIsLast = false;

            // Block n+1 starts at n*512. Example: 1100 bytes go out as 512, 512 and 76 bytes. 1024
            // bytes go out as 512, 512 and then an empty block.
            int offset = m_lastSentPacketId * FRAME_SIZE_IN_BYTES;
            int nextPacketSize = m_dataToSend.length - offset;

            if (nextPacketSize >= FRAME_SIZE_IN_BYTES) {
                nextPacketSize = FRAME_SIZE_IN_BYTES;
                thisIsLast = false;
            } else if (nextPacketSize < FRAME_SIZE_IN_BYTES) {
                // last message. If the previous frame was a full 512 bytes,
                // this one is an empty packet with 0 bytes data.
                thisIsLast = true;
            }

            print("about to send bytes = " + nextPacketSize);
            byte[] packet = null;
            if (nextPacketSize<=0) {
                packet = new byte[0];   //empty package.. Send zero byte packet    
            } else {
                packet = new byte[nextPacketSize];
                System.arraycopy(m_dataToSend, offset, packet, 0, nextPacketSize);
                
                m_bytesTransferred+=nextPacketSize;
            }
            m_lastSentPacketId++;
            Msg msg = MsgFactory.getTFTPDataMsg(m_lastSentPacketId, packet, 0, packet.length);
            m_conn.sendMessage(msg);

            if (thisIsLast) {
                m_lastPacketSent = true;
                print("This was last TFTP message for this transfer, id = " + m_lastSentPacketId);
            }
        }
    }
    
    /**
     * Stop current transfer with error code.
     * 
     * @param errCode
     * @param wasSend true if send was being executed, false if receive was being handled.
     * 
     * @throws  TFTPException with errcode to notify caller of the error.
     */
    private void abort(int errCode, boolean wasSend) throws TFTPException {
        // Always throws, after the state has been moved to FINISHED. Callers must expect the
        // exception even when the error came from the unit.
        cleanup(errCode, wasSend);
        throw new TFTPException(m_lastErrorCode);            
    }
    
    /**
     * cleanup after succesfull transfer or error occured. Closes the output stream and sets TFTPWorker in
     * SEND_FINISHED or RECEIVE_FINISHED state.
     * 
     * @param errCode
     * @param wasSend , true if send was being executed, false if receive was being handled.
     */
    private void cleanup(int errCode, boolean wasSend) {
        // A failure to close is only printed, so cleanup always reaches the state change.
        try {
            if (m_writer != null) {
                m_writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }    
        m_writer = null;
        m_dataToSend = null;
        m_lastErrorCode = errCode;
        if (wasSend) {
            m_state = TransferState.SEND_FINISHED;
        } else {
            m_state = TransferState.RECEIVE_FINISHED;
        }
        printSummary();    
    }
    
    private void transferFinished(boolean wasSend) {
        cleanup(TFTP_NO_ERR, wasSend);
    }
    
    private void printSummary() {
        // Values are rounded down. Transfers shorter than one second report kB as the rate, and
        // files under 1 kB report 0.
        long ms = (System.nanoTime()-m_startedTimestamp)/1000000;
        int kB = m_bytesTransferred/1024;
        long secs = ms/1000;
        int kBps = secs > 0 ? (int)(kB/secs) : kB;
        
        GarrerexLog.writeLogMsg("TFTP Transfer finished in " + ms + " ms. Transferred " + kB + "kB. (" + (kBps) + "kB/sec)");
    }
    
    /**
     * An inner class (not static), so each instance is tied to a TFTPWorker.
     */
    public class TFTPException extends IOException {
        
        int m_errCode = -1;
        public TFTPException(int errCode) {
            super("TFTP error occured, error code : " + errCode);
            m_errCode = errCode;
        }
        
        public int getErrorCode() {
            return m_errCode;
        }        
    }
    
    
    /**
     * Returns the value of the first "tag=value" pair, or null if there is none. Anything after a
     * second "=" in a value is dropped.
     */
    private String parseParamValue(String params, String tag) {
        String[] parTable = params.split(" ");

        if(parTable.length == 0) {                    
            print("No required tag value pair found from TFTP-Msg: Tag = " + tag + ". Params = " + params);
            return null;
        }
        String value = null;
        for(String param : parTable) {                        
            String[] keyValue = param.split("=");
            if(keyValue.length>=2) {
                String key = keyValue[0];
                if(key.equals(tag)) {
                    value = keyValue[1];
                    break;
                }    
            }                    
        }    
        return value;        
    }    
    
    private static void print(String msg) {
        GarrerexLog.writeLogMsg(msg);
    }
}
