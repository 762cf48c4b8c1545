/*
 * Runs belremex.ClassServer as a separate Java process in a temporary folder holding a copy of the
 * jar. It waits until the server's port accepts connections, then loads a class over HTTP and
 * checks where it came from; the finally block always stops the process.
 */
package belremex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.ProcessBuilder.Redirect;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import quasatro.ProxyProcess;

/**
 * ClassServer started in a folder holding target/GARREREX_classes.jar; the proxy's class is
 * loaded from it by Java's URL class loading, as the proxy's RMI class loader does.
 */
class ClassServerTest {

	@Test
	void proxyClassIsLoadedFromTheServedJar() throws Exception {
		Path dir = Files.createTempDirectory("classserver");
		// Fails at once with an exception if target/GARREREX_classes.jar has not been built.
		Files.copy(Path.of("target", "GARREREX_classes.jar"), dir.resolve("GARREREX_classes.jar"));
		int nPort = ProxyProcess.freePort();
		// The temp folder is the child's working directory, so the jar copy lies in the folder the
		// server starts in; discarding its output keeps a full pipe from stalling it.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				new File("target/classes").getAbsolutePath(), "belremex.ClassServer", Integer.toString(nPort))
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		try {
			// Polls every 200 ms. The sleep in the update part runs only after a refused
			// connection, and the assertion ends the wait if the server process died or 20 s
			// passed.
			for (long end = System.currentTimeMillis() + 20000;; Thread.sleep(200)) {
				assertTrue(process.isAlive() && System.currentTimeMillis() < end, "class server does not listen");
				try (Socket s = new Socket("localhost", nPort)) {
					break;
				}
				catch (IOException notYet) {
				}
			}
			URL url = new URL("http://localhost:" + nPort + "/GARREREX_classes.jar");
			// no parent: the class can only come from the served jar
			try (URLClassLoader loader = new URLClassLoader(new URL[] { url }, null)) {
				Class<?> proxyClass = loader.loadClass("fenvemex.DentalUnitProxyImpl");
				assertEquals(loader, proxyClass.getClassLoader());
				assertEquals(url, proxyClass.getProtectionDomain().getCodeSource().getLocation());
			}
		}
		finally {
			process.destroy();
			process.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
