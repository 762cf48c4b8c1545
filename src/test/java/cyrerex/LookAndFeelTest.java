/*
 * Installs RomexisLookAndFeel once for the class and puts the previous look and feel back
 * afterwards. It then checks the look and feel's name and default colours. It also paints a tabbed
 * pane offscreen to see whether a tab tagged through the TAB_LOOK client property is drawn in
 * ALERT_RED.
 */
package cyrerex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LookAndFeelTest {
    private static LookAndFeel m_Previous;

    @BeforeAll
    static void setLookAndFeel() throws Exception {
        // Set before any Swing component is made, because AWT reads the headless property once,
        // when it starts.
        System.setProperty("java.awt.headless", "true");
        m_Previous = UIManager.getLookAndFeel();
        UIManager.setLookAndFeel(new RomexisLookAndFeel());
    }

    @AfterAll
    static void restoreLookAndFeel() throws Exception {
        UIManager.setLookAndFeel(m_Previous);
    }

    @Test
    void nameAndColoursAreTheDefaults() {
        assertEquals("Cyrerex", UIManager.getLookAndFeel().getName());
        assertEquals(LAFConstants.BACKGROUND, UIManager.getColor("Panel.background"));
        assertEquals(LAFConstants.TAB_BLUE, UIManager.getColor("TabbedPane.selected"));
        assertEquals(LAFConstants.BACKGROUND, new JPanel().getBackground());
    }

    @Test
    void alertTabIsPaintedInAlertRed() {
        assertEquals(0, alertRedPixelsOfSecondTab(null));
        assertTrue(alertRedPixelsOfSecondTab("ALERT") > 0);
    }

    /** Paints a two-tab pane, its second tab tagged with the TAB_LOOK look. */
    private static int alertRedPixelsOfSecondTab(String look) {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("Plain", new JPanel());
        JPanel tab = new JPanel();
        tab.putClientProperty("TAB_LOOK", look);
        tabs.addTab("Tagged", tab);
        // Sized to match the 300 by 100 image, so the whole pane is painted onto it.
        tabs.setSize(300, 100);
        tabs.doLayout();
        BufferedImage image = new BufferedImage(300, 100, BufferedImage.TYPE_INT_RGB);
        tabs.paint(image.getGraphics());

        Rectangle r = tabs.getBoundsAt(1);
        int n = 0;
        // Counts only exact matches with ALERT_RED inside the second tab's rectangle, so the
        // untagged case must give zero.
        for (int x = r.x; x < r.x + r.width; x++)
            for (int y = r.y; y < r.y + r.height; y++)
                if (image.getRGB(x, y) == LAFConstants.ALERT_RED.getRGB())
                    n++;
        return n;
    }
}
