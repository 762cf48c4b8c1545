/*
 * Declares three builders of DentalUnitSettings, one each for user, calibration and configuration
 * settings, all taking bytes, a size and a path.
 */
package garrerex;

import java.io.Serializable;

/**
 * A factory to create {@link DentalUnitSettings}.
 */
public interface SettingsFactory extends Serializable {
    /**
     * Each method may throw a checked Exception that callers must handle.
     */
    public DentalUnitSettings createUserSettings(final byte[] uniqueConfiguration, final int size, String path) throws Exception;
    public DentalUnitSettings createCalibrationSettings(final byte[] uniqueConfiguration, final int size, String path) throws Exception;
    public DentalUnitSettings createConfigurationSettings(final byte[] uniqueConfiguration, final int size, String path) throws Exception;
}
