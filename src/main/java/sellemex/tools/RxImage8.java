package sellemex.tools;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Direct access to the pixel array of an 8-bit (or 3x8-bit) image; writes go into the image.
 */
public class RxImage8
{
	public byte[]	arrImage;
	public int		width;
	public int		height;
	public int		scanlineStride;

	public RxImage8(BufferedImage image)
	{
		// Throws ClassCastException unless the raster holds a DataBufferByte. getData returns the
		// buffer's own array, which is why writes change the image.
		arrImage = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		width = image.getWidth();
		height = image.getHeight();
		scanlineStride = ImageTools.getScanlineStride(image);
	}
}
