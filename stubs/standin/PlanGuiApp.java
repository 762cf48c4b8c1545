/*
 * Stand-in for the external control-panel apps that beltalio.plangui.GuiLauncher starts, Windows
 * executables that can't be had: the CP3 GUI (Cufl3Gui.exe), its MEP app (QtMep.exe) and the Sovereign
 * GUI (SovereignGui.exe). A shell script under the executable's name starts it (see the README). It takes
 * the launch arguments that LaunchDataCP3MEP, LaunchDataCP3 and LaunchDataGui2 give:
 *
 *   MEP: LISTENPORT                      connects to the launcher at 127.0.0.1:LISTENPORT, relays to it
 *                                        what GUIs send to its port 27000, exits when the launcher closes
 *   GUI: HOST PORT CTRLPORT X Y W H [1]  connects to HOST:PORT (CP3: the MEP app's 27000, Sovereign: the
 *                                        launcher), sends the key messages named in PLANGUI_KEYS, listens
 *                                        on CTRLPORT, prints each control packet, exits on shutdown
 *
 * PLANGUI_KEYS (environment): key message bytes in hex, one each second, e.g. "E8 F8" (up pressed, then
 * released; beltalio.controlpanel.CP3 maps A0, E8, C8, D0, D8 to key presses, F8 to the release).
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PlanGuiApp {

	/** The port LaunchDataCP3 names to the GUI: where the MEP app listens. */
	private static final int MEP_PORT = 27000;
	private static final String[] COMMANDS = { "?", "shutdown", "minimize", "restore", "move" };

	/** Connects, trying for 10 s while the other side starts. */
	private static Socket connect(String host, int port) throws Exception {
		for (int n = 0;; n++) {
			try {
				return new Socket(host, port);
			} catch (IOException e) {
				if (n == 50)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	/** Copies in to out until in ends. */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) >= 0;) {
			out.write(buf, 0, n);
			out.flush();
		}
	}

	public static void main(String[] args) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		if (args.length == 1) {
			Socket launcher = connect("127.0.0.1", Integer.parseInt(args[0]));
			ServerSocket server = new ServerSocket(MEP_PORT, 5, loopback);
			System.out.println("PlanGuiApp MEP: connected to port " + args[0] + ", listening on " + MEP_PORT);
			new Thread(() -> {
				try {
					copy(launcher.getInputStream(), OutputStream.nullOutputStream());
				} catch (IOException e) {
				}
				System.out.println("PlanGuiApp MEP: launcher closed the connection");
				System.exit(0);
			}).start();
			while (true) {
				Socket gui = server.accept();
				new Thread(() -> {
					try {
						copy(gui.getInputStream(), launcher.getOutputStream());
					} catch (IOException e) {
					}
				}).start();
			}
		}
		ServerSocket control = new ServerSocket(Integer.parseInt(args[2]), 1, loopback);
		System.out.println("PlanGuiApp GUI: at " + args[3] + "," + args[4] + " size " + args[5] + "x" + args[6]
				+ ", control port " + args[2]);
		new Thread(() -> {
			try {
				Socket s = connect(args[0], Integer.parseInt(args[1]));
				System.out.println("PlanGuiApp GUI: connected to port " + args[1]);
				String keys = System.getenv("PLANGUI_KEYS");
				for (String key : (keys == null) ? new String[0] : keys.trim().split("\\s+")) {
					Thread.sleep(1000);
					s.getOutputStream().write(Integer.parseInt(key, 16));
					System.out.println("PlanGuiApp GUI: sent key message " + key);
				}
				copy(s.getInputStream(), OutputStream.nullOutputStream());
				System.out.println("PlanGuiApp GUI: connection to port " + args[1] + " closed");
			} catch (Exception e) {
				System.out.println("PlanGuiApp GUI: " + e);
			}
		}).start();
		DataInputStream in = new DataInputStream(control.accept().getInputStream());
		System.out.println("PlanGuiApp GUI: control connection");
		try {
			for (int cmd = 0; cmd != 1;) {
				cmd = in.readShort();
				int x = in.readShort(), y = in.readShort();
				in.readShort(); // EOL
				System.out.println("PlanGuiApp GUI: control packet " + COMMANDS[(cmd < 0 || cmd > 4) ? 0 : cmd]
						+ " " + x + "," + y);
			}
		} catch (IOException e) {
			System.out.println("PlanGuiApp GUI: control connection closed");
		}
		System.exit(0);
	}
}
