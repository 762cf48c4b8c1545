package garrerex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.rmi.Naming;
import java.security.Permission;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import obmenix.CompactSettingsFactory;

import lanvalin.DebugFlags;
import lanvalin.DentalUnitProxy;
import lanvalin.GarrerexLog;

import fenririo.SovereignConnectionImpl;
import fenririo.SovereignDiagnosticCodes;
import fenririo.SovereignSettingsFactory;

/**
 * This class is the main interface to GARREREX.
 * Conceptually, this is: "a factory of factories".
 *
 */


public final class GARREREX {
    /**
     * One listening socket per port, kept open and reused by later acceptConnection calls, so a
     * repeated call on the same port does not try to bind it a second time.
     */
    private static HashMap<Integer,ServerSocket> m_ServerSockets = new HashMap();

    static {
        // The log is opened when the class is loaded, before any method here can write to it.
        GarrerexLog.openLog(DebugFlags.getLogFileName());
    }
    //Default TCP/IP port used for communication with the dental unit proxy. */
    public static final int DEFAULT_IP_PORT = 6811;
    // Default port to listen for auto connect attempts from the dental unit */
    public static final int DEFAULT_AUTOCONNECT_IP_PORT = 6812;
    // The first parameter in a connection string */
    public final static String CONNECTION_STRING = "conn.establish";

    /**
     * Return GARREREX version number
     */
    public static String getVersion() {
        return "4.2.0.1.R";
    }


    /**
     * Install a security manager that allows all permissions, if no security manager is installed yet.
     * If this method is used, it must be called before creating any other garrerex objects.
     */
    public static void installSecurityManager() {
        // An existing security manager is left in place; only a missing one is replaced.
        if(System.getSecurityManager() == null)
            System.setSecurityManager(createSecurityManager());
    }

    /**
     * Create and return a new security manager instance that allows all permissions.
     * @return Security manager instance.
     */
    public static SecurityManager createSecurityManager() {
        // Both checks are empty, so every permission and every file deletion passes.
        return new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkDelete(String file) {
            }
        };
    }

    /**
     * Create dental unit object
     * @param connection Connection to dental unit
     * @return DentalUnit object
     * @throws IOException if dental unit cannot be created.
     */
    public static DentalUnit createDentalUnit(UnitConnection connection) throws IOException  {
        try {
            // The connection supplies the unit object, which is initialized with that same
            // connection before it is returned.
            DentalUnit unit = connection.getDentalUnit();
            unit.initialize(connection);

            return unit;
        }
        catch (IOException e) {
            // The stack trace is only printed when debugging is on; the original exception always
            // reaches the caller.
            if (DebugFlags.showException()) e.printStackTrace();
            throw e;
        }
    }

    /**
     * Create UserSettings object
     * @param settings User settings readed from the unit
     * @param unitType Dental unit type (planmeca compact or sovereign)
     * @param firmwareVer Dental unit firmware version
     * @return DentalUnitSettings object
     * @throws Exception if UserSettings cannot be created.
     */
    public static DentalUnitSettings createUserSettings(byte[] settings, int unitType, String firmwareVer) throws Exception {
        // Stays null for any unit type other than compact, compact UBC or Sovereign, and that null
        // is returned.
        DentalUnitSettings sett = null;
        try {
            if (unitType == DentalUnitType.PLANMECA_COMPACT_UNIT || unitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
                CompactSettingsFactory factory = new CompactSettingsFactory();
                sett = factory.createUserSettings(settings, unitType, firmwareVer);
            } else if (unitType == DentalUnitType.PLANMECA_SOVEREIGN) {
                SovereignSettingsFactory factory = new SovereignSettingsFactory();
                sett = factory.createUserSettings(settings, unitType, firmwareVer);
            }
        } catch (Exception e) {
            if (DebugFlags.showException()) e.printStackTrace();
            throw e;
        }
        return sett;
    }

    /**
     * Create ConfigurationSettings object
     * @param settings Configuration settings readed from the unit
     * @param unitType Dental unit type (planmeca compact or sovereign)
     * @param firmwareVer Dental unit firmware version
     * @return DentalUnitSettings object
     * @throws Exception if ConfigurationSettings cannot be created.
     */
    public static DentalUnitSettings createConfigurationSettings(byte[] settings, int unitType, String firmwareVer) throws Exception {
        // Stays null for any unit type other than compact, compact UBC or Sovereign, and that null
        // is returned.
        DentalUnitSettings sett = null;
        try {
            if (unitType == DentalUnitType.PLANMECA_COMPACT_UNIT || unitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
                CompactSettingsFactory factory = new CompactSettingsFactory();
                sett = factory.createConfigurationSettings(settings, unitType, firmwareVer);
            } else if (unitType == DentalUnitType.PLANMECA_SOVEREIGN) {
                SovereignSettingsFactory factory = new SovereignSettingsFactory();
                sett = factory.createConfigurationSettings(settings, unitType, firmwareVer);
            }

        } catch (Exception e) {
            if (DebugFlags.showException()) e.printStackTrace();
            throw e;
        }

        return sett;
    }

    /**
     * Get diagnostic text
     * @param utype Unittype
     * @param errCode Diagnostic code
     * @return Diagnostic text
     */
    public static String getDiagnosticText(int utype, int errCode) {
        return getDiagnosticText(utype, errCode, false);
    }

    /**
     * The html flag only affects compact texts, since the Sovereign lookup does not take it. Never
     * returns null: a missing text becomes the fallback message.
     */
    public static String getDiagnosticText(int utype, int errCode, boolean html) {
        String t = null;
        if (utype == DentalUnitType.PLANMECA_SOVEREIGN) {
            t = SovereignDiagnosticCodes.getDiagnosticText(errCode);
        } else {
            t = PlanmecaCompactUnitDiagnosticCodes.getDiagnosticText(errCode, html);
        }

        if (t == null) {
            t = "Missing diagnostic text for code " + errCode;
        }

        return t;
    }

    /**
     * Get flush status text (Cuspidor status)
     * @param utype Unittype
     * @param code Flush status code
     * @return Flush status text
     */
    public static String getFlushStatusText (int utype, int code) {
        String t = null;
        if (utype == DentalUnitType.PLANMECA_SOVEREIGN) {
            // Sovereign has no flush status texts, so any code gives this fixed message.
            t = "Missing diagnostic text for Sovereign";
        } else {
            t = PlanmecaCompactUnitDiagnosticCodes.getFlushStatusText(code);
        }

        if (t == null) {
            t = "Missing diagnostic text for code " + code;
        }

        return t;
    }

    /**
     * Get diagnostic code as a String
     * @param utype Unittype
     * @param errCode Diagnostic code
     * @return Diagnostic code
     */
    public static String getDiagnosticCode(int utype, int errCode) {
        String t = null;
        if (utype == DentalUnitType.PLANMECA_SOVEREIGN) {
            // A Sovereign code is split into a group (thousands) and a three-digit code, e.g.
            // 12034 gives "12-034" and 5007 gives "5-007".
            int group = errCode / 1000;
            int code = errCode % 1000;
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(3);
            nf.setMaximumIntegerDigits(3);

            t = Integer.toString(group) + "-" + nf.format(code);
        }
        else {
            // If error code is over 4096
            if (errCode > (256*16) ) {
                // Codes above 4096 are offset by 4096 and shown with two decimals, e.g. 4200 gives
                // "1.04". Locale.US keeps the decimal point a '.'.
                t = String.format(Locale.US, "%1.2f", ((errCode-256*16)/100.0));
            }
            else {
                // Codes up to and including 4096 are shown in tenths, e.g. 123 gives "12.3" and
                // 4096 gives "409.6".
                t = String.format(Locale.US, "%1.1f", (errCode/10.0));
            }
        }

        return t;
    }

    /**
     * Get help text
     * @param utype Unittype
     * @param helpCode Help code
     * @return Help text
     */
    public static String getHelpText(int utype, int helpCode) {
        return getHelpText(utype, helpCode, false);
    }

    /**
     * The html flag only affects compact texts; Sovereign always gets the fixed message.
     */
    public static String getHelpText(int utype, int helpCode, boolean html) {
        String t = null;
        if (utype == DentalUnitType.PLANMECA_SOVEREIGN) {
            t = "Missing help text for Sovereign";
        } else {
            t = PlanmecaCompactUnitDiagnosticCodes.getHelpText(helpCode, html);
        }

        if (t == null) {
            t = "Missing help text for code " + helpCode;
        }

        return t;
    }

    /**
     * Get Service Mode text
     * @param utype Unittype
     * @param servMode Service Mode code
     * @return Service Mode text
     */
    public static String getServiceModeText(int utype, int servMode) {
        return getServiceModeText(utype, servMode, false);
    }

    public static String getServiceModeText(int utype, int servMode, boolean html) {
        String t = null;

        // No service mode texts for Sovereign
        if (utype != DentalUnitType.PLANMECA_SOVEREIGN) {
            t = PlanmecaCompactUnitDiagnosticCodes.getServiceModeText(servMode, html);
        }

        if (t == null) {
            t = "Missing description for service mode  " + servMode;
        }

        return t;
    }

    /**
     * Try to establish a connection to unit, first connect to dentalunitproxy,
     * if fails, try to connect directly to sovereign.
     *
     * @param host Hostname or IP address
     * @param port IP port for communication
     * @return UnitConnection object
     */
    public static UnitConnection getConnection(String host, int port) throws Exception {

        // Any failure through the proxy is swallowed, and the same host and port are then tried as
        // a direct Sovereign connection. Only that second attempt's exception reaches the caller.
        UnitConnection conn = null;
        try {
            int refId = 0; // Not needed when connecting first time
            conn = getCompactConnection(host, port, refId);
        }
        catch(Exception e) {
            if (DebugFlags.showException()) e.printStackTrace();
        }

        if (conn == null) {
            conn = getSovereignConnection(host, port, false);
        }

        return conn;
    }


    /**
     * Get UnitConnection object for a certain unit type
     * @param unitType Unit type (compact or sovereign)
     * @param host Hostname or IP address
     * @param port IP port for communication
     * @return UnitConnection object
     */
    public static UnitConnection getConnection(int unitType, String host, int port) throws Exception {
        // Any unit type that is not listed is rejected rather than guessed.
        if (unitType == DentalUnitType.PLANMECA_SOVEREIGN) {
            return getSovereignConnection(host, port, false);
        } else if (unitType == DentalUnitType.PLANMECA_COMPACT_UNIT ||
                   unitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
            int refId = 0; // Not needed when connecting first time
            return getCompactConnection(host, port, refId);
        } else {
            throw new Exception("Unit Type not supported");
        }
    }

    /**
     * Get compact unit connection (use the dentalunitproxy first)
     * @param host Hostname or IP address
     * @param port IP port for communication
     * @return UnitConnection object
     */
    private static UnitConnection getCompactConnection(String host, int port, int refId) throws Exception {
        try {
            // Get the reference to dental unit proxy object
            String rminame = "//" + host + ":" + port + "/" +
                              "garrerex-proxy";

            // RMI lookup of the proxy in the registry at host:port, e.g.
            // "//localhost:6811/garrerex-proxy".
            DentalUnitProxy proxy = (DentalUnitProxy)Naming.lookup(rminame);
            // refId is passed through to the proxy; it is 0 on a first connect, or the refid sent
            // by the unit in acceptConnection.
            return (proxy.getConnection(refId));
        }
        catch(Exception e) {
            if (DebugFlags.showException()) e.printStackTrace();
            throw e;
        }
    }

    /**
     * Get connection to sovereign and establish TCP connection
     * @param host Hostname or IP address
     * @param port IP port for communication
     * @return UnitConnection object
     */
    private static UnitConnection getSovereignConnection(String host, int port, boolean isAutoConnectReply) throws Exception {
        Socket socket = null;
        try {
            // Connect timeout in milliseconds; an unreachable host fails after 2 s with
            // SocketTimeoutException, which is rethrown.
            int TIMEOUT = 2000;
            UnitConnection conn = null;
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            if (socket != null) {
                // isAutoConnectReply is true only when this connection answers a unit that
                // connected in through acceptConnection.
                conn = new SovereignConnectionImpl(socket, isAutoConnectReply);
            }
            return conn;
        }
        catch(Exception e) {
            if (DebugFlags.showException()) e.printStackTrace();
            throw e;
        }
    }

    /**
     * Create a connection to a dental unit when a dental unit connects directly.
     * This method returns after a connection is established, a timeout elapses or an exception occurs.
     *
     * @param port TCP/IP port used to listen for a dental unit connection requests.
     * @param timeout How long the method waits for a connection before returning.
     * @return               UnitConnection for sovereign
     */
    public static UnitConnection acceptConnection(int port, int timeout) throws Exception {
        // Returns null on timeout, on a missing or invalid connection string, or when no known
        // source is given. Otherwise it returns a new outbound connection, not the accepted
        // socket.
        UnitConnection conn = null;
        Socket socket = null;

        //
        // create ServerSocket to listen for a connection request from an unit
        //
        try {
            ServerSocket serverSock = m_ServerSockets.get(port);
            if (serverSock == null) {
                serverSock = new ServerSocket(port);
                m_ServerSockets.put(port, serverSock);
            }
            // Set on every call, because the listening socket is shared. A timeout of 0 waits
            // without limit; on expiry accept throws SocketTimeoutException, which gives null.
            serverSock.setSoTimeout(timeout);
            socket = serverSock.accept();
        } catch (SocketTimeoutException te) {
            // The dental unit didn't connect 
            return null;
        } catch(Exception e) {
            if (DebugFlags.showException()) e.printStackTrace();
            throw e;
        }

        // If there was no valid connection, the socket is null.
        if (socket == null) {
            return (null);
        }

        //
        // create a connection to the unit
        //
        try {
            // Bounds the wait for the first line, so a peer that connects and stays silent cannot
            // block this call.
            int TIMEOUT = 2000; // Wait 2s for connection parameters
            socket.setSoTimeout(TIMEOUT);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            // We expect the first tokens in packet. When we know where to connect, we try it.
            // the packet is invalid, abort the connection.

            String[] params;
            // null means the peer closed the stream before sending a line.
            String msg = in.readLine();
            if (msg == null) {
                GarrerexLog.writeLogMsg("GARREREX:acceptConnection: Connection attempt without connection string. Cannot create connection.");
            }
            else {
                // Split on single spaces, e.g. "conn.establish source=sovereign port=6811". Keys
                // may come in any order, a later duplicate overwrites an earlier one, and unknown
                // keys are ignored.
                params = msg.split(" ");
                if (params[0].startsWith(CONNECTION_STRING)) {
                    String unithost = null;
                    String unitport = null;
                    String source = null;
                    String refId = null;
                    for (String param : params) {
                        if (param.startsWith("source=")) {
                            source = param.substring(7);
                        }
                        else if (param.startsWith("host=")) {
                            unithost = param.substring(5);
                        }
                        else if (param.startsWith("port=")) {
                            unitport = param.substring(5);
                        }
                        else if (param.startsWith("refid=")) {
                            refId = param.substring(6);
                        }
                    }
                    // Without source=, nothing is connected and conn stays null.
                    if (source != null) {
                        // Connect back only to the peer that made this connection attempt
                        unithost = socket.getInetAddress().getHostAddress();
                        if (source.equals("dentalunitproxy")) {
                            // Return connection to dentalunitproxy
                            socket.close(); // We are not using this socket
                            socket = null;
                            // Defaults to 6811 unless port= is given. A non-numeric port, or a
                            // missing refid=, makes parseInt throw NumberFormatException; that is
                            // logged and rethrown below.
                            int proxyPort = DEFAULT_IP_PORT;
                            if (unitport != null)
                                proxyPort = Integer.parseInt(unitport);
                            conn = getCompactConnection(unithost, proxyPort, Integer.parseInt(refId));
                        }
                        else if (source.equals("sovereign")) {
                            // Return connection to sovereign
                            socket.close(); // We are not using this socket
                            socket = null;
                            // Defaults to 6811 unless port= is given; a non-numeric port throws
                            // NumberFormatException, which is logged and rethrown.
                            int sovPort = DEFAULT_IP_PORT; // Sovereign uses same port as dentalunitproxy, 6811
                            if (unitport != null)
                                sovPort = Integer.parseInt(unitport);
                            conn = getSovereignConnection(unithost, sovPort, true);
                        }
                    }
                }
                else {
                    GarrerexLog.writeLogMsg("GARREREX:acceptConnection: Connection attempt with invalid connection string: " + msg);
                }
            }
        } catch(SocketTimeoutException te) {
            // A peer that sent nothing in 2 s is treated like a timeout on accept: the socket is
            // closed and null is returned.
            GarrerexLog.writeLogMsg("GARREREX:acceptConnection: reading connection parameters timed out, cannot establish connection. ");
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch(IOException ex) {
                if (DebugFlags.showException()) ex.printStackTrace();
            }
            return null;
        } catch(Exception e) {
            // Any other failure, including a failed connect back, is logged, the socket is closed
            // if it is still held, and the exception is rethrown.
            GarrerexLog.writeLogMsg("GARREREX:acceptConnection: exception while establishing connection. ", e);
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch(IOException ex) {
                if (DebugFlags.showException()) ex.printStackTrace();
            }
            throw e;
        }

        return conn;
    }

        /**
         * Command line firmware update. NOT for external use.
         * @param args Command line arguments
         */
    public static void main(String[] args)    {

        boolean readSettings = false;
        boolean updateFirmware = false;

        // Used when -updatefirmware is not followed by another argument.
        String swFileName = "CompactUnit.mot";
        for (int i = 0; i < args.length; i++) {

            String arg = args[i];
                // Options are matched case-insensitively. The argument after -updatefirmware is
                // always taken as the file name, even if it is another option.
                if (arg.toLowerCase().equals("-updatefirmware")) {
                    updateFirmware = true;
                    if (i+1 < args.length) {
                        swFileName = args[i+1];
                    }
                }
                else if (arg.toLowerCase().equals("-getsettings")) {
                    readSettings = true;
                }
        }

        if (updateFirmware) {
            System.out.println("Update begins");

            try {
                // Proxy first, then a direct Sovereign connection, both on localhost at the
                // default port.
                UnitConnection connection = GARREREX.getConnection("localhost", GARREREX.DEFAULT_IP_PORT);
                DentalUnit unit = GARREREX.createDentalUnit(connection);

                if (unit != null) {
                    System.out.println("Starting sw update from file: " + swFileName);
                    InputStream is = new FileInputStream(new File(swFileName));
                    unit.updateUnitFirmware(is, new FirmwareUpdateListener() {
                        int oldAt = 0;
                        String oldMessage = "";
                        @Override
                        public boolean updateProgressed(int at, int max, String message, boolean busy, boolean ok) {
                            // Prints only when the message or position changes and tracing is on.
                            // The percentage is truncated to one decimal, e.g. at=1234, max=5000
                            // gives 24.6.
                            if (!message.equals(oldMessage) || at != oldAt) {
                                if (DebugFlags.traceAll())
                                    System.out.println  (message+" : "+ (int)(((double)at/(double)max*100)*10)/10.0+" %");
                            }
                            oldMessage = message;
                            oldAt = at;
                            return true;
                        }
                    });
                }
            }
            catch(Exception ex) {
                System.out.println(ex);
                ex.printStackTrace();
            } // catch

        } // if
    } // Main

     /**
      * Both compact variants share one display name; any other value gives "Unknown Unit Type".
      */
     public static String getUnitTypeName(int type) {
        if (type == DentalUnitType.PLANMECA_COMPACT_UNIT || type == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
            return "Planmeca Compact Unit";
        } else if (type == DentalUnitType.PLANMECA_SOVEREIGN) {
            return "Sovereign";
        } else {
            return "Unknown Unit Type";
        }
     }

}
