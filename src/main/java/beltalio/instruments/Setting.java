/*
 * Builds one settings row: an icon, a data panel with the name and a status text, and up to two
 * ValueBars whose range, unit and caption come from the engine parameter ids passed in. Values
 * arrive through setParameter, which reads the index according to the SettingType, except that a
 * first id of 47 goes to the drive-mode handler. All three size getters return the shared m_Size,
 * whose height follows the bars being shown or hidden.
 */
package beltalio.instruments;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import garrerex.ParameterInfo;

import lanvalin.GarrerexLog;

import beltalio.UITools;
import beltalio.images.ImageRes;
import beltalio.res.UIResource;

/**
 * Base class for all the settings
 * 
 */
public class Setting extends JComponent {
	/**
	 * Data members
	 */
	protected ImageIcon m_Icon;
	protected JLabel m_NameLabel;
	protected JPanel m_DataPanel;
	protected JLabel m_IconLabel;
	protected JLabel m_TextLabel;
	/**
	 * m_FirstBar is built only for ON_OFF_W_N_VALUES and N_VALUES, and m_SecondBar only when more
	 * than two parameter ids are given, whatever the type, so either can be null.
	 */
	protected ValueBar m_FirstBar;
	protected ValueBar m_SecondBar;
	
	/**
	 * Decides how setParameter reads its index: ON_OFF uses index 0 as a 0/1 switch,
	 * ON_OFF_W_N_VALUES adds indices 1 and 2 for the bars, N_VALUES maps indices 0 and 1 to the
	 * bars, and STR_VALUES treats the value as a value-name index.
	 */
	public enum SettingType {
		ON_OFF, 	 				// for parameters with boolean values
		ON_OFF_W_N_VALUES, 			// for parameters with boolean and percentage values 
		N_VALUES,   				// for parameters with two percentage values
		STR_VALUES 
	};
	
	public enum ValuesType {
		N_VALUES,
		STR_VALUES,
		BOTH_VALUES
	};
	
	/**
	 * Whether checkbox is active or not
	 */
	protected boolean m_On = true;
	
	/**
	 * ENGINE parameter IDs used to initialize the setting
	 */
	protected Integer[] m_Parameters;
	
	/**
	 * Size of the settings bar
	 */
	protected Dimension m_Size = new Dimension(WIDTH, HEIGHT);
	
	/**
	 * Source of the parameter name and the value-name list; may be null, in which case string and
	 * drive-mode updates log an error and return.
	 */
	protected ParameterInfo m_info;
	
	protected int m_unitType;
	
	protected static final int MARGIN = 2;
	protected static final int WIDTH = 200;
	protected static final int HEIGHT = 46;
	protected static final int HEIGHT_W_ONE_BAR = 49;
	protected static final int HEIGHT_W_TWO_BARS = 70;
	
	protected SettingType m_type; 
	
	public Setting(String name, String iconFile, int unitType, ParameterInfo info, SettingType type, Integer ... parameters) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setOpaque(false);
		setVisible(false);
	
		m_Parameters = parameters;
		m_info = info;
		m_type = type;
		m_unitType = unitType;
	
		m_Icon = UITools.loadIcon(ImageRes.class, iconFile);
		
		m_DataPanel = UITools.createEmptyPanel(BoxLayout.Y_AXIS);
		
		m_NameLabel = new JLabel(name);
		m_NameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		m_IconLabel = new JLabel(m_Icon);
		m_TextLabel = new JLabel();
		
		m_IconLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
		m_DataPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
		
		m_DataPanel.setOpaque(false);
		m_NameLabel.setOpaque(false);
		m_IconLabel.setOpaque(false);
		m_TextLabel.setOpaque(false);
		
		JPanel panel = UITools.createEmptyPanel(BoxLayout.X_AXIS);
		panel.add(m_NameLabel);
		panel.add(Box.createHorizontalGlue());
		panel.add(m_TextLabel);
		panel.add(Box.createRigidArea(new Dimension(MARGIN, 0)));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		panel.setOpaque(false);
		
		m_DataPanel.add(panel);
		add(Box.createRigidArea(new Dimension(MARGIN, 0)));
		add(m_IconLabel);
		add(Box.createRigidArea(new Dimension(MARGIN, 0)));
		add(m_DataPanel);
		add(Box.createRigidArea(new Dimension(MARGIN, 0)));
		
		DefaultBoundedRangeModel firstModel;
		DefaultBoundedRangeModel secondModel;
		
		// Defaults kept when no id below overrides them: a range of 0 to 100 in percent with no
		// caption.
		int min = 0;
		int max = 100;
		String unit =  "%";
		String text = "";
		
		// The checks run in order and later ones overwrite earlier ones: ids {6, 40} first set max
		// 255 and unit "s", then the second id replaces them with 40000 and RPM. Second ids 1, 3
		// or 48 only add the water caption.
		if ((m_type == SettingType.ON_OFF_W_N_VALUES || m_type == SettingType.N_VALUES)) {
			if( m_Parameters.length > 0 && m_Parameters[0] == 6) {
				max = 255;
				unit = "s";	
			}
			
			if(m_Parameters.length > 1) {	
				if (m_Parameters[1] == 1 || m_Parameters[1] == 3 || m_Parameters[1] == 48) {
					text = UIResource.L_WATER;			
				} 
				
				if (m_Parameters[1] == 40) {
					max = 40000;		
					unit = UIResource.L_RPM;
				} 
				
				if (m_Parameters[1] == 46) {
					max = 60;
					unit = "1/10 s";
				} 
				
	            if (m_Parameters[1] == 60) {
					max = 50;
					unit = "Ncm";
				} 
				
			}
			
			firstModel = new DefaultBoundedRangeModel(0, 1, min, max);
			m_FirstBar = new ValueBar(firstModel, text, unit);
			m_DataPanel.add(Box.createRigidArea(new Dimension(0, 2)));
			m_DataPanel.add(m_FirstBar);
			m_Size.height = HEIGHT_W_ONE_BAR;
		}

		// Added for any type once a third id exists; it reuses the range and unit from the branch
		// above, or the 0 to 100 percent defaults if that branch was skipped, and sets the two-bar
		// height.
		if(m_Parameters.length > 2) {
			text = UIResource.L_AIR;

			secondModel = new DefaultBoundedRangeModel(0, 1, min, max);
			m_SecondBar = new ValueBar(secondModel, text, unit);
			m_DataPanel.add(Box.createRigidArea(new Dimension(0, 2)));
			m_DataPanel.add(m_SecondBar);	
			m_Size.height = HEIGHT_W_TWO_BARS;
		} 
		
		// For unit type 3, a first id of 41 hides the status text label.
		if ( unitType == 3 && m_Parameters.length >= 1) {
			int paramId = m_Parameters[0];
			if (paramId == 41)
				m_TextLabel.setVisible(false);
		}
	}
	
	/**
	 * Get parameter nameId that update this setting.
	 * @return parameter name id, or -1 if no parameter info is available
	 */
	public int getParameterName() {
		if (m_info != null)
			return m_info.getParameterName();
		else
			return -1;
	}
	
	
	/**
	 * Set value of the parameter (represented by index in m_Parameters array)
	 * @param ind
	 * @param value
	 */
	public void setParameter(int ind, int value) {
		
		// A first id of 47 sends index 0 to the drive-mode handler whatever the type; other
		// indices still fall through to the type branches below.
		if (ind == 0 && m_Parameters.length > 0 && m_Parameters[0] == 47) {
			updateSpecialDriveMode(value);
		
		} else if (m_type == SettingType.ON_OFF) {		
			if (ind == 0) {
				if (value == 0) {
					setOn(false);
					setValueBarsVisible(false);
				} else if (value == 1) {
					setOn(true);
					setValueBarsVisible(true);
				}
			}
		} else if (m_type == SettingType.ON_OFF_W_N_VALUES) {
			if (ind == 0) {
				if (value == 0) {
					setOn(false);
					setValueBarsVisible(false);
				} else if (value == 1) {
					setOn(true);
					setValueBarsVisible(true);
				}
			} else if (ind == 1) {
				m_FirstBar.setValue(value);
			} else if (ind == 2) {
				m_SecondBar.setValue(value);
			}
		} else if (m_type == SettingType.N_VALUES) {
			// Unlike ON_OFF_W_N_VALUES, index 0 here is the first bar, not the on/off switch.
			if (ind == 0) {
				m_FirstBar.setValue(value);
			} else if (ind == 1) {
				m_SecondBar.setValue(value);
			}
		} else if (m_type == SettingType.STR_VALUES) {
			
			if (m_info == null) { 
				GarrerexLog.writeLogMsg("Setting: Error updating String-setting, no parameterInfo available!");
				return;
			}
			
			String[] strValues  = m_info.getValueNames();			
			String text = "";
			 
			// An index outside the value-name list shows empty text, for example value 5 with
			// three names.
			if (value >= 0 && value < strValues.length) {
				 text = strValues[value];						
			}	

			m_TextLabel.setText(text);
		}
		
	}
	
	
	
	/**
	 * Update Special Drive Mode setting: set text, show/hide the value bars
	 * @param value
	 */
	protected void updateSpecialDriveMode(int value) {
		if (m_info == null) {
			GarrerexLog.writeLogMsg("Setting: Error updating DriveMode-setting, no parameterInfo available!");
			return;
		}
		
		String[] strValues  = m_info.getValueNames();
		
		// update text
		if (value >= 0 && value < strValues.length) {
			String text = strValues[value];						
			m_TextLabel.setText(text);
			
			// value bars are shown only for unit types 1 and 2 with mode value 2
			if (m_unitType == 1 || m_unitType == 2) {
				if (value == 2)
					setValueBarsVisible(true);
				else
					setValueBarsVisible(false);
			} else {
				setValueBarsVisible(false);
			}
			
		} else {
			// Any value outside the name list, such as -1, ends here: the label shows "<unknown>"
			// and the bars are hidden.
			GarrerexLog.writeLogMsg("Setting: Error updating DriveMode-setting, Value out of range: " + value);
			m_TextLabel.setText("<unknown>");
			setValueBarsVisible(false);
		}
	}

	
	
	
	
	/**
	 * Get the icon, for the ability to disable it
	 */
	public ImageIcon getIcon() {
		return m_Icon;
	}
	
	/**
	 * Set icon
	 * @param icon
	 */
	public void setName(ImageIcon icon) {
		// Replaces only the stored icon returned by getIcon; m_IconLabel was built with the
		// constructor's icon and is not updated here.
		m_Icon = icon;
	}
	
	/**
	 * Get a value indicating whether this setting is on or off
	 * @return Current status
	 */
	public boolean isOn() {
		return m_On;
	}

	
	
	/** 
	 * Set status
	 * @param b On or off
	 */
	public void setOn(boolean b) {
		m_On = b;
		
		// The status text depends on the first id: 12 prefixes AUTO, 44 leaves it empty in both
		// states, and any other id shows plain on/off; the bars are not touched.
		if(m_Parameters.length > 0 && m_Parameters[0] == 12) {
			m_TextLabel.setText(m_On ? "AUTO " + UIResource.L_ON : "AUTO " + UIResource.L_OFF);
		} else if(m_Parameters.length > 0 && m_Parameters[0] == 44) {
			m_TextLabel.setText(m_On ? "" : "");
		} else {
			m_TextLabel.setText(m_On ? UIResource.L_ON : UIResource.L_OFF);
		}
	}
	
	/**
	 * When both bars exist the second check wins, so the height ends at 70 when shown and 46 when
	 * hidden; with only the first bar it is 49 or 46. m_Size is changed in place and the getters
	 * return that object, so the next layout pass sees it.
	 */
	public void setValueBarsVisible(boolean visible) {

		if(m_FirstBar != null) {
			m_FirstBar.setVisible(visible);
			if(visible)
				m_Size.height = HEIGHT_W_ONE_BAR;
			else
				m_Size.height = HEIGHT;
		}
		if(m_SecondBar != null) {
			m_SecondBar.setVisible(visible);
			if(visible)
				m_Size.height = HEIGHT_W_TWO_BARS;
			else
				m_Size.height = HEIGHT;
		}
	}
	
	public Integer[] getParameters() {
		return m_Parameters;
	}
	
	/**
	 * Get preferred size
	 * @return Preferred size
	 */
	public Dimension getPreferredSize() {
		// Preferred, minimum and maximum all return the same m_Size, pinning the row to that size
		// under BoxLayout.
		return m_Size;
	}
	
	/**
	 * Get maximum size
	 * @return Maximum size
	 */
	public Dimension getMaximumSize() {
		return m_Size;
	}
	
	/**
	 * Get minimum size
	 * @return Minimum size
	 */
	public Dimension getMinimumSize() {
		return m_Size;
	}
}
