package sellemex.types;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import sellemex.tools.ImageTools;
import sellemex.typesg.ImageInfo;

/**
 * A CImage with its decoded pixels: the original image as decoded, the processed image
 * that is shown, or for a volume the CImage's RawImage; with window, z position and selection.
 */
public class CDecodedImage {
	private CImage m_CImage;
	private BufferedImage m_Image;
	private BufferedImage m_OrigImage;
	/**
	 * -1 means not yet computed. setImage and invertOrig reset it so the next getMaxValue scans
	 * again.
	 */
	private int m_MaxValue = -1;
	private double m_ZCoord;
	private boolean m_IsSelected;

	/** Window center and width for display, 0 while none is set. */
	public double m_WindowCenter;
	public double m_WindowWidth;

	public CDecodedImage(CImage cimage) {
		m_CImage = cimage;
	}

	public CImage getCImage() {
		return m_CImage;
	}

	public ImageInfo getImageInfo() {
		return m_CImage.getImageInfo();
	}

	public int getImageID() {
		return m_CImage.getImageID();
	}

	public RawImage getRawImage() {
		return m_CImage.getRawImage();
	}

	/** @return the processed image */
	public BufferedImage getImage() {
		return m_Image;
	}

	/** @return the image as decoded */
	public BufferedImage getOrigImage() {
		return m_OrigImage;
	}

	/**
	 * Sets the decoded image.
	 * @param bKeepOrig true keeps a copy as the original, so that processing the image leaves
	 * the original as decoded; false makes the one image both
	 */
	public void setImage(BufferedImage image, boolean bKeepOrig) {
		m_Image = image;
		m_OrigImage = bKeepOrig ? copy(image) : image;
		// The new pixels may have a different maximum, so the cached one is dropped.
		m_MaxValue = -1;
	}

	private static BufferedImage copy(BufferedImage image) {
		BufferedImage copy = ImageTools.createCompatibleImage(image, image.getWidth(), image.getHeight());
		// setData copies the samples, so the copy shares no pixel data with the source.
		copy.setData(image.getRaster());
		return copy;
	}

	/**
	 * Inverts the original's values, against 255 for 8-bit samples and against 4095 or 65535
	 * for 16-bit ones, as for a MONOCHROME1 image; the processed image restarts from it.
	 */
	public void invertOrig() {
		if (m_OrigImage == null)
			return;
		WritableRaster raster = m_OrigImage.getRaster();
		// getMaxValue is read before any sample changes. A 16-bit original with maximum 1000
		// inverts against 4095, so 1000 becomes 3095. Math.max below keeps results at 0 where a
		// sample exceeds top.
		int top = raster.getSampleModel().getSampleSize(0) <= 8 ? 0xff : (getMaxValue() > 0x0FFF ? 0xffff : 0x0fff);
		int width = raster.getWidth();
		int height = raster.getHeight();
		for (int b = 0; b < raster.getNumBands(); b++) {
			int[] samples = raster.getSamples(0, 0, width, height, b, (int[]) null);
			for (int i = 0; i < samples.length; i++)
				samples[i] = Math.max(top - samples[i], 0);
			raster.setSamples(0, 0, width, height, b, samples);
		}
		// If both fields hold one image it is already inverted. Otherwise the processed image is
		// replaced by a copy of the inverted original, and earlier processing is lost.
		if (m_Image != m_OrigImage)
			m_Image = copy(m_OrigImage);
		m_MaxValue = -1;
	}

	/** @return the decoded image, else the original, else null */
	private BufferedImage getAnyImage() {
		return m_Image != null ? m_Image : m_OrigImage;
	}

	public int getWidth() {
		BufferedImage image = getAnyImage();
		if (image != null)
			return image.getWidth();
		// Without a decoded image the raw volume gives the size, and 0 is returned when there is
		// neither.
		return getRawImage() != null ? getRawImage().getWidth() : 0;
	}

	public int getHeight() {
		BufferedImage image = getAnyImage();
		if (image != null)
			return image.getHeight();
		return getRawImage() != null ? getRawImage().getHeight() : 0;
	}

	public int getNumBands() {
		BufferedImage image = getAnyImage();
		if (image != null)
			return image.getRaster().getNumBands();
		// One band is assumed whenever there is no decoded image, including for a raw volume.
		return 1;
	}

	/** @return bits a pixel of the image, 16 for a raw volume, 0 without data */
	public int getBitsPerPixel() {
		BufferedImage image = getAnyImage();
		if (image != null)
			return ImageTools.getBitDepth(image);
		return getRawImage() != null ? 16 : 0;
	}

	/** @return the largest pixel value: the raw image's, else the highest sample of the original */
	public int getMaxValue() {
		// A raw image's maximum takes precedence over any decoded image and is not cached here.
		if (getRawImage() != null)
			return getRawImage().getMaxValue();
		BufferedImage image = m_OrigImage != null ? m_OrigImage : m_Image;
		if (m_MaxValue < 0 && image != null) {
			WritableRaster raster = image.getRaster();
			// getPixels returns every band, so the maximum is taken over all bands. The full scan
			// runs only until the value is cached.
			int[] samples = raster.getPixels(0, 0, raster.getWidth(), raster.getHeight(), (int[]) null);
			int max = 0;
			for (int value : samples)
				max = Math.max(max, value);
			m_MaxValue = max;
		}
		// Returns 0 rather than -1 when there was no image to scan.
		return Math.max(m_MaxValue, 0);
	}

	public double getZCoord() {
		return m_ZCoord;
	}

	public void setZCoord(double zCoord) {
		m_ZCoord = zCoord;
	}

	public boolean isSelected() {
		return m_IsSelected;
	}

	public void setSelected(boolean selected) {
		m_IsSelected = selected;
	}
}
