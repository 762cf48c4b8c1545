package fenvemex;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import garrerex.DentalUnit;

import quasatro.ProxyMain;

import obmenix.CompactConfigurationSettings;
import obmenix.CompactUserSettings;
import obmenix.PlanmecaCompactUnit;
import obmenix.ProxyConnection;

import lanvalin.DentalUnitProxy;

/**
 * Serves one remote client over RMI, forwarding its commands to the shared dental unit proxy and
 * handing it unit messages through a blocking queue. The proxy pushes messages with pushMessage
 * and the client pulls them with getUnitMessage. A timer counts down between client heartbeats and
 * closes the connection through the proxy when the client goes silent, except while the proxy is
 * in terminal mode. close stops the timer, wakes any waiting reader with a null entry, unexports
 * the object and frees any key the client holds.
 */
public class ProxyConnectionImpl extends UnicastRemoteObject implements ProxyConnection {
	private DentalUnitProxyImpl m_Proxy;
	private int m_RefID;
	private String m_ClientHostName;
	private final int TIMEOUT_VALUE = 100; // timer ticks, 10 s
	private final int TIMEOUT_PERIOD = 100; // 100 ms
	private int m_TimeoutCounter;
	private Timer m_TimeoutTimer;
	private volatile LinkedList<byte[]> m_Queue = new LinkedList<byte[]>();

	@Override
	public String toString() {
		return "<ProxyConnectionImpl," + m_RefID + "," + m_ClientHostName
				+ "," + m_Proxy + ">";
	}

	public int getRefID() {
		return m_RefID;
	}

	public void heartBeat() throws RemoteException {
		m_TimeoutCounter = TIMEOUT_VALUE;
	}

	public void close() {
		ProxyMain.getLogStream().println(
				"PlanLink-proxy: connection to " + m_ClientHostName
						+ " terminated");
		m_TimeoutTimer.cancel();
		synchronized (m_Queue) {
			// A null entry marks the end of the stream: a client blocked in getUnitMessage returns
			// null instead of waiting forever.
			m_Queue.addLast(null);
			m_Queue.notifyAll();
		}
		try {
			// Passing true forces the unexport even while remote calls are still in progress.
			unexportObject(this, true);
		} catch (NoSuchObjectException e) {
			e.printStackTrace(ProxyMain.getLogStream());
		}
		m_Proxy.releaseKey(this);

	}

	void pushMessage(byte[] in) {
		synchronized (m_Queue) {
			m_Queue.addLast(in);
			m_Queue.notifyAll();
		}
	}

	ProxyConnectionImpl(int refid, DentalUnitProxyImpl proxy)
			throws RemoteException {
		m_Proxy = proxy;
		m_RefID = refid;

		try {
			// Works only while an RMI call is being served; otherwise a placeholder name is
			// stored.
			m_ClientHostName = getClientHost();
		} catch (ServerNotActiveException e) {
			m_ClientHostName = "<client host name not available>";
		}
		heartBeat(); // initialize timeout countdown
		m_TimeoutTimer = new Timer("GARREREXConnectionTimeoutTimer");

		m_TimeoutTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (m_Proxy.isInTerminalMode())
					return;

				// The counter reaches zero 100 ticks after the last heartbeat and the next tick
				// closes, so a silent client is dropped after roughly 10.1 s; cancel stops this
				// task first so it does not fire again.
				if (m_TimeoutCounter > 0)
					m_TimeoutCounter--;
				else {
					cancel();
					m_Proxy.closeConnection(ProxyConnectionImpl.this);
				}
			}
		}, TIMEOUT_PERIOD, TIMEOUT_PERIOD);

		ProxyMain.getLogStream().println(
				"PlanLink-proxy: connection to " + m_ClientHostName
						+ " established");
	}

	public byte[] getUnitMessage() throws RemoteException {
		synchronized (m_Queue) {
			// The loop guards against spurious wakeups, and interrupts are ignored, so the call
			// returns only once an entry, possibly the closing null, is queued.
			while (m_Queue.isEmpty()) {
				try {
					m_Queue.wait();
				} catch (InterruptedException e) {
				}
			}
			byte[] t = m_Queue.removeFirst();
			return t;
		}
	}

	public boolean pressKey(int key, int time) throws RemoteException {
		return m_Proxy.pressKey(this, key, time);
	}

	public void releaseKey() throws RemoteException {
		m_Proxy.releaseKey(this);
	}

	public void lockUnit() throws RemoteException {
		m_Proxy.setLockState(DentalUnit.LOCK_ALL);
	}

	public void releaseUnitLock() throws RemoteException {
		m_Proxy.setLockState(DentalUnit.LOCK_NONE);
	}

	public void setDefaultLockState(int lockState) throws RemoteException {
		m_Proxy.setDefaultLockState(lockState);
	}

	public int getDefaultLockState() throws RemoteException {
		return m_Proxy.getDefaultLockState();
	}

	public void setSettings(CompactUserSettings userSettings,
			CompactConfigurationSettings confSettings) throws RemoteException {
		m_Proxy.setSettings(userSettings, confSettings);
	}

	public DentalUnit getDentalUnit() throws RemoteException {
		// A new unit description is created on every call.
		return new PlanmecaCompactUnit();
	}

	public DentalUnitProxy getProxy() throws RemoteException {
		return m_Proxy;
	}

	public String getUnitAddress() throws RemoteException {
		return DentalUnitProxyImpl.getUnitAddress();
	}

	public String getUnitName() throws RemoteException {
		return m_Proxy.getUnitName();
	}

	public boolean initTerminalMode() throws RemoteException {
		return m_Proxy.initTerminalMode();
	}

	public byte[] talkToTerminal(byte[] line, boolean eatEcho, int msglen,
			int eomchr) throws RemoteException {
		return m_Proxy.talkToTerminal(line, eatEcho, msglen, eomchr);
	}

	public void exitTerminalMode() throws RemoteException {
		m_Proxy.exitTerminalMode();
	}

	public void closeConnection() throws RemoteException {
		m_Proxy.closeConnection(this);
	}
}
