/*
 * Process-wide log around one static FileWriter, with every method locked on the class.
 * openLogFile takes effect once until closeLogFile; writeLogMsg always echoes to standard output
 * and also appends to the file when open, flushing each CRLF-ended line, while the stack-trace
 * helpers write to the file or fall back as noted.
 */
package ralradex.tools;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

public class RxLogWriter {
	private static FileWriter m_LogFileWriter;

	private RxLogWriter() {
		
	}

	public static synchronized void openLogFile(String fileName) {
		openLogFile(fileName, false);
	}
	
	public static synchronized void openLogFile(String fileName, boolean append) {
		// A second open is ignored, even for another file name, until closeLogFile runs.
		if (m_LogFileWriter != null)
			return;
		
		File file = new File(fileName);
		try {
			m_LogFileWriter = new FileWriter(file, append);
		} catch (Exception e) {
			// The writer stays null, so later messages go only to standard output.
			System.out.println("Failed to open log file\n"+fileName+"\n"+e);
			return;
		}
	}

	public static synchronized void writeLogMsg(String msg) {
		writeLogMsg(msg, true);
	}

	public static synchronized void writeLogMsg(String msg, boolean addDate) {
		if (m_LogFileWriter != null) {
			try {
				String logLine = "";
				if (addDate)
					logLine = getDateString()+"\t"+"\t";
				logLine += msg + "\r\n";
				m_LogFileWriter.write(logLine);
				m_LogFileWriter.flush();
			} catch (Exception e) {
				System.out.println(msg + "\n" + "Failed to write to log file\n" + e);
			}
		}
		System.out.println(msg);
	}

	public static synchronized void writeLogMsg(String msg, Throwable t) {
		if (m_LogFileWriter != null) {
			// Writes only when a file is open: the message with a date, then the throwable's
			// toString without one; no stack frames are logged.
			writeLogMsg(msg);
			writeLogMsg(t.toString(),false);
		}
	}
	
	public static synchronized void closeLogFile() {
		if (m_LogFileWriter != null) {
			try {
				m_LogFileWriter.close();
			} catch (Exception e) {
			} finally {
				// Cleared in finally so a failed close still allows a new open.
				m_LogFileWriter = null;
			}
		}
	}

	public static synchronized void writeStackTrace(Throwable e) {
		if (m_LogFileWriter == null) {
			e.printStackTrace();
			return;
		}
			
		StackTraceElement[] ste = e.getStackTrace();
		try {
			for(StackTraceElement st : ste)
				m_LogFileWriter.write(st.toString() + "\r\n");
			m_LogFileWriter.write("\r\n\r\n");
			m_LogFileWriter.flush();
		} catch (Throwable t) {
			System.out.println("Failed to write to log file\n" + t);
		}
	}

	public static synchronized void writeAllStackTraces() {
		if (m_LogFileWriter == null)
			return;

		try {
			// Snapshot of all live threads; each gets a header line and its frames numbered from
			// [0].
			Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
			for(Thread t : stacks.keySet()) {
				m_LogFileWriter.write("Thread "+t.getName() + " "+t.getId()+ " "+t.getState()+" "+t.getThreadGroup()+"\r\n");
				StackTraceElement[] stack = stacks.get(t);
				for(int j = 0; j < stack.length; j++) {
					m_LogFileWriter.write("["+j+"] "+ stack[j] +"\r\n");
				}
				m_LogFileWriter.write("\r\n\r\n");
				m_LogFileWriter.flush();
			}
		} catch (Throwable t) {
			System.out.println("Failed to write to log file\n" + t);
		}
	}

	public static String getDateString() {
		RxDateTime dateTime = RxTimeTools.getRxDateTime();
		String date = RxTimeTools.formatDate(dateTime.m_Date);
		String time = RxTimeTools.formatTime(dateTime.m_Time);
		return date+" "+time;
	}

	@Override
        protected void finalize() {
        	closeLogFile();
        }
	
}
