/*
 * Builds the look and feel's borders; createRoundedBorder returns a new RoundedBorder that strokes
 * an antialiased rounded outline in LAFConstants.BORDER_LINE_COLOR and keeps half the corner arc,
 * 6 pixels, as inset on every side.
 */
package cyrerex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * Borders of the look and feel.
 */
public class RomexisBorderFactory {

    /**
     * A line border with rounded corners in LAFConstants.BORDER_LINE_COLOR.
     */
    public static Border createRoundedBorder() {
        return new RoundedBorder();
    }

    static class RoundedBorder extends AbstractBorder {
        private static final int ARC = 12;

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Drawing goes through a copy of the Graphics so the antialiasing hint and colour stay
            // off the caller's context; dispose frees only the copy.
            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(LAFConstants.BORDER_LINE_COLOR);
            g2.drawRoundRect(x, y, width-1, height-1, ARC, ARC);
            g2.dispose();
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            insets.set(ARC/2, ARC/2, ARC/2, ARC/2);
            return insets;
        }
    }
}
