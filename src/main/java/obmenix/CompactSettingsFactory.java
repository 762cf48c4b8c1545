/*
 * Builds the compact unit's settings objects from raw byte arrays: user settings become
 * CompactUserSettings and configuration settings become CompactConfigurationSettings, and each
 * constructor checks the array length. Calibration settings are not supported and always throw
 * UnsupportedOperationException.
 */
package obmenix;

import garrerex.DentalUnitSettings;
import garrerex.SettingsFactory;

public class CompactSettingsFactory implements SettingsFactory {
    @Override
    public DentalUnitSettings createUserSettings(byte[] settings, int unitType, String firmwareVer) throws Exception {
        CompactUserSettings sett = new CompactUserSettings(settings, unitType, firmwareVer);
        return sett;
    }

    @Override
    public DentalUnitSettings createCalibrationSettings(byte[] settings, int unitType, String firmwareVersion)
            throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public DentalUnitSettings createConfigurationSettings(byte[] settings, int unitType, String firmwareVersion)
            throws Exception {
        return new CompactConfigurationSettings(settings, unitType, firmwareVersion);
    }
}
