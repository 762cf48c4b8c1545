/*
 * Starts the simulator jar as a child JVM on a free listen port and polls GARREREX until a
 * connection succeeds. It then checks the unit name the simulator reports over that connection.
 */
package mivolin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import quasatro.ProxyProcess;

import garrerex.DentalUnit;
import garrerex.GARREREX;
import garrerex.UnitConnection;

/**
 * target/DebugSovereign.jar started as DebugSovereignBatchLauncher starts it, reached through
 * GARREREX; its announcements go to a port where nobody listens.
 */
public class DebugSovereignJarTest {

	@Test
	void launchedSimulatorIsReachedThroughGarrerex() throws Exception {
		int nPort = ProxyProcess.freePort();
		// stderr is merged into stdout and both are discarded, so the child never blocks on a full
		// pipe.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
				"DebugSovereign.jar", "listenport=" + nPort, "name=Sovereign_0", "-portname", "errlevel=0",
				"msglevel=3", "autoconnport=" + ProxyProcess.freePort())
				.directory(new File("target")).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start();
		try {
			UnitConnection conn = null;
			// Retries every 200 ms. Any exception from getConnection counts as not listening yet,
			// and the assertion fails once the process dies or 20 s have passed.
			for (long end = System.currentTimeMillis() + 20000; conn == null; Thread.sleep(200)) {
				assertTrue(process.isAlive() && System.currentTimeMillis() < end, "simulator does not listen");
				try {
					conn = GARREREX.getConnection(3, "localhost", nPort);
				}
				catch (Exception notYet) {
				}
			}
			// the name the launcher gives, with the port
			DentalUnit unit = GARREREX.createDentalUnit(conn);
			// The port is appended after an underscore, so listen port 50123 would give
			// Sovereign_0_50123.
			assertEquals("Sovereign_0_" + nPort, unit.getUnitName());
			unit.closeConnection();
		}
		finally {
			process.destroy();
			// Waits up to 10 s after destroy so the simulator is gone before another test starts.
			process.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
