/*
 * Runs a proxy between one dental unit and RMI clients. The constructor reads command-line flags
 * and the XML configuration, binds itself in a new registry on the listen port, then picks the
 * Ethernet or serial communicator and starts it talking to the unit. Package-level methods serve
 * the communicator and the per-client connections: messages fan out to every connection kept by
 * reference id, and a single held key is shared out between clients. The connection map, id
 * counter and key state are guarded by this object's monitor.
 */
package fenvemex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import garrerex.GARREREX;
import garrerex.KeypadCode;
import garrerex.UnitConnection;

import quasatro.ProxyMain;

import obmenix.CompactConfigurationSettings;
import obmenix.CompactUserSettings;

import lanvalin.DentalUnitProxy;

/**
 * The dental unit proxy: polls a Compact unit through CompactUnitComm (serial port) or
 * CompactUnitEtherComm (Ethernet adapter) and serves it over RMI as garrerex-proxy.
 * Every unit message is pushed to every client connection.
 */
@SuppressWarnings("serial")
public class DentalUnitProxyImpl extends UnicastRemoteObject implements DentalUnitProxy {

	/**
	 * Static so getUnitAddress works without an instance; the constructor sets it to "ip:port" for
	 * Ethernet or to the serial port name.
	 */
	private static String m_strUnitAddress;

	private String m_strCommPort = "COM1";
	private String m_strUnitName = "";
	private int m_nListenPort = GARREREX.DEFAULT_IP_PORT;
	private String m_strAutoConnectIP;
	private int m_nAutoConnectPort = GARREREX.DEFAULT_AUTOCONNECT_IP_PORT;
	private String m_strEtherIP;
	private int m_nEtherPort = 10001;
	private String m_strRecordFile = "";
	private String m_strPlaybackFile = "";
	private boolean m_bAutoConnect = true;

	private Registry m_Registry;
	private CompactUnitComm m_Comm;
	private HashMap<Integer, ProxyConnectionImpl> m_Connections = new HashMap<Integer, ProxyConnectionImpl>();
	private int m_nNextRefID = 1;
	private volatile boolean m_bUnitConnected = false;
	private volatile boolean m_bTerminalMode = false;
	private int m_nDefaultLockState = 0;

	// key held for a client: code, holder, release time, and whether a message carried it yet
	private int m_nKeyCode = KeypadCode.CUI_NOT_PRESSED;
	/**
	 * null while no client holds a key; pressKey sets it and fillInKeypadCode clears it once the
	 * hold has run out.
	 */
	private ProxyConnectionImpl m_KeyConnection;
	private long m_lKeyReleaseTime;
	private boolean m_bKeySent;

	public DentalUnitProxyImpl(String[] args, File configFile) throws Exception {
		// -record and -playback consume the next argument through ++i; such a flag with no value
		// after it, and any unknown argument, are ignored.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-noautoconnect"))
				m_bAutoConnect = false;
			else if (args[i].equals("-record") && i + 1 < args.length)
				m_strRecordFile = args[++i];
			else if (args[i].equals("-playback") && i + 1 < args.length)
				m_strPlaybackFile = args[++i];
		}
		readConfiguration(configFile);

		// If the registry port is taken this throws, so the constructor fails before any
		// communicator is created.
		m_Registry = LocateRegistry.createRegistry(m_nListenPort);
		m_Registry.rebind(FENVEMEX_RMI_NAME, this);
		ProxyMain.getLogStream().println("PlanLink-proxy: " + FENVEMEX_RMI_NAME + " listening to port " + m_nListenPort);

		// An ethernet-adapter element with a non-empty ip selects the Ethernet communicator;
		// otherwise the serial port from comm-port is used, COM1 by default.
		if (m_strEtherIP != null) {
			m_Comm = new CompactUnitEtherComm(this);
			m_strUnitAddress = m_strEtherIP + ":" + m_nEtherPort;
		} else {
			m_Comm = new CompactUnitComm(this);
			m_strUnitAddress = m_strCommPort;
		}
		m_Comm.talkToUnit(m_strUnitAddress, m_strRecordFile, m_strPlaybackFile);
	}

	/** Reads the elements of planlink-config.xml that ProxyMain leaves to the proxy. */
	private void readConfiguration(File file) throws Exception {
		SAXParserFactory f = SAXParserFactory.newInstance();
		// With external entities off, the parser reads only the given file's own content.
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		f.newSAXParser().parse(file, new DefaultHandler() {
			public void startElement(String ns, String ln, String qn, Attributes atts) {
				if (qn.equals("comm-port")) {
					m_strCommPort = atts.getValue("name");
				} else if (qn.equals("dental-unit")) {
					m_strUnitName = atts.getValue("name");
				} else if (qn.equals("listen-to")) {
					// A missing or non-numeric port makes parseInt throw, which aborts the
					// constructor.
					m_nListenPort = Integer.parseInt(atts.getValue("port"));
				} else if (qn.equals("auto-connect-to")) {
					m_strAutoConnectIP = atts.getValue("ip-address");
					m_nAutoConnectPort = Integer.parseInt(atts.getValue("port"));
				} else if (qn.equals("ethernet-adapter")) {
					String ip = atts.getValue("ip");
					if (ip != null && ip.length() > 0) {
						m_strEtherIP = ip;
						m_nEtherPort = Integer.parseInt(atts.getValue("port"));
					}
				}
			}
		});
	}

	//----------------------------------------------------------------
	//--------------------------Connections---------------------------
	//----------------------------------------------------------------

	/**
	 * @param refID id of a connection announced to or held by the client, 0 for a new one
	 */
	public synchronized UnitConnection getConnection(int refID) throws RemoteException {
		// A nonzero id not yet mapped, such as one sent by announce, gets a connection under that
		// same id; 0 takes the next counter value, so with the counter at 3 the client gets 3 and
		// the counter becomes 4.
		ProxyConnectionImpl conn = m_Connections.get(refID);
		if (conn == null) {
			if (refID == 0)
				refID = m_nNextRefID++;
			conn = new ProxyConnectionImpl(refID, this);
			m_Connections.put(refID, conn);
		}
		return conn;
	}

	void closeConnection(ProxyConnectionImpl conn) {
		synchronized (this) {
			// The two-argument remove succeeds only while this exact object is still mapped, so a
			// repeated or stale close does nothing; close itself runs outside the lock.
			if (!m_Connections.remove(conn.getRefID(), conn))
				return;
		}
		conn.close();
	}

	synchronized void sendMessage(byte[] message) {
		for (ProxyConnectionImpl conn : m_Connections.values())
			conn.pushMessage(message);
	}

	void unitConnected() {
		ProxyMain.getLogStream().println("PlanLink-proxy: dental unit connected at " + m_strUnitAddress);
		m_bUnitConnected = true;
		// Announcing runs on its own thread because it retries every two seconds until it gets
		// through or the unit is lost.
		if (m_bAutoConnect && m_strAutoConnectIP != null)
			new Thread(new Runnable() {
				public void run() {
					announce();
				}
			}, "GARREREXAutoConnect").start();
	}

	void unitConnectionLost() {
		ProxyMain.getLogStream().println("PlanLink-proxy: connection to dental unit at " + m_strUnitAddress + " lost");
		m_bUnitConnected = false;
		ArrayList<ProxyConnectionImpl> conns;
		synchronized (this) {
			// The snapshot is taken under the lock and each close happens outside it, since
			// closeConnection takes the lock itself.
			conns = new ArrayList<ProxyConnectionImpl>(m_Connections.values());
		}
		for (ProxyConnectionImpl conn : conns)
			closeConnection(conn);
	}

	/** Tells the auto-connect-to client where to fetch a connection, until it listens or the unit is lost. */
	private void announce() {
		int refID;
		synchronized (this) {
			// The id is reserved up front, so when the client later asks for it getConnection
			// creates the connection under exactly this id.
			refID = m_nNextRefID++;
		}
		while (m_bUnitConnected) {
			try {
				Socket socket = new Socket();
				// Five-second connect timeout; on any IOException it waits two seconds and tries
				// again for as long as the unit stays connected.
				socket.connect(new InetSocketAddress(m_strAutoConnectIP, m_nAutoConnectPort), 5000);
				PrintWriter out = new PrintWriter(socket.getOutputStream());
				out.println(GARREREX.CONNECTION_STRING + " source=dentalunitproxy host="
						+ socket.getLocalAddress().getHostAddress() + " port=" + m_nListenPort + " refid=" + refID);
				out.flush();
				socket.close();
				ProxyMain.getLogStream().println("PlanLink-proxy: announced to " + m_strAutoConnectIP + ":" + m_nAutoConnectPort);
				return;
			} catch (IOException e) {
				UnitComm.waitsome(2000);
			}
		}
	}

	//----------------------------------------------------------------
	//--------------------------Unit control--------------------------
	//----------------------------------------------------------------

	/** Holds the key for the given time, at least for one message; false if another client holds one. */
	synchronized boolean pressKey(ProxyConnectionImpl conn, int key, int time) {
		// Another client's key blocks only while held. Example: A presses for 100 ms at t=0; B's
		// press at t=50 returns false, and once a message has carried A's key and t reaches 100, B
		// takes over.
		if (m_KeyConnection != null && m_KeyConnection != conn && isKeyHeld())
			return false;
		// A repeat of the same key by the same client keeps m_bKeySent and just extends the time;
		// a new client or key must go out in at least one message.
		if (m_KeyConnection != conn || m_nKeyCode != key)
			m_bKeySent = false;
		m_KeyConnection = conn;
		m_nKeyCode = key;
		m_lKeyReleaseTime = System.currentTimeMillis() + time;
		// The key is recorded even when the unit is down, but the caller then gets false.
		return m_bUnitConnected;
	}

	synchronized void releaseKey(ProxyConnectionImpl conn) {
		// Zeroing the time ends the hold, except that a key no message has carried yet is still
		// sent once.
		if (m_KeyConnection == conn)
			m_lKeyReleaseTime = 0;
	}

	private boolean isKeyHeld() {
		// An unsent key counts as held whatever the time, so even a zero-length press reaches the
		// unit once.
		return m_KeyConnection != null && (!m_bKeySent || System.currentTimeMillis() < m_lKeyReleaseTime);
	}

	/** Writes the held key into request bytes 6 (code) and 7 (pressed down or not). */
	synchronized void fillInKeypadCode(byte[] data) {
		// data must have at least eight bytes; once a held key is written m_bKeySent becomes true,
		// so later calls depend on the release time alone.
		boolean held = isKeyHeld();
		if (!held)
			m_KeyConnection = null;
		data[6] = (byte) (held ? m_nKeyCode : KeypadCode.CUI_NOT_PRESSED);
		data[7] = (byte) (held ? KeypadCode.CUI_PRESSED_DOWN : KeypadCode.CUI_NOT_PRESSED);
		m_bKeySent |= held;
	}

	void setLockState(int lockState) {
		m_Comm.setLockState(lockState);
	}

	void setDefaultLockState(int lockState) {
		m_nDefaultLockState = lockState;
		// The default is kept for getDefaultLockState and applied at once.
		setLockState(lockState);
	}

	int getDefaultLockState() {
		return m_nDefaultLockState;
	}

	void setSettings(CompactUserSettings userSettings, CompactConfigurationSettings confSettings) {
		m_Comm.sendUserSettingsToUnit(userSettings, confSettings);
	}

	boolean initTerminalMode() {
		m_Comm.initTerminalMode();
		// The flag is set only after initTerminalMode returns, so an exception there leaves it
		// false.
		m_bTerminalMode = true;
		return true;
	}

	byte[] talkToTerminal(byte[] line, boolean eatEcho, int msglen, int eomchr) {
		return m_Comm.talkToTerminal(line, eatEcho, msglen, eomchr);
	}

	void exitTerminalMode() {
		m_Comm.exitTerminalMode();
		m_bTerminalMode = false;
	}

	boolean isInTerminalMode() {
		return m_bTerminalMode;
	}

	//----------------------------------------------------------------
	//--------------------------Information---------------------------
	//----------------------------------------------------------------

	static String getUnitAddress() {
		return m_strUnitAddress;
	}

	String getUnitName() {
		return m_strUnitName;
	}

	public String getCodeBase() {
		return ProxyMain.getCodeBase();
	}

	public String getVersion() {
		return GARREREX.getVersion();
	}

	public String getBootloaderVersion() {
		return ProxyMain.getVersion();
	}
}
