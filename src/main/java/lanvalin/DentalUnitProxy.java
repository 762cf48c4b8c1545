package lanvalin;

import java.rmi.Remote;
import java.rmi.RemoteException;

import garrerex.UnitConnection;

/**
 * Proxy service that can be registered at RMI to communicate with a dental unit
 *
 */
public interface DentalUnitProxy extends Remote
{

    /**
     * Name this proxy is bound under in the RMI registry.
     */
    final static String FENVEMEX_RMI_NAME="garrerex-proxy";

    UnitConnection getConnection(int clientType) throws RemoteException;

    String getCodeBase() throws RemoteException;

    String getVersion() throws RemoteException;

    String getBootloaderVersion() throws RemoteException;
}
