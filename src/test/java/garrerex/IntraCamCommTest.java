/*
 * Drives IntraCamComm end to end over a pseudo-terminal pair. socat links two raw ptys; IntraCam
 * writes camera frames into one end, and the comm driver opened on the other end turns them into
 * listener events. The listener puts each event code into a blocking queue. The test then closes
 * the driver and checks the codes and their order, ending with CONNECTION_LOST, which is only
 * picked up after the close.
 */
package garrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import standin.IntraCam;

/**
 * The intra-oral camera played by standin.IntraCam on a pseudo-terminal pair that socat makes.
 */
public class IntraCamCommTest {

	@Test
	void framesBecomeEventsInOrder() throws Exception {
		// Skips rather than fails when no PATH directory holds an executable socat.
		assumeTrue(Stream.of(System.getenv("PATH").split(File.pathSeparator))
				.anyMatch(dir -> new File(dir, "socat").canExecute()), "socat is not installed");
		// RXTX names its lock file after the port's last name part: make it this run's own.
		Path dir = Files.createTempDirectory("intracam");
		dir.toFile().deleteOnExit();
		String port = dir + "/intracam" + ProcessHandle.current().pid();
		String camera = port + "camera";
		// raw,echo=0 passes bytes unchanged and without echo, so each frame reaches the driver
		// once, as written.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + camera)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// socat creates the links asynchronously. The loop waits up to 100 × 50 ms = 5 s for
			// both, then carries on, so a later step fails if they never appear.
			for (int i = 0; i < 100 && !(new File(port).exists() && new File(camera).exists()); i++)
				Thread.sleep(50);
			// The port is named to the serial library through this property before the driver is
			// opened, because the link path is not a standard device name.
			System.setProperty("gnu.io.rxtx.SerialPorts", port);
			IntraCamComm cam = IntraCamComm.getInstance(port);
			// getInstance yields null when no driver is available, and the test stops here then.
			assertNotNull(cam, "no comm driver");
			BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
			cam.addListener(e -> events.add(e.getWhat()));

			// A cut-off frame, restarted by the next '*', and a frame the camera does not send.
			IntraCam.main(new String[] { camera, "2a41", "save", "2a415821", "freeze", "activated", "deactivated" });
			List<Integer> seen = new ArrayList<Integer>();
			// At most four events are awaited, 5 s each. A timeout ends the loop early so the
			// final assertion shows what did arrive.
			for (int i = 0; i < 4; i++) {
				Integer what = events.poll(5, TimeUnit.SECONDS);
				if (what == null)
					break;
				seen.add(what);
			}
			cam.close();
			// Events raised by close itself are only caught by this drain, after the polling loop
			// has finished.
			events.drainTo(seen);
			assertEquals(List.of(DentalUnitEventType.IMAGE_SAVE_REQUEST, DentalUnitEventType.IMAGE_FREEZE_TOGGLE_REQUEST,
					DentalUnitEventType.CAMERA_ACTIVATED, DentalUnitEventType.CAMERA_DEACTIVATED,
					DentalUnitEventType.CONNECTION_LOST), seen);
		}
		finally {
			// Kills socat even when an assertion fails, so the pty pair does not outlive the test.
			socat.destroy();
		}
	}
}
