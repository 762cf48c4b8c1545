/*
 * Tests CImage, the wrapper around ImageInfo. It covers the self-check in main, a diagnose spread
 * over attribute slots, placement and inclusion from a tooth mask, and exposure values and scale
 * taken from image parameters and attributes.
 */
package sellemex.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import sellemex.typesg.ImageInfo;
import sellemex.typesg.ImageParam;

class CImageTest {

	@Test
	void mainJoinsTheDiagnoseItSplitOverTheAttributes() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			CImage.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// main is expected to print nothing, so any output fails the test.
		assertEquals("", printed.toString());
	}

	@Test
	void shorterDiagnoseRetiresTheSlotsLeftOver() {
		CImage cimage = new CImage(new ImageInfo(), null);
		// A 600-character diagnose fills more slots than 'short' needs, so the second call retires
		// the slots it leaves over.
		cimage.setDiagnose("x".repeat(600));
		cimage.setDiagnose("short");
		assertEquals("short", cimage.getDiagnose());
		assertEquals(3, cimage.getAttrib(31).getStatus());
		String longer = "y".repeat(1000);
		// A 1000-character text set after the retirement still reads back whole.
		cimage.setDiagnose(longer);
		assertEquals(longer, cimage.getDiagnose());
	}

	@Test
	void toothMaskGivesPlacementAndInclusion() {
		boolean[] teeth = new boolean[32];
		teeth[2] = true;	// tooth 3: 16
		teeth[29] = true;	// tooth 30: 46
		ImageInfo info = new ImageInfo();
		info.setToothMask(ToothMask.makeToothMask(teeth));
		info.setImageDate(20240105);
		CImage cimage = new CImage(info, null);

		// With one upper and one lower tooth in the mask, the placement is bitewing.
		assertEquals(CImage.IMAGE_BITEWING, cimage.getImagePlacement());
		assertEquals(3, cimage.getLeftmostTooth(CImage.IMAGE_UPPER));
		assertEquals(30, cimage.getLeftmostTooth(CImage.IMAGE_LOWER));
		assertTrue(cimage.isIncluded(30, 20240105, CImage.IMAGE_BITEWING));
		// Each refusal below changes one thing from the accepted case: a tooth not in the mask,
		// another date, another placement.
		assertFalse(cimage.isIncluded(4, 0, 0));
		assertFalse(cimage.isIncluded(3, 20240106, 0));
		assertFalse(cimage.isIncluded(3, 0, CImage.IMAGE_PERIAPICAL));
	}

	@Test
	void exposureValuesAndScaleComeFromParamsOrAttributes() {
		ImageInfo info = new ImageInfo();
		info.setImageType(CImage.TYPE_PAN);
		info.setPixelSize(99);
		LinkedList<ImageParam> params = new LinkedList<ImageParam>();
		params.add(param(100, 66));
		params.add(param(106, 130));
		params.add(param(107, 12.5));
		CImage cimage = new CImage(info, params, null);
		// The current is set as an attribute rather than a parameter and still appears as 8mA in
		// the string.
		cimage.replaceAttribute(CImage.AT_CURRENT, "8");

		assertEquals("12.5mGy*cm2", cimage.getDAP(true));
		assertTrue(cimage.getImageParamString().endsWith(" 66.0kV 8mA 12.5mGy*cm2"));
		// With no calibrated scale set, the scale comes to about 0.0762. Setting
		// AT_CALIBRATED_SCALE then replaces it, even though isCalibrated was false.
		assertEquals(0.0762, cimage.getCalibScale(), 1e-4);
		assertFalse(cimage.isCalibrated());
		cimage.replaceAttribute(CImage.AT_CALIBRATED_SCALE, 0.1);
		assertEquals(0.1, cimage.getCalibScale(), 1e-9);
	}

	private static ImageParam param(int number, double value) {
		ImageParam param = new ImageParam();
		param.setParamNumber(number);
		param.setDoubleValue(value);
		return param;
	}
}
