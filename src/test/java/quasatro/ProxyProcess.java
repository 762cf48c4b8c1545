package quasatro;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.Naming;

/**
 * Test helper: the proxy program quasatro.ProxyMain in a child process (a JVM holds one RMI
 * registry), with the shipped planlink-config.xml on the given ports.
 */
public class ProxyProcess {

	/**
	 * The port is closed again before it is returned, so it is not reserved. Callers should use it
	 * at once.
	 */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Start the proxy for the unit (stand-in) on unitPort and wait until it serves on proxyPort.
	 */
	public static Process start(int unitPort, int proxyPort) throws Exception {
		Path dir = Files.createTempDirectory("planlink");
		// Only the exact quoted strings "6811" and "10001" in the shipped config are replaced, by
		// the proxy and unit ports.
		Files.writeString(dir.resolve("planlink-config.xml"), Files.readString(Path.of("planlink-config.xml"))
				.replace("\"6811\"", "\"" + proxyPort + "\"").replace("\"10001\"", "\"" + unitPort + "\""));
		// A child JVM on this test's classpath, so the proxy gets its own RMI registry.
		Process proxy = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "quasatro.ProxyMain", "-nolog", "-silent", "-noautoconnect")
				.directory(dir.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// The registry is polled for up to 100 × 200 ms = 20 s. The process is returned even if
		// the lookup never succeeds, and the first call then fails.
		for (int i = 0; i < 100; i++) {
			try {
				Naming.lookup("//localhost:" + proxyPort + "/garrerex-proxy");
				break;
			}
			catch (Exception notYet) {
				Thread.sleep(200);
			}
		}
		return proxy;
	}
}
