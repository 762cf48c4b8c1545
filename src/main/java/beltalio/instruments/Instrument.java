package beltalio.instruments;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import garrerex.DentalUnit;
import garrerex.InstrumentDefinitions;
import garrerex.ParameterInfo;

import beltalio.UIConstants;
import beltalio.UITools;
import beltalio.instruments.Setting.SettingType;
import beltalio.res.UIResource;

/**
 * Instrument panel: the instrument's name, an active indicator, an expand
 * button and a Setting row for the instrument's parameters.
 */
public class Instrument extends JComponent {

	protected DentalUnit m_GarrerexUnit;
	protected int m_nCode;
	protected int m_nSlot;
	protected boolean m_bExpanded = false;
	protected boolean m_bActive = false;

	protected JLabel m_NameLabel;
	protected JLabel m_ActiveLabel;
	protected JButton m_ExpandBtn;
	protected JPanel m_SettingsPanel;

	/**
	 * Settings by the id of their first (switching) parameter
	 */
	protected Map<Integer,Setting> m_Settings = new LinkedHashMap<Integer,Setting>();
	protected ArrayList<IExpandBtnListener> m_Listeners = new ArrayList<IExpandBtnListener>();

	/**
	 * Constructor
	 * @param unit dental unit
	 * @param code instrument code, -1 if not known yet
	 * @param slot slot position of the instrument
	 */
	public Instrument(DentalUnit unit, int code, int slot) {
		m_GarrerexUnit = unit;
		m_nSlot = slot;
		// Stays -1 until setCode runs, so the first parameterChanged with any real code rebuilds
		// the settings.
		m_nCode = -1;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createLineBorder(UIConstants.COLOR_IMAGE_BORDER));

		JPanel header = UITools.createEmptyPanel(BoxLayout.X_AXIS);
		header.setBackground(UIConstants.INSTRUMENT_BACKGROUND);
		m_ActiveLabel = new JLabel(InstrumentTray.getActiveIcon());
		m_ActiveLabel.setVisible(false);
		m_NameLabel = new JLabel(" ");
		m_NameLabel.setFont(UIConstants.FONT_BOLD);
		m_ExpandBtn = new JButton("+");
		m_ExpandBtn.setMargin(new Insets(0, 4, 0, 4));
		m_ExpandBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The new state is stored before the listeners run, so they receive the state
				// after the toggle.
				setSettingsVisible(!m_bExpanded);
				for (IExpandBtnListener l: m_Listeners)
					l.expandBtnPressed(m_nCode, m_nSlot, m_bExpanded);
			}
		});
		header.add(m_ActiveLabel);
		header.add(UITools.createFillerX());
		header.add(m_NameLabel);
		header.add(Box.createHorizontalGlue());
		header.add(m_ExpandBtn);
		add(header);

		m_SettingsPanel = UITools.createEmptyPanel(BoxLayout.Y_AXIS);
		m_SettingsPanel.setBackground(UIConstants.SETTING_BACKGROUND);
		m_SettingsPanel.setVisible(false);
		add(m_SettingsPanel);

		// A negative code leaves the name blank and builds no setting rows until parameterChanged
		// brings a code.
		if (code >= 0)
			setCode(code);
	}

	public int getCode() {
		return m_nCode;
	}

	/**
	 * Get the slot position of the instrument
	 */
	public int getPosition() {
		return m_nSlot;
	}

	public boolean isExpanded() {
		return m_bExpanded;
	}

	/**
	 * Show or hide the settings rows
	 * @param visible true to expand
	 */
	public void setSettingsVisible(boolean visible) {
		m_bExpanded = visible;
		m_SettingsPanel.setVisible(visible);
		m_ExpandBtn.setText(visible ? "-" : "+");
		// Without revalidate, the layout would not grow or shrink for the shown or hidden settings
		// panel.
		revalidate();
	}

	public void addExpandBtnListener(IExpandBtnListener l) {
		m_Listeners.add(l);
	}

	/**
	 * Mark the instrument active if it sits in the given slot
	 * @param slotPos slot of the active instrument, -1 for none
	 */
	public void setActive(int slotPos) {
		// Each instrument compares the slot with its own, so -1 clears every instrument whose slot
		// is not -1.
		m_bActive = (slotPos == m_nSlot);
		m_ActiveLabel.setVisible(m_bActive);
	}

	public boolean isActive() {
		return m_bActive;
	}

	/**
	 * The instrument's parameters have changed: rebuild the settings for a new code
	 * and show the current values.
	 * @param code instrument code
	 * @param idx index the unit keeps the instrument's values under
	 */
	public void parameterChanged(int code, int idx) {
		// Rows are rebuilt only for a new code; otherwise the existing Setting rows just get new
		// values.
		if (code != m_nCode)
			setCode(code);
		// params[i] and setParameter index i refer to the same parameter of the row.
		for (Setting setting: m_Settings.values()) {
			Integer[] params = setting.getParameters();
			for (int i = 0; i < params.length; i++)
				setting.setParameter(i, getParameterValue(idx, params[i]));
		}
	}

	/**
	 * Get the current value of a parameter
	 * @param idx index the unit keeps the instrument's values under (history index)
	 * @param param parameter id
	 */
	protected int getParameterValue(int idx, int param) {
		return m_GarrerexUnit.getInstrumentParameter(idx, param);
	}

	/**
	 * Set the instrument code and create a setting row for each parameter group the instrument has
	 */
	protected void setCode(int code) {
		m_nCode = code;
		// Code 0 shows a blank name, but its parameter list is still fetched.
		m_NameLabel.setText(code > 0 ? InstrumentDefinitions.getName(code) : " ");
		// Both the map and the panel are emptied, so no row of the previous code survives.
		m_Settings.clear();
		m_SettingsPanel.removeAll();

		Map<Integer,ParameterInfo> params = m_GarrerexUnit.getInstrumentParameterList(code);
		// With no parameter list the instrument has no rows.
		if (params != null) {
			// Order matters: a row is skipped once a row exists for its first id. So the fuller
			// variant (17, 1, 2) must come before (17, 1), and the torque rows on 27 exclude each
			// other. The power rows 58 and 59 have different first ids, so both can appear.
			addSetting(params, UIResource.L_SPRAY, "setting_spray.png", SettingType.ON_OFF_W_N_VALUES, 17, 1, 2);
			addSetting(params, UIResource.L_SPRAY, "setting_spray.png", SettingType.ON_OFF_W_N_VALUES, 17, 1);
			addSetting(params, UIResource.L_SPRAY, "setting_spray.png", SettingType.ON_OFF_W_N_VALUES, 50, 48, 49);
			addSetting(params, UIResource.L_DRY_MODE, "setting_dry.png", SettingType.ON_OFF, 10);
			addSetting(params, UIResource.L_STERILE_WATER, "setting_sterile.png", SettingType.ON_OFF, 11);
			addSetting(params, UIResource.L_CHIP_BLOW, "setting_chipblow.png", SettingType.ON_OFF_W_N_VALUES, 12, 3, 4);
			addSetting(params, UIResource.L_FIBER_LIGHT, "setting_light.png", SettingType.ON_OFF_W_N_VALUES, 14, 5);
			addSetting(params, UIResource.L_POLYMERIZATION_TIME, "setting_time.png", SettingType.N_VALUES, 6);
			addSetting(params, UIResource.L_SPEED_POWER_LIMIT, "setting_power.png", SettingType.ON_OFF_W_N_VALUES, 13, 7);
			addSetting(params, UIResource.L_RPM_LIMIT, "setting_power.png", SettingType.ON_OFF_W_N_VALUES, 41, 40);
			addSetting(params, UIResource.L_TORQUE_LIMIT, "setting_torque.png", SettingType.ON_OFF_W_N_VALUES, 27, 28);
			addSetting(params, UIResource.L_TORQUE_LIMIT, "setting_torque.png", SettingType.ON_OFF_W_N_VALUES, 27, 60);
			addSetting(params, UIResource.L_SPECIAL_DRIVE_MODE, "setting_drivemode.png", SettingType.ON_OFF_W_N_VALUES, 47, 46);
			addSetting(params, UIResource.L_REVERSE_ROTATION, "setting_reverse.png", SettingType.ON_OFF, 15);
			addSetting(params, UIResource.L_QUICK_START, "setting_quickstart.png", SettingType.ON_OFF, 16);
			addSetting(params, UIResource.L_POWER_LEVEL, "setting_power.png", SettingType.N_VALUES, 58);
			addSetting(params, UIResource.L_POWER_LEVEL, "setting_power.png", SettingType.STR_VALUES, 59);
		}
		revalidate();
		repaint();
	}

	/**
	 * Add a setting row if the instrument has all of its parameters and no row
	 * has been made for its first parameter yet.
	 */
	private void addSetting(Map<Integer,ParameterInfo> params, String name, String icon, SettingType type, Integer ... ids) {
		// A first id may appear in several candidate rows; only the first complete one is kept.
		if (m_Settings.containsKey(ids[0]))
			return;
		// One missing id drops the whole row.
		for (Integer id: ids) {
			if (!params.containsKey(id))
				return;
		}
		// The row gets the ParameterInfo of its first id only.
		Setting setting = new Setting(name, icon, m_GarrerexUnit.getUnitType(), params.get(ids[0]), type, ids);
		setting.setAlignmentX(Component.LEFT_ALIGNMENT);
		setting.setVisible(true);
		// LinkedHashMap keeps the map in the same order as the rows in the panel.
		m_Settings.put(ids[0], setting);
		m_SettingsPanel.add(setting);
	}
}
