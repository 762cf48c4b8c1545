package fenririo;

import garrerex.AbstractUserSettings;
import garrerex.DentalUnitType;

/**
 * User settings backed by a raw byte array. The 3 passed to the superclass is a fixed value that
 * does not depend on the input.
 */
public class SovereignUserSettings extends AbstractUserSettings{

    private byte m_settings[];
    
    protected SovereignUserSettings(byte[] settings, String firmwareVer) throws Exception {
        super(DentalUnitType.PLANMECA_SOVEREIGN, firmwareVer);
        // Stores the caller's array as is, so later changes made through either reference are
        // shared.
        m_settings = settings;
    }
    
    
    
    /**
	 * Returns the internal data byte array of the settings.
	 *
	 * @return the internal data byte array of the settings.
	 */
    @Override
	public byte[] getSettings() {
			return m_settings;
    } 
    
}
