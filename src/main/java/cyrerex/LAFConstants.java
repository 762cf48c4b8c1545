/*
 * Shared colors, a minimum dialog button width and string keys for the look and feel, all as
 * public static final values.
 */
package cyrerex;

import java.awt.Color;

public class LAFConstants {

    public static final Color BACKGROUND = new Color(151, 169, 207);
    public static final Color NAVIGATO_BUTTON_FONT_COLOR = new Color(255, 255, 255);
    public static final Color COMPONENT_BACKGROUND = new Color(232, 232, 232); //#E8E8E8
    public static final Color DIALOG_TOP = new Color(233, 232, 232);
    public static final Color DIALOG_BOT = new Color(196, 207, 230);
    
    public static final int DIALOG_MIN_BUTTON_W = 74;

    public static final String TOOLTIP_IMAGE = "CYREREX_TOOLTIP_IMAGE";
    public static final String PLAIN_BUTTON = "CYREREX_PLAIN_BUTTON";
    public static final String TOGGLE_BUTTON = "CYREREX_TOGGLE_BUTTON";
    public static final String TOGGLE_BUTTON_LEFT = "CYREREX_TOGGLE_BUTTON_LEFT";
    public static final String TOGGLE_BUTTON_CENTER = "CYREREX_TOGGLE_BUTTON_CENTER";
    public static final String TOGGLE_BUTTON_RIGHT = "CYREREX_TOGGLE_BUTTON_RIGHT";

    /**
     * Same RGB as DIALOG_BOT; Main uses it for the background of two tabs.
     */
    public static final Color TAB_BLUE = new Color(196, 207, 230);
    public static final Color ALERT_RED = new Color(250,10,27);
    /**
     * The 00 literals are octal zero, so this is RGB 0, 0, 128.
     */
    public static final Color BORDER_LINE_COLOR = new Color(00, 00, 128);
    public static final Color TABLE_BACKGROUND = new Color(236, 240, 254);
}
