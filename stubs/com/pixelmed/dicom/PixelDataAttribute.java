/*
 * Replacement of the library part com.pixelmed.dicom.PixelDataAttribute, which Debian's pixelmed
 * (libpixelmed-java) lacks: multi-frame 16-bit pixel data kept as one short array a frame.
 * The work is pixelmed's own OtherWordAttributeMultipleFrameArrays'.
 */
package com.pixelmed.dicom;

public class PixelDataAttribute extends OtherWordAttributeMultipleFrameArrays {

	public PixelDataAttribute(AttributeTag t) {
		super(t);
	}

	/** Sets the frames, one array each. */
	public void setValues(short[][] v) throws DicomException {
		setValuesPerFrame(v);
	}

	/** @return the frames as short[][] */
	public Object getPixelValues() throws DicomException {
		return getShortValuesPerFrame();
	}
}
