/*
 * Process-wide typed key/value store kept in three static hashtables, one each for strings,
 * integers and booleans, so one key can hold a different value in each. Setters choose the table
 * by argument type, and getters read from the matching table.
 */
package ralradex.types;

import java.util.Hashtable;
import java.util.Set;

public class RxProperties 
{		
	private static Hashtable<String, String>   m_strProps = new Hashtable<String, String>();
	private static Hashtable<String, Boolean>  m_bProps   = new Hashtable<String, Boolean>();
	private static Hashtable<String, Integer>  m_nProps   = new Hashtable<String, Integer>();
	
	// Keys
	public static String KEY_B_IS_VIEWER   = "IsViewer";
	public static String KEY_B_IS_VIEWER_DEMO_MODE   = "IsViewerDemoMode";
	public static String KEY_N_MONITOR     = "MonitorNo";
	
	private RxProperties() { }
			
	public static void setProperty(String key, String val)
	{
		// Hashtable rejects null, so a null key or value throws NullPointerException.
		m_strProps.put(key, val);
	}
	public static void setProperty(String key, Integer val)
	{
		m_nProps.put(key, val);
	}
	public static void setProperty(String key, Boolean val)
	{
		m_bProps.put(key, val);
	}

	public static String getStrProperty(String key)
	{
		// Returns null for an unset key, while the boolean and integer getters fall back to false
		// and 0.
		return m_strProps.get(key);
	}
	public static Boolean getBoolProperty(String key)
	{
		Boolean val = m_bProps.get(key);
		if (val == null)
			return Boolean.FALSE;
		return val;
	}
	public static Integer getIntProperty(String key)
	{
		Integer val = m_nProps.get(key);
		if (val == null)
			return 0;
		return val;
	}
	public static void print()
	{
		System.out.println("=== RxProperties === ");
		// Prints string entries first, then integers, then booleans; order within each table
		// follows Hashtable iteration, which is unspecified.
		Set<String> keys = m_strProps.keySet();
		for (String key : keys)
			System.out.println(key + " = " + m_strProps.get(key));
		keys = m_nProps.keySet();
		for (String key : keys)
			System.out.println(key + " = " + m_nProps.get(key));
		keys = m_bProps.keySet();
		for (String key : keys)
			System.out.println(key + " = " + m_bProps.get(key));
	}
}
