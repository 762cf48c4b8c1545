package fenvemex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.GARREREX;
import garrerex.KeypadCode;
import garrerex.ParameterName;
import obmenix.CompactUserSettings;
import quasatro.ProxyProcess;
import standin.CompactUnit;

/** The proxy program on loopback between the Compact unit stand-in and a client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DentalUnitProxyImplTest {
	private static CompactUnit m_Unit;
	private static Process m_Proxy;
	private static DentalUnit m_Client;
	/**
	 * Shared by all tests. Events a test does not consume stay queued for the next test, where
	 * await skips them unless they match.
	 */
	private static final LinkedBlockingQueue<DentalUnitEvent> m_Events = new LinkedBlockingQueue<DentalUnitEvent>();

	@BeforeAll
	static void startProxy() throws Exception {
		int unitPort = ProxyProcess.freePort(), proxyPort = ProxyProcess.freePort();
		m_Unit = new CompactUnit(unitPort, 3, false, 4, true);
		m_Unit.start();
		m_Proxy = ProxyProcess.start(unitPort, proxyPort);
		m_Client = GARREREX.createDentalUnit(GARREREX.getConnection("localhost", proxyPort));
		m_Client.addEventListener(m_Events::add);
		m_Client.postUpdateEvents();
	}

	@AfterAll
	static void stopProxy() {
		m_Proxy.destroy();
	}

	/**
	 * Events of other kinds are dropped, not requeued. Each poll waits up to 20 s on its own, so a
	 * run of unwanted events can stretch the total wait past 20 s.
	 */
	private static int await(int what) throws Exception {
		DentalUnitEvent e;
		do {
			e = m_Events.poll(20, TimeUnit.SECONDS);
			assertTrue(e != null, "no event " + what);
		} while (e.getWhat() != what);
		return e.getValue();
	}

	@Test
	@Order(1)
	void eventsCarryTheUnitStateAndAKeyChangesIt() throws Exception {
		assertEquals("Compact", m_Client.getUnitName());
		assertEquals(0, m_Client.getInstrConsoles().length);
		assertEquals("%", m_Client.getParameterInfo(ParameterName.OPLIGHT_INTENSITY).getUnit());
		assertEquals(500, await(3)); // the stand-in's seat height
		assertTrue(m_Client.pressKey(KeypadCode.CUI_UP, 300));
		// The press must raise the height above the 500 seen just before.
		assertTrue(await(3) > 500);
	}

	@Test
	@Order(2)
	void settingsTransferIsAcceptedOnlyWhenTheUnitTakesIt() throws Exception {
		CompactUserSettings settings = (CompactUserSettings) m_Client.getUserSettings();
		settings.getOpLightSettings()[0] = 77;
		m_Client.setUserSettings(settings);
		await(120);
		// The first transfer, made while the lock is as the constructor set it, must give event
		// 120. After unlocking, the next transfer must give event 121.
		m_Unit.setLockEnabled(false);
		settings.getOpLightSettings()[0] = 33;
		m_Client.setUserSettings(settings);
		await(121);
	}

	@Test
	@Order(3)
	void firmwareUpdateWritesTheS19RecordsIntoTheUnitsFlash() throws Exception {
		Path dump = Files.createTempFile("flash", ".bin");
		m_Unit.setDumpFile(dump.toString());
		// Two S2 records, each with a 24-bit address and four data bytes: 01 02 03 04 at 0x000100
		// and AA BB CC DD at 0x040000. An S8 record ends the data.
		String s19 = "S20800010001020304EC\nS208040000AABBCCDDE5\nS804000000FB\n";
		CompletableFuture<Boolean> done = new CompletableFuture<Boolean>();
		// The callback completes the future on its first call with busy false, carrying that
		// call's ok flag.
		m_Client.updateUnitFirmware(new ByteArrayInputStream(s19.getBytes()), (at, max, message, busy, ok) -> {
			if (!busy)
				done.complete(ok);
			return true;
		});
		assertTrue(done.get(6, TimeUnit.MINUTES));
		// 393216 bytes is 0x60000. Every byte that no record writes must read 0xFF, so only the
		// two 4-byte runs differ.
		byte[] expected = new byte[393216];
		Arrays.fill(expected, (byte) 0xFF);
		System.arraycopy(new byte[] { 1, 2, 3, 4 }, 0, expected, 0x100, 4);
		System.arraycopy(new byte[] { (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD }, 0, expected, 0x40000, 4);
		assertArrayEquals(expected, Files.readAllBytes(dump));
		// Without this, a seat event queued before the update could satisfy await(3) without the
		// key press having any effect.
		m_Events.clear(); // polled again: a key moves the seat
		assertTrue(m_Client.pressKey(KeypadCode.CUI_UP, 300));
		await(3);
	}

	@Test
	@Order(4)
	void unitThatStopsAnsweringGivesConnectionLost() throws Exception {
		m_Unit.stop();
		await(13);
	}
}
