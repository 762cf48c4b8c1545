/*
 * Starts a dental unit proxy from the command line: it opens a log, finds and parses an XML
 * configuration file, checks the serial-port library unless an Ethernet adapter is configured,
 * waits for the class server, then constructs the proxy either from a remote code base or from
 * local classes. The XML handler writes the static configuration fields and
 * instantiateAndStartProxy reads them afterwards, so parsing has to finish before any of them are
 * used. openLogFile must run before anything calls getLogStream, because m_Log is null until then.
 * Options consumed by getArg are blanked in the shared args array, so the proxy constructor
 * receives only the options left over.
 */
package quasatro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.server.RMIClassLoader;
import java.security.Permission;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Random;
import java.util.StringTokenizer;

import gnu.io.CommDriver;
import gnu.io.CommPortIdentifier;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import fenvemex.DentalUnitProxyImpl;

/**
 * Bootloader that reads the configuration, checks the serial port or
 * Ethernet adapter and the class server, and starts DentalUnitProxyImpl.
 * 
 * @see DentalUnitProxyImpl
 */

public class ProxyMain {

   /**
    * Combined log returned by getLogStream; built in openLogFile and null before that call.
    */
   private static PrintStream m_Log;
   /**
    * Log file stream, left null when -nolog is given or the file cannot be opened; m_Log then
    * writes only to the console.
    */
   private static PrintStream m_LogStream;
   /**
    * Code base URL taken from the code-base element's url attribute; when null the proxy is
    * constructed from local classes.
    */
   private static String m_CodeBase;
   /**
    * These defaults hold only if the config has no class-server element; if it has one, a missing
    * attribute sets the field to null.
    */
   private static String m_ClassServerIP = "localhost";
   private static String m_ClassServerPort = "8081";
   /**
    * Set from the code-base element's use-local-classes attribute; true skips the class-server
    * wait and any remote class loading.
    */
   private static boolean m_useLocalClasses = false;
   /**
    * Set to true when the config has an ethernet-adapter element with a non-empty ip attribute;
    * the serial-port checks are then skipped.
    */
   private static boolean m_useEthernet = false;
   
   private static Random m_RandomGen = new Random(System.nanoTime());

   public static PrintStream getLogStream() {
      return m_Log;
   }
   public static String getCodeBase() {
      return m_CodeBase;
   }
   
   
   /** Get a command line argument and remove it from the list.
    * @param args command line arguments
    * @param arg argument to find command line arguments
    * @param hasValue if true, will return and remove the next value too
    * @return the value (or the argument itself if it has no value), or null if not found
    */
   private static String getArg(String[] args, String arg, boolean hasValue) {
      // Only the first match is handled. For example, with args {"-nolog","x"}, getArg(args,
      // "-nolog", false) blanks args[0] and returns "-nolog".
      for (int i=0; i<args.length; ++i) {
         if (args[i].equals(arg)) {
            // The entry is blanked, not removed, so the array length stays the same and later
            // lookups for the same option return null.
            args[i] = ""; // remove from the list
            if (hasValue) {
               ++i;
               // The option was the last argument; its own entry is already blanked, but no value
               // is returned.
               if (i >= args.length) {
                  getLogStream().println("arg '" + arg + "' is missing a value");
                  return null;
               }
               String val = args[i];
               args[i] = ""; // remove from the list
               return val;
            }
            return arg;
            
         }
      }
      return null;
   }

   /**
    * Each option is looked up and blanked exactly once here, so the flags are fixed before the log
    * stream is built.
    */
   private static void openLogFile(String[] args) {
      final boolean silent = getArg(args, "-silent", false) != null;
      final boolean logdate = getArg(args, "-nologdate", false) == null;
      
      // planlink.log is cleared at start-up unless -appendlog is given
      if (getArg(args, "-nolog", false) == null) {
         // The log is always written to the JVM temp directory, never to the working directory.
         String logFileName = new File(System.getProperty("java.io.tmpdir"), "planlink.log").getPath();
         try {
            // Without -appendlog the stream opens in overwrite mode, which truncates any earlier
            // log.
            boolean append = getArg(args, "-appendlog", false) != null;
            FileOutputStream fos = new FileOutputStream(new File(logFileName), append);
            m_LogStream = new PrintStream(fos);
         } catch (Exception e) {
            e.printStackTrace(); // print actual exception for easier debugging
            System.out.println("Failed to open log file: \'" + logFileName + "\'");
         }         
      }
      
      // log to both the console and the log file, prefixing lines with date and time
      m_Log = new PrintStream(new OutputStream() {
         
         // Every byte goes to the console unless -silent was given, and also to the log file if it
         // opened; with both off, output is discarded.
         public void write(int b) {
            if (!silent)
               System.out.write(b);
            if (m_LogStream != null)
               m_LogStream.write(b);
         }
      })
      {
         // Routed through println(String) so that empty lines also get the date prefix.
         public void println() {
            println("");
         }
         // Only these two println overrides add the prefix; print and the other println overloads
         // write straight through the byte tee without it.
         public void println(String s) {
            if (logdate) {
               GregorianCalendar gc = new GregorianCalendar();
               // Both formats use the default locale, so the prefix layout depends on the
               // machine's locale settings.
               DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
               DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
               String date = df.format(gc.getTime()) + " " + tf.format(gc.getTime()); 
               super.println(date + " " + s);
            } else {
               super.println(s);
            }
         }
         
      };
   }

   /**
    * Writes straight to System.out, not m_Log, because main handles -help before any log file is
    * opened.
    */
   private static void printHelp() {
      System.out.println("PlanLink command line options are:");
      System.out.println("-nolog              disables logging to the log file planlink.log");
      System.out.println("-appendlog          causes log file to opened in append mode");
      System.out.println("-silent             disables logging to standard console");
      System.out.println("-version            displays version number");
      System.out.println("-nologdate          do not log date and time");
      System.out.println("-noautoconnect      do not autoconnect");
      System.out.println("-record\t\t\t\trecord dental unit operation into a file");
      System.out.println("-playback\t\t\tplayback dental unit operation from a file");
      System.out.println("-help\t          \tprint this help text");
   }

   public static String getVersion() {
      return "4.2.0.1.R";
   }

   /**
    * Logs the absolute path it tried on every miss, so the log records each location searched.
    */
   private static boolean configFileExists(File file) {
      if (!file.exists()) {
         getLogStream().println("Could not find config file at:\n \'" + file.getAbsolutePath() + "\'");
         return false;
      }
      return true;
   }
   
   /** Look for a file in the user dir and next to the given jar in the class path; null if not found. */
   private static File locateFile(String relativePath, String jarModule) {
      // Tries userDir/relativePath first, then each class path entry whose name ends with
      // jarModule, ignoring case.
      File file = null;
      String classpath = System.getProperty("java.class.path");
      getLogStream().println("classpath: " +classpath);
      ///////////////////////////////
      // try in user dir
      String userDir = System.getProperty("user.dir");
      String path = userDir + "/" + relativePath;
      file = new File(path);
      if (configFileExists(file))
         return file;
      file = null;
      ///////////////////////////////
      // try next to the jar in the class path
      {
         // Class path entries are split on ';' only.
         StringTokenizer tokenizer = new StringTokenizer(classpath, ";");
         while (file == null && tokenizer.hasMoreTokens()) {
            path = tokenizer.nextToken();
            // only look from paths ending with the jar name
            if (path.toLowerCase().endsWith(jarModule.toLowerCase())) {
               // if only jar name without path, file is in user dir
               if (path.equals(jarModule)) {
                  // The entry is the bare jar name, so the file is looked up relative to the
                  // working directory.
                  path = "./" + relativePath;
               } else {
                  // strip the jar name to get its directory
                  path = path.substring(0, path.length() - jarModule.length());
                  // For example, the entry "lib/App.jar" with jarModule "app.jar" matches ignoring
                  // case, is cut to "lib/" and becomes "lib//" plus relativePath; the doubled
                  // slash still resolves to the same file.
                  path = path + "/" + relativePath;
               }
               file = new File(path);
               if (configFileExists(file))
                  return file;
            }
         }
      }
      
      return null;
   }

   /**
    * Search order: next to the first jar, then next to the second jar, then two fixed absolute
    * paths, then the older file name next to the second jar. May return null.
    */
   private static File locateConfigFile() {
      
      String configFile = "planlink-config.xml";
      File file = locateFile(configFile, "PlanLink.jar");
      if (file == null)
         file = locateFile(configFile, "FenveMex.jar");

      if (file == null) {
         file = new File("/projects/romexis/planlink/planlink-config.xml");
         if (!configFileExists(file))
            file = null;
      }

      if (file == null) {
         file = new File("/projects/romexis/client_garrerex/planlink-config.xml");
         if (!configFileExists(file))
            file = null;
      }

      if (file == null) {
         // fall back to the old config file name
         String oldConfigFile = "garrerex-config.xml";
         file = locateFile(oldConfigFile, "FenveMex.jar");
      }
      
      return file;
   }
   
   /**
    * Returns false on any failure, including a null file: the NullPointerException from
    * getAbsolutePath is caught, logged as a failed read, and startup stops.
    */
   private static boolean readConfiguration(File file) {
    

      try
      {
         getLogStream().println("Reading configuration from file " + file.getAbsolutePath() + "\'");
         getLogStream().println("-----------------------------------------------------------------------------");

         FileInputStream ins = new FileInputStream(file);
         // the stream holding the file content
         InputSource si = new InputSource(new BufferedReader(new InputStreamReader(ins)));
         SAXParserFactory f = SAXParserFactory.newInstance();
         // Turning off external general and parameter entities means entity references in the
         // config are not fetched from outside the file.
         f.setFeature("http://xml.org/sax/features/external-general-entities", false);
         f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         SAXParser p = f.newSAXParser();
         XMLReader r = p.getXMLReader();

         // Only the start tags of three elements are read; other elements and any text content are
         // ignored. A repeated element overwrites the values from an earlier one.
         DefaultHandler defaultHandler = new DefaultHandler() {

              public void startElement(String uri,    // namespace
                                       String localName,    // localName
                                       String qName,    // qName
                                       Attributes attributes) { 
             
                // The comparison uses qName, so a namespace prefix on the element would make it
                // not match.
                if (qName.equals("code-base")) {
                   m_CodeBase = attributes.getValue("url");
                   String localAttr = attributes.getValue("use-local-classes");
                   if (localAttr != null)
                      m_useLocalClasses = localAttr.toLowerCase().equals("true"); 
                } else if (qName.equals("class-server")) {
                   // If either attribute is missing the field becomes null. A null port falls back
                   // to 8081 when parsed later, and a null address is resolved by
                   // InetAddress.getByName as the loopback address.
                   m_ClassServerIP = attributes.getValue("ip-address");
                   m_ClassServerPort = attributes.getValue("port");
                } else if (qName.equals("ethernet-adapter")) {
                   String ip = attributes.getValue("ip");
                   if (ip != null && ip.length()>0)
                      m_useEthernet = true;
                }
              }
            };


         r.setContentHandler(defaultHandler);
         r.parse(si);
      }
      catch(Exception e)
      {
         // Only the message and stack trace are logged; the static fields keep whatever the
         // handler set before the error.
         getLogStream().println("Reading configuration failed.");
         getLogStream().println("...the exception was: \'" + e.getMessage() + "\'");
         e.printStackTrace(getLogStream());
         return false;
      }
      return true;
   }

   /**
    * Leaves any security manager that is already installed in place.
    */
   public static void installSecurityManager()
    {
      // RMIClassLoader loads classes from a code base only when a security manager is set, so this
      // step comes before the proxy is instantiated.
      if ( System.getSecurityManager() == null )
      {
         System.setSecurityManager( createSecurityManager() );
      }
    } 
 
    public static SecurityManager createSecurityManager()
    {
      return new SecurityManager() {
        // Both overrides return without throwing, so every permission and delete check passes.
        public void checkPermission( Permission perm ) {}
 
        public void checkDelete( String file ) {}
      };
    }

    

    /**
     * Calculate the retry delay, growing exponentially up to a maximum.
     * @param tryCnt number of the try, starting from 0
     * @return delay in milliseconds
     */
    private static int calcTryTime(int tryCnt) {
     // try time: 1, 2, 4, 8, 16s ... at most 15 min
       int time = ((int)Math.pow(2, tryCnt))*1000;
       // Worked values: tryCnt 0 gives 1000 ms and 9 gives 512000 ms; 10 gives 1024000, which is
       // above 900000, so the delay is capped at 15 minutes.
       int maxTime = 15*60*1000;
       // exponential, and finally overflows below zero if too big 
       if (time > maxTime || time <= 0)
          time = maxTime;
       
       return time;
    }

    /**
     * Each failure before instantiation logs a message and returns, leaving the proxy unstarted;
     * once the class-server wait begins, there is no limit on retries.
     */
    public static void instantiateAndStartProxy(String[] args) {
      
      openLogFile(args);
      
      getLogStream().println("PlanLink Proxy Bootloader - version " + ProxyMain.getVersion());
      getLogStream().println("Copyright (c) 2005-2008 Example Medical Ltd");
      getLogStream().println();
      
      // Config lookup and parsing come first, because every branch below depends on the static
      // fields they set.
      File configFile = locateConfigFile();
      if (!readConfiguration(configFile))
         return;

      installSecurityManager();

      getLogStream().println("library path: " + System.getProperty("java.library.path"));
      getLogStream().println("current dir: " + new File("").getAbsolutePath());

      // if we're using Ethernet Adapter, do not access com port
      if (m_useEthernet) {
         getLogStream().println("Using Ethernet Adapter instead of comm-port");
      }
      else {
         try {
            
            // Enumerating port identifiers loads the native library, so a missing library shows up
            // here as an UnsatisfiedLinkError or a NoClassDefFoundError.
            CommPortIdentifier.getPortIdentifiers();
            getLogStream().println("JavaComm found");
         }
         catch (UnsatisfiedLinkError e) {
            getLogStream().println("JavaComm native library (rxtxSerial.dll) not found(?)\n" + e);
            return;
         }
         catch (NoClassDefFoundError e) {
            getLogStream().println("JavaComm not installed(?)\n" + e);
            return;
         }
         
        
         try {
            // The RXTX driver is loaded by name and initialized explicitly; any Throwable,
            // including linkage errors, stops startup.
            Class driverClass = Class.forName("gnu.io.RXTXCommDriver");
             CommDriver driver = (CommDriver)driverClass.newInstance();
             driver.initialize();
         }
         catch (Throwable e) {
            getLogStream().println("Failed to initialize serial port driver. Check that COM-port driver exists (f.ex. rxtxSerial.dll)");
            getLogStream().println("Check also that COM-port is correctly configured in Windows System settings and that it matches the one specified in planlink-config.xml." + e);
            return;
         }
      }
       
         
      // With local classes nothing is downloaded, so the reachability check is skipped.
      if (!m_useLocalClasses) {
         boolean serverConnOK = false;
         int tryCount = 0;
      
         // Repeats until a TCP connection succeeds; delays grow as calcTryTime gives them.
         do {
            Socket socket = null;
            try {
               // Used when m_ClassServerPort is null or not a number, since parseInt throws
               // NumberFormatException in both cases.
               int port = 8081;
               try {
                  port = Integer.parseInt(m_ClassServerPort);
               }
               catch (NumberFormatException nfe) {
                  // keep the default port
               }
               InetAddress addr = InetAddress.getByName(m_ClassServerIP);
               // The socket only proves the server is reachable; the finally block closes it at
               // once and nothing is sent.
               socket = new Socket(addr, port);
               serverConnOK = true;
            }
            catch (Exception e) {
               getLogStream().println("Connection to ClassServer failed.");
               getLogStream().println("Make sure Romexis Server is running and ClassServer is enabled in Romexis Configuration Application.");
            }
            finally {
               try {
                  if (socket != null)
                     socket.close();
               }
               catch (Exception e1) {
                  e1.printStackTrace(getLogStream());
               }
            }
      
            // try re-connect if cannot connect to ClassServer
            try {
               if (!serverConnOK) {
                  // tryCount increases only after a failure, so successive waits are 1 s, 2 s, 4 s
                  // and so on.
                  int sleepTime = calcTryTime(tryCount++);
                  getLogStream().println("Trying re-connect to ClassServer " + m_ClassServerIP + " in " + sleepTime + " ms");
                  Thread.sleep(sleepTime);
               }
            }
            catch (InterruptedException e) {
               // nothing we can do here
            }
         }
         while (!serverConnOK);
   
         // Logs the configured port string, which may differ from the port actually used if it
         // failed to parse.
         getLogStream().println("Connection to ClassServer: " + m_ClassServerIP + " : " + m_ClassServerPort);
      }

      // time to instantiate the proxy
      try {
         Object proxyImpl = null;
         
         // instantiate the actual implementation class
         if (!m_useLocalClasses && m_CodeBase != null) {
            // Remote loading needs both a code base and local classes turned off; otherwise the
            // else branch constructs the bundled class directly.
            getLogStream().println("CodeBase: " + m_CodeBase);
            
            // Setting the system property makes RMI annotate the classes it marshals with this
            // same code base.
            System.setProperty("java.rmi.server.codebase", m_CodeBase);
            
            // The loader is made from the code base string, so the class is loaded from there and
            // not from the local class path.
            ClassLoader loader = RMIClassLoader.getClassLoader(m_CodeBase);
   
             Class proxyClass = loader.loadClass("fenvemex.DentalUnitProxyImpl");

             // Looks for a public constructor taking (String[], File), matching the direct call in
             // the else branch.
             Constructor proxyConstructor = proxyClass.getConstructor(
                 new Class[] { args.getClass(), configFile.getClass() });
             
             proxyImpl = proxyConstructor.newInstance(new Object[] {args, configFile});
         }
         else {
            // Receives the same args array, with the options consumed above already blanked.
            proxyImpl = new DentalUnitProxyImpl(args, configFile);
         }
         
         // Success is only logged; no reference to the proxy is kept after this method returns.
         if (proxyImpl != null){
        	  getLogStream().println("Classes loaded, PlanLink proxy started.");
         }  
      }
      catch (java.lang.ClassNotFoundException cnf) {
         // The same flags as the remote branch decide which message fits the failed load.
         if (m_CodeBase != null && !m_useLocalClasses) {
            getLogStream().println("Could not load classes (from server)");
            getLogStream().println("Make sure Romexis Server is running and ClassServer is enabled in Romexis Configuration Application. ");
            cnf.printStackTrace(getLogStream());
         }
         else {
            getLogStream().println("CodeBase is undefined, check  planlink-config.xml configuration file\n" + cnf);
         }

      }
      catch (Throwable e) {
         // Covers everything else, including exceptions thrown inside the proxy constructor, which
         // reflection wraps in InvocationTargetException.
         e.printStackTrace(getLogStream());
      }
      
   }

   public static void main(String[] args) {

      // -help and -version are handled first and return at once, so neither opens a log file nor
      // starts the proxy.
      Runnable pmuThread = new Runnable()
      {
        
         public void run() {
            
            if (getArg(args, "-help", false) != null) {
               printHelp();
               return;
            }

            if (getArg(args, "-version", false) != null) {
               System.out.println("PlanLink-proxy version " + getVersion());
               return;
            }

            instantiateAndStartProxy(args);
         }
      };

      // Startup runs on a new non-daemon thread, so main returns right away while the JVM keeps
      // running until that thread ends.
      Thread thread = new Thread(pmuThread);
      thread.start();
      
   }

}
