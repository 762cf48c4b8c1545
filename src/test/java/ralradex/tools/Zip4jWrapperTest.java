/*
 * Tests zip4jWrapper over the zip4j library. It writes files of random content, zips them either
 * encrypted or split into parts, extracts them again and compares the bytes. makeFiles and
 * writeEncrypted build the inputs that the tests share.
 */
package ralradex.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.lingala.zip4j.util.Zip4jConstants;

class Zip4jWrapperTest {

	/**
	 * Every file draws nSize bytes from one Random seeded 11, so the files differ from each other
	 * but are the same on every run.
	 */
	private static ArrayList<File> makeFiles(File dir, int nSize, String... names) throws Exception {
		ArrayList<File> files = new ArrayList<File>();
		Random random = new Random(11);
		for (String name : names) {
			byte[] content = new byte[nSize];
			random.nextBytes(content);
			File file = new File(dir, name);
			Files.write(file.toPath(), content);
			files.add(file);
		}
		return files;
	}

	private static String writeEncrypted(File dir, int nMethod, String strPassword, List<File> files) {
		// The archive name is fixed, so each test calls this at most once per temp directory.
		String zip = new File(dir, "enc.zip").getPath();
		zip4jWrapper writer = new zip4jWrapper(zip);
		writer.enableEncryption(true);
		writer.setEncryptionMethod(nMethod);
		writer.setEncryptionPassword(strPassword);
		// addFiles takes an ArrayList, so the list is copied into one.
		assertTrue(writer.addFiles(new ArrayList<File>(files)));
		return zip;
	}

	@Test
	void aesArchiveExtractsWithItsPasswordOnly(@TempDir File dir) throws Exception {
		List<File> files = makeFiles(dir, 5000, "a.jpg", "b.jpg");
		String zip = writeEncrypted(dir, Zip4jConstants.ENC_METHOD_AES, "password", files);

		zip4jWrapper reader = new zip4jWrapper(zip);
		assertTrue(reader.isEncrypted());
		assertEquals(List.of("a.jpg", "b.jpg"), reader.getFileNamesInZIP());
		File wrong = new File(dir, "wrong");
		// A wrong password makes extraction return false rather than throw.
		assertFalse(reader.extractSingleFile("a.jpg", wrong.getPath(), "guess"));
		File out = new File(dir, "out");
		// A fresh wrapper does the right-password extraction, so its result does not depend on the
		// reader that just failed.
		assertTrue(new zip4jWrapper(zip).extractSingleFile("b.jpg", out.getPath(), "password"));
		assertArrayEquals(Files.readAllBytes(files.get(1).toPath()), Files.readAllBytes(new File(out, "b.jpg").toPath()));
	}

	@Test
	void streamExtractUsesTheArchivesOwnPassword(@TempDir File dir) throws Exception {
		List<File> files = makeFiles(dir, 5000, "a.jpg");
		String zip = writeEncrypted(dir, Zip4jConstants.ENC_METHOD_STANDARD, "own secret", files);
		zip4jWrapper reader = new zip4jWrapper(zip);
		reader.setEncryptionPassword("own secret");
		// The stream extract takes no password argument; it uses the password set on the reader.
		assertTrue(reader.ExtractSelectFilesWithInputStream("a.jpg", new File(dir, "out").getPath()));
		assertArrayEquals(Files.readAllBytes(files.get(0).toPath()), Files.readAllBytes(new File(dir, "out/a.jpg").toPath()));
	}

	@Test
	void splitArchiveExtractsWhole(@TempDir File dir) throws Exception {
		List<File> files = makeFiles(dir, 100000, "one.dcm", "two.dcm");
		String zip = new File(dir, "split.zip").getPath();
		// Random bytes hardly compress, so two 100000-byte files over 65536-byte parts need at
		// least three parts, and split.z02 must exist beside split.zip.
		assertTrue(new zip4jWrapper(zip).createSplitZipFile(new ArrayList<File>(files), 65536));
		assertTrue(new File(dir, "split.z02").exists());

		zip4jWrapper reader = new zip4jWrapper(zip);
		assertTrue(reader.isSplitArchive());
		File out = new File(dir, "out");
		assertTrue(reader.extractAllFiles(out.getPath()));
		for (File file : files)
			assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(out, file.getName()).toPath()));
	}
}
