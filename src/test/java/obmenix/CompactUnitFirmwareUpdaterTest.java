/*
 * Runs the compact-unit firmware updater against dynamic proxies of ProxyConnection instead of a
 * unit. Each test reads the outcome from the progress callback: the first call with busy false
 * completes a future, and the test waits on that future. One proxy answers every terminal line
 * with an error and counts lines starting with byte 0xA7 as resets. The other proxy counts every
 * call, showing that the updater never touches the connection.
 */
package obmenix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The firmware updater's retries against a unit that refuses every step. */
class CompactUnitFirmwareUpdaterTest {

	@Test
	void unitThatKeepsRefusingEndsInTheFailureReportAfterSixTries() throws Exception {
		AtomicInteger resets = new AtomicInteger();
		CompletableFuture<Boolean> terminalModeLeft = new CompletableFuture<Boolean>();
		// a proxy connection to a unit that answers each line with an error
		ProxyConnection refusing = (ProxyConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ProxyConnection.class }, (proxy, method, args) -> {
					// Every terminal exchange answers ERR, so each step of the update is refused.
					if (method.getName().equals("talkToTerminal")) {
						byte[] line = (byte[]) args[0];
						if (line != null && line[0] == (byte) 0xA7)
							resets.incrementAndGet();
						return "ERR\r\n".getBytes();
					}
					if (method.getName().equals("exitTerminalMode"))
						terminalModeLeft.complete(true);
					// Any other method returns true when it is declared boolean and null
					// otherwise, so checks of the connection pass.
					return method.getReturnType() == boolean.class ? true : null;
				});
		CompletableFuture<String> failure = new CompletableFuture<String>();
		PlanmecaCompactUnitFirmwareUpdater.updateUnitFirmware(refusing,
				new ByteArrayInputStream("S20800010001020304EC\n".getBytes()), (at, max, message, busy, ok) -> {
					// Only the final report, with busy false, completes the future. A
					// CompletableFuture completes once, so later calls leave it unchanged.
					if (!busy)
						failure.complete(ok ? "ok: " + message : message);
					return true;
				}, false);
		// The update gives up after six attempts. The failure text names the sixth retry, and the
		// reset counter must show one reset per attempt.
		assertEquals("(retry 6) Firmware Update FAILED!", failure.get(30, TimeUnit.SECONDS));
		assertEquals(6, resets.get());
		// Terminal mode is left even after failure. The wait allows for this happening after the
		// report.
		assertTrue(terminalModeLeft.get(5, TimeUnit.SECONDS));
	}

	@Test
	void cp2FileWithoutAFlashImageLeavesTheUnitAlone() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		ProxyConnection counting = (ProxyConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ProxyConnection.class }, (proxy, method, args) -> {
					calls.incrementAndGet();
					return method.getReturnType() == boolean.class ? true : null;
				});
		CompletableFuture<Boolean> done = new CompletableFuture<Boolean>();
		// a CP2 file whose header can't be read, for a unit without a CP2 board
		PlanmecaCompactUnitFirmwareUpdater.updateUnitFirmware(counting, new ByteArrayInputStream("CP2".getBytes()),
				(at, max, message, busy, ok) -> {
					if (!busy)
						done.complete(ok);
					return true;
				}, false);
		// The report ends with ok false, and the counter at zero shows that no proxy method was
		// called at all.
		assertEquals(false, done.get(30, TimeUnit.SECONDS));
		assertEquals(0, calls.get());
	}
}
