package beltalio;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.GARREREX;

import mivolin.DebugSovereign;
import quasatro.ProxyProcess;
import standin.CompactUnit;

/**
 * Each unit's UI built headless as garrerex.Main builds it (no frame), from a connected unit.
 */
public class UnitUITest {

	/**
	 * Paints the component at its preferred size and returns its pixels row by row. Without
	 * setSize a component outside a frame has size 0, and the image would throw.
	 */
	private static int[] pixels(JComponent comp) {
		comp.setSize(comp.getPreferredSize());
		BufferedImage image = new BufferedImage(comp.getWidth(), comp.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		comp.paint(g);
		g.dispose();
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	/**
	 * Wait until the component shows something else than it did.
	 */
	private static boolean changes(JComponent comp, int[] before) throws InterruptedException {
		// Up to 100 tries 100 ms apart, about 10 s.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			if (!Arrays.equals(before, pixels(comp)))
				return true;
		}
		return false;
	}

	private static UIFactory createUI(DentalUnit unit) {
		UIFactory ui = unit.getUIFactory();
		ui.createUI(new UIConfiguration(), null);
		return ui;
	}

	private static void mouse(JComponent comp, int id, int x, int y) {
		// A synthetic button 1 event with a click count of 1 and no popup trigger.
		comp.dispatchEvent(new MouseEvent(comp, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
				x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * The simulator sends new chair positions every 200 ms: the Sovereign chair is redrawn with them.
	 */
	@Test
	void sovereignChairFollowsTheUnit() throws Exception {
		int port = ProxyProcess.freePort();
		new DebugSovereign(new String[] { "listenport=" + port, "autoconnport=" + ProxyProcess.freePort(), "msglevel=3" });
		// Gives the in-process simulator time to listen before connecting.
		Thread.sleep(500);
		UIFactory ui = createUI(GARREREX.createDentalUnit(GARREREX.getConnection("localhost", port)));
		assertNotNull(ui.getInstrConsoleUI());
		assertNotNull(ui.getInstrParamsUI());
		JComponent chair = ui.getChairUI();
		assertTrue(changes(chair, pixels(chair)), "the chair did not move");
	}

	/**
	 * A Compact unit (stand-in, keypad I) through the proxy program: a press on the control panel's
	 * up key reaches the unit, whose new display and seat height come back into the panel and the chair.
	 */
	@Test
	void compactPanelKeyComesBack() throws Exception {
		int unitPort = ProxyProcess.freePort(), proxyPort = ProxyProcess.freePort();
		CompactUnit standin = new CompactUnit(unitPort, 3, false, 4, true);
		standin.start();
		Process proxy = ProxyProcess.start(unitPort, proxyPort);
		try {
			DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection("localhost", proxyPort));
			LinkedBlockingQueue<DentalUnitEvent> events = new LinkedBlockingQueue<DentalUnitEvent>();
			unit.addEventListener(events::add);
			UIFactory ui = createUI(unit);
			// the unit's state, re-sent after createUI, shows before the key
			DentalUnitEvent e;
			// Stops at the first event whose getWhat is 1, or after 5 s with no event. A null also
			// ends the loop, and the test goes on.
			do {
				e = events.poll(5, TimeUnit.SECONDS);
			} while (e != null && e.getWhat() != 1);
			// Lets the rest of the state paint before the snapshots.
			Thread.sleep(500);
			JComponent panel = ui.getControlPanelUI(), chair = ui.getChairUI();
			int[] panelBefore = pixels(panel), chairBefore = pixels(chair);
			// ControlPanelI's up key: 42 x 42 at 90, 98
			mouse(panel, MouseEvent.MOUSE_PRESSED, 110, 120);
			// The key is held for 400 ms before release.
			Thread.sleep(400);
			mouse(panel, MouseEvent.MOUSE_RELEASED, 110, 120);
			assertTrue(changes(panel, panelBefore), "the display did not change");
			assertTrue(changes(chair, chairBefore), "the chair did not move");
			assertNotNull(ui.getControlPanelExtensionUI());
		}
		finally {
			proxy.destroy();
			standin.stop();
		}
	}
}
