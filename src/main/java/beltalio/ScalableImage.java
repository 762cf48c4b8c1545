package beltalio;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import lanvalin.GarrerexLog;

/**
 * Component painting an image scaled by a constant factor.
 */
public class ScalableImage extends JComponent {

	protected Image m_Image;
	protected double m_dScale;

	/**
	 * Constructor, loads the image
	 * @param scale image scale
	 * @param url image resource
	 */
	public ScalableImage(double scale, URL url) {
		m_dScale = scale;
		// getImage returns null when the image can't be read; getPreferredSize then falls back to
		// the JComponent default size.
		m_Image = getImage(url);
	}

	/**
	 * Read an image fully.
	 * @param url image resource
	 * @return the image as a BufferedImage, or null if it can't be read
	 */
	public static Image getImage(URL url) {
		try {
			// ImageIO.read decodes the whole image before returning, so getWidth and getHeight
			// give real sizes at once. It returns null when no reader matches the format.
			return ImageIO.read(url);
		}
		catch (Exception ex) {
			GarrerexLog.writeLogMsg("ScalableImage: Failed to read image " + url + ": " + ex);
			return null;
		}
	}

	/**
	 * Get preferred size: the image size times the scale
	 * @return Preferred size
	 */
	@Override
	public Dimension getPreferredSize() {
		if (m_Image == null)
			return super.getPreferredSize();
		// A 200 x 100 image at scale 1.5 gives 300 x 150. The cast truncates, so 1.25 x 101 =
		// 126.25 becomes 126.
		return new Dimension((int)(m_Image.getWidth(this) * m_dScale), (int)(m_Image.getHeight(this) * m_dScale));
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Paints at the preferred size, not the component's actual size, so any extra space stays
		// unpainted.
		Dimension size = getPreferredSize();
		g.drawImage(m_Image, 0, 0, size.width, size.height, this);
	}
}
