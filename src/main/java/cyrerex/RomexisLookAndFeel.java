package cyrerex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * The package's own look and feel: Metal with the LAFConstants colours and tabs drawn after the
 * TAB_LOOK client property of their component.
 */
public class RomexisLookAndFeel extends MetalLookAndFeel {

    /** Client property of a tab's component that picks its tab look. */
    public static final String TAB_LOOK = "TAB_LOOK";

    public String getName() {
        return "Cyrerex";
    }

    public String getID() {
        return "Cyrerex";
    }

    public String getDescription() {
        return "Cyrerex look and feel, built on Metal";
    }

    /**
     * Metal's defaults with the LAFConstants colours, put after the Metal theme's own entries.
     */
    public UIDefaults getDefaults() {
        UIDefaults table = super.getDefaults();
        // putDefaults overrides the Metal entries with the same keys. The TabbedPaneUI entry is a
        // class name, and Swing calls that class's static createUI.
        table.putDefaults(new Object[] {
            "TabbedPaneUI", TabLookUI.class.getName(),
            "Panel.background", new ColorUIResource(LAFConstants.BACKGROUND),
            "Button.background", new ColorUIResource(LAFConstants.COMPONENT_BACKGROUND),
            "ToggleButton.background", new ColorUIResource(LAFConstants.COMPONENT_BACKGROUND),
            "TabbedPane.selected", new ColorUIResource(LAFConstants.TAB_BLUE),
            "TabbedPane.contentAreaColor", new ColorUIResource(LAFConstants.TAB_BLUE),
            "Table.background", new ColorUIResource(LAFConstants.TABLE_BACKGROUND),
        });
        return table;
    }

    /**
     * Metal tabs; a tab whose component has TAB_LOOK "ALERT" is painted in
     * LAFConstants.ALERT_RED, selected or not. "FIRST" and no look keep Metal's tab.
     */
    public static class TabLookUI extends MetalTabbedPaneUI {

        /**
         * A new instance per tab pane, since MetalTabbedPaneUI keeps per-pane state such as
         * tabPane.
         */
        public static ComponentUI createUI(JComponent c) {
            return new TabLookUI();
        }

        protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex,
                                          int x, int y, int w, int h, boolean isSelected) {
            Component tab = tabPane.getComponentAt(tabIndex);
            // A tab component that is not a JComponent has no client property and gets Metal's
            // tab.
            Object look = tab instanceof JComponent ? ((JComponent)tab).getClientProperty(TAB_LOOK) : null;
            if (!"ALERT".equals(look)) {
                super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
                return;
            }
            // Metal fills its tab shape in selectColor for a selected tab.
            Color selected = selectColor;
            // selectColor is swapped only for this one call and restored after, so other tabs keep
            // Metal's colour.
            selectColor = LAFConstants.ALERT_RED;
            // Passing true makes Metal fill with selectColor, so an ALERT tab is red whether
            // selected or not.
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h, true);
            selectColor = selected;
        }
    }
}
