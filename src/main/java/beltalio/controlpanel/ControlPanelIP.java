/*
 * Models one keypad drawing shared by three keypad types. The type number picks the background
 * picture and one key's resource; the LED, LCD and indicator logic is the same for all three. The
 * constructor passes the type up, stores it, then runs init, builds six LEDs and builds a row of
 * four LCD digits. setIndicators turns a set of integer flags into LED colours and blink states.
 * It clears every LED first, so each call fully replaces the previous picture, and then asks for a
 * repaint.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Set;

import beltalio.images.ImageRes;
import beltalio.res.ControlPanelRes;

/**
 * defines IP control panel
 * 
 */
public class ControlPanelIP extends AbstractControlPanel {

    /**
     * IDs given to each Led in createLeds and passed to setLed; NUMBER_LEDS equals the count of
     * LEDs createLeds adds.
     */
    public static final int LED_PROGRAM = 0;
    public static final int LED_SPIT = 1;
    public static final int LED_SPRAY = 2;
    public static final int LED_REVERSE = 3;
    public static final int LED_CHIPBLOW = 4;
    public static final int LED_POWERLIM = 5;
    public static final int NUMBER_LEDS = 6;
    // keypadType can be 1 (IP), 6 (SB) or 7 (SS)
    private int m_KeypadType;

    /**
     * Creates keypad of type 1 (IP)
     */
    public ControlPanelIP() {
        this(1);
    }

    /**
     * Creates keypad for 1 - IP, 6 - SB, 7 - SS
     * 
     * @param keypadType
     *            type of keypad to create
     */
    public ControlPanelIP(int keypadType) {
	super(keypadType);
	m_KeypadType = keypadType;
	init();
	createLeds();
	createLCDDisplay();
    }

    /**
     * Read keypad image to display, based on keypad type
     */
    @Override
    protected void readImage() {
	// Only types 1, 6 and 7 load an image; any other type leaves m_Image as it was.
	switch (m_KeypadType) {
	case 1:
	    m_Image = getImage(ImageRes.class.getResource("control_panel_IP.png"));
	    break;
	case 6:
	    m_Image = getImage(ImageRes.class.getResource("control_panel_SB.png"));
	    break;
	case 7:
	    m_Image = getImage(ImageRes.class.getResource("control_panel_SS.png"));
	    break;
	default:
	}
    }

    /**
     * Builds the fixed key list. The only type-dependent entry is the key with arguments 82, 36,
     * 278: it maps to EXT_SUCTION on types 6 and 7 and to CUI_BOWL_FLUSH otherwise.
     */
    @Override
    protected void createButtons() {
	m_Buttons = new LinkedList<ControlPanelButton>();
	m_Buttons.add(new ControlPanelButton(this, 16, 156, 36, 42, 42, ControlPanelRes.CUI_PROGRAM));
	m_Buttons.add(new ControlPanelButton(this, 35, 34, 161, 42, 42, ControlPanelRes.CUI_LEFT));
	m_Buttons.add(new ControlPanelButton(this, 34, 146, 161, 42, 42, ControlPanelRes.CUI_RIGHT));
	m_Buttons.add(new ControlPanelButton(this, 32, 89, 100, 42, 42, ControlPanelRes.CUI_UP));
	m_Buttons.add(new ControlPanelButton(this, 33, 89, 211, 42, 42, ControlPanelRes.CUI_DOWN));
	m_Buttons.add(new ControlPanelButton(this, 36, 90, 158, 42, 42, ControlPanelRes.CUI_SPIT_POS));
	if (m_KeypadType == 6 || m_KeypadType == 7) {
	    m_Buttons.add(new ControlPanelButton(this, 82, 36, 278, 42, 42, ControlPanelRes.EXT_SUCTION));
	} else {
	    m_Buttons.add(new ControlPanelButton(this, 82, 36, 278, 42, 42, ControlPanelRes.CUI_BOWL_FLUSH));
	}
	m_Buttons.add(new ControlPanelButton(this, 81, 94, 278, 42, 42, ControlPanelRes.CUI_CUP_FILL));
	m_Buttons.add(new ControlPanelButton(this, 98, 154, 278, 42, 42, ControlPanelRes.CUI_PERCENT));
	m_Buttons.add(new ControlPanelButton(this, 64, 36, 345, 42, 42, ControlPanelRes.CUI_SPRAY));
	m_Buttons.add(new ControlPanelButton(this, 65, 94, 345, 42, 42, ControlPanelRes.CUI_REVERSE));
	m_Buttons.add(new ControlPanelButton(this, 66, 153, 345, 42, 42, ControlPanelRes.CUI_CHIPBLOW));
	m_Buttons.add(new ControlPanelButton(this, 49, 30, 92, 42, 42, ControlPanelRes.CUI_LIGHT));
	m_Buttons.add(new ControlPanelButton(this, 48, 148, 93, 42, 42, ControlPanelRes.CUI_ALARM_DOOR));
	m_Buttons.add(new ControlPanelButton(this, 96, 30, 218, 42, 42, ControlPanelRes.CUI_TIMER));
	m_Buttons.add(new ControlPanelButton(this, 97, 148, 218, 42, 42, ControlPanelRes.CUI_DENTIST));
    }

    @Override
    protected void createLeds() {
	m_Leds = new LinkedList<Led>();
	// Each LED is a round spot of diameter 10 centred on the given point.
	m_Leds.add(new Led(LED_PROGRAM, 189, 30));
	m_Leds.add(new Led(LED_SPIT, 131, 152));
	m_Leds.add(new Led(LED_SPRAY, 70, 337));
	m_Leds.add(new Led(LED_REVERSE, 129, 337));
	m_Leds.add(new Led(LED_CHIPBLOW, 189, 337));
	m_Leds.add(new Led(LED_POWERLIM, 189, 279));
    }

    @Override
    protected void createLCDDisplay() {
	// Four digits of 27 by 29 sit side by side with no gap, with left edges at 20, 47, 74 and 101,
	// all at y 36.
	int w = 27;
	int h = 29;
	int x = 20;
	int y = 36;
	m_Display = new LCD[4];
	m_Display[0] = new LCD(x, y, w, h);
	x += w;
	m_Display[1] = new LCD(x, y, w, h);
	x += w;
	m_Display[2] = new LCD(x, y, w, h);
	x += w;
	m_Display[3] = new LCD(x, y, w, h);
    }

    @Override
    public void setIndicators(Set<Integer> indicators) {
	// Clearing first means a flag absent from this set switches its LED off rather than leaving it
	// as it was.
	resetLeds();
	// Spray needs 1024, and 512 wins over 128. So {1024, 512, 128} gives steady orange, {1024,
	// 128} blinking green and {1024} alone steady green. Without 1024 the LED stays off whatever
	// else is set.
	if (indicators.contains(1024)) {
	    if (indicators.contains(512)) {
		setLed(LED_SPRAY, Color.ORANGE, false);
	    } else if (indicators.contains(128)) {
		setLed(LED_SPRAY, Color.GREEN, true);
	    } else {
		setLed(LED_SPRAY, Color.GREEN, false);
	    }
	}
	// 2097152 takes precedence, so with both it and 2048 present the reverse LED blinks red.
	if (indicators.contains(2097152)) {
	    setLed(LED_REVERSE, Color.RED, true);
	} else if (indicators.contains(2048)) {
	    setLed(LED_REVERSE, Color.RED, false);
	}
	// With 32768 the program LED is steady yellow, and spit is steady yellow only with 16384; in
	// this branch 8192, 16 and 32 are ignored. Otherwise 8192 alone lights program, and spit
	// blinks for 16 or is steady for 32, with 16 winning if both are set.
	if (indicators.contains(32768)) {
	    setLed(LED_PROGRAM, Color.YELLOW, false);
	    if (indicators.contains(16384)) {
		setLed(LED_SPIT, Color.YELLOW, false);
	    }
	} else {
	    if (indicators.contains(8192)) {
		setLed(LED_PROGRAM, Color.YELLOW, false);
	    }
	    if (indicators.contains(16)) {
		setLed(LED_SPIT, Color.YELLOW, true);
	    } else if (indicators.contains(32)) {
		setLed(LED_SPIT, Color.YELLOW, false);
	    }
	}
	if (indicators.contains(256)) {
	    setLed(LED_CHIPBLOW, Color.YELLOW, false);
	}
	if (indicators.contains(64)) {
	    setLed(LED_POWERLIM, Color.YELLOW, false);
	}
	// One repaint after all LEDs are updated.
	repaint();
    }
}
