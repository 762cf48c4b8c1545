package sellemex.types;

import java.io.Serializable;

/**
 * 16-bit pixel data of one or more frames, such as the slices of a CT volume,
 * with the value range of the data.
 */
public class RawImage implements Serializable {
	public static final int MAX_12BIT = 4095;

	private int m_Width;
	private int m_Height;
	private short[][] m_Data16;
	private int m_MinValue;
	private int m_MaxValue;

	/**
	 * @param data all frames one after the other, split here into frames of width * height
	 * @param source origin of the data, may be null; not kept
	 */
	public RawImage(int width, int height, int numFrames, short[] data, Object source) {
		// data must hold at least width * height * numFrames values, or arraycopy throws; any
		// further values are ignored.
		this(width, height, numFrames, split(data, width * height, numFrames), source);
	}

	/**
	 * @param data one array of width * height values a frame
	 * @param source origin of the data, may be null; not kept
	 */
	public RawImage(int width, int height, int numFrames, short[][] data, Object source) {
		m_Width = width;
		m_Height = height;
		// The arrays are kept, not copied, and getNumFrames reports data.length.
		m_Data16 = data;
		// The range is taken once here; later changes to the data leave it until scaleTo12,
		// clipTo12 or the setters update it.
		int[] range = getRange();
		m_MinValue = range[0];
		m_MaxValue = range[1];
	}

	private static short[][] split(short[] data, int frameSize, int numFrames) {
		short[][] frames = new short[numFrames][frameSize];
		for (int n = 0; n < numFrames; n++)
			System.arraycopy(data, n * frameSize, frames[n], 0, frameSize);
		return frames;
	}

	public int getWidth() {
		return m_Width;
	}

	public int getHeight() {
		return m_Height;
	}

	public int getNumFrames() {
		return m_Data16.length;
	}

	public short[][] getData16() {
		return m_Data16;
	}

	/** Copies frame number frame into data, which holds width * height values. */
	public void getFrame16(int frame, short[] data) {
		// Throws if frame is out of range or data is shorter than width * height.
		System.arraycopy(m_Data16[frame], 0, data, 0, m_Width * m_Height);
	}

	public int getMinValue() {
		return m_MinValue;
	}

	public void setMinValue(int minValue) {
		m_MinValue = minValue;
	}

	public int getMaxValue() {
		return m_MaxValue;
	}

	public void setMaxValue(int maxValue) {
		m_MaxValue = maxValue;
	}

	/** Scales the values linearly from their lowest and highest to 0..4095. */
	public void scaleTo12() {
		int[] range = getRange();
		int span = range[1] - range[0];
		for (short[] frame : m_Data16) {
			for (int i = 0; i < frame.length; i++)
				frame[i] = (short) (span > 0 ? (long) (frame[i] - range[0]) * MAX_12BIT / span : 0);
		}
		// Set to 0..4095 even when span was 0 and every value became 0.
		m_MinValue = 0;
		m_MaxValue = MAX_12BIT;
	}

	/** Clips the values to 0..4095. */
	public void clipTo12() {
		for (short[] frame : m_Data16) {
			for (int i = 0; i < frame.length; i++) {
				if (frame[i] < 0)
					frame[i] = 0;
				else if (frame[i] > MAX_12BIT)
					frame[i] = MAX_12BIT;
			}
		}
		// The stored limits are clamped, not recomputed from the data.
		m_MinValue = Math.max(m_MinValue, 0);
		m_MaxValue = Math.min(m_MaxValue, MAX_12BIT);
	}

	/** @return the lowest and highest value of the data, as signed shorts */
	private int[] getRange() {
		// Values compare as signed shorts, so a sample above 32767 in unsigned terms counts as
		// negative here.
		int min = Short.MAX_VALUE;
		int max = Short.MIN_VALUE;
		for (short[] frame : m_Data16) {
			for (short value : frame) {
				if (value < min)
					min = value;
				if (value > max)
					max = value;
			}
		}
		// With no frames or only empty frames min stays above max, and the range is reported as
		// 0..0.
		if (min > max)
			return new int[] {0, 0};
		return new int[] {min, max};
	}
}
