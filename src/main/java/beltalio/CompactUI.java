/*
 * Builds and drives the Swing view of a dental unit: instrument slots, chair, control panel, an
 * extension panel with a message log, and an instrument tray. The kinds of panel and chair are
 * chosen by the keypad type in the unit's configuration. createUI stores the frame and calls
 * setConfiguration, which rebuilds every component; it then registers a GarrerexListener and asks
 * the unit to post update events again so the listener receives current state. The listener routes
 * unit events by numeric type to the chair, panels, tray and instruments. It also keeps a message
 * map that updateMessages renders as HTML, and a Swing timer drops settings-transfer messages
 * after a delay.
 */
package beltalio;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Timer;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventListener;
import garrerex.GARREREX;

import lanvalin.GarrerexLog;

import beltalio.chair.AbstractChair;
import beltalio.chair.Chair;
import beltalio.chair.Simulation;
import beltalio.controlpanel.AbstractControlPanel;
import beltalio.controlpanel.CP3;
import beltalio.controlpanel.ControlPanelCP2;
import beltalio.controlpanel.ControlPanelExtensionI;
import beltalio.controlpanel.ControlPanelExtensionU;
import beltalio.controlpanel.ControlPanelI;
import beltalio.controlpanel.ControlPanelIP;
import beltalio.controlpanel.ControlPanelU;
import beltalio.instruments.Instrument;
import beltalio.instruments.InstrumentTray;
import beltalio.res.UIResource;

public class CompactUI extends AbstractUI {
	private final static int HELP_VISIBLE_TIME = 7000;		// Visible time for help messages
	
	/**
	 * Error messages are keyed by their own error code. These three fixed keys are rendered first,
	 * in a fixed order, ahead of every other entry.
	 */
	private final static Integer	SERVICEMODE_KEY = new Integer(-1);	// Key for service mode messages
	private final static Integer	HELP_KEY = new Integer(0);			// Key for help messages
    private final static Integer	SETTINGS_TRANSFER_KEY = new Integer(-2);

	private JEditorPane			m_ErrorHelpMessages;
		
	private AbstractChair			m_Chair;
	private AbstractControlPanel	m_ControlPanel;
	private AbstractControlPanel	m_ControlPanelExtension;	// Current control panel extension (information panel)
	private InstrumentTray			m_InstrumentTray;
	
	private CP3	m_CP3;

	private JPanel					m_panelCtrlPanelExt;
	private JPanel					m_panelInstrParams;
	private JPanel					m_panelErrorLog;
	
	private Map<Integer,String>	m_Messages;
	private Timer				m_HelpTimer;
	
	/**
	 * Only the unit is stored here; every component stays null until createUI or setConfiguration
	 * builds it.
	 */
	public CompactUI(DentalUnit unit) {
		super();
		m_GarrerexUnit = unit;
	}
	
	@Override
	public void createUI(UIConfiguration config, JFrame parentFrame) {
		
		m_parentFrame = parentFrame;
		setConfiguration(config);

		// The listener is added only after the components exist, and events are posted again
		// because the post inside setConfiguration happened before this listener was registered.
		m_GarrerexUnit.addEventListener(new GarrerexListener());
		m_GarrerexUnit.postUpdateEvents();
	}
	
	// Keypad type from the unit configuration (entry 3), defaults to 3
	private int getKeyPadType() {
		// The default of 3 applies only when the unit returns no configuration map at all.
		int keypadType = 3;
		Map<Integer,Integer> config = m_GarrerexUnit.getConfiguration();
		if (config != null)
		    keypadType = config.get(3).intValue();
		return keypadType;
	}

	@Override
	public void setConfiguration(UIConfiguration config) {
		
	    // A null configuration is replaced by an empty one, so later code can read m_UIConfig
	    // without a null check.
	    m_UIConfig = config;
		if (m_UIConfig == null)		// Create empty configuration
			m_UIConfig = new UIConfiguration();

		// Each call builds fresh component objects, so components returned by the getters before
		// this call are no longer the ones being updated.
		updateConfigurationToComponents();
		m_GarrerexUnit.postUpdateEvents();
	}
	
	private void updateConfigurationToComponents() {
		
		createComponents(getKeyPadType());
		// Applies the stored rights to the extension panel that was just created, because the new
		// panel does not carry the previous panel's rights.
		setControlPanelUserRights(m_userRights);

	}

	@Override
	public JComponent getChairUI() {
		return m_Chair;
	}

	@Override
	public JComponent getInstrConsoleUI() {
		return m_InstrumentTray;
	}

	@Override
	public JComponent getInstrParamsUI() {
		return m_panelInstrParams;
	}

	@Override
	public JComponent getControlPanelUI() {
		// When a CP3 exists, launchGui runs on every call to this getter, not just the first.
		if (m_CP3 != null) {
			m_CP3.launchGui();
			return m_CP3;
		}
		return m_ControlPanel;
	}

	@Override
	public JComponent getControlPanelExtensionUI() {
		return m_panelCtrlPanelExt;
	}
	
	/**
	 * Set current control panel user rights
	 * @param newRights New control panel user rights
	 */
	@Override
	public void setControlPanelUserRights(int newRights) {
		m_userRights = newRights;
		// The extension panel is null until the components have been created; the rights are still
		// stored and applied when they are built.
		if (m_ControlPanelExtension != null)
			m_ControlPanelExtension.setUserRights(newRights);		
	}

	private void createErrorLog() {
		m_ErrorHelpMessages = new JEditorPane();
		m_ErrorHelpMessages.setEditable(false);

		m_Messages = new HashMap<Integer,String>();
		
		// Timer for refreshing messages and removing settings transfer messages
		m_HelpTimer = new Timer(HELP_VISIBLE_TIME, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_Messages.remove(SETTINGS_TRANSFER_KEY );
				updateMessages();
			}
		});								
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(m_ErrorHelpMessages);
		
		// Small mode uses a log height of 120 px instead of 300, while the width stays at 219 for
		// the editor, panel, scroll pane and viewport.
		int yh = m_UIConfig.isInSmallMode()? 120: 300;
		m_panelErrorLog = UITools.createEmptyPanel(BoxLayout.Y_AXIS);
		
		m_ErrorHelpMessages.setMinimumSize(new Dimension(219,yh));
		m_panelErrorLog.setMinimumSize(new Dimension(219,yh));
		scrollPane.setMinimumSize(new Dimension(219,yh));
		JViewport port = scrollPane.getViewport();
		port.setPreferredSize(new Dimension(219,yh));
		port.setMinimumSize(new Dimension(219,yh));
				
		
		m_panelErrorLog.add(scrollPane);
		
	}
	
	/**
	 * Create chair and control panels.
	 * @param keypadType Type of controt panel for GARREREX unit
	 */
	private void createChairAndControlPanel(int keypadType) {
		// Create chair and corresponded control panel
		m_CP3 = null;
		// Types 1, 6 and 7 share the IP panel, which receives the type. Types 6 and 7 also use a
		// Simulation chair, type 2 uses the U panel pair, and type 9 uses CP3 with no classic
		// control panel.
		if (keypadType == 3) {
			m_ControlPanel = new ControlPanelI();
			m_ControlPanelExtension = new ControlPanelExtensionI();
			m_Chair = new Chair();
		}
		else if (keypadType == 1) {
			m_ControlPanel = new ControlPanelIP(keypadType);
			m_ControlPanelExtension = new ControlPanelExtensionI();
			m_Chair = new Chair();
		}
		else if (keypadType == 6) {
			m_ControlPanel = new ControlPanelIP(keypadType);
			m_ControlPanelExtension = new ControlPanelExtensionI();
			m_Chair = new Simulation(keypadType);
		}			
		else if (keypadType == 7) {
			m_ControlPanel = new ControlPanelIP(keypadType);
			m_ControlPanelExtension = new ControlPanelExtensionI();
			m_Chair = new Simulation(keypadType);
		}
		else if (keypadType == 2) {
			m_ControlPanel = new ControlPanelU();
			m_ControlPanelExtension = new ControlPanelExtensionU();
			m_Chair = new Chair();
		}
		else if (keypadType == 8) {
			m_ControlPanel = new ControlPanelCP2();		
			m_ControlPanelExtension = new ControlPanelExtensionI();
			m_Chair = new Chair();
		}
		else if (keypadType == 9)
		{
			m_CP3 = new CP3(m_GarrerexUnit, m_UIConfig, m_parentFrame);

			m_ControlPanel = null;
			m_ControlPanelExtension = new ControlPanelExtensionI();
			m_Chair = new Chair();
		}
			
		
		if (m_ControlPanel != null)
			m_ControlPanel.setUnit(m_GarrerexUnit);

		// Prepare extension panel
		m_panelCtrlPanelExt = UITools.createEmptyPanel(BoxLayout.Y_AXIS);
		
		if (m_ControlPanelExtension != null) {
			m_panelCtrlPanelExt.add(m_ControlPanelExtension);
			m_ControlPanelExtension.setUnit(m_GarrerexUnit);
		}		
		// createComponents builds the error log before this method runs, so the log is placed
		// beneath the extension panel.
		if (m_panelErrorLog != null)
			m_panelCtrlPanelExt.add(m_panelErrorLog);
		
		m_panelCtrlPanelExt.setBorder(BorderFactory.createLineBorder(UIConstants.COLOR_IMAGE_BORDER));
		
		// Same size for UI panels
		JComponent [] comps = new JComponent[2];
		// For keypad type 9 the CP3 takes the place of the control panel when both columns are
		// sized to the same width.
		if (m_ControlPanel != null) {
			comps[0] = m_ControlPanel;
			comps[1] = m_panelCtrlPanelExt;
		} else if (m_CP3 != null) {
			comps[0] = m_CP3;
			comps[1] = m_panelCtrlPanelExt;
		}
		
		UITools.makeSameSize(comps, UITools.LWIDTH);
	}
	
	// Update instrument params
	protected void updateInstrumentParams() {
		if (m_instruments == null)
			return;
		if (m_GarrerexUnit == null)
			return;
		
		// For each history entry, parameters 8, 9 and 24 are read as the instrument code, its slot
		// position and a plugged flag. The slot position is used as the key into m_instruments.
		int histSize = m_GarrerexUnit.getInstrumentHistorySize();
		
		for (int i = 0; i < histSize; i++) {
			try {
				int code = m_GarrerexUnit.getInstrumentParameter(i, 8);
				int pos = m_GarrerexUnit.getInstrumentParameter(i, 9);
				int plugged = m_GarrerexUnit.getInstrumentParameter(i, 24);
			
				Instrument instr = m_instruments.get(pos);
				// Only entries flagged 1 as plugged reach the instrument in that slot, which
				// receives the code and the history index.
				if ((instr != null) && (plugged == 1)) 
					instr.parameterChanged(code, i);			
			}
			catch (Exception ex) {
				// A failure on one entry is logged and the loop continues with the next entry.
				GarrerexLog.writeLogMsg("CompactUI: updateInstrumentParams: ", ex);
			}
		}
	}
	
	private void createComponents(int keypadType) {
		
		// This order matters: the instrument table is rebuilt first, and the error log must exist
		// before the chair and control panel step adds it to the extension panel.
		m_panelInstrParams = createInstruments();
		
		// Error log
		createErrorLog();
		
		createChairAndControlPanel(keypadType);
		
		m_InstrumentTray = new InstrumentTray();
	}
	

	@Override
	protected JPanel createInstruments() {

		m_instruments = new Hashtable<Integer,Instrument>();
		JPanel panelInstrParams = UITools.createEmptyPanel(BoxLayout.Y_AXIS);
		
		boolean addFiller = false;
		int i;
		// With the default count of 4, slots 3, 2, 1 and 0 are added from top to bottom. Fillers
		// follow only slots 3 and 2, because i > 1, so slots 1 and 0 sit next to each other.
		for(i = (m_InstrCount - 1); i >= 0; i--) {
			addFiller = (i > 1)?	true: false;
			addInstrument(panelInstrParams, i, addFiller);
		}
		
		panelInstrParams.setBorder(BorderFactory.createEtchedBorder());
		panelInstrParams.setVisible(true);
		
		return panelInstrParams;
	}
	
	private void updateMessages() {
		
		// Sets the HTML content type once, so setText interprets the markup built below.
		if (!m_ErrorHelpMessages.getContentType().equals("text/html"))
			m_ErrorHelpMessages.setContentType("text/html");
		
		if (!m_Messages.isEmpty()) {                         
			// The service mode text appears in bold red, followed by the help and transfer texts
			// in bold, and then all remaining diagnostic texts in HashMap iteration order.
			StringBuffer buf = new StringBuffer("<html><FONT FACE=\"Sans Serif\" size = 3>");
			Object value = m_Messages.get(SERVICEMODE_KEY);			// Service mode messages
			if (value != null) {
				buf.append("<FONT color = #FF0000><b>");
				buf.append(value);
				buf.append("</b></FONT><p>");
			}
			
			value = m_Messages.get(HELP_KEY);			// Help messages
			if (value != null) {
				buf.append("<b>");
				buf.append(value);
				buf.append("</b><p>");
			}

            value = m_Messages.get(SETTINGS_TRANSFER_KEY);          // Settings transfer messages
            if (value != null) {
                buf.append("<b>");
                buf.append(value);
                buf.append("</b><p>");
            }

			Set keyValuePairs = m_Messages.entrySet();
			for (Iterator iterator1 = keyValuePairs.iterator(); iterator1.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator1.next();
				Object key = entry.getKey();
				if (!key.equals(HELP_KEY) && !key.equals(SERVICEMODE_KEY) && !key.equals(SETTINGS_TRANSFER_KEY)) {
					value = entry.getValue();
					buf.append(value);
					buf.append("<p>");    		                        
				}
			}
			m_ErrorHelpMessages.setText(buf.toString());
			
			// Showing any message stops the timer. For example, an error that arrives while a help
			// message is timed stops the countdown, and the help text then stays until a help
			// event with value 0 arrives.
			if (m_HelpTimer.isRunning())		// Reset timer
				m_HelpTimer.stop();
		}
		else
			m_ErrorHelpMessages.setText("");
	}	

	class GarrerexListener implements DentalUnitEventListener {

		@Override
		public void eventReceived(DentalUnitEvent dentalUnitEvent) {
			int type = dentalUnitEvent.getWhat();
			
			switch (type) {
				case 1:		// Control panel display
					if (m_ControlPanel != null)
						m_ControlPanel.setDisplay(m_GarrerexUnit.getDisplayData(), true);
					break;
				case 2:		// Control panel indicators
					if (m_ControlPanel != null)
						m_ControlPanel.setIndicators(m_GarrerexUnit.getDisplayIndicators());
					m_ControlPanelExtension.setIndicators(m_GarrerexUnit.getDisplayIndicators());
					break;
				case 3:		// Seat height
					m_Chair.setSeatHeight(dentalUnitEvent.getValue());
					break;
				case 4:		// Backrest angle
					// The event value is scaled by ten, so 235 becomes 23.5.
					m_Chair.setBackrestAngle(dentalUnitEvent.getValue() / 10.0);
					break;
				case 5:		// Active instrument
					int instrpos;
					// A negative value clears the active slot everywhere by passing -1. Otherwise
					// the value is a history index, and its parameter 9 gives the slot position.
					if (dentalUnitEvent.getValue() < 0)	// Code -1 mean no instrument selected
						instrpos = -1;
					else
						instrpos = m_GarrerexUnit.getInstrumentParameter(dentalUnitEvent.getValue(), 9);
					m_InstrumentTray.setActiveInstrument(instrpos);
					Collection<Instrument> instrs = m_instruments.values();
					for (Instrument instr: instrs)
						instr.setActive(instrpos);   					
					break;
				case 6:		// Instruments
					updateInstrumentParams();
					break;
				case 7:		// Help message
					String htext = "";
					// Value 0 removes the help text. While the timer runs, the redraw waits for
					// the timer to fire, which also calls updateMessages.
					if (dentalUnitEvent.getValue() != 0) {
						htext = GARREREX.getHelpText(m_GarrerexUnit.getUnitType(), dentalUnitEvent.getValue(), true);
						m_Messages.put(HELP_KEY, htext);
						updateMessages();
						m_HelpTimer.start();
					}
					else {
						m_Messages.remove(HELP_KEY);
						if (!m_HelpTimer.isRunning())
							updateMessages();
					}
					break;
				case 8:		// Error occurred
					int code1 = dentalUnitEvent.getValue();
					
					// Code 0 changes nothing and returns without rendering.
					if (code1 == 0) 
						return;

					String text = GARREREX.getDiagnosticText(m_GarrerexUnit.getUnitType(), code1, true);
					m_Messages.put(new Integer(code1), text);
					updateMessages();
					break;
					
				case 9:		// Error cleared
					int code2 = dentalUnitEvent.getValue();
					
					m_Messages.remove(new Integer(code2));
					updateMessages();
					break;
					
				case 10:	// Instrument settings
					Collection<Instrument> curInstruments = m_instruments.values();
					for (Instrument instr: curInstruments) {  						
						// Only the first active instrument found is handled, because the break
						// after one update leaves the loop.
						if (!instr.isActive())		// Update active instrument only
							continue;
						int code = instr.getCode();  						
						// The instrument code selects how the tray shows the value. For example,
						// code 23 with value 5 sets an RPM level of 2000, and codes not listed in
						// any group fall through to the plain power level.
						if ((code == 10) || (code == 14) || (code == 17))
							m_InstrumentTray.setTime(dentalUnitEvent.getValue());
						else if (code == 23)
							m_InstrumentTray.setRPMLevel(dentalUnitEvent.getValue() * 400);
						else if ((code == 1) || (code == 2) || (code == 3) || (code == 4) 
						        || (code == 21) || (code == 22) || (code == 24))
							m_InstrumentTray.setMicroMotorPowerLevel(dentalUnitEvent.getValue());
						else
							m_InstrumentTray.setPowerLevel(dentalUnitEvent.getValue());
						break;
					}
					break;
				case 11:	// Operation light
					m_Chair.setOperationLightLevel(dentalUnitEvent.getValue());
					break;
				case 12:	// Syringe
					m_InstrumentTray.setSyringe(dentalUnitEvent.getValue());
					break;
				case 14:	// Headrest
					m_Chair.setHeadrestPositionJJL(m_GarrerexUnit.getHeadrestJointPosition());
					m_Chair.setHeadrestPosition(m_GarrerexUnit.getHeadrestPosition());
					break;
				case 22:	// Legrest angle
					m_Chair.setLegrestAngle(dentalUnitEvent.getValue() / 10.0);
					break;                               
				case 23:	// Service mode
					String smtext = "";	
					// A value of -1 removes the service mode message; any other value replaces it
					// with the text for that value.
					if (dentalUnitEvent.getValue() != -1) {
						smtext = GARREREX.getServiceModeText(m_GarrerexUnit.getUnitType(), 
						        dentalUnitEvent.getValue(), true);
						m_Messages.put(SERVICEMODE_KEY, smtext);
						updateMessages();
					}
					else {
						m_Messages.remove(SERVICEMODE_KEY);
						updateMessages();
					}  					
					break;
					case 27:	// Flush status
						m_Chair.setFlushStatus(dentalUnitEvent.getValue());
						break;
					case 25:	// Suction
						m_Chair.setSuction((dentalUnitEvent.getValue() != 0));
						break;
				case 120:	// Settings transfer succeeded
				{
                    // The success text is shown in blue, and starting the timer removes it from
                    // the log after HELP_VISIBLE_TIME.
                    String successText = "<FONT color = #0000FF>" + UIResource.L_SETTINGS_TRANSFER_SUCCESS;   
                    m_Messages.put(SETTINGS_TRANSFER_KEY, successText);
                    updateMessages();
                    m_HelpTimer.start();
				}
				    break;
                case 121:	// Settings transfer failed
                {
                    // The failure text is shown in red and is removed by the timer in the same way
                    // as the success text.
                    String failedText = "<FONT color = #FF0000>" + UIResource.L_SETTINGS_TRANSFER_FAILED;  
                    m_Messages.put(SETTINGS_TRANSFER_KEY, failedText);
                    updateMessages();
                    m_HelpTimer.start();
				}
				    break;
				}	
		}
	}

}
