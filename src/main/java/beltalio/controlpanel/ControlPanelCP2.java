/*
 * Draws a control panel as a grid of three rows by five buttons over a background image, with arc
 * LEDs around six of the buttons. It also maps a set of unit indicator codes onto those LEDs.
 * createButtons and createLeds each build a new list and place every element by fixed pixel
 * constants. setIndicators resets the LEDs, applies precedence rules among related codes, then
 * repaints. The spit-position button and its LED are both placed at the literal coordinates 143,
 * 301, 47, so the arc lines up with that button.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Set;

import beltalio.images.ImageRes;
import beltalio.res.ControlPanelRes;

/**
 * Control panel with a button matrix
 *
 */
public class ControlPanelCP2 extends AbstractControlPanel
{
	private static final int ROW1 = 203;
	private static final int ROW2 = 251;
	/**
	 * Chair-key offsets pair with the smaller SIZE_CHAIR_KEYS so that these keys share the grid
	 * centre of normal keys: ROW2 251 + 40/2 = 271, and ROW2_CHAIR 256 + 31/2 = 271.5.
	 */
	private static final int ROW2_CHAIR = 256;
	private static final int ROW3 = 304;
	private static final int ROW3_CHAIR = 309;
	private static final int ROW4 = 358;
	private static final int ROW4_CHAIR = 361;
	private static final int SH_COL1 = 43;
	private static final int SH_COL2 = 97;
	private static final int SH_COL3 = 151;
	private static final int SH_COL4 = 204;
	private static final int SH_COL5 = 258;
	
	private static final int COL1 = 38;
	private static final int COL2 = 92;
	private static final int COL2_CHAIR = 98;
	private static final int COL3 = 146;
	/**
	 * Columns are centred the same way, e.g. COL3 146 + 20 = 166 against COL3_CHAIR 150 + 15.5 =
	 * 165.5.
	 */
	private static final int COL3_CHAIR = 150;
	private static final int COL4 = 199;
	private static final int COL4_CHAIR = 203;
	private static final int COL5 = 253;
	private static final int SIZE_SHORTCUT_KEYS = 30; 
	private static final int SIZE_NORMAL = 40;
	private static final int SIZE_CHAIR_KEYS = 31;
		
	/* LED indices */
	private static final int LED_PROGRAM = 0;
	private static final int LED_SPIT = 1;
	private static final int LED_SPRAY = 2;
	private static final int LED_REVERSE = 3;
	private static final int LED_CHIPBLOW = 4;
	private static final int LED_POWERLIM = 5;
	
	/**
	 * Constructor
	 */
	public ControlPanelCP2()
	{
		super();
		/* Create leds after background image has been specified! */
		createLeds();
		setBackground(new Color(242, 242, 242));
	}
	
    
    /**
     * Left empty, so this panel creates no LCD elements.
     */
    @Override
    protected void createLCDDisplay()
    {
    	/* No LCD showed on fl 2 */
    }
	
	@Override
	protected void readImage()
	{
		m_Image = getImage(ImageRes.class.getResource("compact_fl2_panel.png"));
	}
	
	/**
	 * Utility function to create all buttons
	 */
	@Override
	protected void createButtons()
	{
        // Builds a new list each call; each entry gets this panel, a unit key code, a top-left
        // position, a width, a height and a label resource.
        m_Buttons = new LinkedList<ControlPanelButton>();
        
        /* Row 1 */
        m_Buttons.add(new ControlPanelButton(this, 96, 		COL1, ROW2, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_TIMER));
        m_Buttons.add(new ControlPanelButton(this, 49, 		COL2, ROW2, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_LIGHT));
        m_Buttons.add(new ControlPanelButton(this, 32, 			COL3_CHAIR, ROW2_CHAIR, SIZE_CHAIR_KEYS, SIZE_CHAIR_KEYS, ControlPanelRes.CUI_UP));
        m_Buttons.add(new ControlPanelButton(this, 98, 	COL4, ROW2, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_PERCENT));
        m_Buttons.add(new ControlPanelButton(this, 65, 	COL5, ROW2, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_REVERSE));
        
        /* Row 2 */
        m_Buttons.add(new ControlPanelButton(this, 48, 	COL1, ROW3, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_ALARM_DOOR));
        m_Buttons.add(new ControlPanelButton(this, 35, 		COL2_CHAIR, ROW3_CHAIR, SIZE_CHAIR_KEYS, SIZE_CHAIR_KEYS, ControlPanelRes.CUI_LEFT));
        // The spit-position key is larger (47 px) and placed by literal coordinates instead of
        // grid constants; createLeds repeats 143, 301, 47 so its arc LED encircles it.
        m_Buttons.add(new ControlPanelButton(this, 36, 	143, 301, 47, 47, ControlPanelRes.CUI_SPIT_POS));
        m_Buttons.add(new ControlPanelButton(this, 34, 		COL4_CHAIR, ROW3_CHAIR, SIZE_CHAIR_KEYS, SIZE_CHAIR_KEYS, ControlPanelRes.CUI_RIGHT));
        m_Buttons.add(new ControlPanelButton(this, 16, 	COL5, ROW3, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_PROGRAM));
        
        /* Row 3 */
        m_Buttons.add(new ControlPanelButton(this, 82, 	COL1, ROW4, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_BOWL_FLUSH));
        m_Buttons.add(new ControlPanelButton(this, 81, 	COL2, ROW4, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_CUP_FILL));
        m_Buttons.add(new ControlPanelButton(this, 33, 		COL3_CHAIR, ROW4_CHAIR, SIZE_CHAIR_KEYS, SIZE_CHAIR_KEYS, ControlPanelRes.CUI_DOWN));
        m_Buttons.add(new ControlPanelButton(this, 64, 		COL4, ROW4, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_SPRAY));
        m_Buttons.add(new ControlPanelButton(this, 66, 	COL5, ROW4, SIZE_NORMAL, SIZE_NORMAL, ControlPanelRes.CUI_CHIPBLOW));

	}
	
	/**
	 * Utility function to create all leds
	 */
	@Override
	protected void createLeds()
	{
        // Each arc LED takes the top-left corner and size of the button it rings, so moving a
        // button also means changing the matching call here.
        m_Leds = new LinkedList<Led>();
        /* Row 1: power limiter, reverse */
        m_Leds.add(createArcLedForButtonPos(LED_POWERLIM, COL4, ROW2, SIZE_NORMAL));
        m_Leds.add(createArcLedForButtonPos(LED_REVERSE, COL5, ROW2, SIZE_NORMAL));
        /* Row 2: spit, program */
        m_Leds.add(createArcLedForButtonPos(LED_SPIT, 143, 301, 47));
        m_Leds.add(createArcLedForButtonPos(LED_PROGRAM, COL5, ROW3, SIZE_NORMAL));
        /* Row 3: spray, chipblow */
        m_Leds.add(createArcLedForButtonPos(LED_SPRAY, COL4, ROW4, SIZE_NORMAL));
        m_Leds.add(createArcLedForButtonPos(LED_CHIPBLOW, COL5, ROW4, SIZE_NORMAL));
	}
	
	
	/** Utility function to create a custom-position led with a BackgroundArc in 
	 * the border of a button
	 */
	private Led createArcLedForButtonPos(int nLedId, int x, int y, int btnSize)
	{
		// Worked example for the power-limiter LED at COL4, ROW2, size 40: ledArcSize is 44.5,
		// newX is 199 - 2.25 - 0.5 = 196.25 and newY is 251 - 2.25 = 248.75. The arc therefore
		// reaches 2.25 px past each edge of the button, shifted half a pixel left.
		double sizeDiff = 4.5;
		double ledArcSize = btnSize + sizeDiff;
		double newX = x - (sizeDiff/2.0) - 0.5; /* -0.5 correction for better alignment */
		double newY = y - (sizeDiff/2.0);
		Led led = new Led(Led.TYPE_ARC_LED, nLedId, newX, newY, ledArcSize);
		return led;
	}
		
	
	@Override	
    public void setIndicators(Set<Integer> indicators)
	{
		// Starting from resetLeds means that an LED whose codes are absent from the set stays in
		// its reset state; codes not tested below are ignored.
		resetLeds();
		// The spray LED is set only while 1024 is present. 512 takes priority (orange), then 128
		// (green with the flag true), otherwise it is plain green.
		if(indicators.contains(1024))
		{
			if(indicators.contains(512))
				setLed(LED_SPRAY, Color.ORANGE, false);
			else if(indicators.contains(128))
				setLed(LED_SPRAY, Color.GREEN, true);
			else
				setLed(LED_SPRAY, Color.GREEN, false);
		}
		// 2097152 wins over 2048 when both are present; both give red, and they differ only in the
		// setLed flag.
		if(indicators.contains(2097152))
			setLed(LED_REVERSE, Color.RED, true);
		else if(indicators.contains(2048))
			setLed(LED_REVERSE, Color.RED, false);
		
		// With 32768 present, 8192, 16 and 32 are never examined. For example, {32768, 16} sets
		// only the program LED, and the spit LED is set only if 16384 is also in the set.
		if(indicators.contains(32768))
		{
			setLed(LED_PROGRAM, Color.YELLOW, false);
			if(indicators.contains(16384))
				setLed(LED_SPIT, Color.YELLOW, false);
		}
		else
		{
			if(indicators.contains(8192))
				setLed(LED_PROGRAM, Color.YELLOW, false);
			
			if(indicators.contains(16))
				setLed(LED_SPIT, Color.YELLOW, true);
			else if(indicators.contains(32))
				setLed(LED_SPIT, Color.YELLOW, false);
		}
		
		// Chip-blow and power-limiter LEDs each follow a single code, independently of the rules
		// above.
		if(indicators.contains(256))
			setLed(LED_CHIPBLOW, Color.YELLOW, false);
        
		if(indicators.contains(64))
			setLed(LED_POWERLIM, Color.YELLOW, false);
		
		// Requests a repaint so the LED changes set above become visible.
		repaint();
	}

	
}
