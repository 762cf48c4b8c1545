package beltalio.plangui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventListener;
import garrerex.KeypadCode;

import beltalio.UIConfiguration;
import beltalio.controlpanel.CP3;

/**
 * The CP3 panel launches the GUI and MEP apps (the stand-in standin.PlanGuiApp) from the folder that
 * ResourceLocator finds; a key message of the GUI app reaches the unit as a key press.
 * It uses the fixed ports of GuiLauncher (6879, 7000) and of the MEP app (27000).
 */
public class GuiLauncherTest {

	private static final String VERSION = "5.10.0.100.R";

	@Test
	void keyMessageOfTheAppIsAKeyPressOnTheUnit() throws Exception {
		LinkedBlockingQueue<Integer> keys = new LinkedBlockingQueue<Integer>();
		List<DentalUnitEventListener> listeners = new CopyOnWriteArrayList<DentalUnitEventListener>();
		DentalUnit unit = (DentalUnit) Proxy.newProxyInstance(DentalUnit.class.getClassLoader(),
				new Class<?>[] { DentalUnit.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getFirmwareVersion":
						return VERSION;
					case "addEventListener":
						listeners.add((DentalUnitEventListener) args[0]);
						return null;
					case "pressKey":
						return keys.add((Integer) args[0]);
					case "releaseKey":
						keys.add(0);
						return null;
					}
					throw new UnsupportedOperationException(method.getName());
				});

		Path dir = Files.createTempDirectory("plangui");
		Path win = Files.createDirectories(dir.resolve("resources/unitsw/CP3/" + VERSION + "/win"));
		String script = "#!/bin/sh\nPLANGUI_KEYS='E8 F8' exec '" + System.getProperty("java.home") + "/bin/java' -cp '"
				+ System.getProperty("java.class.path") + "' standin.PlanGuiApp \"$@\"\n";
		Files.writeString(win.resolve("Cufl3Gui.exe"), script);
		Files.writeString(win.resolve("QtMep.exe"), script);

		CP3 cp3 = new CP3(unit, new UIConfiguration(), null);
		// ResourceLocator looks in the user dir
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", dir.toString());
		try {
			cp3.launchGui();
		} finally {
			System.setProperty("user.dir", userDir);
		}
		try {
			assertEquals(KeypadCode.CUI_UP, keys.poll(30, TimeUnit.SECONDS), "no key press");
			Integer key;
			while ((key = keys.poll(10, TimeUnit.SECONDS)) != null && key != 0)
				assertEquals(KeypadCode.CUI_UP, key);
			assertEquals(0, key, "no key release");
		} finally {
			// a lost connection ends the apps
			for (DentalUnitEventListener l : listeners)
				l.eventReceived(new DentalUnitEvent(unit, 13, 0, false));
		}
		assertTrue(waitClosed(GuiLauncher.DEFAULT_CONTROL_PORT), "the GUI app did not end");
		Files.walk(dir).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	private static boolean waitClosed(int port) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				Thread.sleep(200);
			} catch (IOException e) {
				return true;
			}
		}
		return false;
	}
}
