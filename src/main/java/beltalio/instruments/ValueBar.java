/*
 * Shows an integer setting as a progress bar whose painted string is a caption, the value and a
 * unit. setValue updates the model and rebuilds that string, and the replaced UI paints the text
 * black over both the filled and the unfilled part.
 */
package beltalio.instruments;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

import beltalio.UIConstants;

public class ValueBar extends JProgressBar {	
	private static final Color textColor = Color.black;
	
	private String m_unit = "";
	private String m_text = "";

	public ValueBar(DefaultBoundedRangeModel model) {
		super(model);
		// Set properties
		setAlignmentX(LEFT_ALIGNMENT);
		setStringPainted(true);
		setFont(UIConstants.FONT_SMALL);
		setBackground(UIConstants.INSTRUMENT_BACKGROUND);
		setForeground(UIConstants.ROMEXIS_BLUE_MEDIUM);

		setBorder(BorderFactory.createLineBorder(UIConstants.ROMEXIS_BLUE_DARK));
		
		setUI(new BasicProgressBarUI() {
			@Override
			protected Color getSelectionBackground() {
				return textColor;
			}
			
			@Override
			protected Color getSelectionForeground() {
				return textColor;
			}
		});
	}
	
	public ValueBar(DefaultBoundedRangeModel model, String text, String unit) {
		this(model);
		m_unit = unit;
		m_text = text;
	}
	
	@Override
	public void setValue(int value) {
		super.setValue(value);
		
		
		// The "1/10 s" unit shows tenths as seconds, so 25 becomes the caption followed by "  2.5
		// s"; otherwise 40 with "%" gives the caption followed by "  40 %".
		if (m_unit.equals("1/10 s")) {
			setString(m_text + "  " + Double.toString(value/10d) + " s");
		} else {
			setString(m_text + "  " + Integer.toString(value) + " " + m_unit);
		}
	}

}
