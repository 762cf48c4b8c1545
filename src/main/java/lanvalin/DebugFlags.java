/*
 * Reads debug switches from system properties once, when the class loads, into static flags, a log
 * file name and an optional list of integers, and exposes them through static getters. The console
 * helpers print, printTrace and the timers do nothing unless the trace-all flag is set. The timers
 * share one start time, so timerStart should come before timerPrint or timerRestart, or elapsed
 * time is counted from zero.
 */
package lanvalin;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DebugFlags
{

    /**
     * Must be larger than the highest flag index below (3), since the flag array is sized from it.
     */
    private static final int MAX_DEBUG_FLAGS = 4;

    private static final int TRACE_ALL = 0;
    private static final int SHOW_EXCEPTIONS = (TRACE_ALL + 1);
    private static final int DEBUG_INTRACAM = (TRACE_ALL + 2);
    private static final int DEBUG_CONTROL_PANEL = (TRACE_ALL + 3);

//
// debug flags
//
    private static boolean[] m_DebugFlags = new boolean[ MAX_DEBUG_FLAGS ];
    private static int[] m_DebugBytes = null;
    private static final String m_GarrerexLogFile;

    //
    // Init - use system settings
    //
    static
    {
        // Only the exact lowercase string "true" turns a flag on; "TRUE", "1" or an unset property
        // all leave it false.
        m_DebugFlags[TRACE_ALL] = "true".equals(System.getProperty("garrerex.traceall"));
        m_DebugFlags[SHOW_EXCEPTIONS] = "true".equals(System.getProperty("garrerex.showexceptions"));
        m_DebugFlags[DEBUG_INTRACAM] = "true".equals(System.getProperty("garrerex.intracam"));
        m_DebugFlags[DEBUG_CONTROL_PANEL] = "true".equals(System.getProperty("garrerex.controlpanel"));

        m_GarrerexLogFile = System.getProperty("garrerex.log");

        String bytes = System.getProperty("garrerex.bytes");
        // An unset or empty garrerex.bytes property leaves getDebugBytes() returning null.
        if (bytes != null && bytes.length() > 0)
        {
            try
            {
                // For example "1;23;123" yields [1, 23, 123]; String.split drops trailing empty
                // parts, so "1;2;" yields [1, 2].
                String[] splitted = bytes.split(";");
                m_DebugBytes = new int[ splitted.length ];
                for (int i = 0; i < splitted.length; i++)
                {
                    // Any part that is not an integer, such as "x" or the empty middle of "1;;2",
                    // throws and sends control to the catch block.
                    m_DebugBytes[i] = Integer.parseInt(splitted[i]);
                }
            }
            catch (Exception ex)
            {
                System.out.println("failed to parse debug bytes, use ';' to separate byte indexes, f.ex -Dpmuapi.bytes=1;23;123");
                // Discards the partly filled array, so callers see either a fully parsed list or
                // null.
                m_DebugBytes = null;
            }
        }

    }

    public static boolean traceAll()
    {
        return (m_DebugFlags[ TRACE_ALL ]);
    }

    /**
     * @return the SHOWEXCEPTIONS
     */
    public static boolean showException()
    {
        return m_DebugFlags[ SHOW_EXCEPTIONS ];
    }

    public static boolean debugIntracam()
    {
        return m_DebugFlags[ DEBUG_INTRACAM ];
    }

     public static boolean debugControlPanel()
    {
        return m_DebugFlags[ DEBUG_CONTROL_PANEL ];
    }

    public static String getLogFileName()
    {
        return m_GarrerexLogFile;
    }

    /**
     * Returns the shared array itself, so changes a caller makes to it are seen by every later
     * caller.
     */
    public static int[] getDebugBytes()
    {
        return m_DebugBytes;
    }

    public static void print(String print)
    {
        if (!DebugFlags.traceAll())
        {
            return;
        }

        final String DATE_FORMAT_NOW = "HH:mm:ss:SSS";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        System.out.println("Debug " + sdf.format(cal.getTime()) + " :  " + print);
    }

    public static void printTrace()
    {
        if (!DebugFlags.traceAll())
        {
            return;
        }
        try
        {
            // Throwing and catching at once captures the current call stack, which is then printed
            // to standard output under the message "DEBUG".
            throw new Exception("DEBUG");
        } catch (Exception ex)
        {
            ex.printStackTrace(System.out);
        }

    }

    private static long m_startTime;

    public static void timerStart()
    {
        if (!DebugFlags.traceAll())
        {
            return;
        }
        m_startTime = System.nanoTime();
    }

    public static void timerPrint(String msg)
    {
        if (!DebugFlags.traceAll())
        {
            return;
        }
        long elapsed = System.nanoTime() - m_startTime;
        // Integer division truncates, so 1,999,999 ns is reported as 1 ms.
        long ms = elapsed/1000000;
        System.out.println(msg+": elapsed "+ms+" ms");
    }

    public static void timerPrint()
    {
        timerPrint("DebugTimer");
    }

    public static void timerRestart()
    {
        timerRestart("DebugTimer");
    }

    public static void timerRestart(String msg)
    {
        if (!DebugFlags.traceAll())
        {
            return;
        }
        // Reports time since the last start and then resets, so repeated calls print lap times
        // rather than running totals.
        timerPrint(msg);
        m_startTime = System.nanoTime();
    }
}
