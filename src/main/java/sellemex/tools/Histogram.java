package sellemex.tools;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Histograms of images; colour pixels count with the mean of their first three bands.
 */
public class Histogram
{
	/**
	 * Only static methods. Prevent to create an instance.
	 */
	private Histogram()
	{
	}

	/** Counts the 8-bit values of the image into histogram, which has 256 bins. */
	public static void getHistogram8(BufferedImage image, int[] histogram)
	{
		// The histogram is not cleared, so counts add to what it already holds.
		int[] values = getValues(image.getRaster());
		for (int value : values)
			histogram[value & 0xff]++;
	}

	/**
	 * Counts the 16-bit values of the image into the bins of histogram. The values are
	 * mapped linearly to the bins through lut, which is filled here: the range is 0..4095 when
	 * the image's values fit in 12 bits, else 0..65535.
	 */
	public static void getHistogram16_8(BufferedImage image, int[] lut, int[] histogram)
	{
		int[] values = getValues(image.getRaster());
		int max = 0;
		for (int value : values)
			max = Math.max(max, value);
		// For example, a maximum of 4095 gives range 4096. With 256 bins, value 16 maps to bin 1
		// and 4095 to bin 255.
		int range = max > 0x0FFF ? 0x10000 : 0x1000;
		// lut must be longer than the largest value, because it is indexed by value below.
		for (int i = 0; i < lut.length; i++)
			lut[i] = (int) Math.min((long) i * histogram.length / range, histogram.length - 1);
		// Counts add to what the histogram already holds.
		for (int value : values)
			histogram[lut[value]]++;
	}

	private static int[] getValues(Raster raster)
	{
		int width = raster.getWidth();
		int height = raster.getHeight();
		int bands = raster.getNumBands();
		int[] pixels = raster.getPixels(raster.getMinX(), raster.getMinY(), width, height, (int[]) null);
		if (bands == 1)
			return pixels;
		int[] values = new int[width * height];
		// Only the first three bands count; a fourth, such as alpha, is skipped by the stride.
		for (int i = 0, n = 0; i < values.length; i++, n += bands)
			values[i] = (pixels[n] + pixels[n + 1] + pixels[n + 2]) / 3;
		return values;
	}
}
