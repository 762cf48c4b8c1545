package beltalio;

import java.io.Serializable;
import java.util.LinkedList;

public class UIConfiguration implements Serializable
{
	private boolean m_smallMode=false;
	private LinkedList<String> m_resourcePaths = new LinkedList<String>();
	private String m_classServerIp=null;
	/**
	 * Port 8081 is used until setClassServerPath is called; the IP stays null until then.
	 */
	private int m_classServerPort=8081;

	/** is our application running on a smaller resolution? We don't automatically check
	 *  the screen resolution; this setting is decided by the caller.
	 */
	public boolean isInSmallMode()
	{ return m_smallMode; }
	public void setToSmallMode( boolean smallmode )
	{ m_smallMode = smallmode; }

	/** Add a resource path to the list of resource locations. Null and duplicate paths are ignored.
	 * @see #getResourcePaths()*/
	public void addResourcePath( String path )
	{
		// Keeps the list free of nulls and duplicates, though the list handed out by
		// getResourcePaths can still be changed directly.
		if ( path != null && ! m_resourcePaths.contains(path) )
			m_resourcePaths.add( path );
	}

	/** Get our resource paths.
	 * @see #addResourcePath(String)
	 */
	public LinkedList<String> getResourcePaths()
	{ return m_resourcePaths; }

	/** set the address and port of our class server.
	 */
	public void setClassServerPath( String ip, int port )
	{
		m_classServerIp = ip;
		m_classServerPort = port;
	}

	public String getClassServerIP()
	{
		return m_classServerIp;
	}

	public int getClassServerPort()
	{
		return m_classServerPort;
	}
}
