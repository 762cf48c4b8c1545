package sellemex.tools;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import sellemex.types.CDecodedImage;
import sellemex.types.CImage;

/**
 * Static helpers for the pixels of BufferedImages and for lists of images.
 */
public class ImageTools
{
	/**
	 * Only static methods. Prevent to create an instance.
	 */
	private ImageTools()
	{
	}

	/**
	 * @return bits per pixel: sample size times bands for component images, else the pixel
	 * size of the color model (24 for int RGB)
	 */
	public static int getBitDepth(BufferedImage image)
	{
		ColorModel cm = image.getColorModel();
		// For example, a 16-bit grey image gives 16 * 1, and an 8-bit three-band image gives 8 * 3
		// = 24.
		if (cm instanceof ComponentColorModel)
			return DataBuffer.getDataTypeSize(image.getRaster().getTransferType()) * image.getRaster().getNumBands();
		return cm.getPixelSize();
	}

	/** @return the distance in array elements between two rows of the image's data */
	public static int getScanlineStride(BufferedImage image)
	{
		SampleModel sm = image.getSampleModel();
		if (sm instanceof ComponentSampleModel)
			return ((ComponentSampleModel) sm).getScanlineStride();
		if (sm instanceof SinglePixelPackedSampleModel)
			return ((SinglePixelPackedSampleModel) sm).getScanlineStride();
		if (sm instanceof MultiPixelPackedSampleModel)
			return ((MultiPixelPackedSampleModel) sm).getScanlineStride();
		// Other sample models fall back to the width, as if rows had no padding.
		return image.getWidth();
	}

	/** @return the array of a 16-bit data buffer, not a copy */
	public static short[] getArray16(DataBuffer buffer)
	{
		if (buffer instanceof DataBufferShort)
			return ((DataBufferShort) buffer).getData();
		// Any buffer that is not DataBufferShort is cast to DataBufferUShort; other types throw
		// ClassCastException.
		return ((DataBufferUShort) buffer).getData();
	}

	/** @return a copy of the 8-bit pixels, width * height values row by row */
	public static byte[] getContiguousArray8(BufferedImage image)
	{
		// The cast holds only for a one-band image whose transfer type is byte.
		return (byte[]) getDataElements(image);
	}

	/** @return a copy of the 16-bit pixels, width * height values row by row */
	public static short[] getContiguousArray16(BufferedImage image)
	{
		// The cast holds only for a one-band image whose transfer type is short or ushort.
		return (short[]) getDataElements(image);
	}

	/**
	 * @return a copy of the 3-band pixels, 3 bytes a pixel row by row, in the order the raster
	 * stores them: B, G, R for a 3BYTE_BGR image, else R, G, B
	 */
	public static byte[] getContiguousArray24(BufferedImage image)
	{
		WritableRaster raster = image.getRaster();
		// The read starts at 0, 0, so the raster must have its minimum at 0, 0.
		int[] pixels = raster.getPixels(0, 0, image.getWidth(), image.getHeight(), (int[]) null);
		byte[] bytes = new byte[image.getWidth() * image.getHeight() * 3];
		int bands = raster.getNumBands();
		// first = 2 swaps the outer two bands and leaves the middle one in place.
		int first = image.getType() == BufferedImage.TYPE_3BYTE_BGR ? 2 : 0;
		// Stepping by the band count skips any bands past the third.
		for (int n = 0, i = 0; i < bytes.length; n += bands) {
			// The cast keeps the low eight bits of each sample.
			bytes[i++] = (byte) pixels[n + first];
			bytes[i++] = (byte) pixels[n + 1];
			bytes[i++] = (byte) pixels[n + 2 - first];
		}
		return bytes;
	}

	private static Object getDataElements(BufferedImage image)
	{
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	/** Copies the pixels of an 8-bit image into another of the same size. */
	public static void copyImageData8(BufferedImage source, BufferedImage dest)
	{
		// setRect copies only the area where the rasters overlap, so unequal sizes copy part of
		// the image and throw nothing.
		dest.getRaster().setRect(source.getRaster());
	}

	/** Copies the pixels of a 16-bit image into another of the same size. */
	public static void copyImageData16(BufferedImage source, BufferedImage dest)
	{
		dest.getRaster().setRect(source.getRaster());
	}

	/** @return a new image of the given size with the color model of the image */
	public static BufferedImage createCompatibleImage(BufferedImage image, int width, int height)
	{
		ColorModel cm = image.getColorModel();
		// The color model is shared, not copied. The new image has no properties.
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(width, height), cm.isAlphaPremultiplied(), null);
	}

	/** @return a new 8-bit grey image holding a copy of the width * height pixels */
	public static BufferedImage createGrayscaleImage(int width, int height, byte[] pixels)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		// pixels must hold at least width * height values.
		image.getRaster().setDataElements(0, 0, width, height, pixels);
		return image;
	}

	public static LinkedList<CImage> extractCImagesFromCDecodedImage(ArrayList<CDecodedImage> cdimages)
	{
		LinkedList<CImage> cimages = new LinkedList<CImage>();
		// The order is kept, and the CImages are the ones held by the decoded images.
		for (CDecodedImage cdimage : cdimages)
			cimages.add(cdimage.getCImage());
		return cimages;
	}

	/**
	 * Groups the images by their smart pan stack UID (CImage.AT_SMARTPAN_INSTANCE_UID).
	 * Images without one go under notStackedKey.
	 */
	public static HashMap<String, ArrayList<CImage>> groupStackImages(LinkedList<CImage> cimages, String notStackedKey)
	{
		HashMap<String, ArrayList<CImage>> stacks = new HashMap<String, ArrayList<CImage>>();
		for (CImage cimage : cimages) {
			// An empty UID counts as none.
			String uid = cimage.getStringAttrib(CImage.AT_SMARTPAN_INSTANCE_UID);
			if (uid == null || uid.length() == 0)
				uid = notStackedKey;
			ArrayList<CImage> stack = stacks.get(uid);
			if (stack == null) {
				stack = new ArrayList<CImage>();
				stacks.put(uid, stack);
			}
			// Images keep their list order within a stack. The map's key order is arbitrary.
			stack.add(cimage);
		}
		return stacks;
	}
}
