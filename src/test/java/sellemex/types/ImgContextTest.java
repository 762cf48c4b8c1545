/*
 * Tests how an ImgContext files added decoded images into per-type lists and links them to study
 * images. The first test adds five images, sorts them, and expects date-ordered lists per type, a
 * count of four, selection by image ID, and no lookup result for the type-12 image. The second
 * finds smartpan layers by a shared UID and attaches a decoded image to a study image with the
 * same ID.
 */
package sellemex.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import sellemex.typesg.ImageInfo;
import sellemex.typesg.Study;
import sellemex.typesg.StudyImage;
import sellemex.typesg.Template;
import sellemex.typesg.TemplateImage;

class ImgContextTest {

	/** A library caller's context. */
	private final ImgContext m_Context = new ImgContext(null) {
	};

	@Test
	void imagesAreGroupedByType() {
		CDecodedImage pan = image(1, CImage.TYPE_PAN, 0, 20240101);
		CDecodedImage intra = image(2, CImage.TYPE_INTRA, 0x4, 20240101);
		// Same intraoral type as the image above but with a zero tooth mask; the assertions expect
		// it to be filed under TYPE_OTHER instead.
		CDecodedImage other = image(3, CImage.TYPE_INTRA, 0, 20240101);
		CDecodedImage olderPan = image(4, CImage.TYPE_PAN, 0, 20230101);
		// Image 5 has type 12, and the count of four and the null findImage(5) expect it to be
		// dropped.
		m_Context.addImages(new ArrayList<CDecodedImage>(List.of(pan, intra, other, olderPan, image(5, 12, 0, 0))));
		// Sorting must come before getImages: the pans were added newest first (20240101, then
		// 20230101) but are expected oldest first.
		m_Context.sortData();

		assertEquals(List.of(olderPan, pan), m_Context.getImages(CImage.TYPE_PAN));
		assertEquals(List.of(intra), m_Context.getImages(CImage.TYPE_INTRA));
		assertEquals(List.of(other), m_Context.getImages(CImage.TYPE_OTHER));
		assertEquals(4, m_Context.getImageCount());
		assertTrue(m_Context.setImageSelected(3));
		assertEquals(List.of(other.getCImage()), m_Context.getImageSelection());
		assertNull(m_Context.findImage(5));
	}

	@Test
	void smartPanStackAndStudyImagesAreFound() {
		CDecodedImage layer1 = image(1, CImage.TYPE_PAN, 0, 20240101);
		CDecodedImage layer2 = image(2, CImage.TYPE_PAN, 0, 20240101);
		// Only layers 1 and 2 share the UID, so image 4 stays out of the stack, which keeps the
		// order in which the layers were added.
		layer1.getCImage().replaceAttribute(CImage.AT_SMARTPAN_INSTANCE_UID, "1.2.3");
		layer2.getCImage().replaceAttribute(CImage.AT_SMARTPAN_INSTANCE_UID, "1.2.3");
		CDecodedImage other = image(3, CImage.TYPE_INTRA, 0, 20240101);
		m_Context.addImages(new ArrayList<CDecodedImage>(List.of(layer1, layer2, image(4, CImage.TYPE_PAN, 0, 0), other)));
		assertEquals(List.of(layer1, layer2), m_Context.findSmartpanStack("1.2.3"));

		// The template image of intraoral type holds a study image with image ID 3, which
		// addImagesToStudies should match to the decoded image with ID 3.
		TemplateImage timage = new TemplateImage();
		timage.setImageType(CImage.TYPE_INTRA);
		CTemplateImage ctimage = new CTemplateImage(timage);
		StudyImage simage = new StudyImage();
		simage.setImageID(3);
		CStudyImage csimage = new CStudyImage(simage);
		ctimage.addCStudyImage(csimage);
		CTemplate ctemplate = new CTemplate(new Template());
		ctemplate.getCTemplateImages().add(ctimage);
		m_Context.addCStudy(new CStudy(new Study(), ctemplate));
		m_Context.addImagesToStudies();
		assertSame(other, csimage.getCDecodedImage());
	}

	/**
	 * Builds a decoded image that sets only ID, type, tooth mask and date, with null as the
	 * CImage's second argument.
	 */
	private static CDecodedImage image(int id, int type, int toothMask, int date) {
		ImageInfo info = new ImageInfo();
		info.setImageID(id);
		info.setImageType(type);
		info.setToothMask(toothMask);
		info.setImageDate(date);
		return new CDecodedImage(new CImage(info, null));
	}
}
