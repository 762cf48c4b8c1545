package beltalio;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;

import garrerex.DentalUnit;

import beltalio.instruments.IExpandBtnListener;
import beltalio.instruments.Instrument;

/**
 * Abstract base for all UIFactory implementations. Contains common controls,
 * properties and lifecycle methods.
 */
public abstract class AbstractUI implements UIFactory, IExpandBtnListener {
	protected final static int DEFAULT_INSTRUMENT_COUNT = 4;
	protected int m_InstrCount = DEFAULT_INSTRUMENT_COUNT; 
	protected DentalUnit m_GarrerexUnit;
	/**
     * All instruments.
     */
	protected Hashtable<Integer,Instrument>	m_instruments;
    protected int m_userRights = 1;
    protected UIConfiguration m_UIConfig = new UIConfiguration();
    protected JFrame m_parentFrame = null;

	
	/**
     * Another instrument expanded or hided.
     */
	public void expandBtnPressed(int code, int position, boolean toExpanded) {	
		// Collapsing an instrument never affects the others; only an expansion closes the rest.
		if (!toExpanded)		// Nothing to do
			return;
		
		if (m_instruments == null)		// Invalid instruments container
			return;
		
		Set<Integer> ids = m_instruments.keySet();
		// Another instrument is closed only if both its code and its slot position differ from the
		// one just expanded.
		for (Integer id: ids) {		// Close other expanded instruments
			Instrument instrument = m_instruments.get(id);
			if ((instrument != null) && (instrument.getCode() != code) 
					&& (instrument.getPosition() != position) &&
					(instrument.isExpanded())) {
					instrument.setSettingsVisible(false);	// Close instrument
			}
		}		
	}
	
	/**
	 * Create instrument panel
	 */
	abstract protected JPanel createInstruments();
		
	
	/**
	 * Precondition: m_instruments must already exist, since the new instrument is stored under its
	 * slot id and an existing entry for that slot is replaced.
	 */
	protected void addInstrument(JPanel rootPanel, int slotId, boolean addFiller) {
		// Created with code -1, so the instrument starts without a known code until parameters
		// arrive for its slot.
		Instrument instr = createInstrument(m_GarrerexUnit, -1, slotId);
	    // Registering this object lets expanding one instrument close the others through
	    // expandBtnPressed.
	    instr.addExpandBtnListener(this);
	    instr.setAlignmentY(Component.TOP_ALIGNMENT);
	    rootPanel.add(instr);
	    if (addFiller)
			rootPanel.add(UITools.createFillerX());
		m_instruments.put(slotId, instr);

	}
	
	/**
	 * Subclasses may override this to supply their own Instrument type for each slot.
	 */
	protected Instrument createInstrument(DentalUnit unit, int instrCode, int slot) {
		return new Instrument(unit, instrCode, slot);		
	}
	

	@Override
	public UIConfiguration getConfiguration() {
		return m_UIConfig;
	}

	/**
	 * Get current control panel user rights.
	 * @return Control panel user rights
	 */
	@Override
	public int getControlPanelUserRights() {
		return m_userRights;
	}
	
	/**
	 * Set current control panel user rights
	 * @param newRights New control panel user rights
	 */
	public void setControlPanelUserRights(int newRights) {
		m_userRights = newRights;
	}

}
