package beltalio.instruments;

import garrerex.DentalUnit;

/**
 * Instrument panel of a Sovereign unit: its index is a slot id of the main
 * instrument console, and values come from the console.
 */
public class InstrumentSovereign extends Instrument {

	public InstrumentSovereign(DentalUnit unit, int code, int slot) {
		super(unit, code, slot);
	}

	/**
	 * Values come per console slot id from the main instrument console, not from the unit's index.
	 */
	@Override
	protected int getParameterValue(int slotId, int param) {
		return m_GarrerexUnit.getMainInstrConsole().getInstrParameterForSlot(slotId, param);
	}
}
