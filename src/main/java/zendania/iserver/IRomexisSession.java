/*
 * Remote session returned by IRomexisServer.getSession, covering the database connection, proxy
 * lookup by Class, and acquiring licenses and modules with matching release calls.
 */
package zendania.iserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRomexisSession extends Remote {
	
	void connectDB() throws RemoteException, Exception;
	
	void closeConnection() throws RemoteException, Exception;
		
	/**
	 * Returns an IRomexisProxy for the requested Class; IResourceProxy is one subtype of it.
	 */
	IRomexisProxy getProxy(Class proxyClass) throws RemoteException, Exception;
	
	int getLicensedSoftwareId() throws RemoteException, Exception;
	
	boolean isModuleOrFeatureLicensed(int idLicencedProduct) throws RemoteException, Exception;
	
	/**
	 * Acquire and release calls come in pairs, one pair for the license and one for each module
	 * id.
	 */
	boolean acquireLicense() throws RemoteException, Exception;
	
	void releaseLicense() throws RemoteException, Exception;
	
	boolean acquireModule(int moduleID) throws RemoteException, Exception;
	
	void releaseModule(int moduleID) throws RemoteException, Exception;
	
	String getLicensedTo() throws RemoteException, Exception;
}
