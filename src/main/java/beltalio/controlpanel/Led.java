/*
 * Describes an indicator light as an Area holding its outline, plus an ID, a colour and an off, on
 * or blink state. The panels create LEDs at set spots, then call set and reset to change how each
 * one looks.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

public class Led extends Area {

    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int BLINK = 3;

    public static final int TYPE_ROUND_LED = 0;
    public static final int TYPE_ARC_LED = 1;

    public static final double ARC_LED_WIDTH = 4.5;

    protected static final Color COLOR_OFF = new Color(52, 52, 52);

    protected double m_Size = 10;
    protected boolean m_bVisible = true;
    protected Color m_Color = COLOR_OFF;
    protected int m_ID;

    protected int m_State;

    /**
     * Round LED of diameter 10 centred on x, y.
     */
    public Led(int ID, int x, int y) {

	this(TYPE_ROUND_LED, ID, x, y, 10);
    }

    public Led(int type, int ID, int x, int y) {

	this(type, ID, x, y, 10);
    }

    public Led(int type, int ID, double x, double y, double size) {

	m_Size = size;
	m_ID = ID;
	m_State = OFF;
	m_Color = COLOR_OFF;

	if (type == TYPE_ROUND_LED) {
	    // Here x and y are the centre, so the bounding box starts half the size up and to the
	    // left.
	    Shape roundLed = new Ellipse2D.Double(x - size / 2, y - size / 2, size, size);
	    Area ledArea = new Area(roundLed);

	    add(ledArea);
	} else if (type == TYPE_ARC_LED) {
	    double openingAngle = 25;
	    // For arc LEDs, x and y are the top-left of the bounding square; the wedge spans 25
	    // degrees, from 77.5 to 102.5, pointing straight up.
	    Shape arc = new Arc2D.Double(x, y, size, size, 90 - openingAngle / 2, openingAngle, Arc2D.PIE);
	    Area ledArea = new Area(arc);
	    add(ledArea);

	    // cut out the centre so only a ring segment of the pie remains
	    double centerSize = size - ARC_LED_WIDTH;
	    // Insetting by half the width keeps the hole concentric and leaves a band ARC_LED_WIDTH /
	    // 2 thick; with size 10 the hole is 5.5 across and the band is 2.25.
	    double centerX = x + ARC_LED_WIDTH / 2;
	    double centerY = y + ARC_LED_WIDTH / 2;
	    Shape centerToHide = new Ellipse2D.Double(centerX, centerY, centerSize, centerSize);
	    Area centerArea = new Area(centerToHide);
	    subtract(centerArea);
	}
    }

    public int getID() {
	return m_ID;
    }

    /**
     * blink true gives BLINK (3); false gives ON.
     */
    public void set(Color c, boolean blink) {
	m_State = blink ? BLINK : ON;
	m_Color = c;
    }

    /**
     * Overrides Area.reset, which would empty the shape; here only state and colour return to off,
     * and the outline is kept.
     */
    @Override
    public void reset() {
	m_State = OFF;
	m_Color = COLOR_OFF;
    }
}
