/*
 * Holds a compact unit's user settings as separate fixed-size byte blocks and converts between
 * them and one flat array. parseSettings, run from the byte-array constructor, splits the input in
 * a fixed order: instruments, instrument positions, op light, then either chair positions and
 * presets, or the UBC chair positions. getSettings writes the blocks back in that same order, so
 * the two methods must stay in step. getUnitType chooses the tail blocks. Setters copy into the
 * existing arrays, while getters hand out the live arrays.
 */
package obmenix;

import garrerex.AbstractUserSettings;
import garrerex.DentalUnitType;

import lanvalin.DebugFlags;

public class CompactUserSettings extends AbstractUserSettings {
    private byte[] m_InstrEEPROMSettings;// 10 * 8 bytes total 80

    /**
     * Eight bytes, the size set in initArrays.
     */
    private byte[] m_instrPositionData;
    private byte[] m_UBC_ChairPositionData; // 27 x (Integer)
    private byte[] m_ChairPositionData; // 9 * (Integer)

    private byte[] m_BienAirPreset;// 3 * 20 bytes total 60
    private byte[] m_opLightData;

    /**
     * 80 + 8 + 6 + 36 + 60 = 190 bytes for the plain compact type.
     */
    static final int DATASIZE = 190;

    /**
     * 80 + 8 + 6 + 108 = 202 bytes for the UBC type, which has no preset block.
     */
    static final int DATASIZE_UBC = 202;

    /**
     * A settings array that is too short throws Exception, and a null array fails at
     * settings.length in parseSettings.
     */
    protected CompactUserSettings(byte[] settings, int unitType, String firmwareVer) throws Exception {
        this(unitType, firmwareVer);
        parseSettings(settings);
    }

    /**
     * Leaves every block zero-filled at its fixed size.
     */
    protected CompactUserSettings(int unitType, String firmwareVer) {
        super(unitType, firmwareVer);
        initArrays();
    }

    private void initArrays() {
        m_InstrEEPROMSettings = new byte[10 * 8];
        m_instrPositionData = new byte[8];
        m_UBC_ChairPositionData = new byte[27 * 4];
        m_ChairPositionData = new byte[9 * 4];
        m_BienAirPreset = new byte[3 * 20];
        m_opLightData = new byte[6];
    }

    @Override
    public byte[] getSettings() {
        byte[] allData = null;
        try {
            // For any other unit type size stays 0, so the first arraycopy throws
            // ArrayIndexOutOfBoundsException and the catch returns null.
            int size = 0;
            if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT) {
                size = DATASIZE;
            } else if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
                size = DATASIZE_UBC;
            }
            // For both known types the blocks copied below add up to exactly size, so every byte
            // is filled.
            allData = new byte[size];

            int index = 0;
            int length = m_InstrEEPROMSettings.length;
            System.arraycopy(m_InstrEEPROMSettings, 0, allData, index, length);
            index += length;

            length = m_instrPositionData.length;
            System.arraycopy(m_instrPositionData, 0, allData, index, length);
            index += length;

            length = m_opLightData.length;
            System.arraycopy(m_opLightData, 0, allData, index, length);
            index += length;

            // DT+
            if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT) {
                length = m_ChairPositionData.length;
                System.arraycopy(m_ChairPositionData, 0, allData, index, length);
                index += length;

                length = m_BienAirPreset.length;
                System.arraycopy(m_BienAirPreset, 0, allData, index, length);
                index += length;
                // UBC
            } else if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
                length = m_UBC_ChairPositionData.length;
                System.arraycopy(m_UBC_ChairPositionData, 0, allData, index, length);
                index += length;
            }
        } catch (Exception ex) {
            if (DebugFlags.showException()) {
                ex.printStackTrace();
            }
            allData = null;
        }
        return allData;
    }

    private void parseSettings(byte[] settings) throws Exception {
        int index = 0;
        int length = 0;

        int size = 0;

        if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT) {
            size = DATASIZE;
        } else if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
            size = DATASIZE_UBC;
        }

        // Only a short array is rejected, and bytes past size are ignored. For another unit type
        // size is 0, so the check passes and only the first three blocks are read, which needs at
        // least 94 bytes.
        if (settings.length < size) {
            throw new Exception("Invalid Settings-Array Size");
        }
        length = m_InstrEEPROMSettings.length;
        System.arraycopy(settings, index, m_InstrEEPROMSettings, 0, length);
        index += length;

        length = m_instrPositionData.length;
        System.arraycopy(settings, index, m_instrPositionData, 0, length);
        index += length;

        length = m_opLightData.length;
        System.arraycopy(settings, index, m_opLightData, 0, length);
        index += length;

        // DT+
        if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT) {
            length = m_ChairPositionData.length;
            System.arraycopy(settings, index, m_ChairPositionData, 0, length);
            index += length;

            length = m_BienAirPreset.length;
            System.arraycopy(settings, index, m_BienAirPreset, 0, length);
            index += length;
            // UBC
        } else if (getUnitType() == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) {
            length = m_UBC_ChairPositionData.length;
            System.arraycopy(settings, index, m_UBC_ChairPositionData, 0, length);
            index += length;
        }
    }

    /**
     * initArrays allocates every block in the constructor, so these null checks only act if a
     * field has been set to null. copyData here accepts exactly 36 bytes.
     */
    public void setChairPositionSettings(byte[] settings) throws Exception {
        if (m_ChairPositionData == null) {
            m_ChairPositionData = new byte[4 * 9];
        }
        copyData(m_ChairPositionData, settings);

    }

    /**
     * Returns the internal array, so a caller's writes change the stored settings and the next
     * getSettings result.
     */
    public byte[] getChairPositionSettings() {
        return m_ChairPositionData;
    }

    /**
     * copyData accepts exactly 108 bytes.
     */
    public void set_UBC_ChairPositionSettings(byte[] settings) throws Exception {
        if (m_UBC_ChairPositionData == null) {
            m_UBC_ChairPositionData = new byte[4 * 27];
        }
        copyData(m_UBC_ChairPositionData, settings);

    }

    public byte[] get_UBC_ChairPositionSettings() {
        return m_UBC_ChairPositionData;
    }

    /**
     * copyData accepts exactly 80 bytes.
     */
    public void setInstrumentSettings(byte[] settings) throws Exception {
        if (m_InstrEEPROMSettings == null) {
            m_InstrEEPROMSettings = new byte[8 * 10];
        }
        copyData(m_InstrEEPROMSettings, settings);

    }

    public byte[] getInstrumentSettings() {
        return m_InstrEEPROMSettings;
    }

    /**
     * copyData accepts exactly the 6 bytes that initArrays allocates.
     */
    public void setOpLightSettings(byte[] settings) throws Exception {
        if (m_opLightData == null) {
            m_opLightData = new byte[10 * 8];
        }
        copyData(m_opLightData, settings);
    }

    public byte[] getOpLightSettings() {
        return m_opLightData;
    }

    /**
     * copyData accepts exactly 8 bytes.
     */
    public void setInstrumentPositionSettings(byte[] settings) throws Exception {
        if (m_instrPositionData == null) {
            m_instrPositionData = new byte[8];
        }
        copyData(m_instrPositionData, settings);
    }

    public byte[] getInstrumentPositionSettings() {
        return m_instrPositionData;
    }

    /**
     * copyData accepts exactly 60 bytes.
     */
    public void setBAMXSettings(byte[] settings) throws Exception {
        if (m_BienAirPreset == null) {
            m_BienAirPreset = new byte[3 * 20];
        }
        copyData(m_BienAirPreset, settings);
    }

    public byte[] getBAMXSettings() {
        return m_BienAirPreset;
    }

    /**
     * Checks source before dest and requires equal lengths, so a wrong size leaves dest untouched;
     * the message reports the expected length, e.g. 36 for chair positions.
     */
    private void copyData(byte[] dest, byte[] source) throws Exception {
        if (source == null) {
            throw new Exception("Source array is null");
        } else if (dest == null) {
            throw new Exception("Destination array is null! Bug in GARREREX?");
        } else if (source.length != dest.length) {
            throw new Exception("Array size wrong. correct size is " + dest.length);
        }
        for (int i = 0; i < dest.length; i++) {
            dest[i] = source[i];
        }
    }
}
