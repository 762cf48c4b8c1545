package sellemex.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import sellemex.types.CAnnotation;
import sellemex.types.CDecodedImage;

/**
 * Paints a decoded image with its annotations and measurements, scaled to the view size.
 * StorageMsgOut.getPaintedImage uses it to burn the annotations into an exported image.
 */
public class ImageView
{
	private static final Color ANNOTATION_COLOR = Color.YELLOW;
	/**
	 * Annotations with this status are never painted.
	 */
	private static final int STATUS_DELETED = 3;

	private CDecodedImage m_CDImage;
	private BufferedImage m_ScaledImage;
	private int m_ViewWidth;
	private int m_ViewHeight;
	private boolean m_IsBW;
	private boolean m_IsPrinting;
	private boolean m_IsExportMode;
	private boolean m_ShowAnnotations = true;
	private boolean m_ShowMeasurements = true;

	public ImageView(CDecodedImage cdimage)
	{
		m_CDImage = cdimage;
	}

	/** Sets the image to paint instead of the decoded image, already scaled to the view. */
	public void setScaledImage(BufferedImage image)
	{
		m_ScaledImage = image;
	}

	public void setViewSize(int width, int height)
	{
		m_ViewWidth = width;
		m_ViewHeight = height;
	}

	/** Black and white: annotations are painted white, for grey images. */
	public void setIsBW(boolean isBW)
	{
		m_IsBW = isBW;
	}

	/** Printing: annotations are painted black, for paper. */
	public void setIsPrinting(boolean isPrinting)
	{
		m_IsPrinting = isPrinting;
	}

	/** Export: no selection handles are painted. */
	public void setIsExportMode(boolean isExportMode)
	{
		m_IsExportMode = isExportMode;
	}

	public void setShowAnnotationsMode(boolean show)
	{
		m_ShowAnnotations = show;
	}

	public void setShowMeasurementsMode(boolean show)
	{
		m_ShowMeasurements = show;
	}

	/** Drops the annotations' shapes, so that they are made again at the next paint's scale. */
	public void resetAnnotationShapes()
	{
		m_CDImage.getCImage().resetShapes();
	}

	public void deselectAnnotations()
	{
		LinkedList<CAnnotation> cannotations = m_CDImage.getCImage().getCAnnotations();
		if (cannotations != null)
			for (CAnnotation cann : cannotations)
				cann.setSelected(false);
	}

	/** @return view pixels an image pixel: the view size over the image size */
	private double getScale()
	{
		// Clamping the image size to at least 1 avoids division by zero for an empty image.
		int width = Math.max(m_CDImage.getWidth(), 1);
		int height = Math.max(m_CDImage.getHeight(), 1);
		// Until setViewSize gets a positive size, annotations are painted at image scale.
		if (m_ViewWidth <= 0 || m_ViewHeight <= 0)
			return 1.0;
		// The smaller ratio keeps the whole image in view. For example, 1000 x 500 in 400 x 400
		// gives min(0.4, 0.8) = 0.4.
		return Math.min((double) m_ViewWidth / width, (double) m_ViewHeight / height);
	}

	/**
	 * Paints the image at the top left of rect and, unless bImageOnly, the annotations that are
	 * not deleted, with the measurement texts when they are shown.
	 */
	public void paintImage(Graphics2D graphics, Rectangle rect, boolean bImageOnly)
	{
		// Work on a copy, so the translate, clip, stroke and color do not change the caller's
		// graphics. It is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.translate(rect.x, rect.y);
		g.clipRect(0, 0, rect.width, rect.height);
		double scale = getScale();
		BufferedImage image = m_ScaledImage;
		// A scaled image is drawn at its own size. Only the decoded image is scaled here.
		if (image != null)
			g.drawImage(image, 0, 0, null);
		else if (m_CDImage.getImage() != null)
			g.drawImage(m_CDImage.getImage(), 0, 0, (int) (m_CDImage.getWidth() * scale),
					(int) (m_CDImage.getHeight() * scale), null);
		LinkedList<CAnnotation> cannotations = m_CDImage.getCImage().getCAnnotations();
		if (!bImageOnly && m_ShowAnnotations && cannotations != null) {
			double calibScale = m_CDImage.getCImage().getCalibScale();
			// The line width follows the font, for example 2 for a 24-point font, but never goes
			// below 1.
			g.setStroke(new BasicStroke(Math.max(1f, g.getFont().getSize2D() / 12f)));
			for (CAnnotation cann : cannotations) {
				if (cann.getStatus() != STATUS_DELETED)
					paintAnnotation(g, cann, cannotations, scale, calibScale);
			}
		}
		g.dispose();
	}

	private void paintAnnotation(Graphics2D g, CAnnotation cann, LinkedList<CAnnotation> cannotations,
			double scale, double calibScale)
	{
		g.setColor(getColor(cann));
		// Text annotations have no shapes. Measurement texts are hidden with the measurements.
		if (cann.isText()) {
			if (m_ShowMeasurements || !cann.isMeasurementText())
				paintText(g, cann, scale);
			return;
		}
		Shape[] shapes = cann.getShapes(scale, calibScale);
		for (int n = 0; shapes != null && n < shapes.length; n++) {
			// Polygons are filled and all other shapes are outlined.
			if (shapes[n] instanceof Polygon)
				g.fill(shapes[n]);
			else
				g.draw(shapes[n]);
		}
		// Saved measurements have their texts in the image's list, new ones only as children.
		LinkedList<CAnnotation> texts = cann.getMeasurementTextAnnotations();
		// The texts of a measurement are painted from its children only when ID 0 marks it
		// unsaved. The contains check keeps a text that is also in the image's list from being
		// painted twice.
		if (m_ShowMeasurements && cann.getAnnotationID() == 0 && texts != null) {
			for (CAnnotation text : texts)
				if (!cannotations.contains(text))
					paintText(g, text, scale);
		}
		// Vertex handles are shown only outside export mode.
		if (!m_IsExportMode && cann.isSelected() && cann.getVertexRects() != null) {
			for (Shape rect : cann.getVertexRects())
				g.draw(rect);
		}
	}

	/** Paints the text with its top left at the annotation's first point. */
	private void paintText(Graphics2D g, CAnnotation cann, double scale)
	{
		String text = cann.getText();
		if (text == null || text.length() == 0)
			return;
		FontMetrics fm = g.getFontMetrics();
		int x = cann.getX1(scale);
		int y = cann.getY1(scale);
		// drawString places text by its baseline, so the ascent puts the top of the text at y.
		g.drawString(text, x, y + fm.getAscent());
		// Records the painted bounds in view coordinates, at this paint's scale.
		cann.setTextRect(new Rectangle2D.Double(x, y, fm.stringWidth(text), fm.getHeight()));
	}

	private Color getColor(CAnnotation cann)
	{
		// Printing wins over black and white, which wins over the annotation's own color.
		if (m_IsPrinting)
			return Color.BLACK;
		if (m_IsBW)
			return Color.WHITE;
		Color color = cann.getColor();
		return color != null ? color : ANNOTATION_COLOR;
	}
}
