package sellemex.tools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.function.IntUnaryOperator;

/**
 * Statistics of images given as contiguous pixel arrays.
 */
public class ImageStatistics
{
	/**
	 * Only static methods. Prevent to create an instance.
	 */
	private ImageStatistics()
	{
	}

	/** @return {min, max} of the unsigned 8-bit values in the part of roi inside the image */
	public static int[] getMinMaxROI(byte[] image, Dimension size, Rectangle roi)
	{
		return getMinMaxROI(addr -> image[addr] & 0xff, 0xff, size, roi);
	}

	/** @return {min, max} of the unsigned 16-bit values in the part of roi inside the image */
	public static int[] getMinMaxROI(short[] image, Dimension size, Rectangle roi)
	{
		return getMinMaxROI(addr -> image[addr] & 0xffff, 0xffff, size, roi);
	}

	private static int[] getMinMaxROI(IntUnaryOperator valueAt, int top, Dimension size, Rectangle roi)
	{
		// Clipping to the image keeps every address in the array. The image is placed at 0, 0.
		Rectangle r = roi.intersection(new Rectangle(size));
		// Starting with min at the top value and max at 0 means an ROI outside the image returns
		// {top, 0}, with min above max.
		int[] minMax = {top, 0};
		for (int y = r.y; y < r.y + r.height; y++) {
			// Rows are taken as exactly size.width values apart, with no padding.
			for (int addr = y * size.width + r.x; addr < y * size.width + r.x + r.width; addr++) {
				int value = valueAt.applyAsInt(addr);
				minMax[0] = Math.min(minMax[0], value);
				minMax[1] = Math.max(minMax[1], value);
			}
		}
		return minMax;
	}
}
