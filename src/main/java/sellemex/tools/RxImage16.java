package sellemex.tools;

import java.awt.image.BufferedImage;

/**
 * Direct access to the pixel array of a 16-bit image; writes go into the image.
 */
public class RxImage16
{
	public short[]	arrImage;
	public int		width;
	public int		height;
	public int		scanlineStride;

	public RxImage16(BufferedImage image)
	{
		// Writes to this array only reach the image if getArray16 returns the buffer's own array.
		arrImage = ImageTools.getArray16(image.getRaster().getDataBuffer());
		width = image.getWidth();
		height = image.getHeight();
		// Index rows by scanlineStride, not width; the two may differ.
		scanlineStride = ImageTools.getScanlineStride(image);
	}
}
