/*
 * Runs a socket-based simulator that plays the device side of a line-oriented text protocol. The
 * constructor reads key=value and flag arguments, opens the per-unit log, and starts two threads.
 * One accepts incoming connections. The other keeps trying to connect out until it has sent one
 * connection string naming the local listen port. Each accepted socket gets a DebugConnection with
 * two threads of its own: a reader that answers configuration requests, and a sender that either
 * replays timestamped lines from a playback file in a loop or generates heartbeat, fault and
 * status lines at rates set by SendConfig. All connections share the same SendConfig and parsed
 * message list.
 */
package mivolin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

import fenririo.Msg;
import fenririo.MsgFactory;

public class DebugSovereign {

  /**
   * Parses every argument first, then applies the name and port options in a fixed order. The
   * random port is chosen before the port suffix is added, so the suffix shows the port actually
   * used. For example, name=A with -randomname -portname gives A_<millis>_5123. The constructor
   * then opens the log, starts the threads and returns.
   */
  public DebugSovereign( String[] args ){

        boolean randomizeName = false;
        boolean randomizePort = false;
        boolean addPortToName = false;
        
        SendConfig config = new SendConfig();
        String dataFilePath = null;
        
        // Only the prefix is matched case-insensitively; values keep their original case. A number
        // that fails to parse leaves the default in place, and a later duplicate argument
        // overrides an earlier one.
        for( String arg : args ){
              if( arg.toLowerCase().startsWith("name=" ) ){
                    m_unitName = arg.substring( 5 );
              }
              else if( arg.toLowerCase().startsWith("-portname" )){
                    addPortToName = true;
              }
              else if( arg.toLowerCase().startsWith("-randomname" )){
                    randomizeName = true;
              }
              else if( arg.toLowerCase().startsWith("-randomport" )){
                    randomizePort = true;
              }
              else if( arg.toLowerCase().startsWith("listenport=" )){
                    try{
                          m_listenPort = Integer.parseInt( arg.substring( 11 ));
                    }catch( NumberFormatException nfe ){}
              }
              else if( arg.toLowerCase().startsWith("autoconnhost=" )){
                    m_connectToHost = arg.substring( 13 );
              }
              else if( arg.toLowerCase().startsWith("autoconnport=" )){
                    try{
                          m_connectToPort = Integer.parseInt( arg.substring( 13 ));
                    }catch( NumberFormatException nfe ){}
              }
              else if( arg.toLowerCase().startsWith("errlevel=" )){
                    try{
                          config.errors = Integer.parseInt( arg.substring( 9 ));
                    }catch( NumberFormatException nfe ){}
              }
              else if( arg.toLowerCase().startsWith("msglevel=" )){
                    try{
                          config.miscMsgs = Integer.parseInt( arg.substring( 9 ));
                    }catch( NumberFormatException nfe ){}
              }
              else if( arg.toLowerCase().startsWith("playback=" )){
                    dataFilePath = arg.substring( 9 );
              }
        }
        
        if( randomizeName ){
              m_unitName += "_" + System.currentTimeMillis();
        }
        
        if( randomizePort ){
              Random rand = new Random( System.currentTimeMillis());
              // nextInt(1000) yields 0..999, so the port falls in 5000..5999.
              m_listenPort = 5000 + rand.nextInt( 1000 );
        }
        
        if( addPortToName ){
              m_unitName += "_" + m_listenPort;
        }
        
        // if input data is given, it will be used to compose event and reply
        // messages that sovereign sends.
        final ArrayList<Message> msgList = readInputData( dataFilePath );
        
        // Runs only after the name suffixes are applied, because the log file name is built from
        // the final unit name.
        openLog();
        
        // Logging goes through GarrerexLog, so openLog must run before the first print for the
        // banner to reach the per-unit log file.
        print( "-- Sovereign simulator ------------------------" );
        print( "| unit name: " + m_unitName );
        print( "| listening connections into port: " + m_listenPort );
        print( "| starting autoconnection attempts into : " + m_connectToHost + ":" + m_connectToPort );
        if( msgList != null && msgList.size() > 0 ){
              print( "| sending msgs read from file : " + dataFilePath );
        }
        else{
              print( "| send errmsgs with level : " + config.errors );
              print( "| send misc msgs with level : " + config.miscMsgs );
        }
        print( "-----------------------------------------------" );
    
        Thread acceptThread = new Thread( new Runnable(){
              public void run(){
                    while( true ){
                          try{
                                // With no client, the call returns null about every 5 seconds and
                                // the loop simply goes round again on the same server socket.
                                Socket socket = acceptConnection( m_listenPort, 5000 );
                                if( socket != null ){
                                      print("someone connected here, starting heartbeat");
                                      // The DebugConnection starts its own threads in its
                                      // constructor, so no reference to it is kept.
                                      new DebugConnection( socket, config, msgList );
                                }
                          }
                          catch( BindException ex ){
                                // A BindException can only come from creating the server socket,
                                // so the simulator stops rather than retrying forever.
                                print("Port " + m_listenPort + " already in use! exiting application.");
                                exit();
                          }
                    }
              }
        });
        acceptThread.start();
        
        startAutoConnectThread();
  }
  
  /**
   * Called at startup, and again from a connection's reader thread when that connection had
   * received cmd.autoconnect and then ended. Each attempt waits 1 second first, and the thread
   * stops once one connection string has been delivered.
   */
  private void startAutoConnectThread(){
		Thread t = new Thread(new Runnable() {
			public void run() {
                boolean success = false;
                while( !success ){
                    try{
                          Thread.sleep( 1000 );
                    }catch( InterruptedException nex ){}
                    success = autoConnect();
                }
			}
		});
		t.start();
  }
  
  private void exit(){
    // The log is closed before the JVM terminates with status 0.
    GarrerexLog.closeLogFile();
    System.exit( 0 );
  }
  	
  private void openLog(){
		// With a log prefix of logs/ and the default unit name, the file opened is logs/ followed
		// by that name and .log. Without a prefix, no file is opened.
		String log = DebugFlags.getLogFileName();
		if( log != null ){
			GarrerexLog.openLog( log + m_unitName + ".log" );
		}
  }
  
  /**
   * reads msgs from given file. msgs must be in form:
   * milliseconds> string.msg.byte, for example:
   * 0>event.status.light: info=timer value=100
   * 200>cmd.light: blub=2 zoom=1
   */
  private ArrayList<Message> readInputData( String dataFile ){
        // Returns an empty list, never null, when no path is given. Lines without '>' or with a
        // non-numeric prefix are skipped. If reading fails part way, the lines parsed so far are
        // still returned.
        ArrayList<Message> inputData = new ArrayList<Message>();
        try{
              if( dataFile != null ){
                    FileReader reader = new FileReader( new File( dataFile ));
                    BufferedReader buf = new BufferedReader( reader );
                    String line = null;
                    while((line = buf.readLine()) != null ){
                          Message msg = Message.parse( line );
                          if( msg != null ){
                                inputData.add( msg );
                          }
                    }
              }
        }
        catch( Exception ex ){
              GarrerexLog.writeLogMsg( "DebugSovereign: failed to read data from inputfile: " + dataFile );
              GarrerexLog.writeAllStackTraces();
        }
        return inputData;
  }
  
  private boolean autoConnect(){
        boolean success = false;
    	try{
  	    	print( "connecting to: " + m_connectToHost + ":" + m_connectToPort );
			Socket socket = new Socket();
			// Gives up after 10 seconds; that timeout is not a ConnectException, so it lands in
			// the generic handler below.
			socket.connect( new InetSocketAddress( m_connectToHost, m_connectToPort ), 10000 );
    		if( socket != null ){
        		// autoconnect case
    			print( "sending connection string: " + MsgFactory.getConnectionString( "localhost", m_listenPort ));
       			// The connection string carries localhost and this simulator's listen port,
       			// telling the peer where to connect back. The socket is then closed, and only this
       			// one line is written on it.
       			PrintWriter out = new PrintWriter( socket.getOutputStream() );
    			out.println( MsgFactory.getConnectionString( "localhost", m_listenPort ));
    			out.flush();
                print( "autoconnection string sent, stopping autoconnection attempts" );
                success = true;
                try{
                      socket.close(); // now had done with this one
                }
                catch( IOException ex ){
                      print( "autoConnect: failed to close autoconnect socket" );
                }
    		}
    	}
    	catch( ConnectException ex ){
    		try{
    			// A refused connection adds this 0.5 second pause to the caller's 1 second wait,
    			// so refused attempts repeat about every 1.5 seconds.
    			Thread.sleep( 500 );
    		}catch( Exception ex2 ){}
       	}
    	catch( Exception ex ){
    		// Any other failure is printed and false is returned, so the calling thread keeps
    		// trying.
    		ex.printStackTrace();
    	}
        return success;
  }
  
  public Socket acceptConnection( int port, int timeout )throws BindException{
  	  Socket sock = null;
      try{
          // The server socket is created on the first call and reused afterwards. If creating it
          // fails, the field stays null and the next call tries again.
          if( m_serverSocket == null ){
          	m_serverSocket = new ServerSocket( port );
          }
          // The timeout is set on every call, so accept blocks for at most that many milliseconds.
          m_serverSocket.setSoTimeout( timeout );
          sock = m_serverSocket.accept();
  	 }
  	 catch( SocketTimeoutException te ){
  	 }
  	 catch( BindException be ){
           throw be; // is catched by thread method!!
  	 }
  	 catch( Exception e ){
          e.printStackTrace();
  	 }

      // Null means either a timeout or a non-bind failure; callers treat both as "no client yet".
      return sock;
  }
  
  /**
   * All simulator output, including sent and received lines, goes through GarrerexLog rather than
   * the console.
   */
  public void print( String print ){
       GarrerexLog.writeLogMsg( print );
  }
        
  /**
   * Package-private and created lazily by acceptConnection; shared by every call the accept thread
   * makes.
   */
  ServerSocket m_serverSocket = null;
  /**
   * Overridden by listenport= or -randomport; the default is used when neither is given or the
   * number does not parse.
   */
  private int m_listenPort = 6811;
  private int m_connectToPort = 6812;
  private String m_connectToHost = "localhost";
  
  /**
   * Holds one playback line as its millisecond timestamp and its protocol text.
   */
  static class Message {
        long m_timeStamp = 0;
        String m_msg = null;
        /**
         * Static, so it is shared by every Message. It is set by the first line parsed
         * successfully, not the smallest timestamp, and never reset. Playback offsets are measured
         * from it.
         */
        static long m_firstTimeStamp = -1;
        
        private Message(){};
  
        /**
         * inputs msg in from
         * xxxx>msg.msg.msg
         * e.g.
         * 200>rep.status.unit.info: unit=boba
         * 400>event.status.unit: id=70 info=unit eibus=true
         */
        public static Message parse( String input ){
              Message msg = null;
              try{
                    // Splits at the first '>', so the message text may itself contain '>'. For
                    // example, 200>cmd.light: blub=2 zoom=1 gives timestamp 200 and text
                    // cmd.light: blub=2 zoom=1.
                    int index = input.indexOf( ">" );
                    if( index > -1 ){
                          msg = new Message();
                          String timestamp = input.substring( 0, index );
                          // parseLong rejects spaces or other characters around the number; the
                          // exception path then returns null and the line is dropped.
                          msg.m_timeStamp = Long.parseLong( timestamp );
                          if( m_firstTimeStamp < 0 ){
                                m_firstTimeStamp = msg.m_timeStamp;
                          }
                          msg.m_msg = input.substring( index + 1 );
                    }
              }
              catch( Exception ex ){
                    msg = null;
              }
              return msg;
        }
        
        public static long getFirstTimestamp(){
              return m_firstTimeStamp;
        }
  }
  
  /**
   * These levels map to send intervals in sendErrorsIfNecessary and sendMiscMsgsIfNecessary. Any
   * value outside 0..3 sends nothing.
   */
  class SendConfig {
        public static final int NONE = 0;
        public static final int LOW = 1;
        public static final int NORMAL = 2;
        public static final int HIGH = 3;
        /**
         * Defaults apply when errlevel= or msglevel= is absent or not a number.
         */
        public int errors = NORMAL;
        public int miscMsgs = LOW;
  }
  
  /**
   * Changed by name=, -randomname and -portname. The final value names the log file and is sent in
   * generated rep.config.unit.name replies.
   */
  String m_unitName = "Suvi";
  
  /**
   * Serves one accepted socket with a reader thread and a sender thread that share m_socket.
   * Writes are serialized through the synchronized sendRequest methods.
   */
  class DebugConnection {
  
  	Socket m_socket = null;
    private BufferedReader m_reader = null;
    private final static long HEARTBEAT_INTERVAL = 2000;
    /**
     * These timers start when the connection is created, so the first heartbeat goes out about 2
     * seconds after connecting, and the first fault or status batch after its full interval.
     */
    private long m_lastHeartbeat = System.currentTimeMillis();
    private long m_lastErrMsg = System.currentTimeMillis();
    private long m_lastMiscMsg = System.currentTimeMillis();
    SendConfig m_sendConfig;
    // mode and info gathered form the system
    private boolean m_isAutoconnection = false;
    private ArrayList<Message> m_msgList;
    /**
     * Null when the playback list has no rep. lines, which makes sendConfiguration generate a
     * reply instead.
     */
    private ArrayList<Message> m_configReplyList;
    private int m_msgIndex = 0;
    // when reading from input data, each input message timestamp is offsetted
    // against the timestamp when first msg was sent to this debug connection.
    private long m_realTimestampForFirstMsg = System.currentTimeMillis();
    
  	/**
  	 * The reader loop starts in every case. The sender mode is chosen by whether playback lines
  	 * exist, so a connection either replays the file or generates messages, never both.
  	 */
  	public DebugConnection( Socket socket, SendConfig sendConf,
      ArrayList<Message> msgList ){
  		m_socket = socket;
        m_sendConfig = sendConf;
        m_msgList = msgList;
        m_configReplyList = extractConfigReply( msgList );
        startReaderLoop();
        if( m_msgList != null && m_msgList.size() > 0 ){
              startReadMsgLoop();
        }
        else{
              startGeneratedMsgLoop();
        }
  	}
  
      /**
       * for test playback msgs are composed in config, state and events
       * parts. this method extracts reply messages from given msgs.
       * these msgs are sent in response to req.config.xxxx msg.
       */
      private ArrayList<Message> extractConfigReply( ArrayList<Message> msgList ){
            // Keeps the original order of the rep. lines. The result goes from null or empty input
            // to null, so callers test only for null.
            if( msgList == null ){
                  return null;
            }
            ArrayList<Message> reply = new ArrayList<Message>();
            for( Message msg : msgList ){
                  if( msg.m_msg != null && msg.m_msg.startsWith( "rep." )){
                        reply.add( msg );
                  }
            }
            if( reply.size() == 0 ){
                  reply = null;
            }
            return reply;
      }

      /**
       * True once at least limit milliseconds have passed since lastTimeStamp. For example,
       * last=1000, now=3000 and limit=2000 gives true. A limit of zero or less is always true.
       */
      private boolean isTime( long lastTimeStamp, long limit ){
            boolean isTime = false;
            if(( System.currentTimeMillis() - lastTimeStamp ) >= limit ){
                  isTime = true;
            }
            return isTime;
      }

      /**
       * inputs given msgs to source system. timing is done according to msgs
       * timestamps.
       */
      private void startReadMsgLoop(){
            // Replays on a clock restarted now. With lines at 0, 200 and 450, they go out about 0,
            // 200 and 450 ms after start, rounded up to the 50 ms polling step.
            m_msgIndex = 0;
            final long startTime = Message.getFirstTimestamp();
            m_realTimestampForFirstMsg = System.currentTimeMillis();
            Thread t = new Thread(new Runnable(){
                  public void run(){
                        try{
                              while( true ){
                                    try{
                                          Thread.sleep( 50 );
                                    }catch( InterruptedException ex ){}
                                    
                                    boolean keepSending = true;
                                    while( keepSending ){
                                          // The index stays within range because the loop only
                                          // starts for a non-empty list and the wrap below resets
                                          // it.
                                          Message msg = m_msgList.get( m_msgIndex );
                                          if( msg == null ){
                                                print( "internal error, no msg to send!? aborting." );
                                                return;
                                          }
                                          // A line stamped earlier than the first parsed line gets
                                          // a negative offset and is sent on the next poll.
                                          long timeFromFirstMsg = msg.m_timeStamp - startTime;
                                          if( isTime( m_realTimestampForFirstMsg, timeFromFirstMsg )){
                                                // Every playback line is sent here, including the
                                                // rep. lines that also answer configuration
                                                // requests. Once m_socket is null, sendRequest
                                                // writes nothing.
                                                sendRequest( msg.m_msg, true );
                                                // Keeps sending in the same poll while later lines
                                                // are also due, so lines with equal timestamps go
                                                // out back to back.
                                                m_msgIndex++;
                                                keepSending = true;
                                          }
                                          else{
                                                keepSending = false;
                                          }
                                          // After the last line, the index and clock reset, so the
                                          // file replays indefinitely from its first line.
                                          if( m_msgIndex >= m_msgList.size()){
                                                m_msgIndex = 0;
                                                m_realTimestampForFirstMsg = System.currentTimeMillis();
                                                print( "msgs all sent, reverting to the start." );
                                                keepSending = false;
                                          }
                                    }
                              }
                        }
                        catch( Exception e ){
                              e.printStackTrace();
                        }
                        finally{
                              // A failed send ends this loop and closes the socket for the reader
                              // thread too.
                              closeSocket();
                        }
                  }
            });
            t.start();
      }

      /**
       * when this method is called, there is no user given message input data.
       * this method sends heartbeat every 2 seconds. not much sense to do anything
       * else (but sending all msgs would provide more testing, but most receivers
         probably do not accept several msgs at once(?)).
       * also errors and msgs are now provided only in this case, otherwise they
       * are assumed to be included into the given inputdata...(if any)
       */
  	private void startGeneratedMsgLoop(){
		// Polls every 50 ms, so each interval below can fire up to about 50 ms after it is due.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try{
					while( true ){
                          try{
                                Thread.sleep( 50 );
                          }catch( InterruptedException ex ){}
                          
						// The heartbeat is sent on the fixed 2 second interval whatever the
						// SendConfig levels are.
						if( isTime( m_lastHeartbeat, HEARTBEAT_INTERVAL )){
				    		m_lastHeartbeat = System.currentTimeMillis();
				    		sendRequest( "event.heartbeat", true );
						}
                          sendErrorsIfNecessary();
                          sendMiscMsgsIfNecessary();
                    }
              }
              catch( Exception e ){
              	e.printStackTrace();
              }
              finally{
    	       	closeSocket();
              }
           }
        });
        t.start();
  	}

      /**
       * Maps the error level to an interval. For example, HIGH gives 3000 ms, so a fault line
       * toggling between off and on goes out about every 3 seconds.
       */
      private void sendErrorsIfNecessary() throws Exception {
            if( m_sendConfig == null )
                  return;
            if( m_sendConfig.errors == SendConfig.NONE ){
                  return;
            }
            
            long limit = 0;
            if( m_sendConfig.errors == SendConfig.LOW ){
                  limit = 60000; // once per minute
            }
            else if( m_sendConfig.errors == SendConfig.NORMAL ){
                  limit = 15000; // once per 15 secs
            }
            else if( m_sendConfig.errors == SendConfig.HIGH ){
                  limit = 3000; // once per 3 secs
            }
            else{
                  return;
            }
            
            if( isTime( m_lastErrMsg, limit )){
                  // The timestamp is taken before sending, so a slow or failing send does not
                  // shift the next interval.
                  m_lastErrMsg = System.currentTimeMillis();
                  String msg = createErrorMsg();
                  sendRequest( msg, true );
            }
      }
        
      /**
       * Uses the same level scheme with different intervals. Each due tick sends a batch of five
       * status lines from createMiscMsgs.
       */
      private void sendMiscMsgsIfNecessary() throws Exception {
            if( m_sendConfig == null )
                  return;
            if( m_sendConfig.miscMsgs == SendConfig.NONE ){
                  return;
            }
            
            long limit = 0;
            if( m_sendConfig.miscMsgs == SendConfig.LOW ){
                  limit = 16500; // once per 16 secs and 500 msecs
            }
            else if( m_sendConfig.miscMsgs == SendConfig.NORMAL ){
                  limit = 2500; // once per 2 secs and 500 msecs
            }
            else if( m_sendConfig.miscMsgs == SendConfig.HIGH ){
                  limit = 200; // once per 200 msecs
            }
            else{
                  return;
            }
            
            if( isTime( m_lastMiscMsg, limit )){
                  m_lastMiscMsg = System.currentTimeMillis();
                  LinkedList<Msg> msgs = createMiscMsgs();
                  for( Msg msg : msgs ){
                        sendRequest( msg, true );
                  }
            }
      }
  	
      /**
       * Polls every 100 ms. Each readMsgs call waits at most 500 ms for a line.
       */
      private void startReaderLoop(){
		Thread t = new Thread(new Runnable() {
			public void run() {
				try{
					while( true ){
				    	try{
				    		Thread.sleep( 100 );
				    	}catch( InterruptedException ex ){}
	
		              	readMsgs();
		            }
		        }
		        catch( Exception e ){
		        	// After closeSocket from either thread nulls the socket and reader, the next
		        	// readMsgs fails on the null socket, and the loop ends here.
		        	e.printStackTrace();
		        }
		        finally{
    		       	closeSocket();
           		}
				// Auto-connection restarts only after this connection's reader loop has ended, and
				// only if the peer sent cmd.autoconnect on it.
				if( m_isAutoconnection ){
					startAutoConnectThread();
				}
		    }
		});
		t.start();
  	}
    
        /**
         * Either thread may call this. The socket field is cleared only if close succeeds, but the
         * reader is always dropped.
         */
        private void closeSocket(){
              if( m_socket != null ){
                  try{
                        m_socket.close();
                        m_socket = null;
                  }
                  catch( IOException ex1 ){
                        print( "close socket exception: " + ex1.getMessage());
                  }
            }
            m_reader = null;
        }
        
        /**
         * Only string messages are forwarded; any other Msg is dropped silently. The nested call
         * reuses the same monitor, which Java allows.
         */
        private synchronized void sendRequest( Msg request, boolean print ) throws Exception {
            if( request.isString()){
                  sendRequest( request.getStringData(), print );
            }
        }
        
	    /**
	     * Synchronized on the connection so configuration replies from the reader thread and lines
	     * from the sender thread each go out as whole lines.
	     */
	    private synchronized void sendRequest( String request, boolean print ) throws Exception {
	        if( m_socket != null ){
	        	if( print )
			    	print( "SEND LINE: " + request );
			    
	            // A new writer wraps the socket stream on every call and is flushed at once, so
	            // discarding it leaves nothing unsent.
	            BufferedWriter out = new BufferedWriter( new OutputStreamWriter( m_socket.getOutputStream() ));
		        out.write( request + "\n" );
		        out.flush();
		    }
	    }
    
        private void readMsgs() throws Exception {
		    try{
                  if( m_reader == null ){
                        // Set up once per socket. The 500 ms timeout makes readLine return
                        // regularly; the timeout is swallowed below.
                        m_socket.setSoTimeout( 500 );
                        m_reader = new BufferedReader( new InputStreamReader( m_socket.getInputStream()));
                  }
                  String msg = m_reader.readLine();
	              // A null line is ignored. Any line starting with req.config. triggers the full
	              // configuration reply, and cmd.autoconnect must match exactly.
	              if( msg != null ){
				  	  print( "READ LINE: " + msg );
                      if( msg.startsWith( "req.config." )){
                            sendConfiguration();
                      }
	                 else if( msg.equals( "cmd.autoconnect" )){
	    			  	    m_isAutoconnection = true;
			         }
	            }
	        }
		    catch( SocketTimeoutException e ){}
        }
	
    /**
     * For example, ("insert", 1, 7) gives event.status.instr: info=insert id=7 slot=1.
     */
    private String createInstrMsg( String what, int slot, int code ){
        return "event.status.instr: " +
            "info" + "=" + what + " " +
            "id" + "=" + code + " " +
            "slot" + "=" + slot;
    }	
    
    /**
     * Sends the rep. lines from the file in their file order, or generates the following: a unit
     * name line, a protocol line, six instrument inserts for slots 1 to 6, and a closing
     * rep.config.eof line.
     */
    private void sendConfiguration(){
        LinkedList<String> config = new LinkedList<String>();
        if( m_configReplyList != null ){
              print( "Send configuration from file" );
              for( Message msg : m_configReplyList ){
                    config.add( msg.m_msg );
              }
        }
        else{
              print( "create configuration to send" );
              config.add( "rep.config.unit.name: " + m_unitName );
              config.add( "rep.config.unit: info=protocol version=1.0.0" );
              Random rand = new Random();
              // nextInt(34) gives codes 0..33, so two slots may get the same code.
              final int MAX_INSTR_CODE = 34;

              String msg = null;
              msg = createInstrMsg( "insert", 1, rand.nextInt( MAX_INSTR_CODE ));
              config.add( msg );
              
              msg = createInstrMsg( "insert", 2, rand.nextInt( MAX_INSTR_CODE ));
              config.add( msg );
              
              msg = createInstrMsg( "insert", 3, rand.nextInt( MAX_INSTR_CODE ));
              config.add( msg );
              
              msg = createInstrMsg( "insert", 4, rand.nextInt( MAX_INSTR_CODE ));
              config.add( msg );
              
              msg = createInstrMsg( "insert", 5, rand.nextInt( MAX_INSTR_CODE ));
              config.add( msg );
              
              msg = createInstrMsg( "insert", 6, rand.nextInt( MAX_INSTR_CODE ));
              config.add( msg );
              
              config.add( "rep.config.eof: true" );
        }
        for( String c : config ){
            // A failed line is logged and the remaining lines are still attempted.
            try{
                sendRequest( c, true );
            }
            catch( Exception ex ){
                print( "Failed to send config: " + c );
            }
        }
    }
    
    /**
     * Starts false, so the first fault line generated is the off variant.
     */
    private boolean errorOn = false;
    
  	/**
  	 * Alternates on each call: the first call gives event.fault.TARGET.off:code=6-7 and the next
  	 * gives the on form.
  	 */
  	private String createErrorMsg(){
  	    String msg = ":code=6-7";
    	if( errorOn )
    		msg = "event.fault.TARGET.on" + msg;
    	else
    		msg = "event.fault.TARGET.off" + msg;
    	errorOn = !errorOn;
    	return msg;
    }

    /**
     * Starting values for the status counters. Each counter is advanced before it is sent, so the
     * first values sent are 0 for backrest, 220 for chair lift and -1200 for base swivel.
     */
    private int m_backrestAngle = -50;
    private int m_chairLift = 200;
    private int m_legRestAngle = 0;
    private int m_baseSwivelAngle = -1300;
    private int m_chairSwivelAngle = 0;
    private int m_bowlAngle = -900;
    private int m_chairBackLength = 0;
    private int m_opLight = 0;
    
      /**
       * Advances each counter by its step, then wraps it once it passes its upper bound. For
       * example, light goes 5, 10, ..., 100, then 0; backrest goes 0, 50, ..., 800, then -50;
       * chair lift goes 220, ..., 400, then 0; back length goes 2, ..., 40, then 0; base swivel
       * goes -1200, ..., 1300, then -1300.
       */
      private LinkedList<Msg> createMiscMsgs(){
            LinkedList<Msg> msgList = new LinkedList<Msg>();
            
            m_opLight += 5;
            if( m_opLight > 100 ){
                  m_opLight = 0;
            }
            String msg = "event.status.light: " + "intensity" + "=" + Integer.toString( m_opLight );
            msgList.add( new Msg( msg ));
            
            m_backrestAngle += 50;
            if( m_backrestAngle > 800 ){
                  m_backrestAngle = -50;
            }
            msgList.add( createChairMsg( "backrestangle", m_backrestAngle ));
            
            m_chairLift += 20;
            if( m_chairLift > 400 ){
                  m_chairLift = 0;
            }
            msgList.add( createChairMsg( "chairlift", m_chairLift ));

            m_chairBackLength += 2;
            if( m_chairBackLength > 40 ){
                  m_chairBackLength = 0;
            }
            msgList.add( createChairMsg( "backrestlength", m_chairBackLength ));
      
            m_baseSwivelAngle += 100;
            if( m_baseSwivelAngle > 1300 ){
                  m_baseSwivelAngle = -1300;
            }
            msgList.add( createChairMsg( "baseswivel", m_baseSwivelAngle ));
      
            return msgList;
      }
   }
        
        
        /**
         * For example, ("chairlift", 220) gives event.status.chair: source=chairlift val=220.
         */
        private Msg createChairMsg( String source, int value ){
              String msg = "event.status.chair: " +
              "source" + "=" + source + " " +
              "val" + "=" + Integer.toString( value );
              return new Msg( msg );
        }

  public static void main( String[] args ){
  	  // The constructor returns right after starting its threads. The JVM keeps running because
  	  // those threads are not daemons.
  	  new DebugSovereign(args);
  }
}
