/*
 * Tests GARREREX's unit-type-3 connection against two peers. One is a DebugSovereign simulator
 * that replays a timed script. The other is a bare ServerSocket that the test writes to by hand.
 * The simulator is started once and reached by each test that calls connect, each time over a new
 * connection. Each test collects events in its own queue, and await returns the first event of the
 * wanted type, or null when the deadline passes.
 */
package garrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import quasatro.ProxyProcess;

import mivolin.DebugSovereign;

/**
 * A Sovereign unit played by mivolin.DebugSovereign on loopback, reached through GARREREX.
 */
public class SovereignConnectionTest {

	/**
	 * Set once in startSimulator, before any test runs.
	 */
	private static int m_nUnitPort;

	/**
	 * The simulator plays back its configuration, one light level after 0.5 s and then stays
	 * silent until 60 s.
	 */
	@BeforeAll
	static void startSimulator() throws IOException {
		File playback = File.createTempFile("sovereign", ".txt");
		playback.deleteOnExit();
		// Nothing follows the light level for 60 s. That is well past the 20 s
		// silentUnitGivesConnectionLost waits, so the lost connection that test expects cannot
		// depend on the heartbeat line.
		Files.write(playback.toPath(), List.of(
				"0>rep.config.unit.name: Testunit",
				"0>rep.config.unit: info=protocol version=1.0.0",
				"0>rep.config.eof: true",
				"500>event.status.light: intensity=42",
				"60000>event.heartbeat"));
		m_nUnitPort = ProxyProcess.freePort();
		new DebugSovereign(new String[] { "listenport=" + m_nUnitPort,
				"autoconnport=" + ProxyProcess.freePort(), "playback=" + playback });
	}

	/**
	 * Connect directly and collect the unit's events.
	 */
	private static DentalUnit connect(BlockingQueue<DentalUnitEvent> events) throws Exception {
		// The type 3 passed here is the type eventCarriesWhatTheUnitSent asserts from getUnitType.
		DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection(3, "localhost", m_nUnitPort));
		unit.addEventListener(events::add);
		return unit;
	}

	/**
	 * Wait for the first event of a type.
	 */
	private static DentalUnitEvent await(BlockingQueue<DentalUnitEvent> events, int type, long ms) throws InterruptedException {
		// Each poll gets only the time left until the deadline. Once that is zero or less, poll no
		// longer waits and returns null on an empty queue. Events of other types are consumed and
		// discarded.
		long end = System.currentTimeMillis() + ms;
		DentalUnitEvent e;
		do {
			e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		} while (e != null && e.getWhat() != type);
		return e;
	}

	@Test
	void eventCarriesWhatTheUnitSent() throws Exception {
		BlockingQueue<DentalUnitEvent> events = new LinkedBlockingQueue<DentalUnitEvent>();
		DentalUnit unit = connect(events);
		try {
			assertEquals(3, unit.getUnitType());
			assertEquals("Testunit", unit.getUnitName());
			// The script sends the level after 0.5 s, so 20 s leaves a wide margin.
			DentalUnitEvent e = await(events, DentalUnitEventType.OPLIGHT_LEVEL_CHANGED, 20000);
			assertNotNull(e, "no light level event");
			assertEquals(42, e.getValue());
			// The value must also reach the parameter read through the same unit, not only the
			// event.
			assertEquals(42, unit.getParameter(ParameterName.OPLIGHT_INTENSITY));
			assertEquals("%", unit.getParameterInfo(ParameterName.OPLIGHT_INTENSITY).getUnit());
		}
		finally {
			unit.closeConnection();
		}
	}

	@Test
	void binaryMessageIsReadPastItsPayloadAndAClosedUnitIsLost() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// accept blocks until the client below connects on this thread, so it runs
			// asynchronously. It sends the three configuration lines at once, so the client's
			// setup can complete.
			CompletableFuture<Socket> accepted = CompletableFuture.supplyAsync(() -> {
				try {
					Socket socket = server.accept();
					socket.getOutputStream().write(("rep.config.unit.name: Testunit\n"
							+ "rep.config.unit: info=protocol version=1.0.0\nrep.config.eof: true\n").getBytes());
					return socket;
				}
				catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection(3, "localhost", server.getLocalPort()));
			BlockingQueue<DentalUnitEvent> events = new LinkedBlockingQueue<DentalUnitEvent>();
			unit.addEventListener(events::add);
			Socket socket = accepted.get(10, TimeUnit.SECONDS);
			// a 4-byte payload and an event, in one write
			socket.getOutputStream().write("BIN 4\nabc\nevent.status.light: intensity=42\n".getBytes());
			// The payload after "BIN 4" is "abc\n", four bytes including its newline. The event
			// line is parsed correctly only if the reader skips exactly those four bytes.
			DentalUnitEvent e = await(events, DentalUnitEventType.OPLIGHT_LEVEL_CHANGED, 2000);
			assertNotNull(e, "no event after the binary message");
			assertEquals(42, e.getValue());
			// The socket is closed from the server side, and the client must report
			// CONNECTION_LOST within 1 s.
			socket.close();
			// before the heartbeat check would notice
			assertNotNull(await(events, DentalUnitEventType.CONNECTION_LOST, 1000), "the closed connection was not noticed");
		}
	}

	@Test
	void silentUnitGivesConnectionLost() throws Exception {
		BlockingQueue<DentalUnitEvent> events = new LinkedBlockingQueue<DentalUnitEvent>();
		// After connecting, the simulator's script sends nothing between the 0.5 s event and the
		// 60 s heartbeat. The lost connection must therefore follow from that silence within 20 s.
		connect(events);
		assertNotNull(await(events, DentalUnitEventType.CONNECTION_LOST, 20000), "no connection lost event");
	}
}
