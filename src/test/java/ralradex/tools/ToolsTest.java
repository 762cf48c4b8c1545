/*
 * Tests helpers in ralradex.tools. RxIniReader parses an INI file and saves it back, and
 * RxLogWriter writes to a single open log file. RxTimeTools.main prints dates and times, and
 * RxTimeTools works with integer dates and times, including a day that is 25 hours long.
 */
package ralradex.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ToolsTest {

	@Test
	void iniFileIsReadAndSavedBack(@TempDir File dir) throws Throwable {
		File ini = new File(dir, "rx.ini");
		// The text has a key before any section, a url value that itself contains '=' and '?', a
		// '#' line and an empty section. Reading the url back whole shows that only the first '='
		// splits key from value.
		Files.writeString(ini.toPath(), "; comment\nversion = 2\n[Server]\nhost = localhost\nurl=http://a/b?c=d\n# port=1\n\n[Empty]\n[Client]\nlang=en\n");
		RxIniReader reader = new RxIniReader(ini.getPath());
		assertEquals("2", reader.getParameter(null, "version", "-"));
		assertEquals("localhost", reader.getParameter("Server", "host", "-"));
		assertEquals("http://a/b?c=d", reader.getParameter("Server", "url", "-"));
		assertEquals("-", reader.getParameter("Server", "port", "-"), "comment line");
		assertEquals("en", reader.getParameter("Client", "lang", "-"));
		reader.setParameter("Client", "lang", "fi");
		// Setting a key in a section that does not exist adds the section, and it survives the
		// save.
		reader.setParameter("New", "key", "value");
		File saved = new File(dir, "saved.ini");
		reader.saveIni(saved.getPath());
		RxIniReader again = new RxIniReader(saved.getPath());
		assertEquals("2", again.getParameter(null, "version", "-"));
		assertEquals("localhost", again.getParameter("Server", "host", "-"));
		assertEquals("fi", again.getParameter("Client", "lang", "-"));
		assertEquals("value", again.getParameter("New", "key", "-"));
		// A missing file makes the constructor throw rather than give an empty reader.
		assertThrows(Exception.class, () -> new RxIniReader(new File(dir, "none.ini").getPath()));
	}

	@Test
	void logWriterWritesItsLog(@TempDir File dir) throws Exception {
		File log = new File(dir, "rx.log");
		RxLogWriter.openLogFile(log.getPath());
		// The second open is ignored while the first log is open, so second.log is never created.
		RxLogWriter.openLogFile(new File(dir, "second.log").getPath());
		try {
			RxLogWriter.writeLogMsg("started");
			RxLogWriter.writeLogMsg("failed", new IllegalStateException("disk"));
		} finally {
			RxLogWriter.closeLogFile();
		}
		// Written after close, this message must not reach the file; the pattern below has to end
		// with the exception line.
		RxLogWriter.writeLogMsg("after close");
		String text = Files.readString(log.toPath());
		// Each entry is a date and a time, two tabs, the message and CRLF. An exception adds its
		// toString on a line of its own.
		assertTrue(text.matches("(?s)\\S+ \\S+.*\t\tstarted\r\n.*\t\tfailed\r\njava.lang.IllegalStateException: disk\r\n"), text);
		assertFalse(new File(dir, "second.log").exists(), "a second open is ignored");
	}

	@Test
	void timeMainPrintsDatesAndTimes() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			RxTimeTools.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		String[] lines = out.toString().split("\\R");
		// The second and third output lines, like the fourth and fifth, pair a raw integer with
		// its formatted form, so the checks hold whatever the current date is.
		assertEquals(6, lines.length);
		assertEquals(RxTimeTools.formatDate(20020214), lines[0]);
		assertEquals(RxTimeTools.formatDate(Integer.parseInt(lines[1])), lines[2]);
		assertEquals(RxTimeTools.formatTime(Integer.parseInt(lines[3])), lines[4]);
	}

	@Test
	void dateAndTimeIntsPackAndFormat() {
		// Dates are yyyymmdd and times hhmmssmmm, so 235959500 is half a second before midnight on
		// a leap day. Adding one second lands 500 ms into the next day, in the next month.
		long dt = RxTimeTools.dateTimeToLong(20240229, 235959500);
		assertEquals(20240301, RxTimeTools.getNextDate(20240229));
		assertEquals(RxTimeTools.dateTimeToLong(20240301, 500), RxTimeTools.addToDateTime(dt, 0, 0, 1));
		// The span covers a leap year, so it counts 366 days.
		assertEquals(366, RxTimeTools.getDateDiff(20240101, 20250101));
		// getSecDiff is the first value minus the second, so a value one second later gives -1.0.
		assertEquals(-1.0, RxTimeTools.getSecDiff(dt, RxTimeTools.addSecsToLong(dt, 1.0)), 1e-9);
	}

	@Test
	void nextDateOfTheDayThatSummerTimeEnds() {
		TimeZone old = TimeZone.getDefault();
		// The default zone is swapped so the result is checked under this zone, and it is restored
		// in finally so other tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Helsinki"));
		try {
			// 25 October 2026 has 25 hours there
			assertEquals(20261026, RxTimeTools.getNextDate(20261025));
		} finally {
			TimeZone.setDefault(old);
		}
	}
}
