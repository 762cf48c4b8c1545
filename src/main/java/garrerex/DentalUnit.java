package garrerex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import beltalio.UIFactory;

/**
 * Interface representing a dental unit. Different models of dental units (PlanMeca Compact and PlanMeca Sovereign) are represented
 * by implementations of this interface.
 * 
 */
public interface DentalUnit extends Serializable {

	/**
	 * Constant for <em>lock level</em> that does not lock anything.
	 * <p>
	 * This does not only disable dental unit remote control setting, but it
	 * must enable it. Otherwise setting changes even the lock level of the dental unit
	 * would be ignored, and it would not be possible to get disinfect mode requests
	 * from the dental unit.
	 */
	public static final int LOCK_NONE = 0;

	/**
	 * Constant for <em>lock level</em> that locks all inputs from control unit or
	 * remote XML input to the dental unit.
	 * <p>
	 * Disinfect mode from the dental unit is still forwarded. Lock prevents only
	 * the changes of settings from the dental unit or remote control.
	 */
	public static final int LOCK_ALL = 1;

	/** Gets proxy version as string. */
	String getProxyVersion();

	/** Gets version of the client that must be used with this proxy. */
	String getClientVersion();

	/**
	 * Gets version of proxy bootloader application as string.
	 * @return Bootloader version as string or null of not applicable (probably because of older
	 * version of proxy software when this feature was not implemented).
	 * 
	 */
	String getBootloaderVersion();

	/** Initializes dental unit. Needs to be called after construction to
	 * set the dental unit to an initial state that can be used.
	 * 
	 * @param connection If connection to
	 * the dental unit that initialization uses. If null, active connection
	 * is used.
	 */
	public void initialize(UnitConnection connection);

	/**
	 * Gets type of this unit. For constant values see {@link garrerex.DentalUnitType}.
	 * @return Dental unit type.
	 */
	public int getUnitType();

	/**
	 * Closes connection to this unit.
	 * @throws IOException if closing of the connection fails
	 */
	public void closeConnection() throws IOException;


	/**
	 * This method emulates the keypresses as PlanMeca Compact units send the to the proxy
	 * @param key Which button is pressed
	 * @param pressID Specific press id set by the user, it's needed to identify each key press, although the same key is pressed multiple times. 
	 * 			Keys should be pressed in loop. If the key is pressed the first time, pressID is incremented by 1 and the same press ID is used in the following loops. 
	 * 			After key is released pressID should be set to 0
	 * @return True if keypresses can be sent to the portal.
	 */
	public boolean pressKey(int key, int pressID);
	
	
	/**
	 * Stops sending keypresses to portal
	 */
	public void releaseKey();
	
	
	/**
	 * Gets position of the headrest.
	 * @return Angle and lifter positions as an array of integers. Array of <code>int[2]</code>
	 * or <code>null</code>, if position is not known. Position data in array is ordered as follows
	 * <ol>
	 * <li> Angle </li>
	 * <li> Linear lifter position</li>
	 *</ol>
	 * Data is not linearized and holds only the position returned by the hardware.
	 */
	public int[] getHeadrestPosition();
	
	/**
	 * Returns position of the chain axes which drive the headrest lifting arms. Usually two or axes.
	 * Only needed or some chairs have the seat pan actuator which shifts the headrest horizontally.
	 * @return Null if no chair with chain axis or array of ints. Position data is in array as follows:
	 * <ol>
	 * <li> Not used</li>
	 * <li> Chain axis 2 position</li>
	 * <li> Chain axis 3 position</li>
	 * <li> Not used</li>
	 * </ol>
	 */
	public int[] getHeadrestJointPosition();
	

	/**
	 * Gets position of the motor light arm.
	 * @return Angle, lifter and extension positions as an array of integers. Array of <code>int[2]</code>
	 * or <code>null</code>, if position is not known. Position data in array is ordered as follows
	 * <ol>
	 * <li> TV-arm lifter position, mm </li>
	 * <li> TV-arm angle, degrees</li>
	 * <li> TV-arm extension position in millimeters</li>
	 *</ol>
	 * Data is not linearized and holds only the position returned by the hardware.
	 */
	public int[] getMotorLightPosition();
	
	/**
	 * Returns current positionas of the motor light axes. On some units there can be two or three extra axes.
	 * @return Array which contains the positions of axes. Size of the array is the real number of axes (from two to three).
	 */
	public int[] getMotorLightJointPosition();

	/**
	 * Gets the status of the dental unit display.
	 * @return Copy of data which is displayed on display of PlanMeca compact. <var>null</var>
	 * if no data is available for PlanMeca Sovereign
	 */
	public byte[] getDisplayData();


	/**
	 * Gets status of indicators on the dental unit display.
	 * @return Active indicators. Set is empty, if no indicators are active on
	 * the dental unit.
	 */
	public Set<Integer> getDisplayIndicators();


	/**
	 * Sends events for notifying observers about current state of the dental unit.
	 * <p>
	 * This can be called to get real time update of the state of observer (in addition
	 * to <code>initialize()</code>) without continuous event bombardment caused by
	 * working dental unit.
	 * <p>
	 * This may be called after initialize call to get the real state of the observer.
	 */
	public void postUpdateEvents();

	/**
	 * Updates the firmware of the <em>current</em> active connection.
	 * @param S19InputStream All the contents of the S19 file.
	 * @param listener Listener for updating firmware. If <code>null</code>, information about updating
	 * is not send.
	 * @throws IOException Error in communication during the update.
	 */
	void updateUnitFirmware( InputStream S19InputStream, FirmwareUpdateListener listener ) throws IOException;

	
	/**
	 * Checks the firmware loaded to controller. Throws an exception if the firmware loaded to memory is not accepted
	 * @return String containing firmware version loaded to controller
	 */
	public String getFirmwareVersion();
	

	/**
	 * Checks that S19 file is compatible with dental unit. Generally a CP3 file does not fit to CP2 unit and vice versa
	 * @param S19InputStream All the contents of the firmware to be loaded
	 * @return True if firmware can be loaded to this unit
	 */
	public boolean isFirmwareCompatible( InputStream S19InputStream );


	/**
	 * Locks the dental unit so that user control parameters can not
	 * be set using the dental unit inputs.
	 * @see #setDefaultLockState(int) setDefaultLockState for more detailed analysis of the locks.
	 * @see #releaseUnitLock()
	 */
	public void lockUnit();


	/**
	 * Releases the lock set using {@link #lockUnit() }
	 * 
	 */
	public void releaseUnitLock();

	/**
	 * Sets default <emp>lock level</emp> for dental unit.
	 * <p>
	 * Lock level is always {@link #LOCK_ALL} after connection to dental unit has been initialized.
	 * @param lockLevel One of the {@link #LOCK_ALL} or {@link #LOCK_NONE} constants.
	 * @see #getDefaultLockState()
	 */
	public void setDefaultLockState( int lockLevel );

	/**
	 * Gets current default <em>lock level</em> of the dental unit.
	 * @return One of the {@link #LOCK_ALL} or {@link #LOCK_NONE} constants.
	 * @see #setDefaultLockState(int)
	 */
	public int getDefaultLockState();


	/**
	 * Adds given <code>l</code> to event listener list that is notified every
	 * time this dental unit changes parameter value.
	 * @param l Listener to add.
	 */
	public void addEventListener( DentalUnitEventListener l );

	/**
	 * Removes given <code>l</code> from event listener list.
	 * @param l Listener to remove.
	 */
	public void removeEventListener( DentalUnitEventListener l );

	/**
	 * Removes all listeners from the listener list.
	 */
	public void removeAlllEventListeners();

	/**
	 * Gets mapping of parameter names to parameter values.
	 * @return Mapping of parameter <em>names</em> to parameter <em>values</em>
	 * <b>Note:</b> This is instrument position independent, and <em>currently</em>
	 * holds only syringe volume which is shared between different instrument
	 * positions.
	 * @see #getInstrumentParameter(int, int) getInstrumentParameter
	 */
	public Map<Integer, Integer> getConfiguration();

	/**
	 * Gets value of user controlled parameter.
	 * @param parameterName One of the keys in the {@link #getConfiguration() configuration map}
	 * @return value of the parameter or ParameterValue.VALUENOTSET if not found.
	 */
	public int getParameter( int parameterName );

	/**
	 * Sets value of a user controlled parameter. 
	 * @param parameterName Name of the user controlled parameter.
	 * @param value The requested value.
	 */
	public void setParameter( int parameterName, int value );


	/**
	 * Gets history size for the attached instruments. E.g. history size is 2 if instrument consoles 1 and 3 are
	 * connected.
	 * @return attached instruments count.
	 */
	
	@Deprecated
	public int getInstrumentHistorySize();

	/**
	 * Single instruments can be bypassed to PlanMeca Compact units. But not to PlanMeca Sovereign. 
	 * This method returns always the instrument position
	 * @param pos  index of the the history. Not presently used for compact unit because only single instruments
	 * @return Connector number (1-n) from where the instrument is connected to dental unit.
	 * 
	 */
	@Deprecated
	public int getInstrumentHistoryByPos(int pos);
	
	/**
	 * Returns console data of all instruments connected to the dental unit. Returns an empty array, if
	 * there are no instrument consoles.
	 */
	public InstrumentConsole[] getInstrConsoles();
	
	/**
	 * Returns console data of the main console (running microscope software). Returns
	 * <code>null</code>, if data is not loaded yet or the unit does not have any consoles.
	 */
	public InstrumentConsole getMainInstrConsole();


	/**
	 * Gets value of instrument parameter. See {@link garrerex.constants.ParameterName} for list of valid parameter names.
	 * @param instrumentPosition See constant values in {@link garrerex.constants.InstrumentPosition}. Indicates, which
	 * instrument parameter is queried. If the given instrument is not connected, value {@see garrerex.ParameterValue#VALUE_NOT_SET} is returned.
	 * @param parameterName One of the {@link garrerex.constants.ParameterName} constants.
	 * @return Value of the parameter or {@link garrerex.constants.ParameterValue#VALUE_NOT_SET VALUE_NOT_SET}, if value is not set.
	 * @see #getInstrumentParameterList(int) getInstrumentParameterList
	 */
	@Deprecated
	public int getInstrumentParameter( int instrumentPosition, int parameterName );


	/**
	 * Sets the given <code>value</code> for instrument parameter.
	 * @param instrumentPosition See constant values in {@link garrerex.constants.InstrumentPosition}. Indicates, which
	 * instrument parameter is queried. If the given instrument is not connected, value {@see garrerex.ParameterValue#VALUE_NOT_SET} is returned.
	 * @param parameter Parameter name.
	 * @param value New value for parameter <code>parameterName</code>.
	 */
	@Deprecated
	public void setInstrumentParameter( int instrumentPosition, ParameterName parameter, int value );


	/**
	 * Returns mappings of parameters for all the instruments mounted to dental unit. In the local analyzing, parameter list is
	 * same for all the instruments (regarding the motor). First key is position and value is again map which contains a list of all
	 *  parameters where the position has an effect. The position themselves may have list of constants (ParameterInfo.value)
	 */
	public Map<Integer, ParameterInfo> getParameterList();


	/**
	 * Returns mappings of parameters for instrument position <code>instrumentPosition</code>. Known value of
	 * <code>instrumentPosition</code> indicates that the instrument is connected to dental unit.
	 * @param instrumentPosition See constant values in {@link garrerex.constants.InstrumentPosition}. Indicates, which
	 * parameter list is queried. If the given instrument not connected, returns null;
	 * @return First key of the map is position and value is again map which contains a list of all parameters where the position has an effect.
	 * 		 The position themselves may have list of constants (ParameterInfo.value) or null, if instrument with
	 *       the given position is not connected.
	 * <b>NOTE:</b> We currently assume that instruments with parameter sets exist only in position 1.
	 */
	public Map<Integer, ParameterInfo> getInstrumentParameterList( int instrumentPosition );


	/**
	 * Returns information of parameter associated with given parameter index. Known value of
	 * parameter indicates that the given parameter is connected to dental unit.
	 * 
	 * @param parameter Index of the parameter within running software.
	 * @return ParameterInfo with known or unknown attributes, depending upon lockstate of application software. 
	 * 			 If instrument with the given parameter index is not connected, returns null;
	 * <b>NOTE:</b> We currently assume that instruments with parameters exist only in position 1.
	 */
	public ParameterInfo getParameterInfo(int parameter);


	/**
	 * Gets the user settings of the dental unit. Settings do not include current positions
	 * but all the user settings that can be stored to reboot the dental unit.
	 * @see #setUserSettings(DentalUnitSettings) setUserSettings
	 * @see #getConfigurationSettings() getConfigurationSettings
	 * @see #getCalibrationSettings() getCalibrationSettings
	 * @return Settings from the dental unit. The settings <em>type</em> returned is always
	 * the {@link DentalUnitSettings#TYPE_USER_SETTINGS TYPE_USER_SETTINGS}.
	 */
	public DentalUnitSettings getUserSettings();
	
	
	/**
	 * Sets user settings for the dental unit.
	 * @param settings User settings for the dental unit acquired using {@link #getUserSettings() getUserSettings}.
	 *	Shall be same model as the dental unit
	 * @throws Exception When the given user settings are for different unit.
	 */
	public void setUserSettings( DentalUnitSettings settings ) throws Exception;
	
	
	/**
	 * Gets current configuration settings of the dental unit. Settings do not include current positions
	 * but all the configuration settings. These should not be stored over restarts because some of them may be machine
	 * specific. Also these can be set only during the manufacturing process
	 * @see #setConfigurationSettings(DentalUnitSettings) setConfigurationSettings
	 * @see #getUserSettings() getUserSettings
	 * @see #getCalibrationSettings() getCalibrationSettings
	 * @return Settings from the dental unit. The settings <em>type</em> returned is always
	 * the {@link DentalUnitSettings#TYPE_CONFIGURATION_SETTINGS TYPE_CONFIGURATION_SETTINGS}.
	 */
	public DentalUnitSettings getConfigurationSettings();
	
	
	/**
	 * Sets configuration settings for the dental unit.
	 * <b>Note:</b> Setting to hardware is not implemented currently
	 * @param settings Configuration settings for the dental unit acquired using {@link #getConfigurationSettings() getConfigurationSettings}.
	 *	Shall be same model as the dental unit
	 * @throws Exception When the given configuration settings are for different unit.
	 */
	public void setConfigurationSettings( DentalUnitSettings settings ) throws Exception;
	
	
	/**
	 * Sets all settings for the dental unit.
	 * @param userSettings User settings for the dental unit acquired using {@link #getUserSettings() getUserSettings}.
	 *	Shall be same model as the dental unit
	 * @param configurationSettings Configuration settings for the dental unit acquired using {@link #getConfigurationSettings() getConfigurationSettings}.
	 *	Shall be same model as the dental unit
	 * @throws Exception When the given user settings or configuration settings are for different unit.
	 */
	public void setSettings(DentalUnitSettings userSettings, DentalUnitSettings configurationSettings) throws Exception;

	
	/**
	 * Gets current calibration settings of the dental unit. These should not be stored over restarts of the connected
	 * system because some of them may be machine specific. Also these can be set only during the manufacturing process
	 * @return Settings from the dental unit. The settings <em>type</em> returned is always
	 * the {@link DentalUnitSettings#TYPE_CALIBRATION_SETTINGS TYPE_CALIBRATION_SETTINGS}.
	 */
	public DentalUnitSettings getCalibrationSettings();
	

	/**
	 * Sets calibration settings for the dental unit.<br>
	 * <b>Note:</b>This function  is not implemented currently
	 * @param settings Initial settings received from {@link #getCalibrationSettings() getCalibrationSettings}.
	 * @throws Exception When the given calibration settings are for different unit.
	 */
	public void setCalibrationSettings( DentalUnitSettings settings ) throws Exception;
	

	/**
	 * Gets the name of the dental unit.
	 * @return Name of the dental unit as reported by the dental unit. Returns <code>null</code>,
	 * if name is not yet known.
	 */
	public String getUnitName();

	/**
	 * Gets address of the dental unit.
	 * @return Address of the dental unit in a format that can be passed to
	 * connectTo(String) method of the dental unit proxy.
	 */
	public String getUnitAddress();

	/**
	 * Returns dental unit instrument name as provided by the "IC" protocol message.
	 * @param position Instrument position, as defined in {@link InstrumentPosition}.
	 * @return Instrument name, or null if position is not valid.
	 */
	public String getInstrumentName( int position );
	
	/**
	 * Returns the UI factory used by this dental unit.
	 * @return The factory that creates UI components based on this dental unit.
	 */
	public UIFactory getUIFactory();
	
	
	/**
	 * Retrieves unit debug data that is useful for troubleshooting.
	 * @return Debug data or <code>null</code>, if debug data has not yet been retrieved.
	 */
	public UnitDebugMessage getDebugMessage();
	
}
