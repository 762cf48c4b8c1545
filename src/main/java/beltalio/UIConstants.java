package beltalio;

import java.awt.Color;
import java.awt.Font;

public class UIConstants
{
	/**
	 * Holds only constants and is never instantiated.
	 */
	private UIConstants()
	{}

	/** Main Background Color */
	public static final Color COLOR_BACKGROUND = new Color(238, 238, 230);

	/** Selected list entries background color. */
	public static final Color COLOR_SELECTED = new Color( 95, 117, 169 );

    /** Our showcase instrument background color. */
    public static final Color INSTRUMENT_BACKGROUND = new Color( 238, 238, 230 );

    /** Background color for images. */
    public static final Color COLOR_IMAGE_BACKGROUND = new Color( 245, 245, 241 );

    /** A color to use for image borders, subtle */
    public static final Color COLOR_IMAGE_BORDER = new Color(151, 169, 207);

    /** Our setting background color. */
    public static final Color SETTING_BACKGROUND = INSTRUMENT_BACKGROUND;

    /* Romexis Colorset  RGB: 95 117 169 & 151 169 207*/

    public static final Color ROMEXIS_BLUE_DARK = new Color(95, 117, 169);
    /**
     * Same RGB values as COLOR_IMAGE_BORDER; ROMEXIS_BLUE_DARK matches COLOR_SELECTED.
     */
    public static final Color ROMEXIS_BLUE_MEDIUM = new Color(151, 169, 207);


    /** Constant font for small fields */
	public static final Font FONT_SMALL = new Font("SansSerif", Font.PLAIN, 10);

	/** Our font to highlight given fonts for values. Internal standard: use this to highlight changes */
	public static final Font FONT_BOLD = new Font("Verdana", Font.BOLD, 12);
}
