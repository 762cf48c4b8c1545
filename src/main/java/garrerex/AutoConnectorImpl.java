package garrerex;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import lanvalin.AutoConnector;
import lanvalin.DebugFlags;
import lanvalin.DentalUnitProxy;

/**
 * This is the implementation of an AutoConnector interface.
 *
 * @see lanvalin.AutoConnector
 */
class AutoConnectorImpl extends UnicastRemoteObject implements AutoConnector
{

    // INSTANCE MEMBERS
    private volatile UnitConnection m_Connection;
    /**
     * Both fields are volatile as well as guarded by the monitor, so a value written in one
     * synchronized method is visible to the other.
     */
    private volatile boolean m_Accepting;

    /**
     * Default constructor, exposed by the java.rmi.server.UnicastRemoteObject superclass.
     */
    public AutoConnectorImpl() throws RemoteException
    {
        super();
    }

    /**
     * This method is called remotely during autoregistration.
     *
     * @param theProxy A remote reference to the requesting DentalUnitProxy.
     * @param newUnitId The unit id whose connection is requested from the proxy.
     * @return false if no autoregistration was being accepted, otherwise true.
     * @see lanvalin.AutoConnector#autoConnect(lanvalin.DentalUnitProxy, int)
     */
    @Override
    public synchronized boolean autoConnect(DentalUnitProxy theProxy, int newUnitId) throws RemoteException
    {
        if (DebugFlags.traceAll()) {
            System.out.println("ENTER AutoConnectorImpl.autoConnect(" + theProxy + "," + newUnitId + ")");
        }

        boolean result = false;
        if (m_Accepting) {
            // The connection is fetched while the monitor is held. A second concurrent autoConnect
            // blocks until this one finishes, then finds accepting cleared and returns false, so
            // only the first registration per round is taken.
            m_Connection = theProxy.getConnection(newUnitId);
            // Accepting is cleared before waking the waiter, so no later call can replace the
            // connection already handed over.
            m_Accepting = false;
            notifyAll();
            result = true;
        }

        if (DebugFlags.traceAll()) {
            System.out.println("EXIT AutoConnectorImpl.autoConnect() == " + result);
        }

        return result;
    }

    /**
     * This method is called locally to activate autoregistration and get the
     * resulting UnitConnection.
     *
     * @param timeout The maximum time to wait in milliseconds.
     * @return The requested UnitConnection or null if none arrived before the timeout
     * @see lanvalin.AutoConnector#autoConnect(lanvalin.DentalUnitProxy, int)
     */
    public synchronized UnitConnection getConnection(int timeout) throws Exception
    {
        // Accepting is opened and the old connection cleared under the same lock, so a connection
        // from an earlier round is never returned.
        m_Accepting = true;
        m_Connection = null;
        // wait releases the monitor so a remote autoConnect can enter. A timeout of 0 waits
        // without limit. If the time runs out, the cleared value null is returned.
        try {
            // Wait for appliances to register
            wait(timeout);
        } catch (java.lang.InterruptedException e) {
        }
        m_Accepting = false;
        return m_Connection;
    }
}
