/*
 * Tests DicomTools. main is checked for the UIDs it prints, addConstantToUID and generateUID for
 * how they build UIDs, and storeCImageValues with setCImageValues for a round trip of views and
 * attributes through a side file. The round trip is run for several kinds of target path.
 */
package sellemex.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sellemex.types.CImage;
import sellemex.types.CView3d;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.ViewAttrib;

class DicomToolsTest {

	@Test
	void mainPrintsTwoUidsWithTheirLengths() {
		// System.out is restored in finally, so a failing main does not leave other tests' output
		// captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DicomTools.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertEquals(2, lines.length);
		// A fixed root, an 8-digit group, then three numeric groups. The second group captures the
		// length that main prints after "len".
		Pattern line = Pattern.compile("(2\\.16\\.840\\.1\\.113669\\.632\\.10\\.\\d{8}\\.\\d+\\.\\d+\\.\\d+) len (\\d+)");
		for (String text : lines) {
			Matcher m = line.matcher(text);
			assertTrue(m.matches(), text);
			assertEquals(m.group(1).length(), Integer.parseInt(m.group(2)));
			// Every printed UID must have an even number of characters.
			assertEquals(0, m.group(1).length() % 2);
		}
		assertEquals("1.2.34.120", DicomTools.addConstantToUID("1.2.34", 12));
		assertEquals("1.2.3.12", DicomTools.addConstantToUID("1.2.3", 12));
	}

	@Test
	void evenedOutUidsKeepTheirRunningCounter() {
		// Each new UID's last component must be the previous one plus 1, wrapping at 10000 (9999
		// goes to 0), whether or not an evening digit was added.
		String uid = DicomTools.generateUID(7);
		for (int i = 0; i < 10000; i++) {
			int counter = Integer.parseInt(uid.substring(uid.lastIndexOf('.') + 1));
			uid = DicomTools.generateUID(7);
			assertEquals((counter + 1) % 10000, Integer.parseInt(uid.substring(uid.lastIndexOf('.') + 1)), uid);
		}
	}

	@Test
	void storedViewsAndAttributesComeBackFromTheSideFile(@TempDir Path dir) throws Exception {
		CImage image = new CImage(new ImageInfo(), null);
		image.replaceAttribute(CImage.AT_IMAGE_PATH, "not restored");
		image.replaceAttribute(CImage.AT_DAP, 3.5);
		image.replaceAttribute(CImage.AT_IMAGE_COMMENTS, "comment");
		CView3d view = new CView3d();
		view.setViewName("axial");
		view.setViewType(1);
		view.setViewGamma(1.5);
		ViewAttrib attrib = new ViewAttrib();
		attrib.setAttribType(CView3d.THICKNESS);
		attrib.setModuleKey("explorer");
		attrib.setDoubleValue(2.5);
		view.setViewAttributes(new LinkedList<ViewAttrib>(java.util.List.of(attrib)));
		image.add3DView(view);
		// A second view of type 4 is added. Only the first view may come back.
		CView3d notStored = new CView3d();
		notStored.setViewType(4);
		image.add3DView(notStored);

		// For a .dcm path, the values go to image.xml beside it.
		String path = dir.resolve("image.dcm").toString();
		DicomTools.storeCImageValues(image, path);
		assertTrue(Files.exists(dir.resolve("image.xml")));
		CImage back = new CImage(new ImageInfo(), null);
		DicomTools.setCImageValues(back, path);

		assertEquals(1, back.get3DViews().size());
		CView3d backView = back.get3DViews().getFirst();
		assertEquals("axial", backView.getViewName());
		assertEquals(1.5, backView.getViewGamma(), 1e-9);
		assertEquals(2.5, backView.getViewAttribute(CView3d.THICKNESS, "explorer").getDoubleValue(), 1e-9);
		assertEquals(3.5, back.getDoubleAttrib(CImage.AT_DAP), 1e-9);
		assertEquals("comment", back.getStringAttrib(CImage.AT_IMAGE_COMMENTS));
		assertNull(back.getAttrib(CImage.AT_IMAGE_PATH));

		// An .xml path works directly as the side file.
		String xml = dir.resolve("named.xml").toString();
		DicomTools.storeCImageValues(image, xml);
		back = new CImage(new ImageInfo(), null);
		DicomTools.setCImageValues(back, xml);
		assertEquals("axial", back.get3DViews().getFirst().getViewName());
		assertEquals("comment", back.getStringAttrib(CImage.AT_IMAGE_COMMENTS));

		// A directory and a name ending in an underscore with no extension must each round trip
		// the comment.
		for (String other : new String[] { Files.createDirectory(dir.resolve("case")).toString(),
				dir.resolve("scan_").toString() }) {
			DicomTools.storeCImageValues(image, other);
			back = new CImage(new ImageInfo(), null);
			DicomTools.setCImageValues(back, other);
			assertEquals("comment", back.getStringAttrib(CImage.AT_IMAGE_COMMENTS), other);
		}

		// An image without views is written over the same path. Reading must still give its
		// comment.
		CImage flat = new CImage(new ImageInfo(), null);
		flat.replaceAttribute(CImage.AT_IMAGE_COMMENTS, "no views");
		DicomTools.storeCImageValues(flat, path);
		back = new CImage(new ImageInfo(), null);
		DicomTools.setCImageValues(back, path);
		assertEquals("no views", back.getStringAttrib(CImage.AT_IMAGE_COMMENTS));
	}
}
