/*
 * Serves a folder with one plain app file and one ZIP holding the other app from a FileListServer
 * on a daemon thread. ResourceLocator then downloads the apps of a made-up unit version, and the
 * test checks both files' contents and that the ZIP is gone after unpacking. The finally block
 * removes the download folder and the served folder.
 */
package beltalio.plangui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import beltalio.UIConfiguration;
import standin.FileListServer;

/**
 * ResourceLocator fetches the apps of a unit version from the class server (the stand-in
 * standin.FileListServer) into the temp folder, ZIPs unpacked, where findExecutable finds them.
 */
public class ResourceLocatorTest {

	@Test
	void appsAreDownloadedWhereTheyAreFound() throws Exception {
		Path served = Files.createTempDirectory("served");
		Files.writeString(served.resolve("QtMep.exe"), "mep");
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(served.resolve("cp3.zip")))) {
			zip.putNextEntry(new ZipEntry("Cufl3Gui.exe"));
			zip.write("gui".getBytes());
		}
		int port;
		// Takes a free port by binding port 0 and closing the socket at once, so the server can
		// bind it again.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Thread server = new Thread(() -> {
			try {
				FileListServer.main(new String[] { "-port", Integer.toString(port), served.toString() });
			} catch (IOException e) {
			}
		});
		// Daemon, so the server's thread does not keep the test JVM alive after the test ends.
		server.setDaemon(true);
		server.start();
		// Retries every 100 ms, with no time limit, until the server accepts a connection.
		for (boolean up = false; !up;) {
			try (Socket s = new Socket("localhost", port)) {
				up = true;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}

		UIConfiguration conf = new UIConfiguration();
		conf.setClassServerPath("localhost", port);
		// The nanoTime suffix makes a version that no earlier run has downloaded, so
		// findExecutable must return null before the download.
		LaunchDataCP3 gui = new LaunchDataCP3("test." + System.nanoTime(), conf);
		assertNull(ResourceLocator.findExecutable(gui));
		CompletableFuture<Boolean> done = new CompletableFuture<Boolean>();
		new ResourceLocator().downLoadResources(conf, gui, done::complete);
		assertTrue(done.get(30, TimeUnit.SECONDS));

		File exe = ResourceLocator.findExecutable(gui);
		File folder = exe.getParentFile();
		try {
			assertEquals("gui", Files.readString(exe.toPath()));
			assertEquals("mep", Files.readString(
					ResourceLocator.findExecutable(new LaunchDataCP3MEP(gui.getUnitVersion(), conf)).toPath()));
			assertFalse(new File(folder, "cp3.zip").exists());
		} finally {
			delete(folder.getParentFile().toPath());
			delete(served);
		}
	}

	private static void delete(Path path) throws IOException {
		Files.walk(path).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}
}
