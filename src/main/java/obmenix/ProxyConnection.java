/*
 * Declares the remote interface through which a client drives one dental unit over RMI: reading
 * unit messages and names, pressing keys, locking, pushing settings, terminal exchanges and
 * heartbeats. Each method declares RemoteException, as Java RMI requires for methods of a Remote
 * interface. GenericDentalUnit casts its UnitConnection to this type and calls closeConnection on
 * it.
 */
package obmenix;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

import garrerex.DentalUnit;
import garrerex.UnitConnection;

import lanvalin.DentalUnitProxy;

public interface ProxyConnection extends Remote, Serializable, UnitConnection {
    // declared here too, so that RMI takes it as a remote method
    public DentalUnit getDentalUnit() throws RemoteException;

    public DentalUnitProxy getProxy() throws RemoteException;

    public byte[] getUnitMessage() throws RemoteException;

    public boolean pressKey(int key, int duration) throws RemoteException;

    public void releaseKey() throws RemoteException;

    public void lockUnit() throws RemoteException;

    public void releaseUnitLock() throws RemoteException;

    public void setDefaultLockState(int lockState) throws RemoteException;

    public int getDefaultLockState() throws RemoteException;

    public void setSettings(CompactUserSettings newsettings, CompactConfigurationSettings newconfigsettings) throws RemoteException;

    public String getUnitName() throws RemoteException;

    public String getUnitAddress() throws RemoteException;

    public void heartBeat() throws RemoteException;

    public boolean initTerminalMode() throws RemoteException;

    public byte[] talkToTerminal(byte[] message, boolean expectReply, int terminalID, int receiverAddress) throws RemoteException;

    public void exitTerminalMode() throws RemoteException;

    /**
     * GenericDentalUnit.closeConnection treats a NoSuchObjectException from this call as a
     * connection already closed.
     */
    public void closeConnection() throws RemoteException;
}
