package beltalio;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

import garrerex.DentalUnit;
import garrerex.GARREREX;

import mivolin.DebugSovereign;

/**
 * Each unit's UI built headless as garrerex.Main builds it (no frame), from a connected unit.
 */
public class UnitUITest {

	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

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
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			if (!Arrays.equals(before, pixels(comp)))
				return true;
		}
		return false;
	}

	private static UIFactory createUI(String host, int port) throws Exception {
		DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection(host, port));
		UIFactory ui = unit.getUIFactory();
		ui.createUI(new UIConfiguration(), null);
		return ui;
	}

	/**
	 * The simulator sends new chair positions every 200 ms: the Sovereign chair is redrawn with them.
	 */
	@Test
	void sovereignChairFollowsTheUnit() throws Exception {
		int port = freePort();
		new DebugSovereign(new String[] { "listenport=" + port, "autoconnport=" + freePort(), "msglevel=3" });
		Thread.sleep(500);
		UIFactory ui = createUI("localhost", port);
		assertNotNull(ui.getInstrConsoleUI());
		assertNotNull(ui.getInstrParamsUI());
		JComponent chair = ui.getChairUI();
		assertTrue(changes(chair, pixels(chair)), "the chair did not move");
	}
}
