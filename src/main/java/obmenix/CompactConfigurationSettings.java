/*
 * Wraps a configuration memory block of exactly 76 bytes and passes the unit type and firmware
 * version to the base class. The constructor rejects null or any other length, and getSettings
 * returns the stored array itself, not a copy.
 */
package obmenix;

import garrerex.AbstractConfigurationSettings;

public class CompactConfigurationSettings extends AbstractConfigurationSettings {
    private byte[] m_cupMiscParamsEepromData;

    protected CompactConfigurationSettings(byte[] serviceModes, int unitType, String firmwareVer) throws Exception {
        super(unitType, firmwareVer);

        if (serviceModes == null || !(serviceModes.length == 76)) {
            throw new Exception("Configuration settings array size wrong");
        }

        m_cupMiscParamsEepromData = serviceModes;
    }

    /**
     * Function reads the entire settings memory block.
     */
    @Override
    public byte[] getSettings() {
        return m_cupMiscParamsEepromData;
    }
}
