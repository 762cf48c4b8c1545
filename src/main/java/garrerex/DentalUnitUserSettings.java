package garrerex;

import java.io.Serializable;

/**
 * This item can be used on static data sets which does not change during time. This can be stored to XML files and used for
 * later usage (typically for testing)
 * @see garrerex.DentalUnit#setUserSettings(DentalUnitSettings) setUserSettings(DentalUnitSettings)
 * <p>
 *
 * <p>
 * <b>Note:</b> Looking to Spec document best match appears to be ConfigData. The other data is
 * actually data that is sent and received if E2 independent settings is checked(E5).
 * ManualData and Preprogrammed data sent if E2 setting is enabled (E6).<br>
 * This struct currently holds only ConfigData.. Other data items can be included if if any new requirements pop out.
 */
public class DentalUnitUserSettings implements Serializable {

	/**
	 * Buffer sizes are fixed. The setters copy into these arrays and reject input of any other
	 * length, so a size change here changes the accepted input length.
	 */
	private byte[] m_ChairPositionData;
	private byte[] m_UBC_ChairPositionData;
	private byte[] m_instrPositionData;
	private byte[] m_opLightData;
	private byte[] m_InstrEEPROMSettings;
	private byte[] m_cupMiscParamsEepromData; //Includes also the general data (washer disinfect)

	private byte[] m_BienAirPreset;
	

	private String m_MainboardSwVersion;
	
	private int m_unitType;
	private int m_personID;
	private int m_settingIndex;

	/**
	 * Constructs this object with zero-filled data buffers. Data buffers can be read
	 * calling get* methods and finally sent to a dental unit using
	 * {@link garrerex.DentalUnit#setUserSettings(DentalUnitSettings) DentalUnit.setUserSettings}.
	 * The constructed is
	 * of <em>unknown</em> unit and person types. Unknown types can be set using
	 * the <em>set</em> methods
	 */
	public DentalUnitUserSettings(){
		this(garrerex.DentalUnitType.UNIT_TYPE_NOT_AVAILABLE);
	}

	/**
	 * Constructs this object with zero-filled data buffers for the given unit type.
	 * Unit types other than the Compact ones are stored as not available.
	 */
	public DentalUnitUserSettings( int unitType ){
		// The type always ends up as one of the two Compact types or UNIT_TYPE_NOT_AVAILABLE,
		// because setUnitType filters it.
		m_unitType = garrerex.DentalUnitType.UNIT_TYPE_NOT_AVAILABLE; // init to "unavailable"
		setUnitType(unitType);
		m_InstrEEPROMSettings = new byte[80];
		m_cupMiscParamsEepromData = new byte[76];

		m_instrPositionData = new byte[8];
		// This buffer is 108 bytes, exactly three times the 36-byte standard chair buffer.
		m_UBC_ChairPositionData = new byte[108]; // One and two position chair
		m_ChairPositionData = new byte[36];
		
		m_BienAirPreset = new byte[60];
		m_opLightData = new byte[6];

		// This placeholder stays in place until a non-null version is set.
		m_MainboardSwVersion = "?.?.?.?.?";
		m_personID = 0;
		m_settingIndex = 0;
	}

	/**
	 * Any type other than the two Compact types, Sovereign included, is silently stored as
	 * UNIT_TYPE_NOT_AVAILABLE. No error is raised.
	 */
	public void setUnitType( int unitType ){
		if( unitType == garrerex.DentalUnitType.PLANMECA_COMPACT_UNIT || unitType == garrerex.DentalUnitType.PLANMECA_COMPACT_UNIT_UBC ) {
			m_unitType = unitType;
		} else {
			m_unitType = garrerex.DentalUnitType.UNIT_TYPE_NOT_AVAILABLE; // Unavail
		}
	}
	public int getUnitType() {
		return m_unitType;
	}

	public void setPersonID( int pID ){
		m_personID = pID;
	}
	public int getPersonID(){
		return m_personID;
	}

	public void setSettingIndex( int sIndex ){
		m_settingIndex = sIndex;
	}
	public int getSettingIndex(){
		return m_settingIndex;
	}

	public void setMainboardSWVersion( String version ){
		// A null version is ignored, so the previous value (initially the placeholder) is kept.
		if( version != null ){
			m_MainboardSwVersion = version;
		}
	}
	public String getMainboardSWVersion(){
		return m_MainboardSwVersion;
	}

	public void setChairPositionSettings( byte[] buffer ) throws Exception {
		if( m_ChairPositionData == null ){
			m_ChairPositionData = new byte[36];
		}
		copyData( m_ChairPositionData, buffer );
	}
	/**
	 * The getters return the internal array itself, so changes a caller makes to it alter this
	 * object.
	 */
	public byte[] getChairPositionSettings(){
		return m_ChairPositionData;
	}

	public void set_UBC_ChairPositionSettings( byte[] buffer ) throws Exception {
		if( m_UBC_ChairPositionData == null ){
			m_UBC_ChairPositionData = new byte[108];
		}
		copyData( m_UBC_ChairPositionData, buffer );
	}
	public byte[] get_UBC_ChairPositionSettings(){
		return m_UBC_ChairPositionData;
	}


	public void setInstrumentSettings( byte[] buffer ) throws Exception {
		if( m_InstrEEPROMSettings == null ){
			m_InstrEEPROMSettings = new byte[80];
		}
		copyData(m_InstrEEPROMSettings, buffer);
	}
	public byte[] getInstrumentSettings(){
		return m_InstrEEPROMSettings;
	}

	public void setOpLightSettings( byte[] buffer ) throws Exception {
		if( m_opLightData == null ){
			// This fallback allocates 80 bytes while the constructor allocates 6. The accepted
			// input length then depends on which allocation happened.
			m_opLightData = new byte[80];
		}
		copyData(m_opLightData, buffer);
	}
	public byte[] getOpLightSettings(){
		return m_opLightData;
	}

	public void setInstrumentPositionSettings( byte[] buffer ) throws Exception {
		if( m_instrPositionData == null ){
			m_instrPositionData = new byte[8];
		}
		copyData( m_instrPositionData, buffer );
	}
	public byte[] getInstrumentPositionSettings(){
		return m_instrPositionData;
	}

	public void setBAMXSettings( byte[] buffer ) throws Exception {
		if( m_BienAirPreset == null ){
			m_BienAirPreset = new byte[60];
		}
		copyData( m_BienAirPreset, buffer );
	}
	public byte[] getBAMXSettings(){
		return m_BienAirPreset;
	}

	public void setCupMiscParams( byte[] buffer ) throws Exception {
		if( m_cupMiscParamsEepromData == null ){
			m_cupMiscParamsEepromData = new byte[76];
		}
		copyData( m_cupMiscParamsEepromData, buffer );
	}
	public byte[] getCupMiscParams(){
		return m_cupMiscParamsEepromData;
	}


	/**
	 * Copies data from <code>source</code> to <code>target</code>.
	 * Arrays must be same size, otherwise an Exception is thrown.
	 */
	private void copyData( byte[] target, byte[] source ) throws Exception {
		// A null or wrongly sized source throws before any byte is written, so the target is
		// either fully replaced or left untouched.
		if( source == null ){
			throw new Exception( "Source array is null" );
		}
		if( target == null ){
			throw new Exception("Destination array is null! Bug in GARREREX?");
		}
		if( source.length != target.length ){
			throw new Exception( "Array size wrong. correct size is " + target.length );
		}

		for( int i=0; i<target.length; i++ ){
			target[i] = source[i];
		}
	}
}
