/*
 * Models a keypad with sixteen keys, seven LEDs and a row of four LCD digits, drawn over one fixed
 * image. The constructor calls the no-argument parent constructor, then builds the LEDs and the
 * display. setIndicators maps a set of integer flags onto the LEDs: it switches all of them off
 * first, so each call replaces the previous state, and then repaints.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Set;

import beltalio.images.ImageRes;

public class ControlPanelU extends AbstractControlPanel {

    public static final int LED_PROGRAM = 0;
    public static final int LED_CHAIR_SEL = 1;
    public static final int LED_HEADREST_SEL = 2;
    public static final int LED_LIGHT_SEL = 3;
    public static final int LED_SPRAY = 4;
    public static final int LED_REVERSE = 5;
    public static final int LED_COMPUTER = 6;
    public static final int NUMBER_LEDS = 7;

    public ControlPanelU() {
	super();
	createLeds();
	createLCDDisplay();
    }

    @Override
    protected void readImage() {
	m_Image = getImage(ImageRes.class.getResource("control_panel_U.png"));
    }

    @Override
    protected void createButtons() {
	// Unlike the IP panel, these keys are built without a resource argument; each takes only this
	// panel, a number and four integers.
	m_Buttons = new LinkedList<ControlPanelButton>();
	m_Buttons.add(new ControlPanelButton(this, 144, 148, 38, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 160, 33, 94, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 161, 95, 95, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 176, 150, 95, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 177, 38, 162, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 178, 94, 162, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 179, 151, 162, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 192, 38, 215, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 194, 97, 215, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 193, 153, 215, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 196, 38, 272, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 195, 97, 272, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 197, 153, 272, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 208, 38, 343, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 209, 97, 343, 42, 42));
	m_Buttons.add(new ControlPanelButton(this, 210, 153, 343, 42, 42));
    }

    @Override
    protected void createLeds() {
	m_Leds = new LinkedList<Led>();
	// Round LEDs of diameter 10 centred on each point; the three selection LEDs share one row at y
	// 156.
	m_Leds.add(new Led(LED_PROGRAM, 188, 31));
	m_Leds.add(new Led(LED_CHAIR_SEL, 74, 156));
	m_Leds.add(new Led(LED_HEADREST_SEL, 131, 156));
	m_Leds.add(new Led(LED_LIGHT_SEL, 188, 156));
	m_Leds.add(new Led(LED_SPRAY, 73, 336));
	m_Leds.add(new Led(LED_REVERSE, 130, 336));
	m_Leds.add(new Led(LED_COMPUTER, 187, 336));
    }

    @Override
    protected void createLCDDisplay() {
	// Same layout as the IP panel: four 27 by 29 digits placed edge to edge from x 20.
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
	resetLeds();
	// Spray follows the IP panel rules: it needs 1024, then 512 gives steady orange, 128 blinking
	// green, and neither gives steady green.
	if (indicators.contains(1024)) {
	    if (indicators.contains(512)) {
		setLed(LED_SPRAY, Color.ORANGE, false);
	    } else if (indicators.contains(128)) {
		setLed(LED_SPRAY, Color.GREEN, true);
	    } else {
		setLed(LED_SPRAY, Color.GREEN, false);
	    }
	}
	// Reverse here reacts only to 2048 and never blinks.
	if (indicators.contains(2048)) {
	    setLed(LED_REVERSE, Color.RED, false);
	}

	// With 32768 the program LED is steady green and 16384 lights the headrest LED. Otherwise 8192
	// lights program and 131072 lights headrest, so 16384 without 32768 has no effect.
	if (indicators.contains(32768)) {
	    setLed(LED_PROGRAM, Color.GREEN, false);
	    if (indicators.contains(16384)) {
		setLed(LED_HEADREST_SEL, Color.YELLOW, false);
	    }
	} else {
	    if (indicators.contains(8192)) {
		setLed(LED_PROGRAM, Color.GREEN, false);
	    }
	    if (indicators.contains(131072)) {
		setLed(LED_HEADREST_SEL, Color.YELLOW, false);
	    }
	}

	// The chair and light selection LEDs do not depend on the program branch.
	if (indicators.contains(65536)) {
	    setLed(LED_CHAIR_SEL, Color.YELLOW, false);
	}
	if (indicators.contains(262144)) {
	    setLed(LED_LIGHT_SEL, Color.YELLOW, false);
	}
	repaint();
    }
}
