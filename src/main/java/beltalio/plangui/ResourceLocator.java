/*
 * Locates a platform-specific executable for a UI launch and can fetch missing files for it from a
 * class server. The lookup tries the working directory first and then the system temp directory.
 * downLoadResources starts a background thread that asks the server for a file list over one
 * socket, then fetches each file with its own GET request on a new socket, unzips archives and
 * reports one overall result to the listener. Lookup and download both build the same relative
 * folder, so downloaded files land under TEMP_DIR at the path findExecutable passes for its
 * temp-dir fallback.
 */
package beltalio.plangui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.LinkedList;

import lanvalin.GarrerexLog;
import lanvalin.GarrerexTools;

import beltalio.UIConfiguration;
import beltalio.UITools;

public class ResourceLocator {
	public static interface DownloadListener {
		public void downLoadFinished(boolean success);
	}
	
	/**
	 * Applied to every server socket; if the server stays silent this long, a blocked read throws
	 * and that step fails.
	 */
	public static final int READ_TIMEOUT_MS = 60000;
	
	/**
	 * Ends with a separator so relative paths can be appended directly.
	 */
	private static final String TEMP_DIR = GarrerexTools.addFileSeparatorIfNeeded(System.getProperty("java.io.tmpdir"));
	
	/**
	 * True while a download thread runs: set before the thread starts and cleared after doDownload
	 * returns, so calls made in between are ignored.
	 */
	private boolean m_onProgress = false;
	
	public static File findExecutable(LaunchData data) {
		String relative = getResourceRelativePath(data);
		String curDir = System.getProperty("user.dir");
		File exe = UITools.findResourceFile(relative, curDir);
		
		// if not found from the current directory, fall back to the temp dir
		if(exe == null || !exe.exists()) {
			String tempDir = TEMP_DIR;
			exe = UITools.findResourceFile(relative, tempDir);
			
			// if not found from temp either, don't return the default exe path since it's anyway unusable
			if(exe != null)
				if(!exe.exists())
					exe = null;
		}
		
		return exe;
	}
	
	/**
	 * Example: uiType 9 on macOS gives "resources/unitsw/CP3/<unit version>/mac/". Any type other
	 * than 9 or 101 uses "unknown_ui".
	 */
	public static String getResourceRelativeFolder(LaunchData data) {
		String uiFolder = "unknown_ui";
		
		int uiType = data.getUiType();
		
		if(uiType == 9) {
			uiFolder = "CP3";
		} else if(uiType == 101) {
			uiFolder = "GUI2";
		}
		
		return "resources/unitsw/" + uiFolder + "/" + data.getUnitVersion() + "/" + getOSString() + "/";
	}
	
	public static String getResourceRelativePath(LaunchData data) {
		return getResourceRelativeFolder(data) + data.getExecutableName();
	}
		
	/**
	 * The listener is called with false on this thread when no server IP is set or setup throws;
	 * otherwise it is called from the worker thread.
	 */
	public synchronized void downLoadResources(UIConfiguration conf, final LaunchData launchData, final DownloadListener listener) {
		if(m_onProgress) {
			GarrerexLog.writeLogMsg("ResourceLocator: download already in progress, ignoring..");
			return;
		}
		
		try {
			final String ip = conf.getClassServerIP();
			final int port = conf.getClassServerPort();
			final String outputFolder = TEMP_DIR + getResourceRelativeFolder(launchData);
			File dir = new File(outputFolder);
			// Creates the output folder up front, so a later query failure still leaves the folder
			// in place.
			dir.mkdirs();
			
			if(ip != null) {				
				GarrerexLog.writeLogMsg("Trying to get resource files from class server.");

				m_onProgress = true;
				
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						doDownload(ip, port, outputFolder, launchData, listener);
						// Cleared only after doDownload has already notified the listener.
						m_onProgress = false;
					}
				});
				
				t.start();
			} else {
				GarrerexLog.writeLogMsg("Class server not configured, cannot request resource files");
				if(listener != null)
					listener.downLoadFinished(false);
			}
		} catch (Exception e) {
			GarrerexLog.writeLogMsg("ResourceLocator: downLoadResources: exception: ", e);
			if(listener != null)
				listener.downLoadFinished(false);
		}
	}
	
	/**
	 * Reports success only when every listed file was fetched; a null or empty list counts as
	 * failure, and the listener is called exactly once in the finally block.
	 */
	private void doDownload(String ip, int port, String outputFolder, LaunchData launchData, DownloadListener listener) {
		boolean success = false;
		
		try {
			LinkedList<String> filesToGet = sendFileQuery(ip, port, launchData);
			
			if(filesToGet != null && filesToGet.size() > 0) {
				int count = 0;
				for(String filename : filesToGet) {
					String outputFile = outputFolder + filename;
					// A name that resolves to the output folder itself or outside it stops the
					// loop, so count falls short and the download fails.
					if(!isInsideFolder(outputFolder, outputFile)) {
						GarrerexLog.writeLogMsg("ResourceLocator: doDownload: file name outside output folder, ignoring: " + filename);
						break;
					}
					File f = downloadFile(ip, port, filename, outputFile);
					
					if(f != null && f.exists()) {
						// if file is zipped, unzip it to outputFolder and then delete file
						String nameLC = f.getName().toLowerCase();
						
						// Names ending in "zip" in any case are extracted into outputFolder and
						// the archive is deleted; they still count as downloaded.
						if(nameLC.endsWith("zip")) {
							GarrerexTools.unZipFile(f.getAbsolutePath(), outputFolder);
							f.delete();
						}
						
						count++;
					} else { // if any of the files failed, then finished with fail
						break;
					}
				}
				
				// if downloaded files count equals filesToGet count, then we were successful in downloading all the files
				if(count == filesToGet.size()) {
					success = true;					
				}
			}
		} catch (Exception e) {
			GarrerexLog.writeLogMsg("ResourceLocator: doDownload: exception: ", e);
		} finally {
			if(listener != null)
				listener.downLoadFinished(success);
		}
	}
	
	/**
	 * Returns null on any exception and an empty list if the server answers "eof" at once; each
	 * line before "eof" or end of stream is one file name.
	 */
	private LinkedList<String> sendFileQuery(String ip, int port, LaunchData data) {
		LinkedList<String> files = new LinkedList<String>();
		Socket socket = null;
		
		try {
			socket = new Socket(ip, port);
			socket.setSoTimeout(READ_TIMEOUT_MS);
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

			// Without auto-flush, println could leave the request buffered and the read below
			// would wait until timeout.
			boolean autoflush = true; // auto flush if println() is used
			PrintWriter out = new PrintWriter(socket.getOutputStream(), autoflush);
			
			int type = data.getUiType();
			String version = data.getUnitVersion();
			String request = createRequest(type, version);
			
			// send request
			out.println(request);
			
			// read responses
			String line = null;
			while((line = reader.readLine()) != null) {
				if(line.equals("eof"))
					break;
				files.add(line);
			}
		} catch(Exception e) {
			GarrerexLog.writeLogMsg("ResourceLocator: downloadFiles: Exception ", e);
			GarrerexLog.writeStackTrace(e);
			files = null;
		} finally {
			try {
				if(socket != null && socket.isConnected())
					socket.close();
			} catch(IOException e) {}
		}
		
		return files;
	}
	
	/**
	 * Example: type 9 on Windows gives "GET /garrerex.filelist type=9 version=<version> os=win".
	 */
	private String createRequest(int unitType, String version) {
		final String REQUEST_PREFIX = "GET /garrerex.filelist";
		StringBuffer buf = new StringBuffer(REQUEST_PREFIX);
		
		buf.append(" type=");
		buf.append(Integer.toString(unitType));

		buf.append(" version=");
		buf.append(version);
		
		String os = getOSString();
		buf.append(" os=");
		buf.append(os);
		
		return buf.toString();
	}
	
	/**
	 * Returns "mac" on macOS and "win" on every other system.
	 */
	private static String getOSString() {
		String os = "win";

		if(GarrerexTools.isMacOS()) {
			os = "mac";
		} else if(GarrerexTools.isWindowsOS()) {
			os = "win";
		}

		return os;
	}
	
	/**
	 * Returns the file only if the whole stream was copied without an exception. Every byte the
	 * server sends is written as is until it closes the connection.
	 */
	private File downloadFile(String ip, int port, String fileToGet, String outputPath) {
		File file = null;

		if(fileToGet != null && fileToGet.length() > 0) {
			Socket socket = null;
			FileOutputStream fileOut = null;
			
			try {
				socket = new Socket(ip, port);
				socket.setSoTimeout(READ_TIMEOUT_MS);
				
				boolean autoflush = true;
				PrintWriter out = new PrintWriter(socket.getOutputStream(), autoflush);
				InputStream in = socket.getInputStream();
				
				// send get request to classserver
				if(!fileToGet.startsWith("/")) {
					// The request path must start with a slash.
					fileToGet = "/" + fileToGet;
				}
						
				String request = "GET " + fileToGet + " HTTP/1.1";
				out.println(request);
				
				long startTime = System.nanoTime();
				
				// create output file
				File outputFile = createOutputFile(outputPath);
				fileOut = new FileOutputStream(outputFile);
				
				// start reading raw input and writing to file
				byte[] buffer = new byte[128*1024];
				int count = 0;
				GarrerexLog.writeLogMsg("Starting download file " + fileToGet + " to path " + outputPath);
				while( (count = in.read(buffer)) > 0 ) {
					fileOut.write(buffer, 0, count);
				}
				
				// Divides nanoseconds by one million to get milliseconds.
				long elapsedTime = Math.round((System.nanoTime() - startTime) / 1000000L);
				GarrerexLog.writeLogMsg("Downloaded file '" + outputPath + "' successfully in " + elapsedTime + " ms.");
				
				file = outputFile;

			} catch(Exception e) {
				GarrerexLog.writeLogMsg("ResourceLocator: DonwloadFile(): Exception: ", e);
				GarrerexLog.writeAllStackTraces();
			} finally {
				try {
					if(socket != null) {
						socket.close();
					}
				} catch(Exception ex) {}
				
				try {
					// After an exception the partly written file stays on disk, but null is
					// returned, so the caller treats it as failed.
					if(fileOut != null) {
						fileOut.close();
					}
				} catch(Exception ex) {}
			}
		}
		
		return file;
	}
	
	/**
	 * Canonical paths resolve ".." and links: with folder /tmp/a/, the path /tmp/a/../b becomes
	 * /tmp/b and is rejected. Path.startsWith compares whole name elements, so /tmp/ab does not
	 * count as inside /tmp/a.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		File base = new File(folder).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}
	
	/**
	 * Creates any missing parent directories. getParentFile is non-null here because outputPath
	 * always starts with the output folder.
	 */
	private File createOutputFile(String outputPath) throws Exception {
		File file = new File(outputPath);
		File directory = file.getParentFile();
		if(directory.exists() == false)
			directory.mkdirs();
		
		return file;
	}
}
