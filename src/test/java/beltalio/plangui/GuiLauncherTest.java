package beltalio.plangui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventType;
import garrerex.GARREREX;

import beltalio.UIConfiguration;
import beltalio.UIFactory;
import beltalio.controlpanel.CP3;
import quasatro.ProxyProcess;
import standin.CompactUnit;

/**
 * A Compact unit with keypad type 9 (stand-in) through the proxy program: its CP3 panel launches the
 * GUI and MEP apps (the stand-in standin.PlanGuiApp) from the folder that ResourceLocator finds, and
 * the GUI app's up key message comes back from the unit as a rising seat, until the app releases it.
 * It uses the fixed ports of GuiLauncher (6879, 7000) and of the MEP app (27000).
 */
public class GuiLauncherTest {

	@Test
	void keyMessageOfTheAppMovesTheUnit() throws Exception {
		int unitPort = ProxyProcess.freePort(), proxyPort = ProxyProcess.freePort();
		CompactUnit standin = new CompactUnit(unitPort, 9, false, 4, true);
		standin.start();
		Process proxy = ProxyProcess.start(unitPort, proxyPort);
		Path dir = Files.createTempDirectory("plangui");
		try {
			DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection("localhost", proxyPort));
			LinkedBlockingQueue<DentalUnitEvent> events = new LinkedBlockingQueue<DentalUnitEvent>();
			unit.addEventListener(events::add);
			// The apps are looked up under resources/unitsw/CP3/<firmware version>/win below the
			// folder made the user dir.
			Path win = Files.createDirectories(dir.resolve("resources/unitsw/CP3/" + unit.getFirmwareVersion() + "/win"));
			// the GUI app sends up pressed, then released
			String script = "#!/bin/sh\nPLANGUI_KEYS='E8 F8' exec '" + System.getProperty("java.home") + "/bin/java' -cp '"
					+ System.getProperty("java.class.path") + "' standin.PlanGuiApp \"$@\"\n";
			Files.writeString(win.resolve("Cufl3Gui.exe"), script);
			Files.writeString(win.resolve("QtMep.exe"), script);

			UIFactory ui = unit.getUIFactory();
			ui.createUI(new UIConfiguration(), null);
			// ResourceLocator looks in the user dir
			String userDir = System.getProperty("user.dir");
			// The change covers only getControlPanelUI, so the lookup must happen inside that
			// call. Restored so later tests see the old user dir.
			System.setProperty("user.dir", dir.toString());
			try {
				ui.getControlPanelUI();
			}
			finally {
				System.setProperty("user.dir", userDir);
			}
			DentalUnitEvent e;
			// Each poll waits up to 30 s. A null ends the loop and fails the assert below.
			do {
				e = events.poll(30, TimeUnit.SECONDS);
			} while (e != null && !(e.getWhat() == DentalUnitEventType.CHAIR_SEAT_HEIGHT && e.getValue() > 500));
			assertNotNull(e, "the seat did not rise");
			// the app's release stops it below the top (800 mm)
			int seat = e.getValue();
			// Drains events until 1 s of silence, keeping the last seat height.
			while ((e = events.poll(1, TimeUnit.SECONDS)) != null) {
				if (e.getWhat() == DentalUnitEventType.CHAIR_SEAT_HEIGHT)
					seat = e.getValue();
			}
			assertTrue(seat < 800, "the key was not released");
		}
		finally {
			// the lost unit ends the apps
			standin.stop();
			proxy.destroy();
			// Reverse order deletes the deepest paths first, so each folder is empty before it is
			// deleted.
			Files.walk(dir).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	@Test
	void releaseRightAfterThePressReleasesTheKey() throws Exception {
		CompletableFuture<Boolean> released = new CompletableFuture<Boolean>();
		DentalUnit unit = (DentalUnit) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DentalUnit.class }, (proxy, method, args) -> {
					if (method.getName().equals("releaseKey"))
						released.complete(true);
					if (method.getName().equals("getFirmwareVersion"))
						return "5.10.0.100.R";
					return method.getReturnType() == boolean.class ? true : null;
				});
		CP3 cp3 = new CP3(unit, new UIConfiguration(), null);
		// up pressed, then released at once
		cp3.routeMessage(new byte[] { (byte) 0xE8 }, 0, 1);
		cp3.routeMessage(new byte[] { (byte) 0xF8 }, 0, 1);
		// get throws TimeoutException after 5 s instead of returning false.
		assertTrue(released.get(5, TimeUnit.SECONDS));
	}
}
