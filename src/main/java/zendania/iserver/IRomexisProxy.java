package zendania.iserver;

import java.rmi.Remote;

/**
 * Marker of the proxies that a session hands out through IRomexisSession.getProxy.
 */
public interface IRomexisProxy extends Remote {
}
