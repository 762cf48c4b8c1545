package sellemex.tools;

import java.awt.image.ByteLookupTable;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;

/**
 * Lookup tables from window limits and gamma, as the levels operation sets them.
 * Inputs below the window give its low end, inputs above it the high end; inside, the
 * position t in 0..1 becomes t^(1/gamma).
 * With bStretch the window is stretched to 0..maxOut, else the output stays within the window.
 */
public class Lut
{
	/**
	 * Only static methods. Prevent to create an instance.
	 */
	private Lut()
	{
	}

	/** Fills every band of a ByteLookupTable or ShortLookupTable. */
	public static void calcLut(LookupTable lut, boolean bStretch, int minVal, int maxVal, double gamma, int maxOut)
	{
		// Table index i holds the output for input i + offset, so a table with offset 100 starts
		// at input 100.
		int offset = lut.getOffset();
		if (lut instanceof ShortLookupTable) {
			// Every band gets the same curve. The cast keeps the low 16 bits, so outputs above
			// 32767 end up as negative shorts and read back unsigned.
			for (short[] table : ((ShortLookupTable) lut).getTable())
				for (int i = 0; i < table.length; i++)
					table[i] = (short) value(i + offset, bStretch, minVal, maxVal, gamma, maxOut);
		} else {
			// Any LookupTable other than a ShortLookupTable is cast to ByteLookupTable and throws
			// ClassCastException if it is neither.
			for (byte[] table : ((ByteLookupTable) lut).getTable())
				for (int i = 0; i < table.length; i++)
					table[i] = (byte) value(i + offset, bStretch, minVal, maxVal, gamma, maxOut);
		}
	}

	/** Fills an 8-bit LookupTable with outputs 0..255. */
	public static void calcLut8(LookupTable lut, boolean bStretch, int minVal, int maxVal, double gamma)
	{
		calcLut(lut, bStretch, minVal, maxVal, gamma, 255);
	}

	/** Fills an 8-bit table with outputs 0..255. */
	public static void calcLut8(byte[] lut, boolean bStretch, int minVal, int maxVal, double gamma)
	{
		calcLut(new ByteLookupTable(0, lut), bStretch, minVal, maxVal, gamma, 255);
	}

	/** Fills a 16-bit table with outputs 0..maxOut. */
	public static void calcLut16(short[] lut, int maxOut, boolean bStretch, int minVal, int maxVal, double gamma)
	{
		calcLut(new ShortLookupTable(0, lut), bStretch, minVal, maxVal, gamma, maxOut);
	}

	private static int value(int input, boolean bStretch, int minVal, int maxVal, double gamma, int maxOut)
	{
		// A window of zero or negative width becomes one wide, so the division below never divides
		// by zero. For example, 100..100 becomes 100..101.
		if (maxVal <= minVal)
			maxVal = minVal + 1;
		// A gamma of zero or below falls back to a linear curve instead of dividing by zero.
		if (gamma <= 0)
			gamma = 1.0;
		// Example: window 100..300, input 200 gives t = 0.5. Gamma 2 makes it about 0.707, which
		// stretched to 255 gives 180, or kept in the window gives 241.
		double t = (double) (Math.min(Math.max(input, minVal), maxVal) - minVal) / (maxVal - minVal);
		t = Math.pow(t, 1.0 / gamma);
		if (bStretch)
			return (int) (t * maxOut + 0.5);
		return (int) (minVal + t * (maxVal - minVal) + 0.5);
	}
}
