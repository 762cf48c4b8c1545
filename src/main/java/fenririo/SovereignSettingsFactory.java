/*
 * Implements the garrerex SettingsFactory for this unit. It can build only user settings.
 * Calibration and configuration settings throw UnsupportedOperationException, so callers must not
 * request them for this unit.
 */
package fenririo;

import garrerex.DentalUnitSettings;
import garrerex.SettingsFactory;

public class SovereignSettingsFactory implements SettingsFactory {

    @Override
    public DentalUnitSettings createUserSettings(byte settings[], int unitType, String firmwareVer) throws Exception{
        // unitType is ignored, since the settings object always fixes the unit type itself.
        return new SovereignUserSettings(settings, firmwareVer);
    }



    @Override
    public DentalUnitSettings createCalibrationSettings(byte[] settings,	int unitType, String firmwareVersion) throws Exception{        
        throw new UnsupportedOperationException();
    }



    @Override
    public DentalUnitSettings createConfigurationSettings(byte[] settings,	int unitType, String firmwareVersion) throws Exception{
        throw new UnsupportedOperationException();
    }	

}
