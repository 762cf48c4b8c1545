/*
 * Starts one PlanLink proxy JVM per configured unit, each running in its own copy of a source tree
 * with a rewritten planlink-config.xml. The constructor reads global settings and unit sections
 * from two ini files, registers a shutdown hook, launches the processes, and then blocks on the
 * console. For each unit, launchProxy copies the tree to a per-unit directory, rewrites the config
 * line by line, starts the JVM there, and attaches a thread that drains its output. The process
 * list and the shutting-down flag are shared with the shutdown hook, which destroys every recorded
 * process when the JVM exits.
 */
package quasatro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;

import lanvalin.DebugFlags;

/**
 * Multi proxy app. When launched it launches a configurable number of PlanLink proxies, each in its own target
 * directory. Configuration includes the jre path, the source directory, the server to connect to and, per unit,
 * the com port and the address of the ethernet box. Each proxy listens on its own port taken from a port range.
 */
public class MultiProxy
{
	/**
	 * Both ini files are opened by bare name, so they are read from the working directory, while
	 * openLogStream places the log name under java.io.tmpdir.
	 */
	private final static String CONFIG_FILE         = "MultiProxy.ini";
	private final static String UNIT_CONFIG_FILE    = "MultiProxyUnits.ini";
	private final static String LOG_FILE            = "MultiProxy.log";
	/**
	 * Relative root for the per-unit copies built by getTargetDir.
	 */
	private final static String TARGET_DIR          = "./agents/";
	
	/**
	 * Template inside the source tree that prepareTargetDir rewrites in each unit's copy.
	 */
	private final static String PLANLINK_CONFIG_FILE = "planlink-config.xml";
	
	private PrintStream m_log;
	
	private static boolean m_logProcessStreams = false;

	/**
	 * Values parsed from the main ini file; keys that are absent leave fields null or 0.
	 */
	static class Settings
	{
		public String m_jrePath;
		public String m_srcPath;
		public String m_serverIp;
		public int m_serverPort;
		/**
		 * Being static, the counter runs across all units: with one listen-to line per template,
		 * the first unit gets 6813 and the second gets 6814.
		 */
		public static int m_proxyStartPort = 6813;  // note: each prepared proxy config increments this!
		
		/**
		 * A non-empty value makes launchProxy append -playback and this value to the command.
		 */
		public String m_playback;
	}
	
	private Settings m_settings;
	
	/**
	 * Stays null until readUnitConfig opens its file; launchProxies launches nothing while it is
	 * null.
	 */
	LinkedList<UnitConfig> m_configs = null;
	
	/**
	 * One bracketed section of the unit ini file.
	 */
	class UnitConfig 
	{
		public String m_unitName;
		/**
		 * 0 leaves the template's comm-port line unchanged.
		 */
		public int m_comPort = 0;
		/**
		 * Null makes prepareTargetDir blank out the ethernet-adapter line.
		 */
		public String m_etherBoxIp;
		/**
		 * Used only when a box IP is set; this default applies when the section has no box_port
		 * key.
		 */
		public int m_etherBoxPort = 10001;
	}
	
	/**
	 * Filled by launchProxies on the main thread and iterated by the shutdown hook.
	 */
	private LinkedList<Process> m_processes = new LinkedList<Process>();
	
	/**
	 * Set by exit() and by the hook; launchProxies checks it before and after each start, so a
	 * process started during shutdown is destroyed instead of recorded.
	 */
	private boolean m_shuttingDown = false;
	
	public MultiProxy()
	{
		m_log = openLogStream(LOG_FILE);
		
		// read config first
		boolean success = readConfig();
		// Because of the OR, launching goes ahead when either file was read; launchProxies then
		// exits on missing settings or returns on missing units.
		success |= readUnitConfig();
		
		// The hook is registered before any process starts, so every recorded process is covered.
		addHook();
		
		if(success) {
			launchProxies();
		}
		
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String str = "";
			// Blocks the main thread. On end of input the loop ends without calling exit, and the
			// JVM stays up while the non-daemon reader threads wait on their processes.
			while (str != null)
			{
				System.out.println("write 'exit' to kill all processes and exit app>  ");
				str = in.readLine();
				if(str != null && str.equalsIgnoreCase("exit")) {
					// System.exit inside exit() runs the shutdown hook, which kills the children.
					exit();
				}
			}		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void launchProxies()
	{
		if(m_shuttingDown) {
			return;
		}
		
		// exit() does not return, so the loop below never runs with null settings.
		if(m_settings == null) {
			logMsg("Settings are null, cannot launch proxies, exiting app");
			exit();
		}
		
		if(m_configs == null) {
			logMsg("Unit configs are missing, cannot launch proxies");
			return;
		}
		
		for(UnitConfig config : m_configs) 
		{
			if(config == null) {
				continue;
			}
			
			// Units start one at a time in ini order, so listen ports are handed out in that
			// order.
			Process p = launchProxy(config, m_settings);
			
			if(p != null) {
				// The hook may have run while launchProxy was starting this process, so it is
				// destroyed here because the hook never saw it.
				if(m_shuttingDown) {  // if shutting down, ignore!
					killProcess(p);
					return;
				}
				m_processes.add(p);
			}
		}
	}
	
	/**
	 * For example, unit "Unit1" gives "./agents/Unit1/" when the separator is "/"; the name is
	 * used unchanged as a directory name.
	 */
	private String getTargetDir(String id)
	{
		return TARGET_DIR + id + File.separator;
	}
	
	/**
	 * Returns false, so no process starts, if either the copy or the rewrite fails. Files already
	 * in the target are overwritten by the copy.
	 */
	private boolean prepareTargetDir(String srcDir, String targetDir, UnitConfig unitConf, Settings settings)
	{		
		// copy files to destination
		File src = new File(srcDir);
		File target = new File(targetDir);
		try {
			copyDirectory(src, target);
		} catch (Exception e) {
			logMsg("Failed to copy src files, cannot launch proxy " + unitConf.m_unitName + ". " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		String unitName = unitConf.m_unitName;
		
		// edit config file
		try {
			File config = new File(targetDir + MultiProxy.PLANLINK_CONFIG_FILE);
			File newConfig = new File(targetDir + MultiProxy.PLANLINK_CONFIG_FILE + ".tmp");
			// The new content goes to a .tmp file so the template is read completely before it is
			// replaced.
			FileWriter writer = new FileWriter(newConfig, false);
			
			final String LF = "\n";
			
			// Blank template lines are dropped here, so the only empty lines in the output come
			// from the ethernet-adapter case.
			ArrayList<String> content = MultiProxy.readTextFile(config, false);
			for(int i = 0; i < content.size(); i++) 
			{
				String line = content.get(i);
				
				String newLine = line;
				
				// Each test is a case-insensitive substring check on the whole line, and only the
				// first matching branch applies. Lines matching no branch are copied unchanged.
				if(line.toLowerCase().contains("comm-port")) {
					// com port name
					if(unitConf.m_comPort > 0) {
						newLine = replaceAttrValue(line, "name", "COM" + unitConf.m_comPort);
					}	
				} else if(line.toLowerCase().contains("dental-unit ")) {
					// dental-unit name
					newLine = replaceAttrValue(line, "name", unitName);
				} else if(line.toLowerCase().contains("listen-to")) {
					// new proxy listen port
					int newPort = Settings.m_proxyStartPort++;
					// Post-increment: this line takes the current counter value, and the next
					// listen-to line, in this unit or a later one, gets one more.
					newLine = replaceAttrValue(line, "port", Integer.toString(newPort));
									
				} else if(line.toLowerCase().contains("ethernet-adapter")) {
					// modify ip and port for ethernet box
					if(unitConf.m_etherBoxIp != null) {
						int newPort = unitConf.m_etherBoxPort;
						newLine = replaceAttrValue(line, "port", Integer.toString(newPort));
						newLine = replaceAttrValue(newLine, "ip", unitConf.m_etherBoxIp);
					} else {
						// An empty string still writes a newline at the write below.
						newLine = "";  // no box address, do not include this line!
					}
				} else if(line.toLowerCase().contains("auto-connect-to")) {
					// modify server ip and port to connect to
					newLine = replaceAttrValue(line, "ip-address", settings.m_serverIp);
					// The port is 0 when server_port was missing or not a number.
					newLine = replaceAttrValue(newLine, "port", Integer.toString(settings.m_serverPort));
				} else if(line.toLowerCase().contains("code-base")) {
					// modify server ip port and classes jar name
					String codebase = "http://" + settings.m_serverIp + ":" + "8081" + "/GARREREX_classes.jar";
					// The class jar URL combines the configured server IP with a fixed port 8081.
					newLine = replaceAttrValue(line, "url", codebase);					
					
				} else if(line.toLowerCase().contains("class-server")) {
					// modify server ip to class server
					newLine = replaceAttrValue(line, "ip-address", settings.m_serverIp);
				}
				
				// Every line ends in "\n" whatever the platform.
				writer.write(newLine + LF); 
			}
			
			writer.flush();
			writer.close();
			
			// delete original planlink config file and rename the new one
        	config.delete();  // delete original
        	newConfig.renameTo(config);
		
		} catch (Exception e) {
			logMsg("Failed to edit config file, cannot launch proxy " + unitConf.m_unitName + ". " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Replaces the quoted value after the first '=' that follows attr. Trace: in <comm-port
	 * name="COM1"/> with attr "name", '=' sits at 15, so beginIndex is 16 (the opening quote) and
	 * endIndex is 21 (the closing quote). The result is <comm-port name="COM3"/>. If either index
	 * is not found, the line comes back unchanged.
	 */
	private String replaceAttrValue(String line, String attr, String newValue)
	{
		int beginIndex = -1;
		int endIndex = -1;
		// This finds the first occurrence anywhere in the line, including inside longer words or
		// other attribute names.
		int index = line.indexOf(attr);
		if(index >= 0) {
			index = line.indexOf("=", index);
			if(index >= 0) {
				beginIndex = index+1;
				// The search starts one past the opening quote, so the value is expected to be
				// quoted right after '='.
				endIndex = line.indexOf("\"", beginIndex+1);
			}
		}
		
		// we remove previous content and insert new content
		if(beginIndex >= 0 && endIndex > beginIndex) 
		{
			String newLine = line.substring(0, beginIndex);
			newLine += "\"" + newValue + "\"";
			newLine += line.substring(endIndex+1);
			line = newLine;
		} else {
			logMsg("MultiProxy: replaceAttrValue: missing attribute or internal error, attr: " + attr);
		}
		return line;
	}
	
	/**
	 * Recurses through directories, creating missing target directories and overwriting existing
	 * target files. A missing source is not a directory, so FileInputStream throws, and
	 * prepareTargetDir catches that.
	 */
	public static void copyDirectory(File sourceLocation , File targetLocation) throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from input stream to output stream
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }
	
	/**
	 * When addEmptyLines is false, only zero-length lines are skipped; lines holding only
	 * whitespace are kept. The reader is closed even when reading throws.
	 */
	public static ArrayList<String> readTextFile(File file, boolean addEmptyLines) throws Exception
	{
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		
		try {
			// create buffered reader
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			
				while((line = reader.readLine()) != null) 
				{
					if(!addEmptyLines && line.length() <= 0)
					{
						continue;
					}
					
					lines.add(line);
				}
			
			return lines;
		} finally {
			
			// close reader
			if (reader != null){ reader.close(); }
					 
		}
	}
	
	/**
	 * Byte copy of a single file; the output file is truncated first.
	 */
	private static void copyFile(File in, File out) throws Exception 
	{
		FileInputStream fis  = new FileInputStream(in);
		FileOutputStream fos = new FileOutputStream(out);
		byte[] buf = new byte[1024];
		int i = 0;
		while ((i = fis.read(buf)) != -1){
			fos.write(buf, 0, i);
		}
		fis.close();
		fos.close();
	}
	
	/**
	 * Returns the started process, or null when the name is null, preparation fails, or starting
	 * throws.
	 */
	private Process launchProxy(UnitConfig config, Settings settings)
	{
		Process p = null;
		
		try {
			String srcDir = settings.m_srcPath;
			String name   = config.m_unitName;
			
			// check given name, it is used for target dir
			if(name == null) {
				logMsg("launch proxy: internal error: name is null!");
				return null;
			}
			
			// setup target dir
			final String targetDir = getTargetDir(name);
			
			if( !prepareTargetDir(srcDir, targetDir, config, settings) ) {
				return null;
			}
			
			boolean playback = false;
			// Reads the field rather than the settings parameter; launchProxies passes that same
			// object.
			if(m_settings.m_playback != null && m_settings.m_playback.length() > 0) {
				playback = true;
			}
					
			// 5 covers java, -Xmx32m, -jar, PlanLink.jar and -nolog; playback adds two more.
			final int ARG_COUNT = playback ? 7 : 5;
			
			// launch cmd
			String[] cmd = new String[ARG_COUNT];
			int n = 0;
			final String jrePath = settings.m_jrePath;
			if(jrePath != null) {
				// readConfig wraps jre_path in quotes; ProcessBuilder takes the program name as it is.
				cmd[n++] = jrePath.replace("\"", "");
			} else {
				cmd[n++] = "java";
			}
			
			cmd[n++] = "-Xmx32m";
			cmd[n++] = "-jar";
				
			final String jarFile = "PlanLink.jar";
		
			// The relative jar path resolves against the working directory set below, which is the
			// unit's copy.
			cmd[n++] = jarFile;
			
			cmd[n++] = "-nolog";
			
			if(playback) {
				cmd[n++] = "-playback";
				cmd[n++] = m_settings.m_playback; // eg. "c:\\temp\\recorded-user.xml" 
			}
			
			// create command string, for display only
			String strCmd = "";
			for(String str : cmd) {
				strCmd += str + " ";
			}
			logMsg("Launching process, cmd: " + strCmd);
			
			// launch process in target dir
		    ProcessBuilder builder = new ProcessBuilder();
		    builder.command(cmd);
		    builder.directory(new File(targetDir));
		    // With the streams merged, one reader thread drains both stdout and stderr.
		    builder.redirectErrorStream(true);
		    
		    p = builder.start();
		    // start thread to read output
		    ReaderThread t = new ReaderThread(p, config.m_unitName);
		    t.start();
		    
		} catch(Exception e) {
			logMsg("Failed to launch proxy process for id: " + config.m_unitName);
			e.printStackTrace();
		}
		
		return p;
	}
	
	private void killProcess(Process p)
	{
		try {
			p.destroy();
		} catch (Exception e) {
			logMsg("failed to kill process: " + e.getMessage());
			e.printStackTrace();
		}			
	}
	
	/**
	 * One thread per child. It ends when the child closes its output and then waits for the exit.
	 */
	class ReaderThread extends Thread
	{
		Process m_process;
		String m_name;
		
		public ReaderThread(Process p, String name)
		{
			m_process = p;
			m_name = name;
		}
		
		public void run()
		{
			try {
			    //The standard output of the process has to be read otherwise it can stall
			    BufferedReader reader = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
			    String line;

			    while ((line = reader.readLine()) != null) 
			    {
	    		    // Only when DebugFlags.traceAll() returns true, lines go to the log file
	    		    // without a timestamp and without a console echo.
	    		    if( DebugFlags.traceAll()) {
	    		    	// log to file only, and only if debugging 
	    		    	logMsg(m_name + " >> " + line, false, false);
	    		    }
			    	// do nothing with line
			    }
	
			    reader.close();            
			    
			    // Reached after the stream ends, so this returns once the child has exited.
			    m_process.waitFor();
				
			} catch (Exception e) {
				logMsg("Exception at read thread for process : " + m_name + ". " + e.getMessage());
			}	
			
			logMsg("Read thread finished for process : " + m_name);
		}
	}
	
	/**
	 * The hook runs on System.exit and on normal JVM termination. It sets the flag, destroys each
	 * recorded process, then waits so the children can end before the JVM does.
	 */
	private void addHook()
	{
		Runtime rt = Runtime.getRuntime();
		rt.addShutdownHook(new Thread(){
			public void run()
			{
				m_shuttingDown = true;
				if(m_processes != null && m_processes.size() > 0) {
					logMsg("Exiting app, killing all running processes (count = " + m_processes.size() + ")" );
					for(Process p : m_processes) {
						killProcess(p);
					}
					try {
						// Fixed 2000 ms wait; it does not check whether the processes actually
						// ended.
						sleep(2000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					logMsg("Processes killed, exiting app..");
				} else {
					logMsg("Exiting app without any running processes..");
				}
			}
		});
	}
	
	/**
	 * Never returns; the shutdown hook performs the killing.
	 */
	private void exit()
	{
		m_shuttingDown = true;  // will kill all
		System.exit(0);
	}

	private void logMsg(String msg)
	{
		logMsg(msg, true, true);
	}
	
	/**
	 * Prefixes the date and time in the default locale's short date and medium time formats.
	 * print=false writes to the file only, but without a log stream everything goes to the
	 * console.
	 */
	private void logMsg(String msg, boolean addDateTime, boolean print)
	{
		if(addDateTime)
		{
			// add date time
			GregorianCalendar gc = new GregorianCalendar();
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
			DateFormat tf = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			String date = df.format(gc.getTime()) + " " + tf.format(gc.getTime());
			msg = date + " " + msg;
		}
		
		// log to file and also print on console
		if(m_log != null) {
			m_log.println(msg);
			if(print) {
				System.out.println(msg);
			}
		} else {
			// no log stream, just print
			System.out.println(msg);
		}
	}
	
	/**
	 * Keys match case-insensitively as line prefixes, and each substring offset equals the key
	 * length including '=' (e.g. "server_port=" is 12 characters). A repeated key overwrites the
	 * earlier value. Returns false if the file cannot be opened or read.
	 */
	private boolean readConfig()
	{
		boolean success = false;
		try {
			// read configuration form ini file
			File file = new File(CONFIG_FILE);
			FileReader reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			
			if(m_settings == null) {
				// Created only after the file opened, so a missing file leaves m_settings null.
				m_settings = new Settings();
			}
			
			while ( (line = br.readLine()) != null ) 
			{
				final String lineLowCase = line.toLowerCase();				
	
				if ( lineLowCase.startsWith( "jre_path=" )) 
				{
					String jvmPath = line.substring(9).trim();
					if(jvmPath.length() > 0) {
						if(!jvmPath.startsWith("\"")) {
							// launchProxy strips these quotes again before building the command.
							jvmPath = "\"" + jvmPath + "\""; // add enclosing quotes if not present
						}
						m_settings.m_jrePath = jvmPath;
					}
				}
				else if ( lineLowCase.startsWith( "src_path=" )) 
				{
					String src = line.substring(9).trim();
					if (!(src.endsWith("/") || src.endsWith("\\")))
					{
						// Ensures a trailing separator, so "/opt/src" becomes "/opt/src/" on Unix.
						src += File.separator;
					}
					
					m_settings.m_srcPath = src; 
				} else if ( lineLowCase.startsWith( "server_ip=" )) 
				{
					m_settings.m_serverIp = line.substring(10).trim();
				}
				else if ( lineLowCase.startsWith( "server_port=" )) 
				{
					String port = line.substring(12).trim();
					if(port.length() > 0) {
						try {
							// An invalid number is logged and the port stays 0.
							m_settings.m_serverPort = Integer.parseInt(port);
						} catch(Exception e) {
							logMsg("invalid input server port in config file: " + port);
						}
						
					}
				}
				else if ( lineLowCase.startsWith( "playback=" )) 
				{
					m_settings.m_playback = line.substring(9).trim();
				}
			}
			
			success = true;
		} catch (Exception e) {
			logMsg("Failed to read config file: " + e.getMessage());
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * A line starting with "[" begins a new section, and its own text is ignored. A section is
	 * stored when the next one starts or at end of file, only if it has a name not already taken.
	 * Lines starting with ";" and lines before the first section are ignored.
	 */
	private boolean readUnitConfig()
	{
		boolean success = false;
		try {
			// read configuration form ini file
			File file = new File(UNIT_CONFIG_FILE);
			FileReader reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			
			// Replaced on every call, but only after the file opened.
			m_configs = new LinkedList<UnitConfig>();
			
			UnitConfig current = null;
			while ( (line = br.readLine()) != null ) 
			{
				final String lineLowCase = line.toLowerCase();	

				if ( lineLowCase.startsWith( ";" )) {
					// ignore comment line
					continue;
				}
			
				if ( lineLowCase.startsWith( "[" )) 
				{
					// new section, add previous to array
					if(current != null && current.m_unitName != null) {
						// For example, sections named "Unit1" and then "unit1" keep only the
						// first.
						if(isUnique(current.m_unitName, m_configs)) {
							m_configs.add(current);
						} else {
							logMsg("Device name already configured, ignoring: " + current.m_unitName);
						}
						
					}
					
					current = new UnitConfig();
				}
				
				if(current == null) {
					// config section missing
					continue;
				}
				

				// A key repeated within one section overwrites its earlier value.
				if ( lineLowCase.startsWith( "name=" )) 
				{
					String name = line.substring(5).trim();
					if(name.length() > 0) {
						current.m_unitName = name;
					}
				}
				else if ( lineLowCase.startsWith( "com=" )) 
				{
					String port = line.substring(4).trim();
					if(port.length() > 0) {
						try {
							current.m_comPort = Integer.parseInt(port);
						} catch(Exception e) {
							logMsg("invalid input com port in config file: " + port);
						}
						
					}
				}
				else if ( lineLowCase.startsWith( "box_ip=" )) 
				{
					String ip = line.substring(7).trim();
					if(ip != null && ip.length() > 0) {
						current.m_etherBoxIp = ip;
					}	
				} 
				else if ( lineLowCase.startsWith( "box_port=" )) 
				{
					String port = line.substring(9).trim();
					if(port.length() > 0) {
						try {
							current.m_etherBoxPort = Integer.parseInt(port);
						} catch(Exception e) {
							logMsg("invalid input ethernet port in config file: " + port);
						}
						
					}
				}
			}
			
			// last section
			if(current != null && current.m_unitName != null) {
				if(isUnique(current.m_unitName, m_configs)) {
					m_configs.add(current);
				} else {
					logMsg("Device name already configured, ignoring: " + current.m_unitName);
				}
			}
			
			success = true;
		} catch (Exception e) {
			logMsg("Failed to read unit config file: " + e.getMessage());
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * The name comparison ignores case.
	 */
	private boolean isUnique(String name, LinkedList<UnitConfig> configs)
	{
		for(UnitConfig config : configs) {
			if(name.equalsIgnoreCase(config.m_unitName)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * The file sits in java.io.tmpdir. Returns null if it cannot be opened, and logMsg then falls
	 * back to the console.
	 */
	public static PrintStream openLogStream(String logName)
	{
		PrintStream log = null;
		
		// The file is truncated on every start.
		String logFileName = new File(System.getProperty("java.io.tmpdir"), logName).getPath();
		try {
			boolean append = false;
			FileOutputStream fos = new FileOutputStream(new File(logFileName), append);
			log = new PrintStream(fos);
		} catch (Exception e) {
			// failed to open log file
			e.printStackTrace();
			System.out.println("Failed to open log file: '" + logFileName + "'");
		}
		
		return log;
	}
	
	public static void main(String[] args) 
	{
		// All the work, including the blocking console loop, happens in the constructor.
		new MultiProxy();
	}
}
