package fenvemex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import quasatro.ProxyMain;

/**
 * Unit side of the communications handled by this class. Starts a separate communication
 * thread and handles the unit communication status.
 */
public abstract class UnitComm
{
	static protected void throwError(String msg) throws IOException {
		throw new IOException(msg);
	}

	//Status
	protected int m_UnitCommOK = 2;				//unit communication status, see UNIT_COMM constants
	protected int m_UnitCommErrCnt = 0;			//consecutive communication error counter

	//----------------------------------------------------------------
	//-----------------------Local variables--------------------------
	//----------------------------------------------------------------
	private boolean m_Run = false;				//thread runs while m_Run is true.
	protected boolean m_TerminalMode = false;

	private static CommPortIdentifier m_PortIdent;
	private static Enumeration portList;

	protected InputStream inputStream;
	protected OutputStream outputStream;
	private SerialPort serialPort;

	protected FileOutputStream recout = null;
	protected FileInputStream playin = null;
	protected String m_strRecordFile = null;
	protected String m_strPlaybackFile = null;

	//----------------------------------------------------------------
	//---------------------Communication methods----------------------
	//----------------------------------------------------------------
	protected boolean findComm(String port)
	{
		boolean portFound = false;

		portList = CommPortIdentifier.getPortIdentifiers();

		while (portList.hasMoreElements()) {
			CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();

			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				if (portId.getName().equals(port)) {
					portFound = true;
					m_PortIdent = portId;
				}
			}
		}

		if(!portFound){
			ProxyMain.getLogStream().println("Port "+port+" not found.");
		}
		return portFound;
	}
	
	protected void openPlayAndRecFiles() {
		if(m_strRecordFile != null) {
			try {
				recout = new FileOutputStream(m_strRecordFile);
				ProxyMain.getLogStream().println("*** Recording unit communication to a file: " + m_strRecordFile);
			} catch (Exception e) {
			}
		}
		if(m_strPlaybackFile!=null) {
			try {
				playin = new FileInputStream(m_strPlaybackFile);
				ProxyMain.getLogStream().println("*** Playback unit communication from a file: " + m_strPlaybackFile);
			} catch (Exception e) {
				ProxyMain.getLogStream().println(e);
				ProxyMain.getLogStream().println();
				e.printStackTrace(ProxyMain.getLogStream());
			}
		}
	}
	
	protected int readComm(byte[] bytes, int offset, int length)
	{
		int lenread = 0;
		
		try { 
			if(serialPort != null) {
				// This makes the read wait for the whole requested length, but for at most the
				// 1000 ms timeout set below. Drivers without these options skip them.
				serialPort.enableReceiveThreshold(length); 
			}
		} catch (UnsupportedCommOperationException e) {}
		try {
			if(serialPort != null) {
				serialPort.enableReceiveTimeout(1000);
			}
		} catch (UnsupportedCommOperationException e) {}
		
		if(playin != null) {
			try { 
				lenread = playin.read(bytes,offset,length); 
				// At the end of the file, playback starts again from the beginning, so a recording
				// replays in a loop.
				if (lenread == -1) { //rewind playback file
					playin.close(); playin = new FileInputStream(m_strPlaybackFile); 
					lenread = playin.read(bytes,offset,length);
				}
			} catch (IOException e) {
			}
		} else {
			try {
				if(inputStream != null) { lenread = inputStream.read(bytes, offset, length); }
				if(recout != null) {
					// A read that returns nothing is recorded as one zero byte, so that the empty
					// cycles are kept in the file.
					if(lenread == 0)
						recout.write(new byte[1], 0, 1);
					else
						recout.write(bytes, 0, lenread);
				}
			} catch (IOException e) {
				try { 
					if(recout != null) { recout.write(bytes, 0, lenread); }
				} catch (Exception e1) {}
			}
		}
		
		return lenread;
	}

	protected int writeComm(byte[] bytes, int offset, int length)
	{
		try {
			if(outputStream != null) { outputStream.write(bytes, offset, length); }
		} catch (IOException e) {}
		return length;
	}
	
	protected void closeComm() {
		if(serialPort != null) {
			serialPort.close();
		}
		if(m_strRecordFile != null) {
			try { recout.close(); } catch (Exception e) {}
		}
	}

	protected void initComm(String COMport) throws IOException {
		
		openPlayAndRecFiles();
		
		// With a playback file, a missing port is not an error, and the later port steps are
		// skipped because serialPort stays null.
		if (!findComm(COMport) && (m_strPlaybackFile == null)) {
			throwError("Dental Unit Connection Problem: COM-port "+COMport+" failed to find, javax.comm problem.");
		}

		try {
			if(m_PortIdent != null)
				serialPort = (SerialPort) m_PortIdent.open("UnitComm", 2000);
		} catch (PortInUseException e) {
			// In playback mode a busy port is ignored and playback continues without it.
			if (m_strPlaybackFile == null)
				throwError("Dental Unit Connection Problem: failed to open COM-port. Close all other applications that might use COM-Port:" + COMport + "\n" + e.getMessage());
		}

		try {
			if(serialPort != null)
				inputStream = serialPort.getInputStream();
		} catch (IOException e) {
			throwError("Dental Unit Connection Problem: COM-port " + COMport + " failed to configure: Cannot read.\n" + e.getMessage());
		}

		try {
			if(serialPort != null)
				outputStream = serialPort.getOutputStream();
		} catch (IOException e) {
			throwError("Dental Unit Connection Problem: COM-port " + COMport + " failed to configure: Cannot write.");
		}

		if(serialPort != null)
			serialPort.notifyOnDataAvailable(false);

		try {
			if(serialPort != null)
				serialPort.setSerialPortParams(BAUDRATE, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);	
		} catch (UnsupportedCommOperationException e) {
			throwError("Dental Unit Connection Problem: COM-port "+COMport+" failed to configure: Could not set params.");
		}

		if(serialPort != null) {
			// DTR low and RTS high are set after the line parameters, so the line is ready before
			// the unit is addressed.
			serialPort.setDTR(false);
			serialPort.setRTS(true);
		}
		
		if (serialPort != null)
		ProxyMain.getLogStream().println("COM-port " + serialPort.getName() + " succesfully opened");
		else
			ProxyMain.getLogStream().println("COM-port " + COMport + " NOT opened but Playback-operation enabled");
	}

	//----------------------------------------------------------------
	//-----------------Abstract methods for derivation----------------
	//----------------------------------------------------------------
	protected abstract void setKeypadCode(byte []keypadCode);

	protected abstract void processMessage(byte []message);

	protected abstract int getTxMessage(byte []message);

	protected abstract void unitConnected();

	protected abstract void unitConnectionLost();

	//----------------------------------------------------------------
	//-----------------------Error handling---------------------------
	//----------------------------------------------------------------
	protected void commErrorOccured(int errCode,String msg) {
		flushComm();
		ProxyMain.getLogStream().println(msg);
	}

	//----------------------------------------------------------------
	//--------------------------Control-------------------------------
	//----------------------------------------------------------------

	/**
	 * Stop and close communication.
	 */
	public void close() {
		m_Run = false;
	}

	/**
	 * Sleeps the current thread.
	 * @param timeout sleep time in ms, 0 is treated as 1
	 */
	public final static void waitsome(long timeout)
	{
		// Zero is raised to 1 ms so that polling loops always yield. Negative values throw an
		// exception.
		if(timeout == 0) timeout = 1;
		if(timeout < 0) {
			throw new IllegalArgumentException( "Negative wait timeout specified " + timeout );
		}
		
		try {
			Thread.sleep(timeout);
		} 
		catch( InterruptedException e ) {
			e.printStackTrace(ProxyMain.getLogStream());
		}
	}

	protected void flushComm() {
		byte[] b = new byte[1];
		
		// On a real port, bytes are read until none come back. With playback or recording this
		// only waits 1 ms, so that no file data is consumed or written.
		if ((playin == null) && (recout == null)) {
			int n;
			
			do {
				waitsome(0);
				n = readComm(b, 0, 1);
			} while (n > 0);
		} else {
			waitsome(0);
		}
	}

	/**
	 *
	 * @param commAddress comm address (ie. "COM1")
	 * @param RecFile File name in which communication with dental unit will be recorded to. No recording if string is empty.
	 * @param PlayFile File name from which communication with dental unit will be 'replayed'. No playback if string is empty.
	 */
	public void talkToUnit(String commAddress,String RecFile,String PlayFile) throws IOException {
		Thread thread = new Thread(null, new Runnable() {
			//Converts 7-bit dental unit message to 8-bit computer readable
			private byte[] convertMessageFrom7BitTo8Bit(byte[] b,int n) {
				byte[] tempStr=new byte[255];
				// A trailing partial frame of fewer than 8 bytes is ignored. The result is always
				// a 255-byte buffer whose tail is zero.
				int dataPackets=n/8;
				for (int frameLoop = 0; frameLoop < dataPackets; frameLoop++) {
					for (int byteLoop = 0; byteLoop < 7; byteLoop++) {
						tempStr[frameLoop*7+byteLoop]=(byte)(b[frameLoop*8+byteLoop]<<1);
						// This restores the low bit from the frame's eighth byte. Data byte k
						// takes bit (6-k), which mirrors the packing in
						// convertMessageFrom8BitTo7Bit.
						tempStr[frameLoop*7+byteLoop]=(byte) (tempStr[frameLoop*7+byteLoop]|((b[frameLoop*8+7]>>(6-byteLoop))&1));
					}
				}
				return tempStr;
			}

			//Converts 8-bit computer readable message to 7-bit dental unit readable
			private byte[] convertMessageFrom8BitTo7Bit(byte[] b,int n) {
				byte[] tempStr=new byte[255];
				byte dataPackets=(byte)((n+6)/7);
				// The header byte has bit 7 set, and its low bits hold the frame count minus one.
				// For 10 input bytes, dataPackets is (10+6)/7 = 2 and the header is 0x81.
				tempStr[0]=(byte)(0x80|(dataPackets-1));
				for(byte frameLoop=0;frameLoop<dataPackets;frameLoop++) {
					for(byte byteLoop=0;byteLoop<7;byteLoop++) {
						// The eighth byte of each frame collects the low bits of the seven data
						// bytes, shifted in one at a time. The first byte's low bit ends up in bit
						// 6 and the seventh byte's low bit in bit 0.
						tempStr[1+frameLoop*8+7]=(byte) (tempStr[1+frameLoop*8+7]<<1);
						tempStr[1+frameLoop*8+7]=(byte) (tempStr[1+frameLoop*8+7]|(b[frameLoop*7+byteLoop]&1));
						// The seven data bytes carry only the upper seven bits, so bit 7 is always
						// clear on the line. Only the header byte has bit 7 set.
						tempStr[1+frameLoop*8+byteLoop]=(byte)((b[frameLoop*7+byteLoop]>>1)&0x7f);
					}
				}
				return tempStr;
			}

			//Checks that received dental unit message is correct by calculating checksum
			private boolean checkMessage(byte[] b,int n) {
				boolean ok=false;
				int checksum=0;
				for(int t=0;t<n;t++) {
					// By precedence this is (checksum+b[t]) & 0xFF, so it keeps the low 8 bits of
					// the running sum with bytes taken as signed values.
					checksum=checksum+b[t] & 0xFF;
				}
				// The message is valid only when its bytes, checksum byte included, add up to 255
				// modulo 256.
				if( checksum==255) ok=true;
				return ok;
			}

			//Time and deal with communication between computer and dental unit
			public void run() {
				m_Run = true;
				byte[] transmitBinaryData=new byte[MSG_LENGTH_MAX];
				byte[] transmit7BitData=new byte[MSG_LENGTH_MAX];
				byte[] receive7BitData=new byte[(1 + 0x1F) * 8];	//room for the largest frame count a header can give
				byte[] receiveBinaryData=new byte[MSG_LENGTH_MAX];
				boolean ok=false;
				boolean lastok=true;

				// The state starts as UNKNOWN so that the first result calls either unitConnected
				// or unitConnectionLost.
				m_UnitCommOK = UNIT_COMM_UNKNOWN;
				flushComm();
				while (m_Run) {
					// The whole cycle is done under this lock, so the terminal mode flag is tested
					// once per cycle.
					synchronized(UnitComm.this){
						if (!m_TerminalMode){
							ok=true;
							//Convert message from 8-bit to 7-bit
							int transmitBinaryLength = getTxMessage(transmitBinaryData);
							transmit7BitData=convertMessageFrom8BitTo7Bit(transmitBinaryData,transmitBinaryLength);
							// This is one header byte plus 8 line bytes for every started group of
							// 7 data bytes. For 10 data bytes that gives 2*8+1 = 17.
							int transmit7BitLength=((transmitBinaryLength+6)/7)*8+1;

							//Send converted message
							int transmitted7BitDataLength=writeComm(transmit7BitData,0,transmit7BitLength);
							if(transmitted7BitDataLength != transmit7BitLength) {
								commErrorOccured(ERR_SEND_FAILED,"Dental Unit Connection Problem: COM-port message data was not sent properly "+transmitted7BitDataLength+" of "+transmit7BitLength+" was sent, COM port failed to open or already open?");
								ok=false;
							}
							waitsome(UNITPC_COMMUNICATION_PERIOD);

							//Read transmit echo. If there is any
							int receivedDataLength = 0;
							// The line echoes every transmitted byte, so exactly as many bytes as
							// were sent are read back before the reply.
							if(transmitted7BitDataLength>0) {
								if(playin != null) {
									// During playback a failed previous cycle skips the echo read,
									// so the file position does not drift further.
									if (lastok == false) transmitted7BitDataLength = 0; // not if previous read failed
								}
								receivedDataLength=readComm(receive7BitData,0,transmitted7BitDataLength);
								if (receivedDataLength != transmitted7BitDataLength) {
									commErrorOccured(ERR_ECHO_LOST,getCommErrorMsg()+"(message echo data was not received: "+receivedDataLength+" of "+transmitted7BitDataLength+" received)");
									ok=false;
								}
								else
								{
									int receive7BitDataLength = 1;
									// This clears stale bytes past the current lengths so that
									// leftovers from an earlier longer message are not mixed into
									// this one. The last buffer index is not cleared.
									Arrays.fill(transmit7BitData, transmitted7BitDataLength,MSG_LENGTH_MAX-1,(byte) 0); // fill with 0 any older data
									Arrays.fill(receive7BitData, receivedDataLength,MSG_LENGTH_MAX-1,(byte) 0); // fill with 0 any older data
									//Read a message in reply from dental unit
									receivedDataLength= readComm(receive7BitData,0,receive7BitDataLength);
									if (receivedDataLength != receive7BitDataLength) {
										commErrorOccured(ERR_START_BYTE_LOST,getCommErrorMsg()+"    (2: Message start byte not received.)");
										ok = false;
									} else {
										//Check if there is a message available in the buffer
										//bits 7 and 6 =1, bit 5 =0, bits 0-4 give the number of 8-byte frames minus one
										if ((receive7BitData[0] & 0xE0) == 0xC0) {
											// The low five bits give the frame count minus one, so
											// 0xC2 means 3 frames, or 24 bytes read in one go. The
											// same buffer is reused from index 0, so the header
											// byte is overwritten.
											receive7BitDataLength = (1 + (receive7BitData[0] & 0x1F)) * 8;
											receivedDataLength= readComm(receive7BitData,0,receive7BitDataLength);
											if (receivedDataLength != receive7BitDataLength) {
												commErrorOccured(ERR_DATA_LOST,getCommErrorMsg()+"    (3:Message data was not received correctly.)");
												ok=false;
											}
											else
											{
												// Each 8-byte frame gives 7 bytes, so the count is
												// whole frames only, e.g. 24 received bytes become
												// 21.
												receiveBinaryData=(convertMessageFrom7BitTo8Bit(receive7BitData, receivedDataLength)); //Convert message from 7- to 8-bit
												receivedDataLength = (receivedDataLength/8)*7;
												if(checkMessage(receiveBinaryData,receivedDataLength)) { //Check that received message in computer readable form is correct
													processMessage(receiveBinaryData);
												}
												else {
													commErrorOccured(ERR_CHECKSUM,getCommErrorMsg()+"    (4 : Received message checksum error)");
													ok=false;
												}
											}
										}
										else {
											commErrorOccured(ERR_HEADER,getCommErrorMsg()+"   (5: Error in header-byte of received message.)");
											ok=false;
										}
									}
								}
							}

							lastok=ok;
							if (ok){ //Message analysed and unit responded to for ok, set communication state
								m_UnitCommErrCnt = 0;
								// unitConnected is called only on a change into the OK state,
								// including the first success after UNKNOWN.
								if (m_UnitCommOK != UNIT_COMM_OK) {
									unitConnected();
									m_UnitCommOK = UNIT_COMM_OK;
								}
							}
							else {
								// The counter stops at CONNECTION_LOST_ERR_COUNT. So the eighth
								// consecutive failure reports the lost connection, and it does so
								// only once until a good cycle.
								if(m_UnitCommErrCnt >= CONNECTION_LOST_ERR_COUNT) {
									if(m_UnitCommOK != UNIT_COMM_BROKEN) {
										unitConnectionLost();
										m_UnitCommOK = UNIT_COMM_BROKEN;
									}
								} else {
									m_UnitCommErrCnt++;
								}
							}
						} else {
							// In terminal mode the loop idles at the same period and leaves the
							// port to talkToTerminal.
							waitsome(UNITPC_COMMUNICATION_PERIOD);
						}
					}
				}
				// The port is closed by this thread after close() clears m_Run, not by close()
				// itself.
				closeComm();
			}
		} , "GARREREXUnitComm");

		// An empty name leaves the field null, which disables recording or playback. A null
		// argument throws here, before any port is opened.
		if(RecFile.length() != 0)
			m_strRecordFile=RecFile;
		if(PlayFile.length() != 0)
			m_strPlaybackFile=PlayFile;

		// The port and files are opened before the thread starts, so an opening error reaches the
		// caller as an IOException.
		initComm(commAddress);
		thread.start();
	}

	private String getCommErrorMsg() {
		return "Dental Unit Connection Problem: Check that dental unit is switched on and that cable is properly connected.";
	}

	public static void main(String[] args) {

	}

	//-------------------------------------------------------------------
	//--------------------Constant used by this-----------------------
	//-------------------------------------------------------------------
	private static final int BAUDRATE = 38400;						//Unit operates at 38400 bits per sec
	/**
	 * At 10 bits per character with 8 data bits, 1 stop bit and no parity, 38400 baud gives 3840
	 * characters per second.
	 */
	private static final int CHARS_PER_SECOND = 3840;
	private static final int MSG_LENGTH_MAX = 255;					//Message buffer size
	private static final int UNITRESPONCE_DELAY = 50;
	private static final int UNITPC_COMMUNICATION_PERIOD = 99;		//ms
	private static final int CONNECTION_LOST_ERR_COUNT = 7;			//After having N errors in a row connection is lost
	private static final int UNIT_COMM_UNKNOWN = 2;
	private static final int UNIT_COMM_OK = 1;
	private static final int UNIT_COMM_BROKEN = 0;
	private static final int ERR_SEND_FAILED = 0;					//send err code
	private static final int ERR_ECHO_LOST = 1;						//echo lost err code
	private static final int ERR_START_BYTE_LOST = 2;				//start byte lost err code
	private static final int ERR_DATA_LOST = 3;						//error in receiving data err code
	private static final int ERR_CHECKSUM = 4;						//incorrect checksum err code
	private static final int ERR_HEADER = 5;						//incorrect header err code

	//-------------------------------------------------------------------------
	//-------------------Terminal mode communication---------------------------
	//-------------------------------------------------------------------------
	protected static final boolean SHOW_TERMINAL_DATA = "true".equals(System.getProperty("garrerex.showterminalcommdata"));
	
	public void initTerminalMode(){
		synchronized(this){
			m_TerminalMode = true;
		}
		// The wait of 1000 ms lets a cycle of the communication thread that is already running
		// finish before terminal traffic begins.
		waitsome(1000);
	}

	public void exitTerminalMode(){
		synchronized(this){
			m_TerminalMode = false;
		}
	}

	private byte[] readBytes(int n) {
		int l = n;
		byte[] b = new byte[n];
		int tout = 0;
		
		while((l > 0)) {
			// The wait is sized to the time the remaining bytes take at CHARS_PER_SECOND: 17 bytes
			// give 17*1000/3840 = 4 ms. At most 11 reads are tried, and unread positions stay
			// zero.
			waitsome(l*1000/CHARS_PER_SECOND);
			l -= readComm(b, n-l, l);
			if  (++tout > 10) break;
		} 
	
		return b;
	}
	
	private byte[] readToEom(int eomchr) {
		byte[] buffer = new byte[80];
		int readBytesTotal = 0;
		int lastReadBytes;
		long t0 = System.currentTimeMillis();
		
		while (true) {
			waitsome(0);
			lastReadBytes = readComm(buffer, readBytesTotal, 1);
			if (SHOW_TERMINAL_DATA) {
				ProxyMain.getLogStream().println("READTOEOM: received bytes: " + lastReadBytes);
				if(lastReadBytes > 0)
					ProxyMain.getLogStream().println("READTOEOM: read byte is = " + buffer[readBytesTotal]);
			}
			readBytesTotal += lastReadBytes;
			// Reading stops at the end marker, which is kept in the result, or when the 80-byte
			// buffer is full.
			if (((lastReadBytes > 0) && (buffer[readBytesTotal - lastReadBytes] == eomchr)) || (readBytesTotal >= buffer.length)) {
				break;
			}
			// If no end marker arrives, the read gives up after 120000 ms, which is 2 minutes, and
			// returns what it has so far.
			if ((System.currentTimeMillis()-t0) >= 120000) {
				System.out.println("timeout in " + (System.currentTimeMillis()-t0));
				break;
			}
		}
		
		byte [] d = new byte[readBytesTotal];
		
		for (int i = 0; i < readBytesTotal; i++) {
			d[i] = buffer[i];
		}
		
		return d;
	}
	
	/**
	 * @param line	bytes to be transmitted to unit, if null then read only
	 * @param eatEcho	if true, then the next total number of bytes in line are discarded (transmit echo)
	 * @param msglen if > 0, then the given number of bytes are read in and returned (it is assumed that the message is a specified number of bytes). Otherwise, data are read until EOM marker char is encountered, the buffer is full or until timeout expires.
	 * @param eomchr end of message marker char; reading without a match stops after a timeout of 2 minutes
	 * @return contents of returned message, null if not in terminal mode
	 */
	public byte [] talkToTerminal(byte [] line, boolean eatEcho, int msglen, int eomchr)
	{
		// This returns null unless initTerminalMode has switched the communication thread to idle.
		if(!m_TerminalMode) return null;

		byte[] b = null;
		
		if(line != null) {
			if (SHOW_TERMINAL_DATA) ProxyMain.getLogStream().println("TXMT: " + new String(line));
			writeComm(line, 0 , line.length);
			if(eatEcho) {
				// The echo is read only to drop it, because b is replaced by the reply below.
				b = readBytes(line.length);
				if (SHOW_TERMINAL_DATA) ProxyMain.getLogStream().println("ECHO: " + new String(b));
			}
		}
		
		if(msglen > 0) { //msg len specified
			b = readBytes(msglen);
			if (SHOW_TERMINAL_DATA) ProxyMain.getLogStream().println("RX-L: " + new String(b));
		} else { //read until EOM marker
			b = readToEom(eomchr);
			if (SHOW_TERMINAL_DATA) ProxyMain.getLogStream().println("RX-M: " + new String(b));
		}
		return b;
	}
}
