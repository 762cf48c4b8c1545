/*
 * Draws a chair in a Swing panel as seven stacked part images, each placed by an AffineTransform
 * that ChairMovement computes from clamped seat height, backrest, legrest and headrest values.
 * Lamp, suction and flush-status icons are overlaid, and the current values are printed as text.
 * Each movement setter first updates ChairMovement, then copies out the transforms of the parts it
 * affects, then repaints. The setters and paint are synchronized on the panel, so a repaint never
 * sees a half-updated set of transforms.
 */
package beltalio.chair;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

import lanvalin.GarrerexLog;

import beltalio.UIConstants;
import beltalio.images.ImageRes;
import beltalio.res.UIResource;

public class Chair extends AbstractChair implements IChair
{

	//---------------------------------------------------------------------------------------------------------------------------
	public static final int PART_CUSPIDOR = 0;
	/**
	 * Each part index is also its MediaTracker ID and its paint position: the cuspidor is drawn
	 * first and the seat last, so later parts cover earlier ones.
	 */
	public static final int PART_ARM_B = 1;
	public static final int PART_CUSHION = 2;
	public static final int PART_ARM_A = 3;
	public static final int PART_BACKREST = 4;
	public static final int PART_LEGREST = 5;
	public static final int PART_SEAT = 6;
	/**
	 * Sizes both the image and transform arrays, so a new part needs an index below this value, an
	 * image load and a transform source.
	 */
	public static final int NUMBER_PARTS = 7;

	//---------------------------------------------------------------------------------------------------------------------------
	protected AffineTransform[] m_Transforms;
	/**
	 * Holds the geometry, while m_Transforms holds copies taken from it; a part's transform
	 * changes only when a setter that refreshes that part is called.
	 */
	protected ChairMovement m_Movement;


	//---------------------------------------------
	public Chair()
	{
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		// Must exist before loadImages runs, and getPreferredSize in the superclass reads element
		// 0 of it.
		m_ImageParts = new Image[NUMBER_PARTS];
		m_Transforms = new AffineTransform[NUMBER_PARTS];
		// Called from the constructor, so an override runs before the subclass's own field
		// initialisers.
		m_Movement = createChairMovement();

		m_Tracker = new MediaTracker(this);
		for(int i=0; i < NUMBER_PARTS; i++)
		{
			// Parts start at the identity transform, so they are drawn at their image coordinates
			// until the first setter runs.
			m_Transforms[i] = new AffineTransform();
		}

		// Needs m_Tracker and both arrays created above.
		loadImages();

		setBackground(UIConstants.COLOR_IMAGE_BACKGROUND);
		setBorder(BorderFactory.createLineBorder(UIConstants.COLOR_IMAGE_BORDER));
	}
	//---------------------------------------------
	protected ChairMovement createChairMovement()
	{
		return new ChairMovement();
	}
	//---------------------------------------------
	protected void loadImages()
	{
		// Any failure is printed and logged, not rethrown; parts loaded before it are kept and the
		// rest stay null.
		try
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();

			m_ImageParts[PART_CUSPIDOR] = toolkit.getImage(ImageRes.class.getResource("cuspidor.png"));
			// Using the part index as the tracker ID means waitForID(0) in getPreferredSize waits
			// only for the cuspidor image.
			m_Tracker.addImage(m_ImageParts[PART_CUSPIDOR], PART_CUSPIDOR);

			m_ImageParts[PART_ARM_B] = toolkit.getImage(ImageRes.class.getResource("armB.png"));
			m_Tracker.addImage(m_ImageParts[PART_ARM_B], PART_ARM_B);

			m_ImageParts[PART_CUSHION] = toolkit.getImage(ImageRes.class.getResource("cushion.png"));
			m_Tracker.addImage(m_ImageParts[PART_CUSHION], PART_CUSHION);

			m_ImageParts[PART_ARM_A] = toolkit.getImage(ImageRes.class.getResource("armA.png"));
			m_Tracker.addImage(m_ImageParts[PART_ARM_A], PART_ARM_A);

			m_ImageParts[PART_BACKREST] = toolkit.getImage(ImageRes.class.getResource("backrest.png"));
			m_Tracker.addImage(m_ImageParts[PART_BACKREST], PART_BACKREST);

			m_ImageParts[PART_LEGREST] = toolkit.getImage(ImageRes.class.getResource("legrest.png"));
			m_Tracker.addImage(m_ImageParts[PART_LEGREST], PART_LEGREST);

			m_ImageParts[PART_SEAT] = toolkit.getImage(ImageRes.class.getResource("seat.png"));
			m_Tracker.addImage(m_ImageParts[PART_SEAT], PART_SEAT);

			// The lamp and suction images are not added to the tracker, so waitForAll in paint
			// does not wait for them; passing this as observer lets them show once loaded.
			m_ImageLight = toolkit.getImage(ImageRes.class.getResource("lamp.png"));
			m_ImageSuction = toolkit.getImage(ImageRes.class.getResource("suction.png"));

			loadFlushImages();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// WRITE TO LOG //
			GarrerexLog.writeLogMsg("Chair: Failed to read image" + ex, true);
		}
	}
	//---------------------------------------------
	/**
	 * Loads the flush status images, keyed by flush status code
	 * @throws Exception
	 */
	protected void loadFlushImages()throws Exception
	{
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Maps flush status codes to icons; several codes share one image, and a code with no
		// entry shows no icon.
		m_FlushImages = new Hashtable<Integer,Image>();
		Image flushImage = null;

		flushImage = toolkit.getImage(ImageRes.class.getResource("waterline_cleaning_start.png"));
		if (flushImage != null)
		{
			// Codes 13, 1 and 99 all show the start image.
			m_FlushImages.put(13, flushImage);
			m_FlushImages.put(1, flushImage);
			m_FlushImages.put(99, flushImage);
		}

		flushImage = toolkit.getImage(ImageRes.class.getResource("waterline_cleaning_1-insert_container.png"));
		if (flushImage != null)
			m_FlushImages.put(2, flushImage);

		flushImage = toolkit.getImage(ImageRes.class.getResource("waterline_cleaning_2-spreading.gif"));
		if (flushImage != null)
			m_FlushImages.put(3, flushImage);

		flushImage = toolkit.getImage(ImageRes.class.getResource("waterline_cleaning_3-wait_cleaning_in_progr.png"));
		if (flushImage != null)
			m_FlushImages.put(4, flushImage);

		flushImage = toolkit.getImage(ImageRes.class.getResource("waterline_cleaning_5-flushing.gif"));
		if (flushImage != null) {
			// Six status codes share the flushing animation.
			m_FlushImages.put(6, flushImage);
			m_FlushImages.put(7, flushImage);
			m_FlushImages.put(5, flushImage);
			m_FlushImages.put(32, flushImage);
			m_FlushImages.put(33, flushImage);
			m_FlushImages.put(34, flushImage);
		}

		flushImage = toolkit.getImage(ImageRes.class.getResource("instrument_flushing.gif"));
		if (flushImage != null)
			m_FlushImages.put(14, flushImage);

		flushImage = toolkit.getImage(ImageRes.class.getResource("waterline_cleaning_6-ready.png"));
		if (flushImage != null) {
			m_FlushImages.put(8, flushImage);
			m_FlushImages.put(15, flushImage);
			m_FlushImages.put(110, flushImage);
			m_FlushImages.put(111, flushImage);
			m_FlushImages.put(100, flushImage);
		}

	}
	//----------------------------------------------------------
	//MOVEMENT METHODS
	//----------------------------------------------------------
	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setBackrestAngle(double)
	 */
	public synchronized void setBackrestAngle(final double value)
	{
		m_Movement.setBackrestAngle(value);
		// Arms and cushion are refreshed too because their transforms include the backrest
		// rotation; legrest and seat do not depend on it.
		m_Transforms[PART_BACKREST] = m_Movement.getTransformBackrest();
		m_Transforms[PART_ARM_A] = m_Movement.getTransformArmA();
		m_Transforms[PART_ARM_B] = m_Movement.getTransformArmB();
		m_Transforms[PART_CUSHION] = m_Movement.getTransformCushion();

		repaint();
	}
	//----------------------------------------------------------
	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setLegrestAngle(double)
	 */
	public synchronized void setLegrestAngle(final double value)
	{
		m_Movement.setLegrestAngle(value);
		m_Transforms[PART_LEGREST] =  m_Movement.getTransformLegrest();

		repaint();
	}
	//----------------------------------------------------------
	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setSeatHeight(double)
	 */
	public synchronized void setSeatHeight(final double value)
	{
		// The seat height feeds m_DeltaSeatHeight into every part except the cuspidor, so all six
		// of those transforms are fetched again.
		m_Movement.setSeatHeight(value);

		m_Transforms[PART_SEAT] = m_Movement.getTransformSeat();
		m_Transforms[PART_LEGREST] =  m_Movement.getTransformLegrest();
		m_Transforms[PART_BACKREST] = m_Movement.getTransformBackrest();
		m_Transforms[PART_ARM_A] = m_Movement.getTransformArmA();
		m_Transforms[PART_ARM_B] = m_Movement.getTransformArmB();
		m_Transforms[PART_CUSHION] = m_Movement.getTransformCushion();

		repaint();
	}
	//----------------------------------------------------------
	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setHeadrestPositionJJL(int[])
	 */
	public synchronized void setHeadrestPositionJJL(final int[] pos)
	{
		//Length
		//Joint A angle	0.1 deg
		//Joint B angle	0.1 deg
		m_Movement.setHeadrestPositionJJL(pos);
		// JJL values change the arm A translation and the joint rotations of arm B and cushion;
		// the backrest is unaffected.
		m_Transforms[PART_ARM_A] = m_Movement.getTransformArmA();
		m_Transforms[PART_ARM_B] = m_Movement.getTransformArmB();
		m_Transforms[PART_CUSHION] = m_Movement.getTransformCushion();

		repaint();
	}
	//----------------------------------------------------------
	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setHeadrestPosition(int[])
	 */
	public synchronized void setHeadrestPosition(final int[] pos)
	{
		//Length
		//Offset
		//Height
		//Angle			0.1 deg
		m_Movement.setHeadrestPosition(pos);
		// Only the stored headrest values change, and they are shown as text; no transform is
		// refreshed.
		repaint();
	}
	//----------------------------------------------------------------------

	//----------------------------------------------------------------------
	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#clear()
	 */
	public void clear()
	{
		// The movement values are reset but m_Transforms is not recomputed, so parts keep their
		// last placement until the next setter.
		m_Movement.clear();
		repaint();
	}
	//----------------------------------------------------------
	@Override
	public synchronized void paint(Graphics g)
	{
        // Paints the background and border before the parts are drawn over them.
        super.paint(g);
        Graphics2D g2 = (Graphics2D)g;
        //--------------------------------------------------------
        // save the current rendering hints
        RenderingHints rh = g2.getRenderingHints();
		// The quality hint applies to the image drawing only; the saved hints are restored before
		// the text is drawn.
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		try
		{
			// Blocks painting until all seven tracked parts have loaded; if interrupted, only the
			// background and border are drawn.
			m_Tracker.waitForAll();

			paintChairParts(g2);
			if(m_bLight)
				g2.drawImage(m_ImageLight, 10, 10, this);
			// The suction icon sits 40 px in from the bottom-right corner of the cuspidor image,
			// whose size is also the panel's preferred size.
			if(m_bSuction)
				g2.drawImage(m_ImageSuction, m_ImageParts[PART_CUSPIDOR].getWidth(this) -40,
						m_ImageParts[PART_CUSPIDOR].getHeight(this) -40, this);
			if(m_iFlushStatus != 0)
			{
				Image flushImage;
				// The int key is autoboxed; a status with no entry, such as 9, draws nothing.
				flushImage = m_FlushImages.get(m_iFlushStatus);
				if(flushImage != null)
					g2.drawImage(flushImage, m_ImageParts[PART_CUSPIDOR].getWidth(this) - 40, 10, this);
			}

			g2.setRenderingHints(rh);
			paintValues(g2);
		}
		catch(InterruptedException ex)
		{
		}
	}
	//----------------------------------------------------------
	protected void paintChairParts(Graphics2D g2)
	{
		for (int i = 0 ; i < NUMBER_PARTS; i++)
		{
			// Each image is drawn through its own transform in index order.
			g2.drawImage(m_ImageParts[i], m_Transforms[i] , this);
		}
	}
	//----------------------------------------------------------
	protected void paintValues(Graphics g)
	{
		int x = 15, y = m_ImageParts[PART_CUSPIDOR].getHeight(this) - 58;

		g.setColor(Color.BLACK);
		g.drawString(UIResource.L_BACKREST_ANGLE + ": " + m_Movement.getBackrestAngle(), x, y);
		g.drawString(UIResource.L_LEGREST_ANGLE + ": " + m_Movement.getLegrestAngle(), x, y +17);
		// Height in mm is cast to int and inches come truncated to one decimal: 670 mm gives 2637
		// from 67000/25.4, then 263, then "670 / 26.3".
		g.drawString(UIResource.L_SEAT_HEIGHT + ": " + (int) m_Movement.getSeatHeight() + " / "+ m_Movement.getSeatHeightInch() + " \"", x, y +34);

		//HEADREST View

		paintHeadrestValues(g, x, y+51);

	}
	//----------------------------------------------------------
	protected void paintHeadrestValues(Graphics g, int x, int y)
	{
		// Hidden when the length is 0, which setHeadrestPosition stores whenever pos[0] is 0.
		if (m_Movement.getHeadrestLength() != 0)
		{
			// Shown length is (length - 226) + offset: pos[0]=60 and pos[1]=5 give 176+60=236,
			// then 10, then 15.
			g.drawString(UIResource.L_HEADREST_LENGTH + ": " + (m_Movement.getHeadrestLengthZeroOffset() + m_Movement.getHeadrestLengthOffset()) +
					"  " + UIResource.L_HEADREST_HEIGHT + ": " + m_Movement.getHeadrestHeight() +
					"  " + UIResource.L_HEADREST_ANGLE + ": " + m_Movement.getHeadrestAngle(), x, y);
		}
	}
}
