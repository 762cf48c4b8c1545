/*
 * Remote entry point whose getSession returns an IRomexisSession for a given application name.
 */
package zendania.iserver;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRomexisServer extends Remote {
	public static final String RX_SERVER_NAME = "RomexisServer";

	/**
	 * 1099 is the standard default port of the Java RMI registry.
	 */
	public final static int DEFAULT_RMI_PORT = 1099;

	IRomexisSession getSession(String appName)
			throws RemoteException;
}
