/*
 * Tests ImageLayout, which gives a template as a list of cell counts in rows or in columns. The
 * tests build it from a CTemplate, change it with addCell and removeCell, and check how
 * CTemplateImage takes its rectangle. The template helper gives both layout types the same three
 * images, so only the layout type changes the result.
 */
package sellemex.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Rectangle;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import sellemex.typesg.Template;
import sellemex.typesg.TemplateImage;

class ImageLayoutTest {

	@Test
	void templateImagesGiveRowsOrColumns() {
		ImageLayout.main(new String[0]);
		CTemplate rows = template(ImageLayout.ROW_LAYOUT);
		assertArrayEquals(new int[] {1, 2, 1, 3}, ImageLayout.fromTemplate(rows).getLayout());
		CTemplate columns = template(ImageLayout.COLUMN_LAYOUT);
		assertArrayEquals(new int[] {1, 2, 4}, ImageLayout.fromTemplate(columns).getLayout());

		// getImageByRowAndCol takes the row first, so (4, 3) finds the image placed at x 3, y 4.
		columns.deleteTemplateImage(columns.getImageByRowAndCol(4, 3));
		assertArrayEquals(new int[] {1, 2}, ImageLayout.fromTemplate(columns).getLayout());
		// Deleting the second-exposed image renumbers the third one from 3 to 2.
		assertEquals(2, columns.getCTemplateImages().get(2).getExposureOrder());
	}

	@Test
	void cellsAreAddedUpToTheLimitAndRemoved() {
		ImageLayout layout = new ImageLayout(new int[] {1}, ImageLayout.ROW_LAYOUT);
		layout.addCell();
		layout.addCell();
		// The third addCell returns the resulting layout. removeCell(1) then drops the entry at
		// index 1.
		assertArrayEquals(new int[] {2, 1, 1}, layout.addCell());
		layout.removeCell(1);
		assertArrayEquals(new int[] {2, 1}, layout.getLayout());
	}

	@Test
	void templateImageTakesItsSizeFromTypeAndOrientation() {
		TemplateImage timage = new TemplateImage();
		timage.setImageType(1);
		timage.setX(2);
		timage.setY(3);
		CTemplateImage ctimage = new CTemplateImage(timage);
		// Image type 1 is 2000 wide and 1000 high, placed at its own x and y.
		assertEquals(new Rectangle(2, 3, 2000, 1000), ctimage.getRect());
		// A lone image at x 2, y 3 is found by row 3, column 2.
		assertSame(ctimage, new CTemplate(new Template(), new LinkedList<CTemplateImage>(java.util.List.of(ctimage)))
				.getImageByRowAndCol(3, 2));
	}

	/** Images at (1,1), (3,4) and (2,2), exposed in that order. */
	private static CTemplate template(int layoutType) {
		Template template = new Template();
		template.setLayoutType(layoutType);
		LinkedList<CTemplateImage> ctimages = new LinkedList<CTemplateImage>();
		int[][] places = {{1, 1}, {3, 4}, {2, 2}};
		for (int n = 0; n < places.length; n++) {
			TemplateImage timage = new TemplateImage();
			timage.setImageType(3);
			timage.setX(places[n][0]);
			timage.setY(places[n][1]);
			// Exposure order counts from 1 in list order.
			timage.setExposureOrder(n + 1);
			ctimages.add(new CTemplateImage(timage));
		}
		return new CTemplate(template, ctimages);
	}
}
