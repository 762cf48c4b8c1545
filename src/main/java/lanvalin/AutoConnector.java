/*
 * Remote callback contract that hands a client a dental unit proxy and a client type, returning a
 * boolean outcome.
 */
package lanvalin;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AutoConnector extends Remote, Serializable
{
  final static String OBMENIX_RMI_NAME="garrerex-client";

  public boolean autoConnect(DentalUnitProxy autoconnect, int clientType) throws RemoteException;

}
