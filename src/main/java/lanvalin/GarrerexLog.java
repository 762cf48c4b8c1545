/*
 * Keeps a single static file writer shared by every method: openLog creates it, the write methods
 * append CRLF-terminated lines and flush after each write, and closeLogFile releases it so openLog
 * can run again. Until openLog succeeds, file output is dropped and messages reach the console
 * only when the trace-all flag is set, and stack traces only when the show-exceptions flag is set.
 * The write and close methods are synchronized on the class, so lines from different threads are
 * not interleaved.
 */
package lanvalin;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class GarrerexLog
{

    private static FileWriter m_LogFileWriter;

    private GarrerexLog()
    {
    }

    public static void openLog(String fileName)
    {
        if (fileName == null)
        {
            return;
        }

        // A second open is ignored while a file is open; to switch files, closeLogFile must run
        // first.
        if (m_LogFileWriter != null)
        {
            return;
        }

        File file = new File(fileName);
        try
        {
            // FileWriter on a File overwrites any existing content rather than appending.
            m_LogFileWriter = new FileWriter(file);
        }
        catch (Exception ex)
        {
            // The writer stays null after a failure, so later writes fall back to the console-only
            // behaviour.
            System.out.println("Failed to open garrerex-log\n" + fileName + "\n" + ex);
        }

    }

    public synchronized static void writeLogMsg(String msg)
    {
        writeLogMsg(msg, true);
    }

   
    public synchronized static void writeLogMsg(String msg, boolean addDate)
    {
        if (m_LogFileWriter != null)
        {
            try
            {
                String output = "";
                if (addDate)
                {
                    // Timestamped lines take the form "yyyy-MM-dd HH:mm:ss", two tabs, then the
                    // message.
                    output = getDateString() + "\t\t";
                }
                output += msg + "\r\n";

                m_LogFileWriter.write(output);
                m_LogFileWriter.flush();
            } catch (Exception ex)
            {
                // Write failures are not propagated; the message is echoed to the console together
                // with the error instead.
                System.out.println(msg + "\nFailed to write to garrerex-log file\n" + ex);
            }
        }
        // The console echo is independent of the file, so with a log open and tracing on, each
        // message goes to both.
        if (DebugFlags.traceAll())
        {
            System.out.println(msg);
        }
    }

    public synchronized static void writeLogMsg(String msg, Throwable t)
    {
        if (m_LogFileWriter != null)
        {
            writeLogMsg(msg, true);
            // Only the throwable's toString is logged, without a timestamp, so it reads as a
            // continuation of the message line; no stack frames are written.
            writeLogMsg(t.toString(), false);
        }
        else if (DebugFlags.traceAll())
        {
            System.out.println(msg);
            System.out.println(t.toString());
        }
    }

    public synchronized static void closeLogFile()
    {
        if (m_LogFileWriter != null)
        {
            try
            {
                m_LogFileWriter.close();
            }
            catch (Exception ex)
            {
            }
            finally
            {
                // Clearing the reference in finally means openLog can open a new file even if
                // close threw.
                m_LogFileWriter = null;
            }
        }
    }

    public synchronized static void writeStackTrace(Throwable e)
    {
        if (m_LogFileWriter == null)
        {
            if (DebugFlags.showException())
            {
                e.printStackTrace();
            }
            return;
        }
        // Only the frames are written, one per line; the exception's own message and any causes
        // are not.
        StackTraceElement[] traceElements = e.getStackTrace();
        try
        {
            for (StackTraceElement t : traceElements)
            {
                m_LogFileWriter.write(t.toString() + "\r\n");
            }
            m_LogFileWriter.write("\r\n\r\n");
            m_LogFileWriter.flush();
        }
        catch (Throwable t)
        {
            if (DebugFlags.showException())
            {
                System.out.println("Failed to write to garrerex-log file\n" + t);
            }
        }
    }

    public synchronized static void writeAllStackTraces()
    {
        if (m_LogFileWriter == null)
        {
            return;
        }
        try
        {
            // Takes a snapshot of all live threads, then writes each one as a header line followed
            // by indexed frames, flushing once per thread.
            Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
            Iterator<Thread> iter = stacks.keySet().iterator();
            while (iter.hasNext())
            {
                Thread t = iter.next();
                m_LogFileWriter.write("Thread " + t.getName() + " " + t.getId() + " " + t.getState() + " " + t.getThreadGroup() + "\r\n");
                StackTraceElement[] stack = stacks.get(t);
                for (int j = 0; j < stack.length; j++)
                {
                    m_LogFileWriter.write("[" + j + "] " + stack[j] + "\r\n");
                }

                m_LogFileWriter.write("\r\n\r\n");
                m_LogFileWriter.flush();
            }

        }
        catch (Throwable t)
        {
            if (DebugFlags.showException())
            {
                System.out.println("Failed to write to garrerex-log file\n" + t);
            }
        }
    }

    public static String getDateString()
    {
        final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        return sdf.format(cal.getTime());
    }

    @Override
    protected void finalize()
    {
        closeLogFile();
    }

}
