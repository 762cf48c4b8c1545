package garrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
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

	private static int m_nUnitPort;

	/**
	 * The simulator plays back its configuration, one light level after 0.5 s and then stays
	 * silent until 60 s.
	 */
	@BeforeAll
	static void startSimulator() throws IOException {
		File playback = File.createTempFile("sovereign", ".txt");
		playback.deleteOnExit();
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
		DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection(3, "localhost", m_nUnitPort));
		unit.addEventListener(events::add);
		return unit;
	}

	/**
	 * Wait for the first event of a type.
	 */
	private static DentalUnitEvent await(BlockingQueue<DentalUnitEvent> events, int type) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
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
			DentalUnitEvent e = await(events, DentalUnitEventType.OPLIGHT_LEVEL_CHANGED);
			assertNotNull(e, "no light level event");
			assertEquals(42, e.getValue());
			assertEquals(42, unit.getParameter(ParameterName.OPLIGHT_INTENSITY));
		}
		finally {
			unit.closeConnection();
		}
	}

	@Test
	void silentUnitGivesConnectionLost() throws Exception {
		BlockingQueue<DentalUnitEvent> events = new LinkedBlockingQueue<DentalUnitEvent>();
		connect(events);
		assertNotNull(await(events, DentalUnitEventType.CONNECTION_LOST), "no connection lost event");
	}
}
