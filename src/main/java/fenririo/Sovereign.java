/*
 * Connects to a Sovereign dental unit over a text protocol and presents it through the DentalUnit
 * interface. initialize starts a MsgHandler thread. That thread first runs a handshake until the
 * unit sends rep.config.eof. It then loops: it parses each "header:params" message into chair,
 * console, light, error and version state, compares that state with the *Old copies to queue
 * DentalUnitEvents, copies current into old, posts the queue to listeners and probes a heartbeat
 * every few seconds. Parameter metadata is built once in initConfigurationParams, and current
 * values live in m_UnitParamValues, which is shared with both live console states.
 */
package fenririo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import garrerex.ConfigItemName;
import garrerex.ConfigItemValue;
import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventType;
import garrerex.DentalUnitEventListener;
import garrerex.DentalUnitSettings;
import garrerex.DentalUnitType;
import garrerex.FirmwareUpdateListener;
import garrerex.InstrumentConsole;
import garrerex.InstrumentDefinitions;
import garrerex.ParameterInfo;
import garrerex.ParameterName;
import garrerex.UnitConnection;
import garrerex.UnitDebugMessage;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

import beltalio.SovereignUI;
import beltalio.UIFactory;

/**
 * The constructor does nothing, so initialize must run before any other method: the state objects,
 * m_versions and m_conn are created there, and getters such as getHeadrestJointPosition,
 * getFirmwareVersion and getUnitAddress dereference them. Message parsing and state writes happen
 * on the MsgHandler thread, while the public getters run on the caller's thread; only the event
 * queue and listener methods are synchronized.
 */
public class Sovereign implements DentalUnit
{
	private static final int serialVersionUID = 1;
	
	
	/**
	 * Guarded by the synchronized listener and event methods; connectionLost replaces it with an
	 * empty list rather than clearing it in place.
	 */
	private transient ArrayList<DentalUnitEventListener> m_listeners
								= new ArrayList<DentalUnitEventListener>();
	/**
	 * Filled at the tail by addDentalUnitEvent during each loop cycle and drained front to back by
	 * postDentalUnitEvents, so listeners see events in the order they were created.
	 */
	private transient LinkedList<DentalUnitEvent> m_eventQueue
								= new LinkedList<DentalUnitEvent>();
	
	/**
	 * Assigned by a cast in initialize; a UnitConnection of any other type throws
	 * ClassCastException there, which initialize catches and prints, and no handler thread is
	 * started.
	 */
	private transient SovereignConnection m_conn;
	/**
	 * Reset in initialize and again when the main loop starts; the loop calls m_conn.isAlive only
	 * once more than HEARTBEAT_CHECK_INTERVAL has passed since this value.
	 */
	private long m_lastHeartBeatTimestamp = 0;			// timestamp of last heartbeat check
	private static final long HEARTBEAT_CHECK_INTERVAL = 3000;		// milliseconds
	/**
	 * Passed to establishConnection; initialize's own wait of 150 sleeps of 100 ms covers roughly
	 * the same 15 seconds.
	 */
	private static final long CONN_ESTABLISHED_TIMEOUT = 15000;		// milliseconds, 15s
	/**
	 * Set only by rep.config.eof and the only flag handshakeDataReceived reads, so this reply
	 * alone ends the handshake; the chair and instrument flags below do not gate it.
	 */
	private boolean m_configDataReceived = false;
	private boolean m_chairInitDataReceived = false;
	private boolean m_instrInitDataReceived = false;
	/**
	 * Written by the MsgHandler thread once the handshake finishes, and polled by initialize,
	 * which waits on it.
	 */
	private boolean m_connectionEstablished = false;
	/**
	 * Holds the numeric parts parsed from info=protocol. While it is null,
	 * isProtocolAtLeastVersion returns false, which suppresses all non-error change events and
	 * makes getUIFactory return null.
	 */
	private int[] m_protocolVersion = null;
	
	/**
	 * Each current/old pair works the same way: the parsers write the current object,
	 * checkChangesAndCreateEvents compares it with the old one, and MsgHandler then copies current
	 * into old so the next cycle compares against this cycle's values.
	 */
	private transient ChairState m_chair;
	private transient ChairState m_chairOld;
	private transient InstrConsoleState m_instrConsole;
	private transient InstrConsoleState m_instrConsoleOld;
	private transient InstrConsoleState m_instrConsoleNurse;	// optional nurse console
	private transient InstrConsoleState m_instrConsoleNurseOld;	// optional nurse console
	/**
	 * Set when a console init reply of type assistant arrives; it only decides whether
	 * getInstrConsoles returns one console or two, because the nurse state receives every
	 * instrument message either way.
	 */
	private transient boolean m_hasNurseConsole = false;
	private transient ErrorState m_errors;
	private transient GeneralState m_general;
	private transient GeneralState m_generalOld;
	/**
	 * Set by postUpdateEvents from any thread, then read and cleared at the start of the next
	 * check cycle; that cycle reports every state value with the all flag, whether or not it
	 * changed.
	 */
	private transient boolean m_sendAllEvents = false;
	
	private transient Versions m_versions;
	
	// Parameter-related tables
	protected transient Map<Integer, Integer> m_Configuration;
	/**
	 * Maps an instrument code to its parameter name → info map, filled by confInstrument; the
	 * LinkedHashMap keeps codes and parameters in definition order.
	 */
	protected transient Map<Integer, Map<Integer, ParameterInfo>> m_InstrParamInfos;
	/**
	 * Recreated in initVariables, so the instance built here is replaced before any lookup;
	 * getParameterList hands out whichever map is current.
	 */
	protected transient Map<Integer, ParameterInfo> m_GeneralParamInfos = new LinkedHashMap<Integer, ParameterInfo>();
	/**
	 * Current general parameter values. They are seeded in initConfigurationParams, updated by the
	 * chair and light parsers, and passed to both live consoles. initVariables does not recreate
	 * this table, so values survive a second initialize.
	 */
	private transient Hashtable<Integer, Integer> m_UnitParamValues = new Hashtable<Integer,Integer>();
	/**
	 * Per-slot instrument values that this class only creates and hands to both live console
	 * states.
	 */
	private transient Hashtable<Integer, Hashtable<Integer, Integer> > m_InstrParametersPerSlot 
								= new Hashtable<Integer, Hashtable<Integer,Integer> >();
	
	/**
	 * Set from rep.config.unit.name. Every log line is prefixed with it, which prints as "null"
	 * until that reply arrives.
	 */
	private String m_unitName = null;
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Sovereign language encoding strings defining the available features of each instruments
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final String SPRAYWATER = "SPRAYWATER,";	// spray + water spray setting
	/**
	 * Each feature token ends in ',' or '+', so confInstrument's indexOf never finds one token
	 * inside a longer one: "SPRAY," is not part of "SPRAYWATER," and "TORQUE+" is not part of
	 * "TORQUE_NCM+".
	 */
	private static final String SPRAY = "SPRAY,";	// spray + water + air spray setting
	private static final String POLISHING_SPRAY = "POLISHING_SPRAY+";
		
	private static final String CHIP = "CHIP+";	// Auto Chip Spray feature
	private static final String LIGHT = "LIGHT+";	// Instrument has ability to lit

	private static final String POWERLIMIT_RPM = "POWERRPM+";	// Instrument has RPM power limit
	private static final String POWERLIMIT_PERCENTAGE = "POWER%+";	// Instrument has PERCENTAGE power limit
	/**
	 * The scaler tokens have no terminator but differ from each other. When both N_1_3 and STR are
	 * present, confInstrument's else-if uses only N_1_3.
	 */
	private static final String SCALER_PWR_RANGE_N_1_3 = "SCALER_PWR_N_1_3"; // scaler with discreet settings
	private static final String SCALER_PWR_RANGE_N_1_10 = "SCALER_PWR_N_1_10"; // scaler with discreet settings
	private static final String SCALER_PWR_RANGE_STR = "SCALER_PWR_STR"; // scaler with stringy settings
	
	private static final String STERILE = "STERILE+";	// Instrument has rotating sterile fluid spray
	private static final String REVERSE = "REVERSE+";	// Instrument has rotate backwards button
	private static final String QUICK = "QUICK+";	// Instrument has ability do disconnect and re-connect quickly
	private static final String CURE = "CURE+";		// Instrument is curing light
	private static final String TORQUE = "TORQUE+";		// Instrument (can limit|has) torque in percentage setting
	private static final String TORQUE_NCM = "TORQUE_NCM+";		// Torque limit in Ncm
	private static final String AUTO_REV_TIME = "AUTO_REV_TIME+";		// Auto Reverse Time -feature
	private static final String SPEC_DRIVE_MODE = "SPEC_DRIVE_MODE+";		// Special Drive Modes (stop,auto drive/rev,normal)
	private static final String HEAT = "HEATER+";	// Instrument has Heating enabled/disabled	

	/**
	 * Communication constructor.
	 */	
	public Sovereign()
	{
	}
	
	/**
	 * Blocks the caller until the handler thread finishes its handshake or about 15 seconds pass.
	 * Any exception is printed, not rethrown, so the caller learns the outcome only through the
	 * CONNECTION_ESTABLISHED or CONNECTION_LOST events and the log.
	 */
	public void initialize(UnitConnection connection)
	{
		try
		{
			m_conn = (SovereignConnection) connection;
			
			// Must precede starting the thread, because the thread's parsers write into the state
			// objects and tables from its first message onward.
			this.initVariables();
	
			// Cleared so that a repeated initialize waits for the new handshake instead of seeing
			// the flag left by an earlier connection.
			m_connectionEstablished = false;
		 
		    // initialize time stamp so that the first check is done after a checkinterval
		    m_lastHeartBeatTimestamp = System.currentTimeMillis(); 
		    
		    // this (may) start the msghandler thread
		    {
		    	// Start dispatcher Runable in a thread of it's own
		        Thread msgHandlerThread = new Thread(null, 
		        					 new MsgHandler(),
		                             "Sovereign-"+m_lastHeartBeatTimestamp);
		        // start a closed-loop event listener
		        msgHandlerThread.start();
		    }
	
		    // check if connection was actually established
		    int counter = 150;	// *100ms
		    long startTime = System.nanoTime();
		    // The flag is set by MsgHandler.run after establishConnection returns. Sleeping in 100
		    // ms steps bounds how late a successful handshake is noticed.
		    while(m_connectionEstablished == false)
		    {
		    	try
		    	{
					Thread.sleep(100);
		    		// The counter starts at 150 and breaks when the decrement reaches -1, that is
		    		// after the 151st sleep, about 15.1 seconds. An interrupted sleep skips the
		    		// decrement, so interrupts extend the wait.
		    		if(--counter < 0)
		    		{
		    			break;
		    		}
		    		
		    	} catch (InterruptedException e)
		    	{
		    		// do nothing;
		    	};
		    }
	
		    // nanoTime difference divided by one million gives milliseconds, e.g. 2,500,000,000 ns
		    // gives 2500 ms; nanoTime is not affected by wall-clock changes.
		    long elapsed = (System.nanoTime() - startTime) / (1000l*1000l);	// ns -> ms
	
		    printTrace("Sovereing initialization ended in " + elapsed + " ms. Connection established: " + m_connectionEstablished);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Initialize private variables, should be called before starting to receive messages
	 */
	private void initVariables()
	{
		m_chair = new ChairState();
		m_chairOld = new ChairState();
		// Only the live console states get the shared value tables; the *Old copies are built
		// without them because they serve only as comparison snapshots.
		m_instrConsole = new InstrConsoleState(InstrumentConsole.TYPE_DOCTOR,
				m_UnitParamValues, m_InstrParametersPerSlot);	// dentist
		m_instrConsoleOld = new InstrConsoleState(InstrumentConsole.TYPE_DOCTOR);
		m_instrConsoleNurse = new InstrConsoleState(InstrumentConsole.TYPE_ASSISTANT,
				m_UnitParamValues, m_InstrParametersPerSlot); // assistant
		m_instrConsoleNurseOld = new InstrConsoleState(InstrumentConsole.TYPE_ASSISTANT);
		m_general = new GeneralState();	// default values
		m_generalOld = new GeneralState();
		m_errors = new ErrorState();
		m_versions = new Versions();
				
		// A Hashtable, so null keys or values would throw if they were ever put.
		m_Configuration = new Hashtable<Integer, Integer>();
		m_InstrParamInfos = new LinkedHashMap<Integer, Map<Integer, ParameterInfo>>();
		m_GeneralParamInfos = new LinkedHashMap<Integer, ParameterInfo>();
		
		// Must come last: initConfigurationParams fills the maps created just above and reads
		// m_chair to seed the chair angle values.
		this.initConfigurationParams();
	}
	
	/**
	 * Keyed by parameter name; registering a name again replaces its info but keeps its original
	 * place in the LinkedHashMap order.
	 */
	private void putGeneralParam(ParameterInfo pi)
	{
		m_GeneralParamInfos.put(pi.getParameterName(), pi);
	}
	
	/**
	 * Writes only when no value exists or it differs, which leaves the table in the same state a
	 * plain put would.
	 */
	private void updateGeneralParamIfNecessary(int parameterName, int newValue)
	{
		Integer oldValue = m_UnitParamValues.get(parameterName);
		if(oldValue == null || oldValue.intValue() != newValue)
		{
			m_UnitParamValues.put(parameterName, newValue);
		}
	}
	
	/**
	 * Creates the per-code map on first use, so any code passed to confInstrument gets an entry
	 * even when its feature string is empty.
	 */
	private void putInstrParam(int code, ParameterInfo pi)
	{
		if(m_InstrParamInfos.containsKey(code) == false)
		{
			m_InstrParamInfos.put(code, new LinkedHashMap<Integer, ParameterInfo>());
		}
		Map<Integer, ParameterInfo> instrParamInfoMap = m_InstrParamInfos.get(code);
		instrParamInfoMap.put(pi.getParameterName(), pi);
	}
	
	/**
	 * Configures a single instrument with sovereign parameter encoding string
	 * @param code
	 * @param conf
	 */
	private void confInstrument(int code, String conf)
	{
		// Every code first gets the five common parameters. Then each feature block runs
		// independently when its token is found, so tokens combine freely. Blocks that define the
		// same name replace that entry: SPRAY and SPRAYWATER both set SPRAY_WATER and SPRAY_ON,
		// and TORQUE and TORQUE_NCM both set TORQUELIMIT_ON. An empty string yields only the
		// common five; e.g. code 10 with CURE gets those plus LIGHT_CURING_TIME.
		boolean isInstrParam = true;
		
		// common parameters
		this.putInstrParam(code, new ParameterInfo(ParameterName.INSTRUMENT_CODE,
				isInstrParam, "Instrument Code", 0, 100, "" ));
	
		this.putInstrParam(code, new ParameterInfo(ParameterName.INSTRUMENT_POSITION,
				isInstrParam, "Instrument Position", 0,100, "" ));	// index per instrument
		
		this.putInstrParam(code, new ParameterInfo(ParameterName.INSTRUMENT_PLUGGED_IN,
				isInstrParam, "Instrument Plugged In", 0,1, "" ));	// index per instrument

		this.putInstrParam(code, new ParameterInfo(ParameterName.ALWAYS_TRUE,
				isInstrParam, "Always True", 0,1, "boolean" ));
		
		this.putInstrParam(code, new ParameterInfo(ParameterName.ALWAYS_FALSE,
				isInstrParam, "Always False", 0,1, "boolean" ));
			
		
		// Unlike SPRAYWATER, this block also adds the air setting, giving water, air and on/off.
		if(conf.indexOf(SPRAY) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPRAY_WATER,
					isInstrParam, "Spray Water Setting", 0,100, "%" ));			
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPRAY_AIR,
					isInstrParam, "Spray Air Setting", 0,100, "%" ));
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPRAY_ON,
					isInstrParam, "Instrument Spray", new String[]{"OFF", "ON"} ));	
		}
		
		if(conf.indexOf(SPRAYWATER) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPRAY_WATER,
					isInstrParam, "Spray Water Setting", 0,100, "%" ));			
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPRAY_ON,
					isInstrParam, "Instrument Spray", new String[]{"OFF", "ON"} ));
		}
		
		if(conf.indexOf(POLISHING_SPRAY) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.POLISHER_WATER,
					isInstrParam, "Polisher Water Setting", 0,100, "%" ));			
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.POLISHER_AIR,
					isInstrParam, "Polisher Air Setting", 0,100, "%" ));
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.POLISHER_SPRAY_ON,
					isInstrParam, "Polishing Spray", new String[]{"OFF", "ON"} ));
		}
		
		if(conf.indexOf(STERILE) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPRAY_STERILE_ON,
					isInstrParam, "Sterile Spray", new String[]{"OFF", "ON"} ));
		}
		
		if(conf.indexOf(CHIP) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.CHIP_WATER,
					isInstrParam, "Chip Blow Water Setting", 0,100, "%" ));			
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.CHIP_AIR,
					isInstrParam, "Chip Blow Air Setting", 0,100, "%" ));
								
			this.putInstrParam(code, new ParameterInfo(ParameterName.AUTOCHIP_ON, 
					isInstrParam, "Auto Chip Blow", new String[]{"OFF", "ON"} ));
		}
		
		if(conf.indexOf(LIGHT) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.INSTRUMENT_LIGHT,
					isInstrParam, "Instrument Light Setting", 0,100, "%" ));
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.INSTRUMENT_LIGHT_ON, 
					isInstrParam, "Instrument Light", new String[] {"OFF", "ON"} ));
		}
		
		if(conf.indexOf(CURE) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.LIGHT_CURING_TIME,
					isInstrParam, "Curing Time", 0, 255, "sec" ));	
		}
		
		// RPM limit features of electrical
		if(conf.indexOf(POWERLIMIT_RPM) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.RPMLIMIT_ON,
					isInstrParam, "RPM Limit", new String[] {"OFF", "ON"} ));
			
			// The RPM limit ranges from 100 to 40000, while the power-limit variant below is a
			// 0–100 percentage.
			this.putInstrParam(code, new ParameterInfo(ParameterName.RPM_LIMIT,
					isInstrParam, "RPM Limit", 100, 40000, "RPM" ));

		}
		
		// Power limit in %, has both on and setting
		if(conf.indexOf(POWERLIMIT_PERCENTAGE) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.POWERLIMIT_ON,
					isInstrParam, "Power Limit", new String[] {"OFF", "ON"} ));
						
			this.putInstrParam(code, new ParameterInfo(ParameterName.POWER_LIMIT,
					isInstrParam, "Power Limit", 0, 100, "%" ));
		}
		
		// Torque limit in %
		if(conf.indexOf(TORQUE) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.TORQUELIMIT_ON,
					isInstrParam, "Torque Limit", new String[] {"OFF", "ON"} ));

			String name = "Torque Limit";
			
			this.putInstrParam(code, new ParameterInfo(ParameterName.TORQUE_LIMIT,
					isInstrParam, name, 0, 100, "%" ));
		}	
		
		// Torque limit in Ncm
		if(conf.indexOf(TORQUE_NCM) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.TORQUELIMIT_ON,
					isInstrParam, "Torque Limit", new String[] {"OFF", "ON"} ));
			
			String name = "Torque Limit";
		
			this.putInstrParam(code, new ParameterInfo(ParameterName.TORQUE_LIMIT_NCM,
					isInstrParam, name, 0, 50, "Ncm" ));

		}
				
		if(conf.indexOf(AUTO_REV_TIME) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.AUTO_REVERSE_TIME,
					isInstrParam, "Auto Reverse Time", 0,60, "sec" ));			
		}
		
		if(conf.indexOf(SPEC_DRIVE_MODE) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.SPECIAL_DRIVE_MODE,
					isInstrParam, "Special Drive Mode", new String[] 
			          {"Normal",	"Stop", "Stop Reverse",
						"Auto Forward", "Auto Reverse"} ));
		}
		
		if(conf.indexOf(REVERSE) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.REVERSE_ON,
					isInstrParam, "Reverse Rotation", new String[] {"OFF", "ON"} ));
		}
		
		if(conf.indexOf(HEAT) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.HEATER_ON,
					isInstrParam, "Heater", new String[] {"OFF", "ON"} ));		
		}
		
		// else-if: an N_1_3 string never also gets the string-valued range, even if it contains
		// SCALER_PWR_STR.
		if(conf.indexOf(SCALER_PWR_RANGE_N_1_3) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.SCALER_POWER_RANGE_N,
					isInstrParam, "Power Range", 40, 100, "%" ));
		} else if(conf.indexOf(SCALER_PWR_RANGE_STR) >= 0)
		{
			this.putInstrParam(code, new ParameterInfo(ParameterName.SCALER_POWER_RANGE_STR,
					isInstrParam, "Power Range", 
					new String[] {"Endodontics", "Scaling", "Restorative", "Periondontics", "Very High Power"} ));
		}
	}
	/**
	 * Method which parses the device configuration and sets GARREREX levels 
	 * for devices - all instrument specific parameters
	 * 
	 * -- MAIN CONFIGURATION LOCATION --
	 */
	protected void initConfigurationParams()
	{
		///////////////////////////////////////////////////////
		// Instrument specific params, 
		// and configurations about presence of instruments
		///////////////////////////////////////////////////////
		
		// reset, for default config
		confInstrument(0, "");
		
		// These codes are the values mapInstrIdToGarrerexId produces, and the console states key
		// on them. Code 0 above gets only the common set. The mapping can also yield 98 and 99,
		// which are never configured, so getInstrumentParameterList returns null for them. Code 23
		// is configured after 24, so it follows 24 in the map's iteration order.
		confInstrument(1, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		confInstrument(2, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		confInstrument(3, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		confInstrument(4, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		confInstrument(5,"");
		
		confInstrument(6, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+QUICK);
		confInstrument(7, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+QUICK);
		confInstrument(8, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+QUICK);
		confInstrument(9, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+QUICK);
		confInstrument(10, CURE);
		confInstrument(11,SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+QUICK);
		confInstrument(12, "");
		confInstrument(13, "");
		confInstrument(14, CURE);
		confInstrument(15, SPRAYWATER+LIGHT+STERILE);
		confInstrument(16, SPRAYWATER+STERILE);
		
		confInstrument(17, CURE);
		confInstrument(18, SPRAYWATER+LIGHT+STERILE);
		confInstrument(19, "");
		confInstrument(20,"");
		
		confInstrument(21,SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		confInstrument(22, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		confInstrument(24, SPRAY+CHIP+LIGHT+POWERLIMIT_PERCENTAGE+STERILE+REVERSE);
		
		confInstrument(23, SPRAY+CHIP+LIGHT+POWERLIMIT_RPM+STERILE+REVERSE+TORQUE+SPEC_DRIVE_MODE+AUTO_REV_TIME);
		
		confInstrument(25,"");
		confInstrument(26,"");
		
		
		// STANDARD INSTRUMENT COMBINATIONS FOR SOVEREIGN
		String DEFAULT_MICROMOTOR = SPRAY+CHIP+LIGHT+POWERLIMIT_RPM+STERILE+REVERSE+TORQUE+SPEC_DRIVE_MODE;
		String DEFAULT_SCALER = SPRAYWATER+LIGHT+STERILE;	
		String SCALER_WO_LIGHT = SPRAYWATER+STERILE;
		String DEFAULT_SYRINGE = HEAT;
		String DEFAULT_CURING_LIGHT = CURE;
		String DEFAULT_TURBINE = SPRAY+CHIP+LIGHT+QUICK;
		String DEFAULT_INTRACAM = "";
		
		// Each combination expands into its parameter set; e.g. 106 (DEFAULT_SCALER plus N_1_3)
		// gets the common five, SPRAY_WATER, SPRAY_ON, INSTRUMENT_LIGHT, INSTRUMENT_LIGHT_ON,
		// SPRAY_STERILE_ON and SCALER_POWER_RANGE_N.
		confInstrument(100, DEFAULT_MICROMOTOR);
		confInstrument(101, DEFAULT_SCALER);
		confInstrument(102, DEFAULT_SYRINGE);
		confInstrument(103, HEAT+LIGHT);
		confInstrument(104, DEFAULT_CURING_LIGHT);
		confInstrument(105, DEFAULT_TURBINE);
		confInstrument(106, DEFAULT_SCALER+SCALER_PWR_RANGE_N_1_3);
		confInstrument(107, SCALER_WO_LIGHT+SCALER_PWR_RANGE_STR);
		confInstrument(108, DEFAULT_MICROMOTOR);
		confInstrument(109, DEFAULT_INTRACAM);
		confInstrument(110, "");
		confInstrument(111, DEFAULT_MICROMOTOR);
		confInstrument(112, "");
		confInstrument(113, DEFAULT_TURBINE);
		confInstrument(114, DEFAULT_MICROMOTOR);
		confInstrument(115, DEFAULT_MICROMOTOR);
		confInstrument(116, DEFAULT_SYRINGE);
		confInstrument(117, DEFAULT_MICROMOTOR);
		confInstrument(118, DEFAULT_MICROMOTOR);
		confInstrument(119, SPRAYWATER+LIGHT+STERILE+SCALER_PWR_RANGE_STR);
		confInstrument(120, DEFAULT_MICROMOTOR);
		
		
		// implant motors
		String implantMed = SPRAY+POWERLIMIT_RPM+STERILE+REVERSE+
								TORQUE_NCM+SPEC_DRIVE_MODE;
		// The implant set carries TORQUE_NCM instead of TORQUE, so it gets TORQUE_LIMIT_NCM with a
		// 0–50 Ncm range in place of the percentage limit, and it has no light or chip parameters.
		confInstrument(121, implantMed);
		confInstrument(122, DEFAULT_MICROMOTOR);
		confInstrument(123, SPRAYWATER+LIGHT+STERILE+SCALER_PWR_RANGE_STR);
		confInstrument(124, DEFAULT_SCALER);
		confInstrument(125, DEFAULT_SYRINGE);
		confInstrument(126, "");
		
		// Each general parameter is registered together with a seed value. getParameter unboxes
		// the stored value, so a registered name without one would throw NullPointerException
		// before the unit reports it.
		putGeneralParam(new ParameterInfo(ParameterName.OPLIGHT_INTENSITY,
				false, "Operating Light Intensity", 0, 100, "%" ));
		updateGeneralParamIfNecessary(ParameterName.OPLIGHT_INTENSITY, 0);
		
		putGeneralParam(new ParameterInfo(ParameterName.INSTRUMENT_POWER,
				false, "Instrument Power", 0, 100, "%" ));
		updateGeneralParamIfNecessary(ParameterName.INSTRUMENT_POWER, 0);
		
		putGeneralParam(new ParameterInfo(ParameterName.INSTRUMENT_RPM,
				false, "Instrument RPM", 0, 40000, "RPM" ));
		updateGeneralParamIfNecessary(ParameterName.INSTRUMENT_RPM, 0);
		
		putGeneralParam(new ParameterInfo(ParameterName.BASE_SWIVEL_ANGLE,
				false, "Base Swivel Angle", -1350, 1350, "deg" ));
		// m_chair was just created by initVariables, so the swivel, bowl and backrest values are
		// seeded from its defaults of 0.
		updateGeneralParamIfNecessary(ParameterName.BASE_SWIVEL_ANGLE, m_chair.baseSwivel);
		
		putGeneralParam(new ParameterInfo(ParameterName.CHAIR_SWIVEL_ANGLE,
				false, "Chair Swivel Angle",-1350, 1350, "deg" ));
		updateGeneralParamIfNecessary(ParameterName.CHAIR_SWIVEL_ANGLE, m_chair.chairSwivel);
		
		putGeneralParam(new ParameterInfo(ParameterName.BOWL_ANGLE,
				false, "Bowl Angle", -1350, 1350, "deg" ));
		updateGeneralParamIfNecessary(ParameterName.BOWL_ANGLE, m_chair.bowlAngle);

		
		putGeneralParam(new ParameterInfo(ParameterName.BACKREST_ANGLE,
				false, "Backrest Angle", -800, 60, "deg" ));
		updateGeneralParamIfNecessary(ParameterName.BACKREST_ANGLE, m_chair.backrestAngle);
		
		// Only one language entry exists, so the seeded value 0 is its index.
		final String[] allLanguages = new String[] {
				"English"
				};
		putGeneralParam(new ParameterInfo(ParameterName.LANGUAGE,
				false, "Language", allLanguages ));
		updateGeneralParamIfNecessary(ParameterName.LANGUAGE, 0);
		
		
		
		// default configuration
		m_Configuration.put(ConfigItemName.KEYPAD_TYPE, ConfigItemValue.KEYPAD_TYPE_SOVEREIGN_UNKNOWN);
		m_Configuration.put(1, 2);
		// Nothing in this class changes m_Configuration after these defaults; getConfiguration
		// returns this same live map.
		m_Configuration.put(ConfigItemName.CHAIR_TYPE, ConfigItemValue.CHAIR_TYPE_SOVEREIGN);		
	}
	
	
	
	/**
	 * Runs on the thread started by initialize and is the only place that reads from the
	 * connection and mutates unit state after startup.
	 */
	private class MsgHandler implements Runnable 
	{
		public MsgHandler()
		{
			// do nothing
		}
		
		public void run()
		{
			// The handshake comes first; assigning the result also releases initialize's polling
			// loop when it is true.
			m_connectionEstablished = establishConnection(CONN_ESTABLISHED_TIMEOUT);
			
			// On a failed handshake no CONNECTION_ESTABLISHED event was queued, so listeners
			// receive only CONNECTION_LOST, after which all listeners are dropped.
			if(m_connectionEstablished == false)
			{
				printTrace("MsgHandler: connection establishment failed! aborting.", true);
				try
				{
					closeConnection();
				} catch(IOException ex1)
				{
					printException("closeConnection problem: ", ex1);
				}
				Sovereign.this.connectionLost();					
			} else
			{
				printTrace("starting eventdispatchThread");
				
				try
				{
					// Restarted here so the first heartbeat probe happens a full interval after
					// the handshake, not after initialize.
					m_lastHeartBeatTimestamp = System.currentTimeMillis();
					
					while(true)
					{
						// Set by the connection layer's closed marker; the rest of the batch is
						// still handled, and the loop exits only after this cycle's events are
						// posted.
						boolean connectionLost = false;
						// handle incoming messages
						LinkedList<Msg> events = m_conn.getMessages();
						
						// Each message in a batch is parsed into state before the single
						// comparison below, so several changes in one batch produce events only
						// for the net difference.
						if(events.size() > 0)
						{
							for(Msg event : events)
							{
								if(event.isString())
								{
									String strEvent = event.getStringData(); 
									
									// This string is the connection layer's own marker for a
									// closed link, not a unit message, so it must not reach
									// handleStringMsg.
									if (strEvent.equals("event.internal.conn.closed"))
									{
										printTrace("msg connection lost");
										connectionLost = true;
									} else
									{
										Sovereign.this.handleStringMsg(strEvent); 
									}
								} else if(event.isBinary())
								{
									// binary messages are ignored here
								}
							}
						}
						
						// new events?
						checkChangesAndCreateEvents();
						
						// store current status for comparison
						Sovereign.this.m_chairOld.copyValues(Sovereign.this.m_chair);
						// The copy must follow the comparison and come before the next batch.
						// Without it every later cycle would compare against stale values and
						// report the same change again; copying too early would hide changes from
						// the comparison.
						Sovereign.this.m_instrConsoleOld.copyValues(Sovereign.this.m_instrConsole);
						Sovereign.this.m_instrConsoleNurseOld.copyValues(Sovereign.this.m_instrConsoleNurse);
						Sovereign.this.m_generalOld.copyValues(Sovereign.this.m_general);
						
						// send out events
						Sovereign.this.postDentalUnitEvents();
						
						
						/*
						 *	Check for heart beat
						 */
						boolean alive = true;
						// Example: last check at 10000 ms and now 13001 ms gives 3001 > 3000, so
						// isAlive is probed and the timestamp moves to 13001, whatever the probe
						// returns.
						long curMs = System.currentTimeMillis();
						if((curMs - m_lastHeartBeatTimestamp) > HEARTBEAT_CHECK_INTERVAL)
						{
							alive = m_conn.isAlive();
							
							if(alive == false)
							{
								printTrace("Heartbeat is lost!");
							}						
							m_lastHeartBeatTimestamp = curMs;
						}
						
						// Either a closed-link marker or a failed heartbeat ends the loop; a
						// healthy link keeps looping for the life of the connection.
						if(connectionLost || !alive)
						{
							printTrace("Connection lost, exiting", true);
							break;
						}
					}
				} catch(Exception ex)
				{
					// Any exception also ends the loop, but the code below still closes the link
					// and reports the loss.
					printException("Sovereign out of the loop! ", ex);
				} 
				// Runs on both a normal exit and an exception, so listeners always get
				// CONNECTION_LOST once the loop stops.
				try
				{
					closeConnection();
				} catch(IOException ex1)
				{
					printException("closeConnection failed, already closed? : ", ex1);
				}
				Sovereign.this.connectionLost();
			}		
		}
	}
	
	/**
	 * Parses the incoming TFTP msg to it's type-filename segment
	 * blocks are received systematically in appropriate order
	 * @param event
	 */
	private void handleTFTPMsg(Msg event)
	{
		boolean notSupportedYet = true;
		
		// TODO
		// handle binary file download with name
		
		// notify lister when whole file is received
		
		if(notSupportedYet)
		{
			printTrace("TFTP message received, not supported yet. update sw");
			return;
		}	
	}
	
	/**
	 * Splits at the first colon only, e.g. "event.status.instr:info=stop slot=1" gives header
	 * "event.status.instr" and params "info=stop slot=1"; later colons stay in the params. Routing
	 * is by header prefix, and a message without a colon is traced and dropped.
	 */
	private void handleStringMsg(String msg)
	{
		if (msg == null)
		{
			return;
		}
		try
		{
			int firstDelimiter = msg.indexOf(":");
			
			if(firstDelimiter < 0)
			{
				printTrace("INVALID MSGTYPE: no event separator: " + msg);
				return;
			}
			// strip away the event header for shorthandling
			String header = msg.substring(0, firstDelimiter).trim();
			String params = msg.substring(firstDelimiter + 1).trim();
	
			printTrace(msg);
			
			// handles the events sent by sovereign
			if (header.startsWith("event.fault."))
			{
				this.parseErrorMsg(header, params);
				
			} else if (header.startsWith("event.status.chair"))
			{
				this.parseChairMsg(header, params);
				
			} else if (header.startsWith("event.status.instr")) // full instrument event, takes setting too
			{
				this.parseInstrumentMsg(header, params);
			
			} else if (header.startsWith("event.status.light")) // event.status.light.control
			{
				this.parseLightMsg(header, params);	

			} else if (header.startsWith("rep.config."))
			{
				// initialization
				this.parseConfigMsg(header, params);
			
			} else if(header.startsWith("rep.") ) // init events
			{
				// Reached only for rep.* headers outside rep.config., because that prefix is
				// tested first. The two eof replies only set their flags; the handshake ends on
				// rep.config.eof alone.
				if(header.startsWith("rep.status.chair"))
				{
					this.parseChairMsg(header, params);
				} else if(header.startsWith("rep.status.eof"))
				{
					// SIGNIFIES END OF INIT (CHAIR)
					m_chairInitDataReceived = true;
					
				} else if(header.startsWith("rep.setting.instr"))	// instruments and nurse // console?
				{
					this.parseInstrSettingMsg(header, params);
				} else if(header.startsWith("rep.setting.eof"))
				{
					m_instrInitDataReceived = true;
				} else
				{
					this.printTrace("handleMsg: Unknown reply event! msg: " + msg);
				}
				
			} else
			{
				this.printTrace("handleMsg: Unknown event type! msg: " + msg);
			}
		} catch (Exception ex)
        {
        	// Catches failures from every parser, e.g. the NumberFormatException from a missing or
        	// non-numeric id, so one bad message is logged and dropped while the loop continues.
        	this.printException("Sovereign: handleMsg Exception: ", ex, false);
        }
	}
	
	/**
	 * Required protocol version, or greater 
	 * @param version
	 * @return true if requirement is fulfilled
	 */
	private boolean isProtocolAtLeastVersion(String version)
	{
		if(m_protocolVersion == null || version == null)
		{
			return false;
		}
		
		// Compares component by component over the unit's version, treating missing required parts
		// as 0. Unit 1.2 vs "1.0": 1 equals 1, then 0 < 2 gives true. Unit 0.9: 1 > 0 gives false.
		// Unit "1": equal, loop ends, true. Required parts beyond the unit's length are not
		// compared.
		int[] required = this.parseProtocolVersion(version);
		
		for(int i=0; i<m_protocolVersion.length; ++i)
		{
			int req = 0;
			if(i < required.length)
			{
				req = required[i]; 
			}
			
			if(req < m_protocolVersion[i])
			{
				return true;
			} else if(req > m_protocolVersion[i])
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Called once per loop cycle, after the batch is parsed and before the current state is copied
	 * into the *Old objects; it only queues events, and posting happens later in the cycle.
	 */
	private void checkChangesAndCreateEvents()
	{
		// Read and cleared in one step, so a single postUpdateEvents call causes exactly one full
		// report.
		boolean all = m_sendAllEvents;
		m_sendAllEvents = false;
		
		// Errors are handled before the protocol check below, so diagnostic events flow even when
		// no protocol version is known yet.
		if(m_errors != null)	// do before parameter-levels
		{
			try
			{
				LinkedList<Integer> errMsgs = null;
				
				// A full report sends the complete active list, flagged all. m_assertedNew is not
				// drained in such a cycle, so codes asserted since the last cycle appear again on
				// the next one.
				if(all)
				{
					errMsgs = m_errors.getAllAsserted();							
				}
				else
				{
					errMsgs = m_errors.getNewAsserted();
				}
				
				for(Integer errCode : errMsgs)
				{
					DentalUnitEvent e = newEvent(DentalUnitEventType.DIAGNOSTIC_CONDITION_ASSERTED, errCode, all);	// error occurred
					this.addDentalUnitEvent(e);
				}
				
				
				// Negations are drained every cycle and always sent with the all flag false.
				LinkedList<Integer> negatedMsgs = m_errors.getNewNegated();
				for(Integer negCode : negatedMsgs)
				{
					DentalUnitEvent e = newEvent(DentalUnitEventType.DIAGNOSTIC_CONDITION_NEGATED, negCode, false);	// error recovered
					this.addDentalUnitEvent(e);						
				}
			} catch(Exception e)
			{
				this.printException("Sovereign: checkChangesAndCreateEvents(): exception in error states!", e);	
			}			
		}
		
		// EVENTS THAT REQUIRE PROTOCOL VERSION
		if(this.isProtocolAtLeastVersion("1.0") == false)
		{
			// Below protocol 1.0, or with no version yet, only error events are produced; a full
			// report still queues one NOTHING event.
			if(all)
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.NOTHING, 0, all);
				this.addDentalUnitEvent(e);			
			}
			return;
		}
		
		if((m_general != null) && (m_generalOld != null))		
		{
			if(all || (m_general.operatingLight != m_generalOld.operatingLight) )
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.OPLIGHT_LEVEL_CHANGED, m_general.operatingLight, all);
				this.addDentalUnitEvent(e);			
			}
		}
		
		if((m_chair != null) && (m_chairOld != null))
		{		
			
			if(all || (m_chair.backrestAngle != m_chairOld.backrestAngle))
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.CHAIR_BACKREST_ANGLE, m_chair.backrestAngle, all);
				this.addDentalUnitEvent(e);
			}
			if(all || (m_chair.chairLift != m_chairOld.chairLift))
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.CHAIR_SEAT_HEIGHT, m_chair.chairLift, all);
				this.addDentalUnitEvent(e);
			}
			// The length arrives in 0.1 mm units and the event carries it divided by 10 with
			// truncation, e.g. 1234 becomes 123.
			if(all || (m_chair.backrestLength != m_chairOld.backrestLength))
			{
				// backrest length received in 1= 0.1mm 
				DentalUnitEvent e = newEvent(DentalUnitEventType.CHAIR_BACKREST_LENGTH, m_chair.backrestLength / 10, all);
				this.addDentalUnitEvent(e);
			}
			
			
			// A change in any of the four headrest fields produces one event with value 0; the
			// values are available from getHeadrestJointPosition.
			if(all || ((m_chair.headrestLength != m_chairOld.headrestLength) ||
					   (m_chair.headrestLengthOffset != m_chairOld.headrestLengthOffset) ||
					   (m_chair.headrestAngleA != m_chairOld.headrestAngleA) ||
					   (m_chair.headrestAngleB != m_chairOld.headrestAngleB))	)
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.CHAIR_HEADREST_POSITION, 0, all);
				this.addDentalUnitEvent(e);
			}
			
			// Either swivel changing produces one event with value 0; the angles are available
			// from getParameter under the two swivel names.
			if(all || ((m_chair.chairSwivel != m_chairOld.chairSwivel)  ||
					(m_chair.baseSwivel != m_chairOld.baseSwivel) ))
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.SWIVELS_CHANGED, 0, all);
				this.addDentalUnitEvent(e);
			}	
			
			if(all || (m_chair.bowlAngle != m_chairOld.bowlAngle))
			{
				// Carries 0 as its value; the angle is stored in m_UnitParamValues under
				// BOWL_ANGLE.
				DentalUnitEvent e = newEvent(33, 0, all);
				this.addDentalUnitEvent(e);			
			}

			// The legrest value is the one calcLegrestAngle derived from the last backrest
			// message.
			if(all || (m_chair.legrestAngle != m_chairOld.legrestAngle ) )
			{
				DentalUnitEvent e = newEvent(DentalUnitEventType.CHAIR_LEGREST_ANGLE, m_chair.legrestAngle, all);
				
				this.addDentalUnitEvent(e);
			}
		}
		if((m_instrConsole != null) && (m_instrConsoleOld != null))
		{
			// Console diffs are built by the console state itself from the same old snapshot and
			// all flag; a null result adds nothing.
			LinkedList<DentalUnitEvent> events = m_instrConsole.compareAndCreateEvents(this, m_instrConsoleOld, all);		
			if(events != null)
			{
				for(DentalUnitEvent e : events)
				{
					this.addDentalUnitEvent(e);
				}
			}				
		}
		if((m_instrConsoleNurse != null) && (m_instrConsoleNurseOld != null))
		{
			LinkedList<DentalUnitEvent> events 
									= m_instrConsoleNurse.compareAndCreateEvents(this, m_instrConsoleNurseOld, all);
			if(events != null)
			{
				for(DentalUnitEvent e : events)
				{
					this.addDentalUnitEvent(e);
				}
			}				
		}			
	}
	
	/**
	 * Parses msg of following of format STREAM
	 * event.status.instr:info=stop slot=1
	 * event.status.instr:info=open slot=1 id=16
	 * 
	 * @param header
	 * @param params
	 */
	private void parseInstrumentMsg(String header, String params)
	{
		// Tokens are split on single spaces, so a value cannot contain a space. Tokens without a
		// key=value form are skipped, unknown keys are ignored, and a repeated key keeps its last
		// value.
		String[] parTable = params.split(" ");
		
		if(parTable.length == 0)
		{
			this.printTrace("Error in InstrMsg format: " + params);
			return;
		}
		
		String what = null;
		String power = null;
		String slot = null;
		String instrId = null;
		String settId = null;
		String value = null;
		String strValue = null;
		String units = null;
		
		for(String param : parTable)
		{
			KeyValuePair pair = parseStringParam(param);
			if(pair == null)
			{
				continue;
			}

			if(pair.key.equals("info"))
			{
				what = pair.strValue;
			} else if(pair.key.equals("slot"))
			{
				slot = pair.strValue;
			} else if(pair.key.equals("power"))
			{
				power = pair.strValue;
			} else if(pair.key.equals("id"))
			{
				instrId = pair.strValue;
			} else if(pair.key.equals("val"))
			{
				value = pair.strValue;
			} else if(pair.key.equals("sval"))
			{
				strValue = pair.strValue;
			} else if(pair.key.equals("sid"))
			{
				settId = pair.strValue;
			} else if(pair.key.equals("units"))
			{
				units = pair.strValue;
			}
		}
		
		// info and slot are both required; slot is parsed first, so a non-numeric slot throws for
		// every action.
		if(what != null && slot != null)
		{
			int nSlot = Integer.parseInt(slot);
			
			// No console key is parsed, so each action below is applied to both the doctor and the
			// assistant state. An unknown info value is ignored without a trace.
			if(what.equals("run"))
			{
				// run without a power value is traced and changes nothing; stop below sets power
				// to 0 without needing one.
				if(power != null)
				{
					int nPower = Integer.parseInt(power);
					this.m_instrConsole.setInstrPower(nSlot, nPower);
					m_instrConsoleNurse.setInstrPower(nSlot, nPower);
				} else
				{
					this.printTrace("Invalid power msg, no power param!");
				}
				
			} else if(what.equals("stop"))
			{
				this.m_instrConsole.setInstrPower(nSlot, 0);// could have received new parameter?!?
				m_instrConsoleNurse.setInstrPower(nSlot, 0);
			} else if(what.equals("open"))
			{
				// Here a missing id makes Integer.parseInt(null) throw NumberFormatException,
				// which handleStringMsg catches and logs; insert below checks for the id first.
				int nId = Integer.parseInt(instrId);
				nId = mapInstrIdToGarrerexId(nId);
				
				this.m_instrConsole.instrumentActivated(nSlot, nId);
				m_instrConsoleNurse.instrumentActivated(nSlot, nId);
			} else if(what.equals("close"))
			{
				int nId = Integer.parseInt(instrId);
				nId = mapInstrIdToGarrerexId(nId);
				
				this.m_instrConsole.instrumentInactivated(nSlot, nId);
				m_instrConsoleNurse.instrumentInactivated(nSlot, nId);
				
			} else if(what.equals("insert"))
			{
				if(instrId != null)
				{
					int nId = Integer.parseInt(instrId);
					nId = mapInstrIdToGarrerexId(nId);
					this.m_instrConsole.instrChanged(nSlot, nId);
					m_instrConsoleNurse.instrChanged(nSlot, nId);
				} else
				{
					this.printTrace("Invalid insert msg, no id param!");
				}
			} else if(what.equals("remove"))
			{
				// Removal passes code 0, the same value mapInstrIdToGarrerexId returns for ids
				// below 2.
				this.m_instrConsole.instrChanged(nSlot, 0);
				m_instrConsoleNurse.instrChanged(nSlot, 0);
			} else if(what.equals("setting"))
			{
				// The raw strings are forwarded, including the unmapped instrument id, which the
				// setting helper only checks for presence.
				this.parseInstrSettingMsg(slot, instrId, settId, value, strValue, units);
			} else if(what.equals("pause"))
			{
				this.m_instrConsole.requestFreeze(nSlot);
				m_instrConsoleNurse.requestFreeze(nSlot);
			} else if(what.equals("save"))
			{
				this.m_instrConsole.requestSave(nSlot);
				m_instrConsoleNurse.requestSave(nSlot);
			}
			
		} else
		{
			this.printTrace("Error in InstrMsg format, no info or slot params: " + params);
		}
	}
	
	
	/**
	 * Setting param msg of format: 
	 * rep.setting.instr slot=1 id=1 sid=1 val=10 sval=test units=mm
	 */
	private void parseInstrSettingMsg(String header, String params)
	{
		// Handles the rep.setting.instr reply with the same tokenizing as instrument events but
		// without an info key; the six-argument overload does the work.
		String[] parTable = params.split(" ");
		
		if(parTable.length == 0)
		{
			this.printTrace("Error in InstrMsg format: " + params);
			return;
		}
		
		String slot = null;
		String sovInstrCode = null;
		String settId = null;
		String value = null;
		String strValue = null;
		String units = null;
		
		for(String param : parTable)
		{
			KeyValuePair pair = parseStringParam(param);
			if(pair == null)
			{
				continue;
			}

			if(pair.key.equals("slot"))
			{
				slot = pair.strValue;
			} else if(pair.key.equals("id"))
			{
				sovInstrCode = pair.strValue;
			} else if(pair.key.equals("val"))
			{
				value = pair.strValue;
			} else if(pair.key.equals("sval"))
			{
				strValue = pair.strValue;
			} else if(pair.key.equals("sid"))
			{
				settId = pair.strValue;
			} else if(pair.key.equals("units"))
			{
				units = pair.strValue;
			}
		}
		
		parseInstrSettingMsg(slot, sovInstrCode, settId, value, strValue, units);		
	}
	
	/**
	 * Helper function for parsing param instr msg
	 * @param slot
	 * @param sovInstrCode
	 * @param settId
	 * @param intValue
	 * @param strValue
	 * @param units
	 */
	private void parseInstrSettingMsg(String slot, String sovInstrCode, String settId, String intValue, 
			String strValue, String units)
	{
		// The instrument id is required but not passed on. Without sid the setting is ignored, and
		// a missing val becomes -1. E.g. "slot=2 id=7 sid=3 val=40" calls instrSettingChanged(2,
		// 3, 40, null, null) on both consoles.
		if(sovInstrCode != null && slot != null)
		{
			int nSlot = Integer.parseInt(slot);
			int nValue = -1;
			int nSettId = -1;
			
			if(settId != null)
			{
				nSettId = Integer.parseInt(settId);
			}
			
			if(intValue != null)
			{
				nValue = Integer.parseInt(intValue);		
			}

			if(nSettId >= 0)
			{
				m_instrConsole.instrSettingChanged(nSlot, nSettId, nValue, strValue, units);
				m_instrConsoleNurse.instrSettingChanged(nSlot, nSettId, nValue, strValue, units);
			}
		} else
		{
			this.printTrace("Error in InstrSettMsg format, instr id or slot id missing");
		}			
	}
	
	
	/**
	 * Sovereign instrument ID values to GARREREX Definitions
	 * @param sovereignId
	 * @return garrerex value for the Sovereign instrument code
	 */
	private int mapInstrIdToGarrerexId(int sovereignId)
	{
		// Translates unit ids to the codes configured in initConfigurationParams: ids below 2, 35
		// and 36 give 0; e.g. 16 gives 1, 20 gives 16, 24 gives 23, 5 gives 100. Every unlisted
		// id, including 2, 3 and anything above 36, gives 99.
		if( sovereignId < 2 )
		{
			return 0;
		}
		
		switch(sovereignId)
		{
			case 4: return 98;
			case 5: return 100;
			case 6: return 101;
			case 7: return 102;
			case 8: return 103;
			case 9: return 104;
			case 10: return 105;
			case 11: return 106;
			case 12: return 107;
			case 13: return 108;
			case 14: return 109;
			case 15: return 110;
			case 16: return 1;
			case 17: return 111;
			case 18: return 112;
			case 19: return 113;
			case 20: return 16;
			case 21: return 114;
			case 22: return 115;
			case 23: return 116;
			case 24: return 23;
			case 25: return 117;
			case 26: return 118;
			case 27: return 119;
			case 28: return 120;
			case 29: return 121;
			case 30: return 122;
			case 31: return 123;
			case 32: return 124;
			case 33: return 125;
			case 34: return 126;
			case 35: return 0;
			case 36: return 0;
		
			default:
			{
				return 99;
			}
		}
	}
	
	/**
	 * Util
	 */
	private int strToInt(String str)
	{
		// Returns -1 on failure after logging, so a real input of "-1" cannot be told apart from a
		// failed parse.
		int val = -1;
		try
	    {
	    	val = Integer.parseInt(str);
	    } catch(Exception e)
	    {
	    	this.printException("Failed to convert str param to int: " + str, e);
	    }
		return val;	    			
	}
	
	/**
	 * Parses a chair status msg of format: source=<name> val=<value>
	 */
	private void parseChairMsg(String header, String params)
	{
		// The whole body is wrapped, so a non-numeric val is logged here instead of reaching
		// handleStringMsg's handler.
		try
		{
			String[] parTable = params.split(" ");
			
			if(parTable.length == 0)
			{
				this.printTrace("Error in ChairMsg format: " + params);
				return;
			}
			
			String source = null;
			String value = null;
			
			for(String param : parTable)
			{
				KeyValuePair pair = parseStringParam(param);
				if(pair == null)
				{
					continue;
				}
				
				if(pair.key.equals("source"))
				{
					source = pair.strValue;
				} else if(pair.key.equals("val"))
				{
					value = pair.strValue;
				}
			}
			
			if(source != null && value != null)
			{
				int nValue = Integer.parseInt(value);
				
				// A backrest change also recomputes the legrest angle, and both are written to the
				// value table so getParameter sees them together.
				if(source.equals("backrestangle"))
				{
					if(nValue != m_chair.backrestAngle)
					{
						m_chair.backrestAngle = nValue;
						m_UnitParamValues.put(ParameterName.BACKREST_ANGLE, m_chair.backrestAngle);
						// legrest follows the backrest
						m_chair.legrestAngle = calcLegrestAngle(nValue);
						m_UnitParamValues.put(ParameterName.LEGREST_ANGLE, m_chair.legrestAngle);
					}
				} else if(source.equals("headrestlength"))
				{
					if(nValue != m_chair.headrestLength)
					{
						m_chair.headrestLength = nValue;
						m_UnitParamValues.put(ParameterName.HEADREST_LENGTH, m_chair.headrestLength);
					}
				} else if(source.equals("headrestanglea"))
				{
					// Headrest angles are stored only in m_chair, not in the value table; they are
					// reachable through getHeadrestJointPosition.
					m_chair.headrestAngleA = nValue;
				} else if(source.equals("headrestangleb"))
				{
					m_chair.headrestAngleB = nValue;
				} else if(source.equals("chairswivel"))
				{
					if(nValue != m_chair.chairSwivel)
					{
						m_chair.chairSwivel = nValue;
						m_UnitParamValues.put(ParameterName.CHAIR_SWIVEL_ANGLE, m_chair.chairSwivel);
					}
				} else if(source.equals("baseswivel"))
				{
					if(nValue != m_chair.baseSwivel)
					{
						m_chair.baseSwivel = nValue;
						m_UnitParamValues.put(ParameterName.BASE_SWIVEL_ANGLE, m_chair.baseSwivel);
					}
				} else if(source.equals("chairlift"))
				{
					if(nValue != m_chair.chairLift)
					{
						m_chair.chairLift = nValue;
						// The lift value is published under SEAT_HEIGHT in the value table.
						m_UnitParamValues.put(ParameterName.SEAT_HEIGHT, m_chair.chairLift);
					}
				} else if(source.equals("backrestlength"))
				{
					if(nValue != m_chair.backrestLength)
					{
						m_chair.backrestLength = nValue;
						// The table keeps the raw 0.1 mm value, while the change event divides it
						// by 10.
						m_UnitParamValues.put(ParameterName.CHAIR_BACKREST_LENGTH, m_chair.backrestLength);
					}
				} else if(source.equals("bowlangle"))
				{
					if(nValue != m_chair.bowlAngle)
					{
						m_chair.bowlAngle = nValue;
						m_UnitParamValues.put(ParameterName.BOWL_ANGLE, m_chair.bowlAngle);
					}
					m_chair.bowlAngle = nValue;
				}
			} else
			{
				this.printTrace("Error in ChairMsg format, no source or value params: " + params);
			}
		} catch(Exception e)
		{
			this.printException("Internal Error while parsing chair msg! ", e);
		}
	}
	
	/**
	 * Calculates the legrest angle from the backrest angle
	 */
	private int calcLegrestAngle(int backrestAngle)
	{
		int aLegrest = 0;
		
		// Clamps the input to the range -60 to 800 using the two backrest constants, logging each
		// clamp.
		if(backrestAngle < ChairState.MAX_BACKREST_ANGLE)
		{
			this.printTrace("Backrest angle too deep?! : " + backrestAngle);
			backrestAngle = ChairState.MAX_BACKREST_ANGLE;
		}
		if(backrestAngle > ChairState.MIN_BACKREST_ANGLE)
		{
			this.printTrace("Backrest angle too small?! : " + backrestAngle);
			backrestAngle = ChairState.MIN_BACKREST_ANGLE;
		}
		
		// Both branches compute -backrest - 50: 300 gives -350; -100 is clamped to -60 and gives
		// 10; 900 is clamped to 800 and gives -850.
		if(backrestAngle < 0)
		{
			int factor = -1;
			aLegrest = factor * backrestAngle - 50;
		} else
		{
			int factor = -1;
			aLegrest = factor * backrestAngle - 50;
		}
		return aLegrest;
	}
	
	/**
	 * Parses an error msg, the code is of format <group>-<value>
	 */
	private void parseErrorMsg(String header, String params)
	{
		// Only the code key is used. Whether the fault is raised or cleared comes from the header
		// suffix, not from the params.
		String[] parTable = params.split(" ");
		
		if(parTable.length == 0)
		{
			this.printTrace("Error in ErrorMsg format: " + params);
			return;
		}
		
		String code = null;
		
		for(String param : parTable)
		{
			KeyValuePair pair = parseStringParam(param);
			if(pair != null && pair.key.equals("code"))
			{
				code = pair.strValue;
			}
		}
		
		if(code != null && code.length() != 0)
		{
			int nCode = -1;
			try
			{
				// Combines group and value as group*1000+value, e.g. "3-17" gives 3017. A code
				// without a dash, such as "12", or with non-numeric parts leaves -1 and is
				// rejected below.
				String[] codeSplit = code.trim().split("-");
				if(codeSplit.length > 1)
				{
					int nGroup = Integer.parseInt(codeSplit[0]);
					int nVal = Integer.parseInt(codeSplit[1]);
					nCode = nGroup * 1000 + nVal;
				}
			} catch(NumberFormatException e)
			{ // nop
			}
			
			if(nCode < 0)
			{
				this.printTrace("Error in ErrorCode format: " + params);
				return;
			}
			
			// event.fault.*on asserts and *off clears; any other suffix is traced and the code
			// discarded.
			if(header.endsWith("on"))
			{
				m_errors.assertErr(nCode);
			} else if(header.endsWith("off"))
			{
				m_errors.negateErr(nCode);
			} else
			{
				this.printTrace("Sovereign: handleErrorMsg: invalid error msg header: '" + header + "'");
			}
		} else
		{
			this.printTrace("Could not find error code from params: " + params);
		}
	}
	
	/**
	 * Parses the operating light msg
	 */
	private void parseLightMsg(String header, String params)
	{
		String[] parTable = params.split(" ");
		
		if(parTable.length == 0)
		{
			this.printTrace("Error in LightMsg format: " + params);
			return;
		}
		
		int intensity = -1;
		
		for(String param : parTable)
		{
			// parseIntParam yields -1 for a non-numeric value, which the check below then rejects.
			KeyValuePair pair = parseIntParam(param);
			if(pair != null && pair.key.equals("intensity"))
			{
				intensity = pair.nValue;
			}
		}
		
		// Only a non-negative intensity that differs from the stored one is applied; an intensity
		// equal to the current one also reaches the trace branch.
		if(intensity >= 0 && intensity != m_general.operatingLight)
		{
			m_general.operatingLight = intensity;
			m_UnitParamValues.put(ParameterName.OPLIGHT_INTENSITY, m_general.operatingLight);
		} else
		{
			this.printTrace("Error in LightMsg format: " + params);
		}
	}
	
	/**
	 * Plain mutable snapshot of chair positions; the unit holds a live instance and an old one,
	 * synchronized through copyValues.
	 */
	class ChairState
	{	
		public static final int MAX_LEGREST_ANGLE = -950;
		public static final int MIN_LEGREST_ANGLE = 60;
		/**
		 * The two backrest constants are the clamp bounds used by calcLegrestAngle, where -60 is
		 * the lower and 800 the upper bound.
		 */
		public static final int MAX_BACKREST_ANGLE = -60;
		public static final int MIN_BACKREST_ANGLE = 800;
		
		
		public int backrestAngle = 0;	 	// backrest relative position
		public int backrestLength = 0;		// linear length, in 0.1 mm
		
		/**
		 * The headrest length starts at 100 while the other fields start at 0.
		 */
		public int headrestLength = 100;
		public int headrestLengthOffset = 0;
		public int headrestAngleA = 0;
		public int headrestAngleB = 0;
		
		public int chairSwivel = 0;
		public int chairLift = 0;
		public int baseSwivel = 0;
		
		public int bowlAngle = 0;
		
		public int legrestAngle = 0; // slaved by backrest angle
		
		public ChairState()
		{
		}
		
		/**
		 * Copies every field, so old and current compare equal right after the call.
		 */
		public void copyValues(ChairState state)
		{
			this.backrestAngle = state.backrestAngle;
			this.backrestLength = state.backrestLength;
			this.headrestLength = state.headrestLength;
			this.headrestLengthOffset = state.headrestLengthOffset;
			this.headrestAngleA = state.headrestAngleA;
			this.headrestAngleB = state.headrestAngleB;
			
			this.chairSwivel = state.chairSwivel;
			this.chairLift = state.chairLift;
			this.baseSwivel = state.baseSwivel;
			this.bowlAngle = state.bowlAngle;
			this.legrestAngle = state.legrestAngle;
		}
	}
	
	/**
	 * Tracks active fault codes plus two drain-once lists of codes raised or cleared since the
	 * last check cycle.
	 */
	class ErrorState
	{
		/**
		 * The active codes; assertErr's contains check keeps each code at most once.
		 */
		private LinkedList<Integer> m_allCurAsserted = new LinkedList<Integer>();
		private LinkedList<Integer> m_assertedNew = new LinkedList<Integer>();
		private LinkedList<Integer> m_negatedNew = new LinkedList<Integer>();
		
		public ErrorState()
		{
			
		}
		
		/**
		 * Re-asserting an already active code does nothing, so "on" repeated for 3017 yields one
		 * asserted event until it is cleared.
		 */
		public void assertErr(Integer code)
		{
			if(code == null)
			{
				return;
			}
			if(m_allCurAsserted.contains(code) == false)
			{
				m_assertedNew.add(code);
				m_allCurAsserted.add(code);
			}
		}
		
		/**
		 * The code is recorded as negated even when it was not active, and any matching entries
		 * are removed from the active list.
		 */
		public void negateErr(Integer code)
		{
			if(code == null)
			{
				return;
			}
			m_negatedNew.add(code);
			
			// remove from all current
			ListIterator<Integer> itr = m_allCurAsserted.listIterator();
			while(itr.hasNext())
			{
				Integer curError = itr.next();
				if(code.equals(curError)) itr.remove();	
			}			
		}
		
		/**
		 * @return a list of errors that were asserted since the 
		 * 	previous call. Note that stateChanged can be send again
		 * 	if same error is asserted and cleared many times.
		 */
		public LinkedList<Integer> getNewAsserted()
		{
			// Returns a copy and clears the source, so each code is reported once per assertion; a
			// code raised, cleared and raised again is reported twice.
			LinkedList<Integer> list = new LinkedList<Integer>(m_assertedNew);
			m_assertedNew.clear();
			return list;
		}
		
		public LinkedList<Integer> getNewNegated()
		{
			LinkedList<Integer> list = new LinkedList<Integer>(m_negatedNew);
			m_negatedNew.clear();
			return list;
		}
		
		/**
		 * 
		 * @return a list of currently set error messages. This 
		 * 	can be used to create an initial state of errors.
		 */
		public LinkedList<Integer> getAllAsserted()
		{
			// A copy that leaves the active list untouched, used for full reports.
			return new LinkedList<Integer>(m_allCurAsserted);
		}
		
	}
	
	/**
	 * Filled from info=mainboard and info=gui config replies; getFirmwareVersion reads the
	 * mainboard value.
	 */
	class Versions implements Serializable
	{
		public String mainboard;
		public String gui;
	}
	
	class GeneralState
	{
		public int operatingLight = 0;	// % 

		public void copyValues(GeneralState gs)
		{
			this.operatingLight = gs.operatingLight;
		}
	}
	
	/**
	 * Parses the received config msg
	 * @param header
	 * @param params
	 */
	private void parseConfigMsg(String header, String params)
	{
		// Headers are matched exactly here, unlike the prefix routing in handleStringMsg.
		if(header.equals("rep.config.eof"))
		{
			// This is the flag that ends establishConnection's handshake loop.
			m_configDataReceived = true;
		} else if(header.equals("rep.config.unit.name"))
		{
			m_unitName = params.trim();
		} else if(header.equals("rep.config.unit"))
		{
			String[] parTable = params.split(" ");
			
			if(parTable.length == 0)
			{
				this.printTrace("Error in ConfigMsg format: " + params);
				return;
			}
			
			String what = null;
			String version = null;
			String type = null;
			String slot = null;
			String min = null;
			String max = null;
			String id = null;
			
			// slots and slot are accepted as the same key.
			for(String param : parTable)
			{
				KeyValuePair pair = parseStringParam(param);
				if(pair == null)
				{
					continue;
				}

				if(pair.key.equals("info"))
				{
					what = pair.strValue;
				} else if(pair.key.equals("version"))
				{
					version = pair.strValue;
				} else if(pair.key.equals("type"))
				{
					type = pair.strValue;
				} else if(pair.key.equals("slots") || pair.key.equals("slot"))
				{
					slot = pair.strValue;
				} else if(pair.key.equals("min"))
				{
					min = pair.strValue;
				} else if(pair.key.equals("max"))
				{
					max = pair.strValue;
				} else if(pair.key.equals("id"))
				{
					id = pair.strValue;
				}
			}
			
			if(what != null)
			{
				if(version != null)
				{
					// A version is stored according to info; e.g. "info=protocol version=1.2" sets
					// m_protocolVersion to {1, 2}.
					if(what.equals("protocol"))
					{
						m_protocolVersion = parseProtocolVersion(version);
						printTrace("Protocol version: " + version);
						
					} else if(what.equals("mainboard"))
					{
						m_versions.mainboard = version;
					} else if(what.equals("gui"))
					{
						m_versions.gui = version;
					}
				} else if(what.equals("console"))
				{
					// A console reply with min and max sizes a console; one with id and slot
					// instead reports which instrument sits in a slot.
					if(min != null && max != null)
					{
						this.handleConsoleInitMsg(type, slot, min, max);
					} else if(id != null && slot != null)
					{
						// The id is mapped first, so the consoles receive the same codes as from
						// insert events.
						int nId = Integer.parseInt(id);
						nId = mapInstrIdToGarrerexId(nId);
						int nSlot = Integer.parseInt(slot);
						// notify all of instrument change
						this.m_instrConsole.instrChanged(nSlot, nId);
						this.m_instrConsoleNurse.instrChanged(nSlot, nId);
					}
				}
			} else
			{
				this.printTrace("Error in ConfigMsg format: " + params);
				return;
			}			
		} else
		{
			this.printTrace("Unknown ConfigMsg: " + header);
		}
	}
		
	/**
	 * Handler with all info for creating console
	 */
	private void handleConsoleInitMsg(String type, String slots, String min, String max)
	{
		// E.g. "info=console type=dentist slots=5 min=1 max=5" initializes the doctor state and
		// its old copy with 5 slots.
		int nType = -1;
		int nSlots = -1;
		int nMin = -1;
		int nMax = -1;
		
		try
		{
			if(type.equals("dentist"))
			{
				nType = InstrumentConsole.TYPE_DOCTOR;
			} else if(type.equals("assistant"))
			{
				nType = InstrumentConsole.TYPE_ASSISTANT;
			} 
			
			nSlots = Integer.parseInt(slots);
			nMin = Integer.parseInt(min);
			nMax = Integer.parseInt(max);

			// The old copy gets the same dimensions, so the per-cycle comparison lines up slot for
			// slot.
			if(nType == InstrumentConsole.TYPE_DOCTOR)
			{
				m_instrConsole.initialize(nSlots, nMin, nMax);
				m_instrConsoleOld.initialize(nSlots, nMin, nMax);
			} else if(nType == InstrumentConsole.TYPE_ASSISTANT)
			{
				m_instrConsoleNurse.initialize(nSlots, nMin, nMax);
				m_instrConsoleNurseOld.initialize(nSlots, nMin, nMax);
				m_hasNurseConsole = true;
			} else
			{
				this.printTrace("Sovereign: handleConsoleInitMsg: Unknown console type: " + type);
			}			

		} catch(Exception e)
		{
			// All parsing happens before any initialize call, so a null type or a bad number
			// leaves both consoles untouched.
			this.printTrace("Sovereign: handleConsoleInitMsg: failed because of invalid parameters");
		}

	}
	
	private int[] parseProtocolVersion(String version)
	{
		if (version == null)
		{
			return null;
		}
		int[] nVer = null;
		
		try
		{
			// String.split takes a regex, and a bare "." would match every character; "[.]" splits
			// "1.2.3" into {1, 2, 3}.
			String[] split = version.split("[.]");				
			
			// The array exists before parsing, so a failure returns it partly filled: "1.x" yields
			// {1, 0}.
			nVer = new int[split.length];
			
			for(int i=0; i < nVer.length; ++i)
			{
				nVer[i] = Integer.parseInt(split[i]);
			}

		} catch(Exception e)
		{
			this.printTrace("Exception while parsing protocol version : " + e.getMessage());
		}

		return nVer;
	}
	
	/**
	 * parseStringParam fills key and strValue, while parseIntParam fills key and nValue.
	 */
	class KeyValuePair
	{
		public String key;
		public String strValue;
		public int nValue;
	}
	
	/**
	 * Examples: "slot=1" gives ("slot","1"); "a=b=c" gives ("a","b"); "=5" gives key "" with value
	 * "5"; "flag" and "x=" give null because split drops trailing empty strings.
	 */
	private KeyValuePair parseStringParam(String param)
	{
		KeyValuePair pair = null;
		String[] keyValue = param.split("=");
		
		if(keyValue.length >= 2)
		{
			pair = new KeyValuePair();
			pair.key = keyValue[0];
			pair.strValue = keyValue[1];
		}
		return pair;				
	}
	
	/**
	 * A non-numeric value still returns a pair, with nValue -1.
	 */
	private KeyValuePair parseIntParam(String param)
	{
		KeyValuePair pair = null;
		String[] keyValue = param.split("=");
		
		if(keyValue.length >= 2)
		{
			pair = new KeyValuePair();
			pair.key = keyValue[0];
			
			int val = -1;
			try
			{
				val = Integer.parseInt(keyValue[1]);
			} catch(NumberFormatException e)
			{ // nop
			}
			
			pair.nValue = val;	
		}
		return pair;				
	}
	
	/**
	 * Parses int but returns -1 if fails
	 */
	private int parseIntValue(String value)
	{
		// Trims first, so " 12 " gives 12; only NumberFormatException is caught, so a null value
		// throws NullPointerException.
		int val = -1;
		try
		{
			val = Integer.parseInt(value.trim());
		} catch(NumberFormatException e)
		{ // nop 
		}
		return val;
	}
	
	private boolean handshakeDataReceived()
	{
		return m_configDataReceived;
	}
	
	/**
	 * Loop msg receiving until all initializing message are received. After
	 * successful return, connection is ready to be used.
	 * @param timeout, time to wait
	 * @return true if no timeout occurrs
	 */
	private boolean establishConnection(long timeout)
	{
		// Parses every message it receives, so protocol, console and chair replies fill state
		// before the main loop starts; returns true only when rep.config.eof arrives in time
		// without a closed-link marker.
		boolean success = true;
		
		try
		{
			long startTime = System.currentTimeMillis();
			
			while(true)
			{
				// Checked before each poll, so a handshake completed by the previous batch ends
				// the loop without another read.
				if(handshakeDataReceived())
				{
					break;
				}
				
				LinkedList<Msg> events = m_conn.getMessages();
				if(events.size() > 0)
				{
					for(Msg event : events)
					{
						if(event.isString())
						{
							String strEvent = event.getStringData();
							
							if (strEvent.equals("event.internal.conn.closed"))
							{
								printTrace("msg 'connection lost' while establishing connection");
								success = false;
								// The break leaves only the for loop; success stays false, so the
								// method returns false once the while loop ends by handshake or
								// timeout.
								break;
							} 
							handleStringMsg(strEvent);
							
						} else if(event.isBinary())
						{
							printTrace("Sovereign: received binary message! TODO! " + event.toString());
						}
					}
				}
				
				long curTime = System.currentTimeMillis();
				
				// The timeout is checked after each poll, so the loop can overrun by up to one
				// getMessages call.
				if((curTime - startTime) > timeout)
				{
					printTrace("Timeout while establishing connection");
					success = false;
					break;
				}				
			}
		} catch(Exception ex)
		{
			this.printException("Sovereign: establishConnection: ", ex);
			success = false;
		}
		
		if(success)
		{
			// Only queued here; the first postDentalUnitEvents of the main loop delivers it.
			addDentalUnitEvent(new DentalUnitEvent(this, DentalUnitEventType.CONNECTION_ESTABLISHED, 0, false));	// connection established
			return true;
		}	
		return false;
	}

	/**
	 * Posts the queue, including CONNECTION_LOST, before dropping the listeners, so they receive
	 * the final events and nothing afterwards.
	 */
	private synchronized void connectionLost()
	{
		addDentalUnitEvent(new DentalUnitEvent(this, DentalUnitEventType.CONNECTION_LOST, 0, false));	// connection lost
		
		postDentalUnitEvents();	// Post all remaining messages and the connection lost -message
		removeAlllEventListeners();
	}		
	
	/**
	 * Override for event. This emulates the real unit firmware. If the 
	 * real firmware should produce the event, it can be overridden and 
	 * necessery actions made according to protocol.
	 */
	protected DentalUnitEvent newEvent(int eventType, int eventValue, boolean all)
	{
		// Every state-change event is built through this hook, so a subclass can alter the events;
		// connection events are constructed directly and bypass it.
		return new DentalUnitEvent(this, eventType, eventValue, all);
	}	
	
	////////////////////////////////////////////////////////////
	// DentalUnitEventListener implementation & event functions
	////////////////////////////////////////////////////////////
	
	/**
	 * Posts all the events to the DentalUnitEventListeners.
	 */
	private synchronized void postDentalUnitEvents()
	{
		// Each event is removed before dispatch. If a listener throws, that event is lost for the
		// remaining listeners and the rest of the queue waits for the next call.
		try
		{			
			Iterator itr = m_eventQueue.iterator();
			while(itr.hasNext())
			{
				DentalUnitEvent event = (DentalUnitEvent) itr.next();
				itr.remove();
				// Iterates from the end, so the listener added last receives each event first.
				for (int i = m_listeners.size()-1; i >= 0; i--)
				{
					DentalUnitEventListener el = m_listeners.get(i);
					if (el != null) {
						el.eventReceived(event);
					}
				}
			}		
		} catch (Exception e)
		{
			GarrerexLog.writeLogMsg("Sovereign: postDentalUnitEvents: UNEXPECTED ERROR: " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds an event to the queue.
	 */
	private synchronized void addDentalUnitEvent(DentalUnitEvent event)
	{
		m_eventQueue.addLast(event);
	}
	
	public int getUnitType()
	{
		return DentalUnitType.PLANMECA_SOVEREIGN;
	}
	
	public void closeConnection() throws IOException
	{
		// Delegates to the connection; before initialize m_conn is null and this throws
		// NullPointerException.
		m_conn.closeConnection();
	}

    public String getProxyVersion()
	{
		return "?";
	}
    
    public String getClientVersion()
    {
    	return "?";
    }

	
	public String getBootloaderVersion()
	{
		return "?";
	}
	
    public boolean pressKey(int key, int time)
	{
		printTrace("keyPressed: keycode: " + key);
		
		return false;
	}
	
	public void releaseKey()
	{
		printTrace("releaseKey");
	}

   	public int[] getHeadrestPosition()
	{
		int[] hrpos = new int[4];
		
		return hrpos;
	}
	
	public int[] getHeadrestJointPosition()
	{
		// Returns the length and the two angles from the last chair messages, in that order.
		int[] hrpos = new int[3];
		hrpos[0] = m_chair.headrestLength;
		hrpos[1] = m_chair.headrestAngleA;
		hrpos[2] = m_chair.headrestAngleB;
		
		return hrpos;  
	}
	
	public int[] getMotorLightPosition()
	{
		return new int[3];
	}
	
	public int[] getMotorLightJointPosition()
	{
		return new int[3];
	}	
	
	private final byte[] DUMMY_DISPLAY_DATA = new byte[4];
	public byte[] getDisplayData()
	{
		// TODO SOV No display? Parameters?
		return DUMMY_DISPLAY_DATA;
	}
	
	public Set<Integer> getDisplayIndicators()
	{
		return null;
	}

	public void postUpdateEvents()
	{
		// Only sets the flag; the full report is built on the handler thread's next cycle.
		m_sendAllEvents = true;
	}

	public void updateUnitFirmware(InputStream firmware, FirmwareUpdateListener listener)
														throws IOException
	{
		// TODO SOLVE FIRMWARE FILE NAME
	}

	public String getFirmwareVersion()
	{
		// Returns the mainboard version from the config replies, or "?" until it arrives.
		if(m_versions.mainboard != null)
		{
			return m_versions.mainboard;
		}
		return "?";
	}
	
	public boolean isFirmwareCompatible(InputStream software)
	{
		return false;
	}
	
	public void lockUnit()
	{
	}
	
	public void releaseUnitLock()
	{		
	}
	
	public void setDefaultLockState(int lockState)
	{
	}
	
	public int getDefaultLockState() 	
	{
		return 0;
	}
	
	//////////////////
	// EVENTLISTENERS
	//////////////////
		
	public synchronized void addEventListener(DentalUnitEventListener listener)
	{
		// Null is ignored, but duplicates are not, so a listener added twice receives each event
		// twice.
		if(listener != null)
		{
			m_listeners.add(listener);
		}
	}

	public synchronized void removeEventListener(DentalUnitEventListener listener)
	{
		if(listener != null)
		{
			// ArrayList.remove(Object) removes only the first occurrence of a duplicated listener.
			m_listeners.remove(listener);
		}
	}
	
	public synchronized void removeAlllEventListeners()
	{
		// Replaces the list instead of clearing it, which gives the same empty result under this
		// lock.
		m_listeners = new ArrayList<DentalUnitEventListener>();
	}
	
	//////////////////
	// CONFIG
	//////////////////
	////////////////////////////////////////////////////////////////////////
	// Returns the int configuration values.
	////////////////////////////////////////////////////////////////////////
	public Map<Integer, Integer> getConfiguration()
	{
		// The live map is returned, so callers see and can change the unit's own copy.
		return m_Configuration;
	}
		
	//////////////////
	// PARAMETERS
	//////////////////
	
	public int getParameter(int parameterName)
	{
		// General parameters only. An unregistered name throws when traceAll is on; otherwise it
		// falls through to the lookup. An instrument parameter throws IllegalArgumentException.
		ParameterInfo info = m_GeneralParamInfos.get(parameterName);
		
		if(info == null)
		{
			if(DebugFlags.traceAll())
			{
				throw new RuntimeException("Bug in GARREREX, no ParameterInfo available for parameter '"+ parameterName +"'");
			}
		} else if(info.isInstrumentParameter() == true)
		{
			throw new IllegalArgumentException();
		}
		// The Integer is unboxed, so a name with no stored value throws NullPointerException;
		// registered names are seeded in initConfigurationParams.
		return m_UnitParamValues.get(parameterName);
	}	
	
	
	public void setParameter(int parameterName, int value)
	{
		// TODO SOV impl setting
		throw new RuntimeException("INTERNAL ERROR sovereign setParameter() not implemented");
	}
	
	public Map<Integer, ParameterInfo> getParameterList()
	{
		// Returns the live map in definition order.
		return m_GeneralParamInfos;
	}

	
	public Map<Integer, ParameterInfo> getInstrumentParameterList(int code)
	{
		// Returns null for a code never passed to confInstrument, e.g. 98 or 99.
		return m_InstrParamInfos.get(code);
	}
	
	public ParameterInfo getParameterInfo(int name)
	{
		// Unlike getParameter, an unknown name returns null unless traceAll is on.
		ParameterInfo info = m_GeneralParamInfos.get(name);
		if(info == null)
		{
			// TODO SOV -Disabled exception until all values are implemented
			if(DebugFlags.traceAll())
			{
				throw new RuntimeException("Bug in GARREREX, no ParameterInfo available for parameter '"+ name +"'");
			}
		}		
		return info;
	}
	
	/////////////////////////
	// INSTRUMENT SETTINGS
	/////////////////////////	
	
	public int getInstrumentHistorySize()
	{
		return 0;
	}
	
	public int getInstrumentHistoryByPos(int pos)
	{
		return 0;
	}

	public int getInstrumentParameter(int histIndx, int param)
	{
		// TODO SOV Parameters
		return 0;
	}
	
  	public void setInstrumentParameter(int histIndx, ParameterName param, int value)
	{	
		// TODO SOV
	}
	
	////////////////
	// SETTINGS
	////////////////
	public DentalUnitSettings getUserSettings()
	{
		return null;
	}
	
	public void setUserSettings(DentalUnitSettings settings) throws Exception
	{
		throw new UnsupportedOperationException("Settings-send is not supported");
	}
	
	public DentalUnitSettings getConfigurationSettings()
	{
		return null;
	}

	public void setConfigurationSettings(DentalUnitSettings settings) throws Exception
	{
		throw new UnsupportedOperationException("Settings-send is not supported");
	}

	public void setSettings(DentalUnitSettings userSettings, DentalUnitSettings configurationSettings) throws Exception
	{
		throw new UnsupportedOperationException("Settings-send is not supported");
	}

	public DentalUnitSettings getCalibrationSettings()
	{
		return null;
	}
	
	public void setCalibrationSettings(DentalUnitSettings settings)	throws Exception
	{
		throw new UnsupportedOperationException();		
	}

	public String getUnitName()
	{
        // Falls back to a fixed name until rep.config.unit.name arrives.
        String name = "Unknown Sovereign";
        if (m_unitName != null)
        {
            name = m_unitName;
        }
        return name;
	}

	public String getUnitAddress()
	{
		return m_conn.getUnitAddress();
	}


	public String getInstrumentName(int code)
	{
		return InstrumentDefinitions.getName(code);
	}

	public UnitDebugMessage getDebugMessage()
	{
		return null;
	}
	
	public UIFactory getUIFactory()
	{
		// No UI is offered until the unit reports protocol 1.0 or later, the same gate used for
		// state-change events.
		if(isProtocolAtLeastVersion("1.0") == false)
		{
			return null;
		}
		
		return new SovereignUI(this, null );
	}	
	
	////////////////////////////
	// INSTRUMENTCONSOLE LOGIC
	////////////////////////////
	
	public InstrumentConsole[] getInstrConsoles()	
	{
		InstrumentConsole[] consoles = null;
		
		// The assistant console is included only after its console init reply has set
		// m_hasNurseConsole.
		if(m_hasNurseConsole == true)
		{
			consoles = new InstrumentConsole[2];
			consoles[0] = m_instrConsole;
			consoles[1] = m_instrConsoleNurse;
		} else
		{
			consoles = new InstrumentConsole[1];
			consoles[0] = m_instrConsole;
		}
		return consoles;
	}
	
	public InstrumentConsole getMainInstrConsole()
	{
		return m_instrConsole;
	}	
	
	
	//
	// END INSTRUMENTCONSOLE LOGIC
	//
	
	////////////////////////////
	// LOG/TRACE LOGIC
	////////////////////////////	
	
	private void printException(String print, Exception e)
	{
		printException(print, e, false);
	}
	
    private void printException(String print, Exception e, boolean forceTrace)
    {
    	// Logging and stack printing are separate: the log needs showException, while the stack
    	// trace also prints when forceTrace is set.
    	if (DebugFlags.showException() == true)
        {
        	GarrerexLog.writeLogMsg(m_unitName + " : " + print, e);
        }
        
        if (DebugFlags.showException() == true || forceTrace)
        {
        	e.printStackTrace();
        }
    }
    
	protected void printTrace(String trace)
    {
		printTrace(trace, false);
    }
	
    protected void printTrace(String trace, boolean force)
    {
       // force writes the trace even when traceAll is off; MsgHandler uses it for connection
       // failure and loss.
       if (DebugFlags.traceAll() == true || force)
        {
        	GarrerexLog.writeLogMsg(m_unitName + " : " + trace);
        }
    }
	
     
     
} //Sovereign
