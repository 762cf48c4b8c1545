/*
 * Static debug helpers that do nothing unless the system property romexis.debug is exactly true;
 * they print timestamped messages, the caller's stack trace and elapsed times from one shared
 * stopwatch.
 */
package ralradex.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RxDebug {

	/** private constructor - this is a utility class */
	private RxDebug() {
	}
	
	/**
	 * Read once at class load, so setting the property later has no effect.
	 */
	private static final Boolean m_enabled = "true".equals(System.getProperty("romexis.debug"));
	
	public static void print(String print) {
		if (!m_enabled)
			return;
		String DATE_FORMAT_NOW = "HH:mm:ss:SSS";
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
	    System.out.println("Debug "+sdf.format(cal.getTime())+" :  "+print);
	}
	
	public static void printTrace() {
		if (!m_enabled)
			return;
		try {
			throw new Exception("DEBUG");
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}
	
	/**
	 * One static start time shared by all callers and threads.
	 */
	private static long m_startTime;

	public static void timerStart() {
		if (!m_enabled)
			return;
		m_startTime = System.nanoTime();
	}

	public static void timerPrint(String msg) {
		if (!m_enabled)
			return;
		long elapsed = System.nanoTime() - m_startTime;
		// Integer division truncates: 2,999,999 ns prints as 2 ms.
		long ms = elapsed/1000000;
		System.out.println(msg+": elapsed "+ ms +" ms");
	}
	
	public static void timerPrint() {
		timerPrint("DebugTimer");
	}
	
	public static void timerRestart() {
		timerRestart("DebugTimer");
	}
	
	public static void timerRestart(String msg) {
		if (!m_enabled)
			return;
		timerPrint(msg);
		m_startTime = System.nanoTime();
	}

}
