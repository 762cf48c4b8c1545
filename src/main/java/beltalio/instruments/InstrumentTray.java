package beltalio.instruments;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

import beltalio.ScalableImage;
import beltalio.UIConstants;
import beltalio.images.ImageRes;

/**
 * 
 * This class represents the instrument tray of the console
 * 
 */
public class InstrumentTray extends ScalableImage {
	
	private static final int DEFAULT_MAX_NUM_INSTRUMENT = 4;
	private static final int INDICATOR_SIZE = 16;
	private static final int TEXT_OFFSET_FROM_BOTTOM = 13;
	private static final int TEXT_OFFSET_FROM_LEFT = 15;
	private static final int TEXT_GAP_X = 50;
	/**
	 * Left edge of the third text column, 15 + 50*2 = 115; the value is drawn here and its unit 50
	 * pixels further right.
	 */
	private static final int THIRD_TEXT_OFFSET_FROM_LEFT = TEXT_OFFSET_FROM_LEFT+TEXT_GAP_X*2;
	
	protected int m_maxInstrCount = DEFAULT_MAX_NUM_INSTRUMENT;

	protected int m_nActive = -1;
	protected int m_nSyringe = 0;
	protected int m_nLevel;
	protected int m_levelType;
	
	protected static final int TYPE_NONE = 0;
	protected static final int TYPE_PERCENTAGE = 1;
	protected static final int TYPE_RPM = 2;
	protected static final int TYPE_TIME = 3;
	protected static final int TYPE_RPM_BY_FACTORS = 4;
		
	// Y position of the 'active tick'
	protected int m_nY = 190;
	
	// X positions of ticks
	protected static int[] m_nX;	
	
	/**
	 * Active indicator image
	 */
	protected static Image m_ImageActive;
	
	/**
	 * Constructor, loads the instrument images
	 * @param icon tray image resource name
	 * @param scale image scale
	 */
	public InstrumentTray(String icon, double scale){
		super(scale, ImageRes.class.getResource(icon));		
		
		// Runs before any field initializers of a subclass have been applied, so an override may
		// only set fields declared in this class; it fills the shared static m_nX.
		initConsole();
		
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setAlignmentY(Component.TOP_ALIGNMENT);
		
		setBorder(BorderFactory.createLineBorder(UIConstants.COLOR_IMAGE_BORDER));
		
		// Static, so each new tray replaces the indicator image for all trays.
		m_ImageActive = getImage(ImageRes.class.getResource("instrument_active.png"));
	}
	
	protected void initConsole() {
		m_maxInstrCount = DEFAULT_MAX_NUM_INSTRUMENT;
		// One entry more than the slot count: index 0 holds the syringe tick and indices 1..4 hold
		// the instrument ticks.
		m_nX = new int[m_maxInstrCount+1];		
		m_nX[0] = 69;
		m_nX[1] = 91;
		m_nX[2] = 114;
		m_nX[3] = 136;
		m_nX[4] = 160;
	}
	
	/**
	 * Construct instrument tray with the default tray image
	 */
	public InstrumentTray() {
		this("instrument_tray.png", 1.0);
	}
	
	/**
	 * Set active instrument.
	 * @param slotId slot id 
	 */
	public void setActiveInstrument(int slotId) {
		
		// Accepts -1 (no active slot) up to m_maxInstrCount; other values leave the state
		// unchanged but still repaint. Selecting a slot resets any shown level.
		if (slotId >= -1 && slotId <= m_maxInstrCount) {
			m_nActive = slotId;
			m_levelType = TYPE_NONE;
			m_nLevel = 0;
		}
		
		repaint();
	}
	
	/**
	 * Set the syringe state: 0 - no display, 1 - display
	 * state Syringe activation state
	 */
	public void setSyringe(int state) {
		
		if (state == 0 || state == 1)
			m_nSyringe = state;
		
		repaint();
	}
	
	/**
	 * Set the power level in percents if type is motor drive 
	 */
	public void setPowerLevel(int level) {
		
		m_nLevel = level;
		m_levelType = TYPE_PERCENTAGE;
		
		repaint();		
	}

	/**
	 * Set the power level (using different colors) if type is Micro Motor Drive
     * color scheme:
     * 1 tick - green text
     * 2 ticks - blue text
     * 3 ticks - red text
	 */
	
	public void setMicroMotorPowerLevel(int level) {
		
		m_nLevel = level;
		m_levelType = TYPE_RPM_BY_FACTORS;
		
		repaint();		
	}
		
	
	/**
	 * Set the power level in RPM if type is Micro Motor Drive 
	 */
	public void setRPMLevel(int level) {
		
		m_nLevel = level;
		m_levelType = TYPE_RPM;
		
		repaint();		
	}
	
	/**
	 * Set the time counter in sec for endodontic mode
	 */
	public void setTime(int time) {
		
		// Stored one lower than given, so setTime(0) gives -1, which paintPowerLevel skips;
		// setTime(1) shows 0 sec.
		m_nLevel = time-1;		
		m_levelType = TYPE_TIME;
		
		repaint();		
	}
		
	/**
	 * Clear tray, displays no active instrument for a selected slot, 
	 * no syringe, no power level 
	 */
	public void clear() {
		m_nActive = -1;
		m_nSyringe = 0;
		m_levelType = TYPE_NONE;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintAnnotations(g);
	}

	/**
	 * Paints annotations on the main image
	 */
	protected void paintAnnotations(Graphics g) {
		
		// m_nActive == m_maxInstrCount passes the setter but is never painted here.
		if (m_nActive >= 0 && m_nActive < m_maxInstrCount) {
			// Slots are mirrored onto the ticks: slot 0 uses m_nX[4] = 160 and slot 3 uses m_nX[1]
			// = 91.
			paintActive(g, m_nX[m_maxInstrCount-m_nActive]);
			paintPowerLevel(g);
		}
		
		// Drawn independently of the active slot, so both indicators can show at once.
		if (m_nSyringe == 1)	
			paintActive(g, m_nX[0]);		
	}
	
		
	
	/**
	 * Paints power level indicator according to the current level type
	 * @param g graphics context
	 */
	protected void paintPowerLevel(Graphics g) {		
		
		g.setColor(Color.BLACK);
		
		/* antialised fonts */
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font font = new Font("SansSerif", Font.BOLD, 14);
		g.setFont(font);
		
		if (m_levelType == TYPE_PERCENTAGE) {	 
			drawPowerLevelBox(g,true);
			g.setColor(Color.BLACK);
			g.drawString(Integer.toString(m_nLevel), THIRD_TEXT_OFFSET_FROM_LEFT, getHeight()-TEXT_OFFSET_FROM_BOTTOM);
			g.drawString("%", THIRD_TEXT_OFFSET_FROM_LEFT+TEXT_GAP_X,getHeight()-TEXT_OFFSET_FROM_BOTTOM);
		}  else if (m_levelType == TYPE_RPM) {
			drawPowerLevelBox(g,true);
			g.setColor(Color.BLACK);
			g.drawString(Integer.toString(m_nLevel), THIRD_TEXT_OFFSET_FROM_LEFT, getHeight()-TEXT_OFFSET_FROM_BOTTOM);
			g.drawString("RPM", THIRD_TEXT_OFFSET_FROM_LEFT+TEXT_GAP_X,getHeight()-TEXT_OFFSET_FROM_BOTTOM);
		} else if (m_levelType == TYPE_TIME && m_nLevel >= 0) {
			drawPowerLevelBox(g,false);
			g.setColor(Color.BLACK);
			g.drawString(Integer.toString(m_nLevel), THIRD_TEXT_OFFSET_FROM_LEFT, getHeight()-TEXT_OFFSET_FROM_BOTTOM);
			g.drawString("sec", THIRD_TEXT_OFFSET_FROM_LEFT+TEXT_GAP_X,getHeight()-TEXT_OFFSET_FROM_BOTTOM);
		} else if (m_levelType == TYPE_RPM_BY_FACTORS) {   //draw colored Rpm depending on tick count
			
			drawPowerLevelBox(g,false);		    //draw bottom box
			
			g.setColor(Color.GREEN);            //draw green tick power
			// Integer arithmetic, so the division truncates before Math.round; level 3 gives
			// 3*400/4 = 300, blue 1200 and red 6000.
			int level_green = Math.round(m_nLevel*400/4);
			g.drawString(Integer.toString(level_green),TEXT_OFFSET_FROM_LEFT, getHeight()-TEXT_OFFSET_FROM_BOTTOM);
			
			g.setColor(Color.BLUE);             //draw blue tick power
			int level_blue = m_nLevel*400;
			g.drawString(Integer.toString(level_blue),TEXT_OFFSET_FROM_LEFT+TEXT_GAP_X,getHeight()-TEXT_OFFSET_FROM_BOTTOM);
			
			g.setColor(Color.RED);              //draw red tick power
			int level_red = m_nLevel*400*5;
			g.drawString(Integer.toString(level_red),TEXT_OFFSET_FROM_LEFT+2*TEXT_GAP_X, getHeight()-TEXT_OFFSET_FROM_BOTTOM);
			
			g.setColor(Color.BLACK);
			g.drawString("RPM",TEXT_OFFSET_FROM_LEFT+3*TEXT_GAP_X, getHeight()-TEXT_OFFSET_FROM_BOTTOM);
		}	
	}
	
	/**
	 * The small box starts at x = 95, leaving the left part free; the full box spans the width
	 * less 10 pixels on each side.
	 */
	private void drawPowerLevelBox(Graphics g, boolean smallBox) {
		
		final int BOX_HEIGHT = 25;
		final int BOX_OFFSET_FROM_BOTTOM = 7;
		final int boxOffsetFromSide = 10;
		final int smallBoxOffsetFromLeft = 95;  
		
		g.setColor(UIConstants.COLOR_IMAGE_BORDER);
		
		int y = getHeight()-BOX_OFFSET_FROM_BOTTOM-BOX_HEIGHT;
		int x;
		int width;
		
		if (smallBox) {
			x= smallBoxOffsetFromLeft;
			width = getWidth()-smallBoxOffsetFromLeft-boxOffsetFromSide;
		} else {
			x= boxOffsetFromSide;
			width = getWidth()-2*boxOffsetFromSide;
		}	
		g.drawRect(x, y, width, BOX_HEIGHT);	
	}
	
	protected void paintActive(Graphics g, int x) {
		g.drawImage(m_ImageActive,  x, m_nY, 
				m_ImageActive.getWidth(this), 
				m_ImageActive.getHeight(this),
				this);		
	}
	
	/**
	 * Get the 'instrument active indicator' icon
	 * @return green triangle icon
	 */
	public static ImageIcon getActiveIcon() {
		// One pixel larger than the triangle so its right and bottom edges, which reach
		// INDICATOR_SIZE, stay inside the image.
		BufferedImage bi = new BufferedImage(INDICATOR_SIZE+1, INDICATOR_SIZE+1, BufferedImage.TYPE_4BYTE_ABGR);		
		Graphics g = bi.getGraphics();
		
		int[] xp = new int[3];
		int[] yp = new int[3];
		
		xp[0] = INDICATOR_SIZE/2;
		yp[0] = 0;
		xp[1] = 0;
		yp[1] = INDICATOR_SIZE;
		xp[2] = INDICATOR_SIZE;
		yp[2] = INDICATOR_SIZE;
		
		g.setColor(Color.green.darker());
		g.drawPolygon(xp, yp, 3);
		
		g.setColor(Color.green);
		// Filled after the outline, so the fill covers the outline's interior.
		g.fillPolygon(xp, yp, 3);
		
		return new ImageIcon(bi);
	}
}
