package beltalio.controlpanel;

import java.awt.image.RGBImageFilter;

/**
 * Image filter for control panel buttons: lightens the image by a percentage
 * and draws a raised (up) or sunken (pressed) bevel along its edges.
 */
public class ButtonImageFilter extends RGBImageFilter {

	private boolean m_bPressed;
	private int m_nPercent;
	private int m_nBorder;
	private int m_nW, m_nH;

	/**
	 * @param pressed true for a sunken bevel, false for a raised one
	 * @param highlightPercent how much lighter the image gets, 0 - 100
	 * @param border bevel width in pixels
	 * @param w image width
	 * @param h image height
	 */
	public ButtonImageFilter(boolean pressed, int highlightPercent, int border, int w, int h) {
		m_bPressed = pressed;
		m_nPercent = highlightPercent;
		m_nBorder = border;
		m_nW = w;
		m_nH = h;
		// the bevel depends on the position, so no colour model shortcut
		canFilterIndexColorModel = false;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int percent = m_nPercent;
		// The top and left bands are m_nBorder pixels wide, as are the bottom and right bands on
		// the next line.
		boolean topLeft = (x < m_nBorder || y < m_nBorder);
		boolean bottomRight = (x >= m_nW - m_nBorder || y >= m_nH - m_nBorder);
		// Pixels in both bands (the top-right and bottom-left corners) get the plain highlight, as
		// interior pixels do.
		if (topLeft != bottomRight) {
			// light falls on the top-left edge of a raised button, on the bottom-right of a pressed one
			percent = (topLeft != m_bPressed) ? (100 + percent) / 2 : -50;
		}
		// Alpha is kept. The shifts carry higher channels along, but adjust masks each value to
		// its low 8 bits.
		return (rgb & 0xFF000000) | (adjust(rgb >> 16, percent) << 16)
				| (adjust(rgb >> 8, percent) << 8) | adjust(rgb, percent);
	}

	/**
	 * Move a colour channel towards white by a positive percentage, towards black by a negative one.
	 */
	private static int adjust(int channel, int percent) {
		int c = channel & 0xFF;
		// Example: channel 200 at 50 percent gives 255 - 55 * 50 / 100 = 228.
		if (percent >= 0)
			return 255 - (255 - c) * (100 - percent) / 100;
		// Example: channel 200 at -50 gives 200 * 50 / 100 = 100, the dark edge of the bevel.
		return c * (100 + percent) / 100;
	}
}
