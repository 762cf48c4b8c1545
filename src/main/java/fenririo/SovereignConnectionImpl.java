/*
 * Runs one socket connection to the unit with two threads started by the constructor. InputThread
 * reads newline-terminated text lines, or a "BIN n" header followed by n raw bytes, and pushes
 * each message into m_inputQueue. OutputThread drains m_sendQueue and writes text messages as
 * lines. Callers read incoming messages with getMessages and enqueue outgoing ones with
 * sendMessage. Whichever thread ends first, or closeConnection, closes the socket, sets
 * m_terminate so the other loop stops, and queues MSG_CONN_CLOSED, normally once through
 * m_closeMsgAdded.
 */
package fenririo;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;

import garrerex.DentalUnit;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

public class SovereignConnectionImpl
    implements SovereignConnection
{
	private Socket m_socket;
	/**
	 * Stop flag read by both thread loops. It is set by closeConnection or by whichever thread
	 * exits first.
	 */
	private boolean m_terminate = false;
	/**
	 * Three paths try to queue MSG_CONN_CLOSED: both threads' finally blocks and closeConnection.
	 * This flag keeps all but the first from adding another.
	 */
	private boolean m_closeMsgAdded = false;
    /**
     * Set when a message arrives and cleared by isAlive, so a poller learns whether anything came
     * in since its last call.
     */
    private boolean m_heartBeatFlag = false;
    private MsgQueue m_inputQueue;
    private MsgQueue m_sendQueue;
    private PrintWriter m_writer = null;
    /**
     * When the system property garrerex.sovereign.recordfile is unset, this is null and no
     * recording happens.
     */
    private static final String RECORD_FILE = 
        System.getProperty("garrerex.sovereign.recordfile");
    private BufferedWriter m_recorder = null;
    
    /**
     * With a null socket, no threads start and nothing is sent. Because sendMessage only enqueues,
     * the autoconnect reply, when requested, is written before the unit configuration request once
     * OutputThread drains the queue.
     */
    public SovereignConnectionImpl(Socket socket,
    							   boolean isAutoConnectReply) 
    {
        m_socket = socket;
        m_inputQueue = new MsgQueue();
        m_sendQueue = new MsgQueue();
        if ( m_socket != null ) {
        	try {
        		// A timeout of zero makes reads block with no limit, so InputThread waits until
        		// data arrives or the socket is closed.
        		m_socket.setSoTimeout(0);
        	}
        	catch (SocketException ex) {
        		if ( DebugFlags.showException() ) {
        			GarrerexLog.writeLogMsg("SovereignConnectionImpl: setSoTimeout Exception:",
        					ex);
        		}
        	}
        	if ( RECORD_FILE != null )
            {
                openRecorder();
            }
        	m_terminate = false;
        	m_heartBeatFlag = false;
        	Thread t = new InputThread("SovereignConnInput"); 
        	t.start();
        	Thread out = new OutputThread("SovereignConnOutput");
        	out.start();
        	
        	if (isAutoConnectReply ) {
        		this.sendMessage(Msg.MSG_AUTOCONNECT);
        	}
        	Msg request = MsgFactory.getMessage("req.config.unit");
            sendMessage(request);

        	
        }
        
        
    }

    /**
     * FileWriter replaces any existing file. If opening fails, m_recorder stays null and the
     * connection runs without recording.
     */
    private void openRecorder()
    {
        GarrerexLog.writeLogMsg("SovereignConnectionImpl: opening recording to file: "+RECORD_FILE);
        try
        {
            m_recorder = new BufferedWriter(new FileWriter(RECORD_FILE));
        }
        catch (Exception e)
        {
            GarrerexLog.writeLogMsg("SovereignConnectionImpl:  failed to start recording");
            GarrerexLog.writeAllStackTraces();
        }
    }

    @Override
    public DentalUnit getDentalUnit() 
        throws IOException
    {
        // A new Sovereign instance is created on every call.
        return new Sovereign();
       
    }

    private class InputThread extends Thread {
    	
    	public InputThread(String name)
    	{
    	    super(name);
    	}
    	
    	@Override
    	public void run()
    	{
    		try {
                InputStream binaryIn = new BufferedInputStream(m_socket.getInputStream());
    			String line = null;
    			Msg msg = null;
    			while ( m_terminate != true ) {
    				// readLine returns null only at end of stream with nothing buffered. That ends
    				// the loop, and the finally block then closes the connection.
    				line = readLine(binaryIn);
    				if ( line == null ) {
    				    break;
    				}
    				
    				if ( line != null && line.length()>0) {
                        msg = null;
                        // A header with no number or a non-numeric length leaves bytesToRead at 0.
                        // No bytes are read and msg stays null, which handleMsg ignores.
                        if ( line.startsWith("BIN") ) {
                            GarrerexLog.writeLogMsg("Received binary msg!");
                            int bytesToRead = 0;
                            String[] splitted = line.split(" ");
                            if ( splitted.length > 1) {
                                try {
                                    bytesToRead = Integer.parseInt(splitted[1]);
                                } catch (NumberFormatException nfe) {
                                    if ( DebugFlags.traceAll() ) {
                                        GarrerexLog.writeLogMsg("Received binary msg with invalid length parameter!: "+line);
                                    }
                                }                                
                            }
                            if ( bytesToRead > 0 ) {
                                // readBinary may return fewer bytes than requested if the stream
                                // ends. The mismatch is only logged, and the shorter array is
                                // still queued.
                                byte[] data = readBinary(binaryIn, bytesToRead);
                                int readBytes = data.length;
                                if ( readBytes != bytesToRead ) {
                                    if ( DebugFlags.traceAll() ) {
                                        GarrerexLog.writeLogMsg("Read bytecount is different than in header! header = "+
                                                bytesToRead+", received = "+readBytes);
                                    }
                                }
                                msg = new Msg(data);
                            }
                        }
                        else {
                            msg = new Msg(line);
                        }
                        handleMsg(msg);
    				}

    			}
    		}
    		catch (Exception ex) {
    			if ( DebugFlags.showException() ) {
    				ex.printStackTrace();
    			}
    		}
    		finally {
    			try {
    				closeSocket();
    			}
    			catch (IOException ex) {
    				if ( DebugFlags.showException() ) {
    					ex.printStackTrace();
    				}
    			}
    			// Queues the closed event for getMessages callers, unless closeConnection or the
    			// other thread has already done so.
    			if (m_closeMsgAdded == false ) {
	    			m_closeMsgAdded = true;
	    			m_inputQueue.addToQueue(Msg.MSG_CONN_CLOSED);
    			}
        	    // Also stops the OutputThread loop, which otherwise keeps polling the send queue
        	    // every 500 ms.
        	    m_terminate = true;
    		}
    	}
    }
    private class OutputThread extends Thread {
    	public OutputThread(String name)
    	{
    	    super(name);
    	}
    	@Override
    	public void run()
    	{
    		try {
    			boolean autoFlush = false;
    			// Autoflush is off, so each message is flushed explicitly after it is written.
    			m_writer = new PrintWriter(m_socket.getOutputStream(),autoFlush);
    			LinkedList<Msg> msgs;
    			while ( m_terminate != true ) {
    				msgs = m_sendQueue.getMsgs();    // waits up to 500 ms for messages
    				if ( msgs.size()>0) {
    					for ( Msg msg : msgs) {
                            // For testing:
                            if ( DebugFlags.traceAll() ) {
                            	GarrerexLog.writeLogMsg("SovereignConnectionImpl: SENDING MSG: "+msg);
                            }
    						if ( msg.isString() ) {
    							// Each line ends with a single "\n", the terminator that readLine
    							// splits on.
    							m_writer.print(msg.getStringData()+"\n");
    						}
    						else {
    							if ( msg.isBinary() ) {
                                    // TODO Create Binary Message!
    							    GarrerexLog.writeLogMsg("SovereignConnectionImpl: I should write some binary data but I won't! TODO");
    							}
    						}
    						m_writer.flush();
    					}
    				}
    			}
    		}
    		catch (Exception ex) {
    			if ( DebugFlags.showException() ) {
    				ex.printStackTrace();
    			}
    		}
    		finally {
    			try {
    				closeSocket();
    			}
    			catch (IOException ex) {
    				if ( DebugFlags.showException() ) {
    					ex.printStackTrace();
    				}
    			}
    			if (m_closeMsgAdded == false ) {
	    			m_closeMsgAdded = true;
	    			m_inputQueue.addToQueue(Msg.MSG_CONN_CLOSED);
    			}
        	    m_terminate = true;
    		}
    	}
    	
    }
    
    /**
     * Reads byte by byte, so the same buffered stream can switch to raw reads after a BIN header.
     * A trailing "\r" is stripped, so "\r\n" endings work too. A last line without a newline is
     * still returned at end of stream. Bytes are decoded with the platform default charset.
     */
    private static String readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b = in.read();
        while ( b >= 0 && b != '\n' ) {
            buf.write(b);
            b = in.read();
        }
        if ( b < 0 && buf.size() == 0 ) {
            return null;
        }
        String s = new String(buf.toByteArray());
        if ( s.endsWith("\r") ) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Loops because a single read can return fewer bytes than asked. For example, 20000 bytes
     * arrive through reads of at most 8192 each.
     */
    private static byte[] readBinary(InputStream in, int bytesToRead) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int remaining = bytesToRead;
        while ( remaining > 0 ) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            if ( n < 0 ) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Synchronized because both threads and closeConnection may call it. After the first call
     * m_socket is null, so later calls return false.
     */
    private synchronized boolean closeSocket() throws IOException
    {
        boolean closed = false;
        if ( m_socket != null )
        {
            m_socket.close();
            m_socket = null;
            closed = true;
            
        }
        return closed;
    }
    
    /**
     * Every non-null message, heartbeats included, is recorded first. Any received message marks
     * the connection as alive, but only non-heartbeat messages reach m_inputQueue.
     */
    private void handleMsg(Msg msg) 
    {
    	if ( msg == null ) {
    		return;
    	}
        
        if ( m_recorder != null ) {
            record(msg);
        }
        if ( msg.isHeartBeat() ) {
            m_heartBeatFlag = true;
        }
        else {
        	m_heartBeatFlag = true;
            m_inputQueue.addToQueue(msg);
        }
    }
    private void record(Msg msg) {
        if ( m_recorder != null ) {
            long timestamp = System.currentTimeMillis();
            // Each record line is the time in milliseconds, ">" and the message's toString, for
            // example "12345>event.heartbeat". A write failure closes the recorder and nulls it,
            // ending recording for the rest of the connection.
            String recout = Long.toString(timestamp)+">"+msg+"\n";
            try {
                m_recorder.write(recout);
                m_recorder.flush();
            } catch (IOException ex) {
                GarrerexLog.writeLogMsg("SovereignConnectionImpl: Exception while writing to record file: ",ex);
                try {
                    m_recorder.close();
                } catch (IOException e) {}
                m_recorder = null;
            }
                    
        }        
    }
    @Override
    public void closeConnection() throws IOException
    {
        // The stop flag is set and the closed event queued before the socket is closed. When the
        // blocked InputThread read then fails, its finally block finds the event already queued.
        m_terminate = true;
        if (m_closeMsgAdded == false ) {
			m_closeMsgAdded = true;
			m_inputQueue.addToQueue(Msg.MSG_CONN_CLOSED);
		}
    	closeSocket();
    }
    @Override
    public boolean isAlive() {
        // Read-and-clear: a second call returns false unless another message arrived in between.
        boolean alive = m_heartBeatFlag;
        m_heartBeatFlag = false;
        return alive;
    }
    
    @Override
    public LinkedList<Msg> getMessages() {
    	// Blocks up to 500 ms through MsgQueue when nothing is pending, and may return an empty
    	// list.
    	LinkedList<Msg> msgs = m_inputQueue.getMsgs();
    	return msgs;
    }
    @Override
    public void sendMessage(Msg msg) {
    	if (msg != null ) {
    		m_sendQueue.addToQueue(msg);
    	}
    }
    @Override
    public String getUnitAddress()
    {
        String addr = "?";
        if ( m_socket != null ) {
            InetAddress iaddr = m_socket.getInetAddress();
            if ( iaddr != null ) {
            	int port = m_socket.getPort();
            	addr = iaddr.getHostAddress() + ":" + Integer.toString(port);
            }
        } 
        return addr;
    }
}
