/*
 * Renders one seven-segment digit plus two dots into an offscreen image and paints that image.
 * Callers set segment states with setSegment and then call draw, or use clear, turnOn and turnOff,
 * which redraw by themselves. paint only copies the last drawn image, so state changes stay
 * invisible until draw runs.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class LCD extends JPanel {

    protected static final Color BACKGROUND = new Color(52, 52, 52);
    protected static final Color COLOR_ACTIVE = Color.GREEN;
    protected static final Color COLOR_INACTIVE = new Color(0, 74, 0);

    /**
     * Offscreen buffer the size of the digit; draw writes into it and paint copies it.
     */
    protected Image m_Image;

    /**
     * Segment outlines in image coordinates: 0 top, 1 upper right, 2 lower right, 3 bottom, 4
     * lower left, 5 upper left, 6 middle, 7 a dot at the top-left corner and 8 a dot at the
     * bottom-right corner.
     */
    protected Polygon[] m_P;

    /**
     * One value per outline in m_P; 1 is drawn lit and 0 is drawn dim.
     */
    protected int[] m_SegmentState;

    /** Position relative to parent */
    protected int m_nX, m_nY, m_nWidth, m_nHeight;

    protected boolean m_bSwitchedOn;

    public LCD(int x, int y, int width, int height) {
	m_nX = x;
	m_nY = y;
	m_nWidth = width;
	m_nHeight = height;
	m_Image = new BufferedImage(m_nWidth, m_nHeight, BufferedImage.TYPE_3BYTE_BGR);
	m_SegmentState = new int[9];
	m_bSwitchedOn = true;
	createSegments();
    }

    /**
     * Only stores the value; the image changes on the next draw. The index must be 0 to 8.
     */
    public void setSegment(int segment, int value) {
	m_SegmentState[segment] = value;
    }

    public void turnOff() {
	m_bSwitchedOn = false;
	draw();
    }

    public void turnOn() {
	m_bSwitchedOn = true;
	draw();
    }

    public void clear() {
	for (int i = 0; i < m_SegmentState.length; i++) {
	    m_SegmentState[i] = 0;
	}
	draw();
    }

    /**
     * The background is filled first, so segments lit earlier are erased. When the digit is
     * switched off, only the background is drawn. Values other than 0 and 1 match neither loop, so
     * those segments show as background.
     */
    public void draw() {
	Graphics g = m_Image.getGraphics();
	g.setColor(BACKGROUND);
	g.fillRect(0, 0, m_nWidth, m_nHeight);
	if (m_bSwitchedOn) {
	    g.setColor(COLOR_ACTIVE);
	    for (int i = 0; i < 9; i++) {
		if (m_SegmentState[i] == 1) {
		    g.fillPolygon(m_P[i]);
		}
	    }
	    g.setColor(COLOR_INACTIVE);
	    for (int i = 0; i < 9; i++) {
		if (m_SegmentState[i] == 0) {
		    g.fillPolygon(m_P[i]);
		}
	    }
	}
    }

    @Override
    public void paint(Graphics g) {
	try {
	    // The image is drawn at the stored offset inside this component, not at 0,0.
	    g.drawImage(m_Image, m_nX, m_nY, this);
	} catch (NullPointerException e) {
	}
    }

    /**
     * Size matches the offscreen image, and the minimum size equals it.
     */
    @Override
    public Dimension getPreferredSize() {
	return new Dimension(m_nWidth, m_nHeight);
    }

    @Override
    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    private void createSegments() {
	m_P = new Polygon[9];
	m_P[0] = new Polygon();
	m_P[0].addPoint(7, 0);
	m_P[0].addPoint(21, 0);
	m_P[0].addPoint(19, 2);
	m_P[0].addPoint(9, 2);
	m_P[0].addPoint(7, 0);
	m_P[1] = new Polygon();
	m_P[1].addPoint(22, 1);
	m_P[1].addPoint(22, 13);
	m_P[1].addPoint(20, 11);
	m_P[1].addPoint(20, 3);
	m_P[1].addPoint(22, 1);
	m_P[2] = new Polygon();
	m_P[2].addPoint(22, 15);
	m_P[2].addPoint(22, 27);
	m_P[2].addPoint(20, 25);
	m_P[2].addPoint(20, 17);
	m_P[2].addPoint(22, 15);
	m_P[3] = new Polygon();
	m_P[3].addPoint(21, 28);
	m_P[3].addPoint(7, 28);
	m_P[3].addPoint(9, 26);
	m_P[3].addPoint(19, 26);
	m_P[3].addPoint(21, 28);
	m_P[4] = new Polygon();
	m_P[4].addPoint(6, 27);
	m_P[4].addPoint(6, 15);
	m_P[4].addPoint(8, 17);
	m_P[4].addPoint(8, 25);
	m_P[4].addPoint(6, 27);
	m_P[5] = new Polygon();
	m_P[5].addPoint(6, 13);
	m_P[5].addPoint(6, 1);
	m_P[5].addPoint(8, 3);
	m_P[5].addPoint(8, 11);
	m_P[5].addPoint(6, 13);
	m_P[6] = new Polygon();
	m_P[6].addPoint(7, 14);
	m_P[6].addPoint(8, 13);
	m_P[6].addPoint(20, 13);
	m_P[6].addPoint(21, 14);
	m_P[6].addPoint(20, 15);
	m_P[6].addPoint(7, 14);
	m_P[7] = new Polygon();
	m_P[7].addPoint(0, 0);
	m_P[7].addPoint(2, 0);
	m_P[7].addPoint(2, 2);
	m_P[7].addPoint(0, 2);
	m_P[7].addPoint(0, 0);
	m_P[8] = new Polygon();
	m_P[8].addPoint(24, 26);
	m_P[8].addPoint(26, 26);
	m_P[8].addPoint(26, 28);
	m_P[8].addPoint(24, 28);
	m_P[8].addPoint(24, 26);
    }
}
