/*
 * Tests Filter's lowpass and unsharp mask and CephFilter's wedge search and blend on synthetic
 * gray images. Each case runs on both 8-bit and 16-bit rasters, with levels scaled so the results
 * should agree.
 */
package sellemex.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import org.junit.jupiter.api.Test;

class FilterTest {

	@Test
	void lowpassSpreadsAPointOn8And16Bits() {
		for (int type : new int[] {BufferedImage.TYPE_BYTE_GRAY, BufferedImage.TYPE_USHORT_GRAY}) {
			BufferedImage image = new BufferedImage(5, 5, type);
			// One 90 in a 5x5 field of zeros. The results match an equal-weight 3x3 average: 90 /
			// 9 = 10 at the centre and at the diagonal neighbour (1, 3), and 0 two rows away.
			image.getRaster().setSample(2, 2, 0, 90);
			WritableRaster result = Filter.lowpassFilter(image, null).getRaster();
			assertEquals(10, result.getSample(2, 2, 0));
			assertEquals(10, result.getSample(1, 3, 0));
			assertEquals(0, result.getSample(2, 0, 0));
		}
	}

	@Test
	void unsharpMaskSteepensAnEdgeOn8And16Bits() {
		// Each row holds the image type, the bit depth and the value passed as the first argument
		// of applyUnsharpMask.
		int[][] cases = {{BufferedImage.TYPE_BYTE_GRAY, 8, 255}, {BufferedImage.TYPE_USHORT_GRAY, 16, 4095}};
		for (int[] c : cases) {
			// A 20x40 image, 50 in columns 0 to 9 and 150 from column 10.
			BufferedImage image = edge(c[0], 20, 40, 50, 150);
			WritableRaster result = Filter.applyUnsharpMask(c[2], image, null, c[1], 2.0, 1.0).getRaster();
			// The pixels beside the edge must overshoot outward, while columns 4 and 15, away from
			// it, stay within 1 of their level.
			assertTrue(result.getSample(9, 10, 0) < 50);
			assertTrue(result.getSample(10, 10, 0) > 150);
			assertEquals(50, result.getSample(4, 10, 0), 1);
			assertEquals(150, result.getSample(15, 10, 0), 1);
		}
	}

	@Test
	void cephWedgeIsFoundAndBlendedOn8And16Bits() {
		// For 16 bits, the factor 16 scales both the image levels and the threshold, so both
		// depths must find the same columns.
		for (int factor : new int[] {1, 16}) {
			// dark wedge from x 700, a step down at x 600, bright on the left
			BufferedImage image = new BufferedImage(800, 600, factor == 1 ? BufferedImage.TYPE_BYTE_GRAY
					: BufferedImage.TYPE_USHORT_GRAY);
			WritableRaster raster = image.getRaster();
			for (int y = 0; y < 600; y++)
				for (int x = 0; x < 800; x++)
					raster.setSample(x, y, 0, factor * (x < 600 ? 200 : x < 700 ? 120 : 20));
			int[] wedges = new int[2];
			boolean found = factor == 1 ? CephFilter.findCephWedge8(image, 50, wedges)
					: CephFilter.findCephWedge16(image, 50 * factor, wedges);
			assertTrue(found);
			assertArrayEquals(new int[] {489, 709}, wedges);

			BufferedImage result = new BufferedImage(800, 600, image.getType());
			if (factor == 1)
				CephFilter.cephWedgeApplyWithLevels8(image, result, wedges[0], wedges[1], 2.0, false);
			else
				CephFilter.cephWedgeApplyWithLevels16(image, result, wedges[0], wedges[1], 2.0, false);
			WritableRaster out = result.getRaster();
			// Column 100 lies left of the first bound and must stay unchanged. Column 490, just
			// past it, may differ by at most one unit of 8-bit scale. The two darker regions must
			// be lifted.
			assertEquals(factor * 200, out.getSample(100, 300, 0));
			assertEquals(factor * 200, out.getSample(490, 300, 0), factor);
			assertTrue(out.getSample(650, 300, 0) > factor * 120);
			assertTrue(out.getSample(750, 300, 0) > factor * 60);
		}
	}

	@Test
	void brightRightMarginIsTrimmedBeforeTheWedgeSearchOn8Bits() {
		// as above, with a bright margin from x 740 that steps down at x 756
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster raster = image.getRaster();
		for (int y = 0; y < 600; y++)
			for (int x = 0; x < 800; x++)
				raster.setSample(x, y, 0, x < 600 ? 200 : x < 700 ? 120 : x < 740 ? 20 : x < 756 ? 250 : 150);
		int[] wedges = new int[2];
		assertTrue(CephFilter.findCephWedge8(image, 50, wedges));
		assertArrayEquals(new int[] {489, 709}, wedges);
	}

	/**
	 * Columns below width / 2 get left and the rest get right, so a width of 20 puts the edge at
	 * column 10.
	 */
	private static BufferedImage edge(int type, int width, int height, int left, int right) {
		BufferedImage image = new BufferedImage(width, height, type);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.getRaster().setSample(x, y, 0, x < width / 2 ? left : right);
		return image;
	}
}
