package sellemex.tools;

import java.awt.Dimension;
import java.awt.Rectangle;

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
		Rectangle r = roi.intersection(new Rectangle(size));
		int[] minMax = {0xff, 0};
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x, addr = y * size.width + r.x; x < r.x + r.width; x++, addr++)
				update(minMax, image[addr] & 0xff);
		}
		return minMax;
	}

	/** @return {min, max} of the unsigned 16-bit values in the part of roi inside the image */
	public static int[] getMinMaxROI(short[] image, Dimension size, Rectangle roi)
	{
		Rectangle r = roi.intersection(new Rectangle(size));
		int[] minMax = {0xffff, 0};
		for (int y = r.y; y < r.y + r.height; y++) {
			for (int x = r.x, addr = y * size.width + r.x; x < r.x + r.width; x++, addr++)
				update(minMax, image[addr] & 0xffff);
		}
		return minMax;
	}

	private static void update(int[] minMax, int value)
	{
		if (value < minMax[0])
			minMax[0] = value;
		if (value > minMax[1])
			minMax[1] = value;
	}
}
