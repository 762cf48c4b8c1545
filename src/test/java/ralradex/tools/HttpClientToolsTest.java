/*
 * Exercises HttpClientTools against a CloudServer started afresh for each test. Some tests go
 * through the command-line main, capturing what it prints on System.out. Others use instances that
 * authenticate directly. The tests cover upload, download and listing of one file, an encrypted
 * text stored and read back, and a refused login.
 */
package ralradex.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.CloudServer;

/**
 * HttpClientTools against the cloud stand-in on a free port.
 */
class HttpClientToolsTest {

	private static final String USER = "test.user@cloud.example";
	private static final String PASSWORD = "PASSWORD";

	private CloudServer m_server;
	private String m_strApp;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the server pick a free port, read back through getPort, so runs don't
		// collide.
		m_server = new CloudServer(0, USER, PASSWORD);
		m_strApp = "http://localhost:" + m_server.getPort() + "/rmxcloud/app/";
	}

	@AfterEach
	void stopServer() {
		// Stops the server after each test so neither its port nor its stored files carry over.
		m_server.stop();
	}

	/**
	 * Swaps System.out to capture what main prints and restores it in finally, even when main
	 * throws. The -sa and -sp options point main at this server and go before the caller's
	 * arguments.
	 */
	private String runMain(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			String[] all = new String[args.length + 2];
			all[0] = "-salocalhost";
			all[1] = "-sp" + m_server.getPort();
			System.arraycopy(args, 0, all, 2, args.length);
			HttpClientTools.main(all);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	private HttpClientTools authenticated(String password) {
		HttpClientTools tools = new HttpClientTools("localhost", m_server.getPort(), null, 0);
		// The expected status is 200 only for the right password and 401 for any other, so the
		// refused-login test can use the same helper.
		assertEquals(PASSWORD.equals(password) ? 200 : 401, tools.authenticate(USER, password));
		return tools;
	}

	@Test
	void uploadedFileIsListedAndDownloadsWithTheSameBytes(@TempDir File dir) throws Exception {
		byte[] content = new byte[200000];
		// Seed 11 keeps the 200000 bytes the same on every run.
		new Random(11).nextBytes(content);
		File scan = new File(dir, "scan.bin");
		Files.write(scan.toPath(), content);

		// The -tt option picks the operation: 1 uploads, 0 downloads to the -fl file, and 4 lists
		// into an inventory file and prints it.
		assertTrue(runMain("-tt1", "-es" + m_strApp + "files", "-fl" + scan).contains("File sent OK to cloud"));
		File copy = new File(dir, "copy.bin");
		runMain("-tt0", "-es" + m_strApp + "files/scan.bin", "-fl" + copy);
		assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
		String listed = runMain("-tt4", "-es" + m_strApp + "files", "-fl" + new File(dir, "inventory.xml"));
		assertTrue(listed.contains("User = " + USER), listed);
		// The listing line must show the file's URL path and name, status 1 and size 200000, with
		// a positive number in the third numeric column.
		assertTrue(listed.matches("(?s).*/rmxcloud/app/files/scan.bin scan.bin  \\d+  \\d+  [1-9]\\d*  \\d+ FileStatus=1 FileSize=200000.*"), listed);
	}

	@Test
	void encryptedTextRoundTrips() {
		// the steps of main's test type 6, one authenticated instance a request
		String textC = new TxtEncrypter("").encrypt("Doe John Edward");
		assertEquals(200, authenticated(PASSWORD).executePostString(m_strApp + "filedelete/scan.bin", textC));
		String textCC = authenticated(PASSWORD).executeGetString(m_strApp + "getDescription/scan.bin");
		// The description read back is the ciphertext that was posted. Decrypting it with an
		// encrypter built the same way restores the name.
		assertEquals("Doe John Edward", new TxtEncrypter("").decrypt(textCC));
	}

	@Test
	void wrongPasswordIsRefused(@TempDir File dir) {
		// After the failed login, the file request also returns 401.
		assertEquals(401, authenticated("WRONG").executeGetFile(m_strApp + "files", new File(dir, "x").getPath(), null));
	}
}
