/*
 * Remote control of a server: terminating it and querying, starting or stopping modules identified
 * by their Class.
 */
package zendania.iserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IServerCtrl extends Remote {

	void ctrlTerminate() throws RemoteException;

	/**
	 * Status and start results come back as plain int codes.
	 */
	int ctrlGetModuleStatus(Class moduleClass) throws RemoteException;

	int ctrlStartModule(Class moduleClass) throws RemoteException;

	void ctrlStopModule(Class moduleClass) throws RemoteException;

}
