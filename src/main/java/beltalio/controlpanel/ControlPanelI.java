/*
 * Draws a control panel with twelve buttons placed at literal pixel positions, five LEDs and a
 * strip of four LCD cells, and maps unit indicator codes onto the LEDs. The constructor builds the
 * LEDs and then the LCD cells after the base constructor has run. setIndicators resets the LEDs,
 * applies precedence rules among related codes, then repaints.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Set;

import beltalio.images.ImageRes;
import beltalio.res.ControlPanelRes;

public class ControlPanelI extends AbstractControlPanel
{
	/**
	 * Constants
	 */
	public static final int LED_PROGRAM = 0;
	public static final int LED_SPIT = 1;
	public static final int LED_SPRAY = 2;
	public static final int LED_REVERSE = 3;
	public static final int LED_CHIPBLOW = 4;
	public static final int NUMBER_LEDS = 5;

	
	/**
	 * Constructor
	 */
	public ControlPanelI()
	{
		super();
		/* Create leds after background image has been specified! */
		createLeds();
		createLCDDisplay();
	}

	@Override
	protected void readImage()
	{
		m_Image = getImage(ImageRes.class.getResource("control_panel_I.png"));
	}
	
	/**
	 * Utility function to create all buttons
	 */
	@Override
	protected void createButtons()
	{
        // Arranged as a keypad: up, down, left and right sit around the spit-position key at (90,
        // 156), and all of them are 42 px square.
        m_Buttons = new LinkedList<ControlPanelButton>();
        
        /* Row 1 */
        m_Buttons.add(new ControlPanelButton(this, 16, 	153, 29, 42, 42, ControlPanelRes.CUI_PROGRAM));
        /* Row 2 */
        m_Buttons.add(new ControlPanelButton(this, 35, 		33, 160, 42, 42, ControlPanelRes.CUI_LEFT));
        m_Buttons.add(new ControlPanelButton(this, 34, 		146, 160, 42, 42, ControlPanelRes.CUI_RIGHT));
        m_Buttons.add(new ControlPanelButton(this, 32, 			90, 98, 42, 42, ControlPanelRes.CUI_UP));
        m_Buttons.add(new ControlPanelButton(this, 33, 		91, 211, 42, 42, ControlPanelRes.CUI_DOWN));
        m_Buttons.add(new ControlPanelButton(this, 36, 	90, 156, 42, 42, ControlPanelRes.CUI_SPIT_POS));
        /* Row 3 */
        m_Buttons.add(new ControlPanelButton(this, 82, 	35, 283, 42, 42, ControlPanelRes.CUI_BOWL_FLUSH));
        m_Buttons.add(new ControlPanelButton(this, 48, 	93, 283, 42, 42, ControlPanelRes.CUI_ALARM_DOOR));
        m_Buttons.add(new ControlPanelButton(this, 49, 		154, 283, 42, 42, ControlPanelRes.CUI_LIGHT));
        /* Row 4 */
        m_Buttons.add(new ControlPanelButton(this, 64, 		35, 348, 42, 42, ControlPanelRes.CUI_SPRAY));
        m_Buttons.add(new ControlPanelButton(this, 65, 	93, 349, 42, 42, ControlPanelRes.CUI_REVERSE));
        m_Buttons.add(new ControlPanelButton(this, 66, 	154, 349, 42, 42, ControlPanelRes.CUI_CHIPBLOW));
	}
	
	/**
	 * Utility function to create all leds
	 */
	@Override
	protected void createLeds()
	{
        // Each LED is placed by its top-left pixel near its button, e.g. LED_PROGRAM at (189, 22)
        // next to the program key at (153, 29).
        m_Leds = new LinkedList<Led>();
        m_Leds.add(new Led(LED_PROGRAM, 189, 22));
        m_Leds.add(new Led(LED_SPIT, 131, 152));
        m_Leds.add(new Led(LED_SPRAY, 71, 342));
        m_Leds.add(new Led(LED_REVERSE, 130, 342));
        m_Leds.add(new Led(LED_CHIPBLOW, 190, 342));
	}
	
    @Override
    protected void createLCDDisplay()
    {
        // Four equal cells side by side: x runs 20, 47, 74, 101, so the strip spans 20 to 128
        // across and 30 to 59 down.
        int w = 27;
        int h = 29;
        int x = 20;
        int y = 30;
        m_Display = new LCD[4];
        m_Display[0] = new LCD(x, y, w, h);
        x+=w;
        m_Display[1] = new LCD(x, y, w, h);
        x+=w;
        m_Display[2] = new LCD(x, y, w, h);
        x+=w;
        m_Display[3] = new LCD(x, y, w, h);
    }

	@Override
    public void setIndicators(Set<Integer> indicators)
	{
		resetLeds();
		// The spray LED is set only with 1024 present; then 512 gives orange, otherwise 128 gives
		// green with the flag true, otherwise plain green.
		if(indicators.contains(1024))
		{
			if(indicators.contains(512))
				setLed(LED_SPRAY, Color.ORANGE, false);
			else if(indicators.contains(128))
				setLed(LED_SPRAY, Color.GREEN, true);
			else
				setLed(LED_SPRAY, Color.GREEN, false);
		}
		// 2097152 takes precedence over 2048; both give red, and they differ only in the flag.
		if(indicators.contains(2097152))
			setLed(LED_REVERSE, Color.RED, true);
		else if(indicators.contains(2048))
			setLed(LED_REVERSE, Color.RED, false);
		
		// 32768 forces the program LED and hides 8192, 16 and 32. For example, {8192, 32} sets
		// both program and spit, but adding 32768 leaves spit unset unless 16384 is also present.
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
		
		// The chip-blow LED depends on 256 alone.
		if(indicators.contains(256))
			setLed(LED_CHIPBLOW, Color.YELLOW, false);
        
		repaint();
	}

}
