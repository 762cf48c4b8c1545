package sellemex.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import sellemex.types.CAnnotation;
import sellemex.types.CDecodedImage;
import sellemex.types.CImage;
import sellemex.typesg.ImageInfo;

class ImageViewTest {

	@Test
	void annotationsArePaintedOverTheScaledImage() {
		BufferedImage decoded = new BufferedImage(100, 50, BufferedImage.TYPE_BYTE_GRAY);
		CImage cimage = new CImage(new ImageInfo(), null);
		CDecodedImage cdimage = new CDecodedImage(cimage);
		cdimage.setImage(decoded, true);
		CAnnotation line = new CAnnotation(1, CAnnotation.TYPE_LINE);
		line.setPoint1(10, 20);
		line.setPoint2(90, 20);
		cimage.addAnnotation(line);
		CAnnotation deleted = new CAnnotation(1, CAnnotation.TYPE_LINE);
		deleted.setPoint1(10, 40);
		deleted.setPoint2(90, 40);
		deleted.getAnnotation().setStatus(3);
		cimage.addAnnotation(deleted);

		BufferedImage scaled = new BufferedImage(200, 100, BufferedImage.TYPE_BYTE_GRAY);
		BufferedImage painted = new BufferedImage(200, 100, BufferedImage.TYPE_BYTE_GRAY);
		ImageView view = new ImageView(cdimage);
		view.setViewSize(200, 100);
		view.setIsBW(true);
		view.setScaledImage(scaled);
		Graphics2D g = painted.createGraphics();
		view.paintImage(g, new Rectangle(0, 0, 200, 100), false);
		g.dispose();

		assertEquals(255, painted.getRaster().getSample(100, 40, 0));
		assertEquals(0, painted.getRaster().getSample(100, 80, 0));
		assertEquals(0, painted.getRaster().getSample(10, 40, 0));
		assertTrue(line.getDistIfHit(100, 40) >= 0);
	}
}
