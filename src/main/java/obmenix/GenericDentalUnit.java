/*
 * Base for dental units that deliver events to listeners on a background thread. initialize stores
 * the connection and starts a dispatch thread one priority below the caller's, then creates fresh
 * listener and queue collections, so listeners must be added after initialize. postDentalUnitEvent
 * appends to the queue and wakes the thread. run, synchronized on the unit, wakes every 500 ms or
 * on notify and hands each queued event to the listeners, newest first. connectionLost posts
 * CONNECTION_LOST, drains the queue on the caller's thread, and clears all listeners.
 */
package obmenix;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventType;
import garrerex.DentalUnitEventListener;
import garrerex.UnitConnection;

abstract class GenericDentalUnit implements DentalUnit, Runnable {
    private static final int serialVersionUID = 1;
    protected transient ProxyConnection m_ProxyConnection;
    private final transient boolean m_DebugTraceOn = false;
    /**
     * Nothing in this class sets this, and run keeps looping until it is true and the queue is
     * empty.
     */
    protected transient volatile boolean m_KillDispatch;
    /**
     * True from initialize until run returns.
     */
    protected transient volatile boolean m_DispatchAlive;
    protected transient Thread m_EventDispatchThread;
    protected transient ArrayList<DentalUnitEventListener> m_Listeners = new ArrayList<DentalUnitEventListener>();
    protected transient LinkedList<DentalUnitEvent> m_EventQueue = new LinkedList<DentalUnitEvent>();

    @Override
    public void initialize(UnitConnection connection) {
        m_ProxyConnection = (ProxyConnection) connection;
        m_DispatchAlive = true;
        m_EventDispatchThread = new Thread(null, this, "GARREREXGenericDentalUnit");
        // A caller at priority 5 gives the thread 4; a caller at 1 or 2 gives MIN_PRIORITY, 1.
        int prio = Thread.currentThread().getPriority() - 1;
        m_EventDispatchThread.setPriority(prio > Thread.MIN_PRIORITY ? prio : Thread.MIN_PRIORITY);
        m_EventDispatchThread.start();

        m_Listeners = new ArrayList<DentalUnitEventListener>();
        m_EventQueue = new LinkedList<DentalUnitEvent>();
    }

    protected GenericDentalUnit() {
    }

    @Override
    public synchronized void run() {
        // The queue test keeps the loop alive after a kill request until every queued event has
        // been delivered.
        while (!m_KillDispatch || !m_EventQueue.isEmpty()) {
            try {
                // wait releases the monitor so postDentalUnitEvent and the listener methods can
                // run, and a notifyAll ends it early; an interrupt is ignored.
                wait(500);
            } catch (InterruptedException ie) {
            }
            while (!m_EventQueue.isEmpty()) {
                try {
                    DentalUnitEvent event = m_EventQueue.removeFirst();
                    notifyAll();
                    // Walking indexes from the end lets a listener remove itself during delivery
                    // without the others being skipped, because only entries already visited
                    // shift.
                    for (int i = m_Listeners.size() - 1; i >= 0; i--) {
                        DentalUnitEventListener el = m_Listeners.get(i);
                        if (el != null) {
                            el.eventReceived(event);
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        }
        m_DispatchAlive = false;
    }

    // posts a disconnect event and delivers all queued events directly
    synchronized void connectionLost() {
        postDentalUnitEvent(new DentalUnitEvent(this, DentalUnitEventType.CONNECTION_LOST, 0, false));

        // Runs on the caller's thread while holding the monitor, so the dispatch thread cannot
        // take these events. Once listeners are cleared below, later events reach no one.
        while (!m_EventQueue.isEmpty()) {
            try {
                DentalUnitEvent event = m_EventQueue.removeFirst();
                notifyAll();
                for (int i = m_Listeners.size() - 1; i >= 0; i--) {
                    DentalUnitEventListener el = m_Listeners.get(i);
                    if (el != null) {
                        el.eventReceived(event);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        removeAlllEventListeners();
    }

    @Override
    public void closeConnection() {
        // NoSuchObjectException is a subclass of RemoteException, so its catch must come first.
        try {
            m_ProxyConnection.closeConnection();
        } catch (NoSuchObjectException nso) {
            // ok, connection already closed.
        } catch (java.rmi.RemoteException rex) {
            rex.printStackTrace();
        }
    }

    @Override
    public synchronized void addEventListener(DentalUnitEventListener l) {
        m_Listeners.add(l);
    }

    @Override
    public synchronized void removeEventListener(DentalUnitEventListener l) {
        m_Listeners.remove(l);
    }

    @Override
    public synchronized void removeAlllEventListeners() {
        m_Listeners.clear();
    }

    /**
     * Callable from any thread; notifyAll wakes the dispatch thread from wait(500), so events do
     * not wait for the timeout.
     */
    protected synchronized void postDentalUnitEvent(DentalUnitEvent dentalunitevent) {
        m_EventQueue.addLast(dentalunitevent);
        notifyAll();
    }
}
