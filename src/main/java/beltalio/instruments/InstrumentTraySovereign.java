/*
 * Draws the six-position console front, placing indicators at m_nX[index] directly, while the base
 * tray counts positions from the right; console slot ids become those indices when an instrument
 * is activated.
 */
package beltalio.instruments;

import java.awt.Graphics;

import garrerex.InstrumentConsole;

public class InstrumentTraySovereign extends InstrumentTray {
	protected int m_syringePos = 0;
	InstrumentConsole m_console;
	/**
	 * Constructor, loads the console images
	 * @param console console providing the slot ids
	 */
	public InstrumentTraySovereign(InstrumentConsole console) {
		super("SOV_CONSOLE_FRONT.png", 1.0d);
		m_console = console;
	}
	
	@Override
	protected void initConsole() {
		m_maxInstrCount = 6;
		m_nX = new int[m_maxInstrCount];
				
		m_nX[0] = 48;
		m_nX[1] = 64;
		m_nX[2] = 80;
		m_nX[3] = 96;
		m_nX[4] = 112;
		m_nX[5] = 128;

		m_nY = 140;
	}
	
	/**
	 * Without a console nothing happens, not even a repaint. A non-negative id becomes its index
	 * in the console's slot list, and the last match wins on duplicates; an unmatched id keeps the
	 * previous slot and level, while a negative id is stored as is and hides the indicator.
	 */
	@Override
	public void setActiveInstrument(int slotId) {		
		if (m_console == null)
			return;
		
		int[] slotIds = m_console.getSlotIds(); 	
		boolean found = false;

		if (slotId >= 0)
			for (int i=0; i<slotIds.length; i++) {
				if (slotIds[i] == slotId) {
					found = true;
					m_nActive = i;
				}
			}
		else {
			m_nActive = slotId;
			found = true;
		}

		if (found) {
			m_levelType = TYPE_NONE;
			m_nLevel = 0;
		}
		
		repaint();
	}
		
	/**
	 * Out-of-range slots store -1, which hides the syringe mark; no repaint follows.
	 */
	public void setSyringePos(int slot) {
		if (slot >= 0 && slot < m_nX.length)
			m_syringePos = slot;
		else
			m_syringePos = -1;

	}
	
	
	@Override
	protected void paintAnnotations(Graphics g) {

		if (m_nActive >= 0 && m_nActive < m_maxInstrCount) {
			paintActive(g, m_nX[m_nActive]);
			paintPowerLevel(g);
		}
		
		if (m_nSyringe == 1 && m_syringePos >= 0 && m_syringePos < m_nX.length)	{
			paintActive(g, m_nX[m_syringePos]);		
		}
	}
}
