/*
 * Decodes the periodic binary status messages of a compact dental unit into fields, parameter
 * tables and listener events, and forwards key, lock, settings and firmware requests to the proxy
 * connection. initialize builds the parameter-info tables, starts a dispatcher thread that polls
 * the connection, passes each message to handleInput and delivers queued events to listeners, then
 * waits until enough messages have arrived. handleInput parses the bytes carried in every message,
 * then reads byte 4 to choose one indexed set; the sets reuse the same byte ranges for EEPROM
 * copies, chair data, instrument parameters or debug data. Parse methods store values and raise
 * change flags, and checkChanges turns those flags into events once twenty-one messages have been
 * counted since connecting.
 */
package obmenix;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import garrerex.ConfigItemValue;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventType;
import garrerex.DentalUnitEventListener;
import garrerex.DentalUnitType;
import garrerex.DentalUnitSettings;
import garrerex.FirmwareUpdateListener;
import garrerex.InstrumentConsole;
import garrerex.InstrumentDefinitions;
import garrerex.ParameterInfo;
import garrerex.ParameterName;
import garrerex.UnitConnection;
import garrerex.UnitDebugMessage;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

import beltalio.CompactUI;
import beltalio.UIFactory;
import beltalio.res.UIResource;

/**
 * All state fields are transient and initialize reallocates them, so an instance must be
 * initialized before use. Each observable value is paired with a Changed flag: the parse methods
 * OR a change into it, and checkChanges clears it after posting the matching event.
 */
@SuppressWarnings("serial")
public class PlanmecaCompactUnit extends GenericDentalUnit {
    private static final int serialVersionUID = 1;
    public static String m_DEBUG = "VERSION 2";
    private transient int m_UnitType=DentalUnitType.UNIT_TYPE_NOT_AVAILABLE; // 0;Undefined, 1;CUI, 2;CUU
    /**
     * Unit, simulator, chair and mux type codes from bytes 119 to 122 of indexed set 2.
     * fillInParameterInfoTables uses m_CompactUnitType and m_CompactSimulType to choose
     * configuration key 3.
     */
    private transient int m_CompactUnitType;
    private transient int m_CompactSimulType;
    private transient int m_CompactChairType;
    private transient int m_CompactMuxType;
    // New keyboard type
    private transient boolean m_UseNewKeyboardByte=false;
    /**
     * Keypad type codes per branch. They come from bytes 51 and 52 when byte 51 is nonzero,
     * otherwise parseUnitSimulChairMuxType decodes them from bytes 123 and 124.
     */
    private transient int m_CompactBranch1KeypadType;
    private transient int m_CompactBranch2KeypadType;
    // Suctionholders
    private transient int m_CompactBranch1SuctHolders;
    private transient int m_CompactBranch2SuctHolders;
    // CP2 status byte
    private transient int m_CP2Status;

    private transient boolean m_CompactTypeChanged;
    /**
     * Set on the dispatcher thread when the tenth message arrives and polled by initialize on the
     * calling thread, hence volatile.
     */
    private transient volatile boolean m_ConnectionEstablished;
    /**
     * Counts received messages up to 21 and then stays there. connectionLost resets it to 0, so
     * the warm-up steps in handleInput run again after a reconnect.
     */
    private transient volatile int m_ConnectionEstablishedCounter;
    /**
     * Ensures connectionLost runs once, whichever of the null-message path or the two exception
     * handlers in the dispatcher sees the loss first.
     */
    private transient volatile boolean ConnectionAlreadyLost=false;
    /**
     * Cached lock state; setDefaultLockState updates it only after the proxy call returns without
     * an exception.
     */
    private transient int m_defaultLockState=0;

    /**
     * Raw bytes 8 to 11 of the latest message. setDisplayData updates them in place, so
     * m_DisplayDataChanged is raised only when a byte actually differs.
     */
    private transient byte[] m_DisplayData=new byte[4];
    private transient int m_DisplayDataInt;
    private transient boolean m_DisplayDataChanged;

    private transient int m_OpLightLevel;
    private transient boolean m_OpLightLevelChanged;

    private transient int m_Suction;
    private transient boolean m_SuctionChanged;

    private transient boolean m_CameraActive;
    private transient boolean m_CameraActiveChanged;

    private transient int m_Indicators;
    private transient boolean m_IndicatorsChanged;

    private transient int m_SeatHeight;
    private transient boolean m_SeatHeightChanged;
    private transient int m_BackrestAngle;
    private transient boolean m_BackrestAngleChanged;
    private transient int m_LegrestAngle;
    private transient boolean m_LegrestAngleChanged;
    private transient int m_HeadrestLength;
    private transient int m_HeadrestLengthOffset;
    private transient int m_HeadrestHeight;
    private transient int m_HeadrestAngle;
    private transient boolean m_HeadrestPositionChanged;
    private transient int m_MotorLightLength;
    private transient int m_MotorLightHeight;
    private transient int m_MotorLightAngle;
    private transient int m_MotorLightJntLength;
    private transient int m_MotorLightJntAngle1;
    private transient int m_MotorLightJntAngle2;
    private transient boolean m_MotorLightPositionChanged;

    /**
     * -1 stands for no instrument. parseActiveInstrumentPosition also uses -1 for a position
     * outside the four slots and for a history with no slot.
     */
    private transient int m_ActiveInstrumentCode=-1;
    private transient int m_ActiveInstrumentPosition=-1;
    private transient int m_ActiveInstrumentHistory=-1;
    private transient boolean m_ActiveInstrumentChanged;
    private transient int m_WcState;
    private transient boolean m_WcStateChanged;
    private transient int m_FlushState;
    private transient int m_HelpCode;
    private transient boolean m_HelpCodeChanged;

    /**
     * Starts at -1, so the first parsed service mode differs from it unless the unit reports -1
     * itself.
     */
    private transient int m_ServiceMode=-1;
    private transient boolean m_ServiceModeChanged;

    private transient int m_InstPowerLevel;
    private transient int m_InstPowerLevelRPM;
    private transient boolean m_InstPowerLevelChanged;

    private transient int m_IntraCamControl;
    private transient boolean m_IntraCamControlChanged;

    private transient int m_SyringeActive;
    private transient boolean m_SyringeActiveChanged;

    private transient int m_MessageCount;

    /**
     * Error code from bytes 38 and 39 of the latest message. checkErrors treats 0 as the end of
     * one reporting round.
     */
    private transient int m_NewErrCode;

    private transient boolean m_InstParamChanged;

    private transient int m_KeyCode;
    private transient int m_KeyDownTime;

    private transient int m_UnitSWVersionMajor;
    private transient int m_UnitSWVersionMinor;
    private transient int m_UnitSWVersionFix;
    private transient int m_UnitSWVersionBuild;
    private transient char m_UnitSWVersionType;
    private transient int m_UnitBootloaderVersionMajor;
    private transient String m_UnitSWVersion;
    private transient boolean m_UnitSWVersionChanged;

    /**
     * Last debug payload: a size byte, a type byte, a subtype byte, then the data bytes.
     * getDebugMessage splits it in that order.
     */
    private transient byte[] m_DebugMsg=new byte[0];
    private transient boolean m_DebugMsgChanged=false;

    /**
     * postUpdateEvents sets this and checkChanges clears it at the end, forcing one round of
     * events for every value it tracks with a flag.
     */
    private transient boolean m_UpdateAll;
    private transient String m_CommLineIn;

    /**
     * Error codes from the last completed round and from the round being gathered. checkErrors
     * compares the two sets to find codes that appeared or disappeared.
     */
    private transient HashSet<Integer> m_OldErrors=new HashSet<Integer>();
    private transient HashSet<Integer> m_NewErrors=new HashSet<Integer>();

    private transient Hashtable<Integer,Integer> m_UnitParameters=new Hashtable<Integer,Integer>(); // one ParamName can have only one value

    // Hashtable for storing Instruments and instrument History locations and Instrument parameters by History
    private transient Hashtable<Integer,Integer>[] m_InstrumentCodeAndHistByPos=new Hashtable[4];
    /**
     * Eight instrument history slots, each mapping parameter names to values decoded from indexed
     * set 3. m_InstrumentCodeAndHistByPos has four position tables that hold the instrument code
     * and, under key 29, the index of a slot here.
     */
    private transient Hashtable<Integer,Integer>[] m_InstrumentParametersByHistory=new Hashtable[8];

    // Parameter info
    protected transient Map<Integer,ParameterInfo> m_ParameterInfo=new LinkedHashMap<Integer,ParameterInfo>();
    /**
     * Per instrument code, the parameter infos that conf registers, in insertion order.
     */
    protected transient Map<Integer,Map<Integer,ParameterInfo>> m_InstrumentParameterInfo=new LinkedHashMap<Integer,Map<Integer,ParameterInfo>>();
    /**
     * Hardware configuration keyed by item number: key 1 is the unit variant, key 3 the control
     * panel type, key 52 the bootloader major version. fillInParameterInfoTables fills it.
     */
    protected transient Map<Integer,Integer> m_Configuration=new Hashtable<Integer,Integer>();
    protected transient Map<Integer,String> m_InstrumentName=new LinkedHashMap<Integer,String>();
    // Unit name
    private transient String m_UnitName="";

    /**
     * Values of message byte 4 that select the indexed set a message carries. Each _UBC value is
     * its base value plus 32, and handleInput treats both forms the same.
     */
    public static final int INDEXED_SET_NONE=0;
    public static final int INDEXED_SET_1=1;
    public static final int INDEXED_SET_2=2;
    public static final int INDEXED_SET_3=3;
    public static final int INDEXED_SET_NONE_UBC=32;
    public static final int INDEXED_SET_1_UBC=33;
    public static final int INDEXED_SET_2_UBC=34;
    public static final int INDEXED_SET_3_UBC=35;
    public static final int INDEXED_SET_DEBUG=224;

    /**
     * Buffer sizes for the settings copies below. The CUU chair buffer collects three messages (3
     * × 36 = 108) and the BAMX buffer two (2 × 30 = 60).
     */
    public static final int CUP_MISC_PARAMS_SIZE = 76;
    public static final int INSTR_PARAMS_SIZE = 80;
    public static final int INSTR_POSITION_SIZE = 8;
    public static final int CUU_CHAIR_POS_SIZE_PER_MESSAGE = 36;
    public static final int CUU_CHAIR_POS_SIZE = 108;
    public static final int CUI_CHAIR_POS_SIZE = 36;
    public static final int CUI_BAMX_PARAMS_SIZE_PER_MESSAGE = 30;
    public static final int CUI_BAMX_PARAMS_SIZE = 60;
    public static final int OP_LIGHT_DATA_SIZE = 6;
    /**
     * Latest raw copies of settings regions. Incoming indexed sets overwrite them, and
     * getUserSettings and getConfigurationSettings pass them to the settings objects.
     */
    private transient byte[] m_cupMiscParamsEepromData = new byte[CUP_MISC_PARAMS_SIZE];
    private transient byte[] m_instrEepromData = new byte[INSTR_PARAMS_SIZE];
    private transient byte[] m_instrPositionData = new byte[INSTR_POSITION_SIZE];
    private transient byte[] m_CUUChairPositionData = new byte[CUU_CHAIR_POS_SIZE];
    private transient byte[] m_CUIChairPositionData = new byte[CUI_CHAIR_POS_SIZE];
    private transient byte[] m_CUIBienAirPreset = new byte[CUI_BAMX_PARAMS_SIZE];
    private transient byte[] m_opLightData = new byte[OP_LIGHT_DATA_SIZE];
    /**
     * Tracks a settings transfer. setSettings creates it, handleInput passes it every message, and
     * checkChanges drops it after posting a final success or failure event.
     */
    private transient SettingsTransferMonitor m_transferMonitor;

    /**
     * Registers a unit-level parameter info under its parameter name and replaces any earlier
     * entry, so repeated calls to fillInParameterInfoTables do not create duplicates.
     */
    private void put(ParameterInfo pi)
    {
        m_ParameterInfo.put(pi.getParameterName(), pi);
    }

    /**
     * Adds a parameter info to the map for one instrument code, creating that map on first use; an
     * entry with the same name is replaced.
     */
    private void put(int code, ParameterInfo pi)
    {
        if (!m_InstrumentParameterInfo.containsKey(code))
            m_InstrumentParameterInfo.put(code, new LinkedHashMap<Integer, ParameterInfo>());
        Map<Integer, ParameterInfo> m=m_InstrumentParameterInfo.get(code);
        m.put(pi.getParameterName(), pi);
    }

// 	SPRAYWATER,	// Spray water
    private static final String SPRAYWATER = "SPRAYWATER,";
// 	SPRAY,		// Spray water, spray air
    private static final String SPRAY = "SPRAY,";
// 	POLISHING_SPRAY     - polishing spray
    private static final String POLISHING_SPRAY = "POLISHING_SPRAY+";
// 	CHIP,		// Chip blow water, chip blow air, autochipblow
    private static final String CHIP = "CHIP+";
// 	LIGHT,		// Light intensity, light on/off
    private static final String LIGHT = "LIGHT+";
// 	POWERRPM,	// Power/RPM (Torque), Power/RPM limit on/off
    private static final String POWERRPM = "POWERRPM+";
// 	STERILE,	// Sterile spray
    private static final String STERILE = "STERILE+";
// 	REVERSE,	// Reverse rotation
    private static final String REVERSE = "REVERSE+";
// 	QUICK,	// Quick start
    private static final String QUICK = "QUICK+";
// 	CURE,	// Curing time
    private static final String CURE = "CURE+";
// 	TORQUE,	// Torque limit and value limit
    private static final String TORQUE = "TORQUE+";
// 	AUTO_REV_TIME,	// Auto reverse time
    private static final String AUTO_REV_TIME = "AUTO_REV_TIME+";
// 	SPEC_DRIVE_MODE,	// Special drive mode
    private static final String SPEC_DRIVE_MODE = "SPEC_DRIVE_MODE+";

    /**
     * Records the name for a code and registers the five parameters every instrument has, then
     * adds groups found by substring search in conf. The trailing comma on SPRAY and SPRAYWATER
     * stops "SPRAY," from matching inside "SPRAYWATER," or "POLISHING_SPRAY+". For example,
     * conf(15, SPRAYWATER+LIGHT+POWERRPM+STERILE) adds spray water, spray on, light, power limit
     * and sterile spray, but no spray air and no chip blow.
     */
    private void conf(int code, String conf)
    {
        String name=InstrumentDefinitions.getName(code);
        m_InstrumentName.put(code, name);
        put(code, new ParameterInfo(ParameterName.INSTRUMENT_CODE, true, "Instrument Code", 0, 100, ""));
        put(code, new ParameterInfo(ParameterName.INSTRUMENT_POSITION, true, "Instrument Position", 0, 100, ""));
        put(code, new ParameterInfo(ParameterName.INSTRUMENT_PLUGGED_IN, true, "Instrument Plugged In", 0, 1, ""));
        put(code, new ParameterInfo(ParameterName.ALWAYS_TRUE, true, "Always True", 0, 1, "boolean"));
        put(code, new ParameterInfo(ParameterName.ALWAYS_FALSE, true, "Always False", 0, 1, "boolean"));

// 	SPRAY,		// Spray water, spray air
        if (conf.indexOf(SPRAY)>=0)
        {
            put(code, new ParameterInfo(ParameterName.SPRAY_WATER, true, "Spray Water Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.SPRAY_AIR, true, "Spray Air Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.SPRAY_ON, true, "Instrument Spray", new String[]{"OFF", "ON"}));
            put(code, new ParameterInfo(ParameterName.SPRAY_WATER_DISABLE, true, "Spray Water Disable", new String[]{"OFF", "ON"}));
        }

// 	SPRAYWATER,		// Spray water
        if (conf.indexOf(SPRAYWATER)>=0)
        {
            put(code, new ParameterInfo(ParameterName.SPRAY_WATER, true, "Spray Water Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.SPRAY_ON, true, "Instrument Spray", new String[]{"OFF", "ON"}));
        }

// 	   POLISHING_SPRAY,	// Polishing spray
        if (conf.indexOf(POLISHING_SPRAY)>=0)
        {
            put(code, new ParameterInfo(ParameterName.POLISHER_WATER, true, "Polisher Water Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.POLISHER_AIR, true, "Polisher Air Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.POLISHER_SPRAY_ON, true, "Polishing Spray", new String[]{"OFF", "ON"}));
        }

// 	STERILE,		// Sterile spray
        if (conf.indexOf(STERILE)>=0)
        {
            put(code, new ParameterInfo(ParameterName.SPRAY_STERILE_ON, true, "Sterile Spray", new String[]{"OFF", "ON"}));
        }

// 	CHIP,		// Chip blow  water, chip blow  air, autochipblow
        if (conf.indexOf(CHIP)>=0)
        {
            put(code, new ParameterInfo(ParameterName.CHIP_WATER, true, "Chip Blow Water Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.CHIP_AIR, true, "Chip Blow Air Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.AUTOCHIP_ON, true, "Auto Chip Blow", new String[]{"OFF", "ON"}));
        }

// 	LIGHT,		// Light intensity, light on/off
        if (conf.indexOf(LIGHT)>=0)
        {
            put(code, new ParameterInfo(ParameterName.INSTRUMENT_LIGHT, true, "Instrument Light Setting", 0, 100, "%"));
            put(code, new ParameterInfo(ParameterName.INSTRUMENT_LIGHT_ON, true, "Instrument Light", new String[]{"OFF", "ON"}));
        }

// 	CURE,		// Curing time
        if (conf.indexOf(CURE)>=0)
        {
            put(code, new ParameterInfo(ParameterName.LIGHT_CURING_TIME, true, "Curing Time", 0, 255, "sec"));
        }

// 	POWERRPM,	// Power/RPM (Torque), Power/RPM limit on/off
        if (conf.indexOf(POWERRPM)>=0)
        {
            // Only the BA_MX code gets RPM-limit infos; any other code with POWERRPM gets
            // power-limit infos. This matches how parseInstrumentParameterByHistory reads byte 8
            // and flag bit 0x08.
            if (code == InstrumentDefinitions.INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR) // instrument with RPM limit
            {
                put(code, new ParameterInfo(ParameterName.RPMLIMIT_ON, true, "RPM Limit", new String[]{"OFF", "ON"}));
                put(code, new ParameterInfo(ParameterName.RPM_LIMIT, true, "RPM Limit", 100, 40000, "RPM"));
            }
            else
            {
                put(code, new ParameterInfo(ParameterName.POWERLIMIT_ON, true, "Power Limit", new String[]{"OFF", "ON"}));
                put(code, new ParameterInfo(ParameterName.POWER_LIMIT, true, "Power Limit", 0, 100, "%"));
            }
        }

// 	TORQUE,	// Torque limit and value limit
        if (conf.indexOf(TORQUE)>=0)
        {
            put(code, new ParameterInfo(ParameterName.TORQUELIMIT_ON, true, "Torque Limit", new String[]{"OFF", "ON"}));
            put(code, new ParameterInfo(ParameterName.TORQUE_LIMIT, true, "Torque Limit", 0, 100, "%"));
        }

// 	AUTO_REV_TIME,	// Auto reverse time
        if (conf.indexOf(AUTO_REV_TIME)>=0)
        {
            put(code, new ParameterInfo(ParameterName.AUTO_REVERSE_TIME, true, "Auto Reverse Time", 0, 60, "sec"));
        }

// 	SPEC_DRIVE_MODE,	// Special drive mode
        if (conf.indexOf(SPEC_DRIVE_MODE)>=0)
        {
            put(code, new ParameterInfo(ParameterName.SPECIAL_DRIVE_MODE, true, "Special Drive Mode", new String[]{UIResource.L_SPECIAL_DRIVE_MODE_NONE, UIResource.L_SPECIAL_DRIVE_MODE_AUTO_REVERSE, UIResource.L_SPECIAL_DRIVE_MODE_AUTO_FORWARD }));
        }
// 	REVERSE,	// Reverse rotation
        if (conf.indexOf(REVERSE)>=0)
        {
            put(code, new ParameterInfo(ParameterName.REVERSE_ON, true, "Reverse Rotation", new String[]{"OFF", "ON"}));
        }

// 	QUICK,		// Quick start
        if (conf.indexOf(QUICK)>=0)
        {
            put(code, new ParameterInfo(ParameterName.QUICKSTART_ON, true, "Turbine Quick Start", new String[]{"OFF", "ON"}));
        }
    }

    /**
     * Builds the parameter-info maps and the hardware configuration from the current type fields.
     * handleInput runs it again on each of the first nineteen messages, before parsing that
     * message, so the configuration reflects fields decoded from earlier messages. Because put
     * replaces entries, repeating it leaves the info maps the same size.
     */
    protected void fillInParameterInfoTables()
    {
        // Parameter sets by instrument code
        conf(0, "");
        // Codes 0 to 26 are configured; a code given an empty string gets only the shared
        // parameters. Code 24 is registered before 23, and the linked maps keep that order for
        // anyone who iterates them.
        conf(1, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(2, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(3, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(4, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(5, "");
        conf(6, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+QUICK);
        conf(7, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+QUICK);
        conf(8, SPRAY+CHIP+LIGHT+POWERRPM+QUICK);
        conf(9, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+QUICK);
        conf(10, CURE);
        conf(11, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+QUICK);
        conf(12, "");
        conf(13, "");
        conf(14, CURE);
        conf(15, SPRAYWATER+LIGHT+POWERRPM+STERILE);
        conf(16, SPRAYWATER+LIGHT+POWERRPM+STERILE);
        conf(17, CURE);
        conf(18, SPRAYWATER+LIGHT+POWERRPM+STERILE);
        conf(19, "");
        conf(20, "");
        conf(21, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(22, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(24, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE);
        conf(23, SPRAY+CHIP+LIGHT+POWERRPM+STERILE+REVERSE+TORQUE+SPEC_DRIVE_MODE+AUTO_REV_TIME);
        conf(25, "");
        conf(26, "");

        // Other parameter infos
        put(new ParameterInfo(ParameterName.OPLIGHT_INTENSITY, false, "Operating Light Intensity", 0, 100, "%"));
        put(new ParameterInfo(ParameterName.INSTRUMENT_POWER, false, "Instrument Power", 0, 100, "%"));
        put(new ParameterInfo(ParameterName.INSTRUMENT_RPM, false, "Instrument RPM", 0, 40000, "RPM"));
        // Key 29 is where the position tables keep their history index (see
        // parseInstrumentCodeAndHistoryByPosition). getInstrumentHistoryByPos and
        // parseActiveInstrumentPosition read it back.
        put(new ParameterInfo(29, true, "Instrument History Position", 0, 100, ""));

        // Hardware configuration
        Map<Integer,Integer> em=m_Configuration;
        // Key 1 is 2 for the UBC variant and 1 otherwise. The blocks below choose key 3 from the
        // unit type and the keypad code; for example, unit type 0 with keypad code 7 stores 8. A
        // keypad code not listed leaves key 3 as it was, or absent.
        em.put(1, (m_UnitType==DentalUnitType.PLANMECA_COMPACT_UNIT_UBC)?2:1); // CUU-or-CUI
        if (m_CompactUnitType == 0) {
            if (m_CompactBranch1KeypadType == 0) em.put(3,4);
            else if (m_CompactBranch1KeypadType == 1) em.put(3,3);
            else if (m_CompactBranch1KeypadType == 2) em.put(3,5);
            else if (m_CompactBranch1KeypadType == 3) em.put(3,1);
            else if (m_CompactBranch1KeypadType == 7) em.put(3,8);
            else if (m_CompactBranch1KeypadType == 11) em.put(3,9);
        }
        else if (m_CompactUnitType == 1) {
            if (m_CompactBranch1KeypadType == 0) em.put(3,4);
            else if (m_CompactBranch1KeypadType == 1) em.put(3,3);
            else if (m_CompactBranch1KeypadType == 2) em.put(3,5);
            else if (m_CompactBranch1KeypadType == 3) em.put(3,1);
            else if (m_CompactBranch1KeypadType == 7) em.put(3,8);
            else if (m_CompactBranch1KeypadType == 11) em.put(3,9);
        }
        else if (m_CompactUnitType == 2) {
            // For unit type 2 the keypad code matters only on the non-UBC variant; the UBC variant
            // gets 2 whatever the keypad reports.
            if (m_UnitType == DentalUnitType.PLANMECA_COMPACT_UNIT) {
                // CUI
                if (m_CompactBranch1KeypadType == 0) em.put(3,4);
                else if (m_CompactBranch1KeypadType == 1) em.put(3,3);
                else if (m_CompactBranch1KeypadType == 2) em.put(3,5);
                else if (m_CompactBranch1KeypadType == 3) em.put(3,1);
                else if (m_CompactBranch1KeypadType == 7) em.put(3,8);
                else if (m_CompactBranch1KeypadType == 11) em.put(3,9);
            }
            else em.put(3,2); // CUU
        }
        else if (m_CompactUnitType == 3) // Compact Simulator
        {
            // Unit type 3 ignores keypad codes and chooses by simulator type: 1 gives 7, any other
            // value gives 6.
            if (m_CompactSimulType == 1) em.put(3,7);
            else em.put(3,6);
        }

        // Add bootloader version to Configuration
       	if (m_UnitBootloaderVersionMajor > 0)
            em.put(52, m_UnitBootloaderVersionMajor);

       	// With control-panel debugging enabled, prints the chosen key 3, the raw keypad code and
       	// which byte it came from.
       	if (DebugFlags.debugControlPanel()) {
        	int type = em.get(3);
       		String typeStr = ConfigItemValue.getControlPanelTypeAsString(type);
        		System.out.println("Compact unit Romexis keypad type = " + typeStr);
        	System.out.println("Keypad byte received from unit = " + Integer.toHexString(m_CompactBranch1KeypadType)+"x");
        	if (m_UseNewKeyboardByte)
        		System.out.println("Keypad info is parsed using new byte [51]");
        	else
        		System.out.println("Keypad info is parsed using old byte [123]");
        	System.out.println("CP2 status byte = " + m_CP2Status);
        }
    }

    /**
     * Returns the internal four-byte array itself, not a copy; parseDisplay7SegData updates its
     * bytes in place on every message.
     */
    @Override
    public byte[] getDisplayData()
    {
        return m_DisplayData;
    }

    /**
     * Builds a new array on each call, so callers cannot change the stored fields. Units follow
     * parseHeadrestPosition: length and offset are the raw bytes doubled, height is the raw byte,
     * and the angle is the raw byte times five.
     */
    @Override
    public int[] getHeadrestPosition() // length + length offset + height + angle
    {
        // Order: HeadrestLength, HeadrestLengthOffset, HeadrestHeight, HeadrestAngle
        int[] hrpos=new int[4];
        hrpos[0]=m_HeadrestLength;
        hrpos[1]=m_HeadrestLengthOffset;
        hrpos[2]=m_HeadrestHeight;
        hrpos[3]=m_HeadrestAngle;
        return hrpos;
    }

    /**
     * Solves a two-link arm with links of 125 and 70 mm for the joint values. A comes from asin((H
     * + 70·sin R)/125) in degrees, B = 180 + R − A, and L_J = L − 125·cos A + 70·cos R. Example: H
     * = 0 and R = 0 give A = 0, B = 180 and L_J = L − 55; the angles come back in tenths of a
     * degree, so 0 and 1800.
     */
    @Override
    public int[] getHeadrestJointPosition() // L_J=Joint length (mm)  + A=Angle (deg*10) + B=Angle (deg*10)
    {
        int[] hrjpos=new int[3];
        double L_A=125.0;
        double L_B=70.0;
        double L=m_HeadrestLength + m_HeadrestLengthOffset; // mm
        double H=m_HeadrestHeight; // mm
        double R=m_HeadrestAngle / 10.0; // angle as degrees
        double deg2rad=Math.PI/180.0f;
        double rad2deg=180.0f/Math.PI;

        // asin returns NaN when the ratio lies outside −1..1, and Math.round then turns each NaN
        // result into 0.
        double A=rad2deg*Math.asin((H+L_B*Math.sin(deg2rad*R))/L_A); // analytical solution
        double B=-A+R+180.0f;
        double L_J=L-L_A*Math.cos(deg2rad*A)+L_B*Math.cos(deg2rad*R);

        hrjpos[0]=(int)Math.round(L_J);
        hrjpos[1]=(int)Math.round(10*A);
        hrjpos[2]=(int)Math.round(10*B);
        return hrjpos;
    }

    /**
     * Returns signed 16-bit values from bytes 61 to 66; only UBC-variant units parse them, so on
     * other variants they stay at their initial zeros.
     */
    @Override
    public int[] getMotorLightPosition()
    {
        int[] hrpos=new int[3];
        hrpos[0]=m_MotorLightLength;
        hrpos[1]=m_MotorLightHeight;
        hrpos[2]=m_MotorLightAngle;
        return hrpos;
    }

    /**
     * Returns the joint values from bytes 67 to 72, decoded the same way and also parsed only on
     * the UBC variant.
     */
    @Override
    public int[] getMotorLightJointPosition()
    {
        int[] hrpos=new int[3];
        hrpos[0]=m_MotorLightJntLength;
        hrpos[1]=m_MotorLightJntAngle1;
        hrpos[2]=m_MotorLightJntAngle2;
        return hrpos;
    }

    /**
     * Resets the message counter before the superclass handles the loss, so after a reconnect
     * handleInput repeats the table rebuilds and the connection-established event.
     */
    @Override
    void connectionLost()
    {
        m_ConnectionEstablishedCounter = 0; // Reset the connection established counter
        super.connectionLost();
    }

    /**
     * Must be called before any other use. It resets all containers, reads the unit name, builds
     * the parameter tables, starts the dispatcher thread and waits until the connection counts as
     * established, has been lost, or the wait times out.
     */
    @Override
    public void initialize(UnitConnection connection)
    {
        // The cast requires the passed connection to be a ProxyConnection; another type throws
        // ClassCastException before any setup is done.
        m_ProxyConnection=(ProxyConnection)connection;

        m_DispatchAlive=true;

        m_Listeners=new ArrayList<DentalUnitEventListener>();
        m_EventQueue=new LinkedList<DentalUnitEvent>();

        // Each container is recreated because the fields are transient and are null after
        // deserialization; recreating them also discards state from an earlier connection.
        m_DisplayData=new byte[4];

        m_OldErrors=new HashSet<Integer>();
        m_NewErrors=new HashSet<Integer>();

        m_UnitParameters=new Hashtable<Integer,Integer>();
        m_InstrumentCodeAndHistByPos=new Hashtable[4];
        m_InstrumentParametersByHistory=new Hashtable[8];

        // Parameter info
        m_ParameterInfo=new LinkedHashMap<Integer,ParameterInfo>();
        m_InstrumentParameterInfo=new LinkedHashMap<Integer,Map<Integer,ParameterInfo>>();
        m_Configuration=new Hashtable<Integer,Integer>();
        m_InstrumentName=new LinkedHashMap<Integer,String>();

        m_UnitName="";
        m_cupMiscParamsEepromData = new byte[CUP_MISC_PARAMS_SIZE];
        m_instrEepromData = new byte[INSTR_PARAMS_SIZE];
        m_instrPositionData = new byte[INSTR_POSITION_SIZE];
        m_CUUChairPositionData = new byte[CUU_CHAIR_POS_SIZE];
        m_CUIChairPositionData = new byte[CUI_CHAIR_POS_SIZE];
        m_CUIBienAirPreset = new byte[CUI_BAMX_PARAMS_SIZE];
        m_opLightData = new byte[OP_LIGHT_DATA_SIZE];

        try
        {
            // This remote call comes first because the dispatcher thread's name uses the unit
            // name; if it throws, the catch below skips the table setup and the thread start.
            m_UnitName=m_ProxyConnection.getUnitName();

            // Tables must exist and be seeded before the dispatcher thread starts, because
            // handleInput and the getters read them. fillInParameterInfoTables must run first,
            // since setParameterInitialValues seeds values from the infos it builds.
            fillInParameterInfoTables();
            setParameterInitialValues();

                // Own thread for executing method calls in our dispatcher thread
                new Thread(null, new Runnable(){ public void run() {
                try
                {
                    // Keeps running until m_KillDispatch is set and then drains any events still
                    // queued before the thread ends.
                    while (!m_KillDispatch || !m_EventQueue.isEmpty())
                    {
                        m_ProxyConnection.heartBeat(); // keep alive
                        // A null message counts as a lost connection, but the loop keeps polling,
                        // so a later non-null message is parsed again.
                        byte[] us = m_ProxyConnection.getUnitMessage();
                        if (null != us)
                            handleInput(us);
                        else
                        {
                            GarrerexLog.writeLogMsg("PlanmecaCompactUnit: Connection lost on null data, already lost: "+ConnectionAlreadyLost);
                            if(!ConnectionAlreadyLost)
                            {
                                ConnectionAlreadyLost = true;
                                connectionLost();
                            }
                        }

                        // Delivers every event queued by handleInput on this same thread. An
                        // exception from one listener is printed, and the remaining events still
                        // go out.
                        while (!m_EventQueue.isEmpty())
                        {
                            DentalUnitEvent event=null;
                            try
                            {
                                event=m_EventQueue.removeFirst();
                                // Listeners are called from the last registered to the first.
                                for (int i=m_Listeners.size()-1;i>=0;i--)
                                {
                                    DentalUnitEventListener el=m_Listeners.get(i);
                                    if (el!=null) el.eventReceived(event);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (NoSuchObjectException e) {
                    GarrerexLog.writeLogMsg("PlanmecaCompactUnit: Connection lost on NoSuchObjectException, already lost: "+ConnectionAlreadyLost,e);
                    if(!ConnectionAlreadyLost)
                    {
                        ConnectionAlreadyLost = true;
                        connectionLost();
                    }
                }
                catch (Exception e) {
                    GarrerexLog.writeLogMsg("PlanmecaCompactUnit: Connection lost on exception, already lost: "+ConnectionAlreadyLost,e);
                    if(!ConnectionAlreadyLost)
                    {
                        ConnectionAlreadyLost = true;
                        connectionLost();
                    }
                }
                }},
                "GARREREXPlanmecaCompactUnit "+m_UnitName, 65536).start();

                // Waits in 100 ms steps for the tenth message, up to 200 steps (about 20 seconds),
                // and stops early once the connection is marked lost. initialize returns in all
                // three cases without telling the caller which one happened.
                int counter=200;
                // wait if connection is established
                while (!m_ConnectionEstablished)
                {
                    try
                    {
                        Thread.sleep(100);
                        counter--;
                        if(ConnectionAlreadyLost || counter<0)
                        {
                            System.out.println("PlanmecaCompactUnit:initialize:connection lost:"+ConnectionAlreadyLost);
                            break;
                        }
                    }
                    catch (InterruptedException e) { }
                }
        }
        catch (Exception e)
        {
            // Exceptions from the unit-name call or the table setup are only printed, so
            // initialize still returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Converts one ASCII hex digit to its value, for example 'b' gives 11; any other character
     * gives 0.
     */
    private static int char2dec(byte ch)
    {
        if (ch >= '0' && ch <= '9') return ch-'0';
        else if (ch >= 'A' && ch <= 'F') return ch-'A'+10;
        else if (ch >= 'a' && ch <= 'f') return ch-'a'+10;
        else return 0;
    }

    /**
     * Gathers nonzero error codes across messages into m_NewErrors. A zero code closes the round:
     * codes new since the last round post DIAGNOSTIC_CONDITION_ASSERTED, and codes now gone post
     * DIAGNOSTIC_CONDITION_NEGATED. Example: codes 5, 7, 0 assert 5 and 7; a later 5, 0 negates 7.
     * It runs only from checkChanges, so codes received before the counter reaches 21 are
     * overwritten and never gathered.
     */
    private void checkErrors()
    {
        if (m_NewErrCode!=0)
        {
            m_NewErrors.add(m_NewErrCode);
        }
        else
        {
            if (!m_NewErrors.equals(m_OldErrors))
            {
                for (int i:m_NewErrors) if (!m_OldErrors.contains(i))
                    postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.DIAGNOSTIC_CONDITION_ASSERTED,i,false));

                for (int i:m_OldErrors) if (!m_NewErrors.contains(i))
                    postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.DIAGNOSTIC_CONDITION_NEGATED,i,false));
            }
            m_OldErrors.clear();
            m_OldErrors.addAll(m_NewErrors);
            m_NewErrors.clear();
        }
    }

    /**
     * Posts one event for each raised change flag, or for every flagged value when m_UpdateAll is
     * set, and clears each flag it posts. Firmware, debug and transfer events depend only on their
     * own state and are not forced by m_UpdateAll. Error tracking runs last, then m_UpdateAll is
     * cleared, so a forced refresh covers exactly one call.
     */
    private void checkChanges()
    {
        boolean all=m_UpdateAll;
        if (m_InstParamChanged||all)
        {
            // Instrument parameter changes post a bare type code 6 with value 0; listeners read
            // the details through getInstrumentParameter.
            postDentalUnitEvent(new DentalUnitEvent(this,6,0,all));
            m_InstParamChanged=false;
        }

        if (m_DisplayDataChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.DISPLAY_DATA_CHANGED,m_DisplayDataInt,all));
            m_DisplayDataChanged=false;
        }

        if (m_IndicatorsChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.INDICATORS_CHANGED,m_Indicators,all));
            m_IndicatorsChanged=false;
        }

        if (m_OpLightLevelChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.OPLIGHT_LEVEL_CHANGED,m_OpLightLevel,all));
            m_OpLightLevelChanged=false;
        }

        if (m_SuctionChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.SUCTION_CHANGED,m_Suction,all));
            m_SuctionChanged=false;
        }

        if (m_SeatHeightChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CHAIR_SEAT_HEIGHT,m_SeatHeight,all));
            m_SeatHeightChanged=false;
        }

        if (m_BackrestAngleChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CHAIR_BACKREST_ANGLE,m_BackrestAngle,all));
            m_BackrestAngleChanged=false;
        }

        if (m_LegrestAngleChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CHAIR_LEGREST_ANGLE,m_LegrestAngle,all));
            m_LegrestAngleChanged=false;
        }

        if (m_HeadrestPositionChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CHAIR_HEADREST_POSITION,0,all));
            m_HeadrestPositionChanged=false;
        }

        if (m_MotorLightPositionChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CHAIR_MOTORLIGHT_POSITION,0,all));
            m_MotorLightPositionChanged=false;
        }

        if (m_ActiveInstrumentChanged||all)
        {
            // Active-instrument changes post type code 5 with the history index, or −1 when no
            // instrument slot is active.
            postDentalUnitEvent(new DentalUnitEvent(this,5,m_ActiveInstrumentHistory,all));
            m_ActiveInstrumentChanged=false;
        }

        if (m_HelpCodeChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.HELP_CODE_CHANGED,m_HelpCode,all));
            m_HelpCodeChanged=false;
        }

        if (m_ServiceModeChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.SERVICE_MODE_CHANGED,m_ServiceMode,all));
            m_ServiceModeChanged=false;
        }

        if (m_InstPowerLevelChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.INSTRUMENT_POWER_LEVEL,m_InstPowerLevel,all));
            m_InstPowerLevelChanged=false;
        }

        if (m_SyringeActiveChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.SYRINGE_ACTIVE_CHANGED,m_SyringeActive,all));
            m_SyringeActiveChanged=false;
        }

        if (m_WcStateChanged||all)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.WC_OPERATION_STATUS_CHANGED,m_WcState,all));
            m_WcStateChanged=false;
        }

        // Posts FIRMWARE_VERSION_CHANGED only when parseMCBSWVersion saw the version string differ
        // from an earlier one.
        if (m_UnitSWVersionChanged)
        {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.FIRMWARE_VERSION_CHANGED,0,false));
            m_UnitSWVersionChanged=false;
        }

        // The event carries the payload's size byte; listeners fetch the full payload through
        // getDebugMessage.
        if (m_DebugMsgChanged && m_DebugMsg != null && m_DebugMsg.length > 0)
        {
            int byteCount = m_DebugMsg[0];
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.DEBUG_MESSAGE_CHANGED,byteCount, false));
            m_DebugMsgChanged=false;
        }

        // Polls the transfer monitor and drops it after posting a failure or a success, so each
        // outcome is posted once.
        if (m_transferMonitor != null) // settings transfer to Compact
        {
            int status = m_transferMonitor.getTransferStatus();
            if (status == SettingsTransferMonitor.TRANSFER_FAILED)
            {
                postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.SETTINGS_TRANSFER_FAILED,0,false));
                m_transferMonitor = null;
            }
            else if (status == SettingsTransferMonitor.TRANSFER_SUCCESS)
            {
                postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.SETTINGS_TRANSFER_SUCCESS,0,false));
                m_transferMonitor = null;
            }
        }

        checkErrors();
        m_UpdateAll=false;
    }

    /**
     * Only sets the flag; the forced events are posted the next time checkChanges runs, which
     * happens only after the message counter has reached 21.
     */
    @Override
    public void postUpdateEvents()
    {
        m_UpdateAll=true;
    }

    /**
     * Writes one byte into data and reports true only when the stored byte actually changed.
     */
    private static boolean setDisplayData(byte[] data, int i, int b)
    {
        if (data[i]==(byte)b) return false;
        else
        {
            data[i]=(byte)b;
            return true;
        }
    }

    /**
     * Copies the four raw display bytes, then packs bytes 12 to 15 (each masked to 7 bits) into
     * one int with byte 12 highest. Bits 3 to 0 of byte 16 set bit 7 of the packed bytes from high
     * to low; for example, byte 16 = 0x08 sets bit 31. The packed int is rebuilt on every message
     * without raising a change flag itself.
     */
    private void parseDisplay7SegData(final byte[] line)
    {
        m_DisplayDataChanged|=setDisplayData(m_DisplayData, 0, line[8]);
        m_DisplayDataChanged|=setDisplayData(m_DisplayData, 1, line[9]);
        m_DisplayDataChanged|=setDisplayData(m_DisplayData, 2, line[10]);
        m_DisplayDataChanged|=setDisplayData(m_DisplayData, 3, line[11]);

        m_DisplayDataInt=(line[12]&0x7F)<<24|(line[13]&0x7F)<<16|(line[14]&0x7F)<<8|(line[15]&0x7F);

        // Decimal dots
        if ((line[16]&0x08)!=0) m_DisplayDataInt|=0x80000000;
        if ((line[16]&0x04)!=0) m_DisplayDataInt|=0x00800000;
        if ((line[16]&0x02)!=0) m_DisplayDataInt|=0x00008000;
        if ((line[16]&0x01)!=0) m_DisplayDataInt|=0x00000080;
    }

    /**
     * Byte 19 becomes the top 8 of 24 bits, byte 17 the middle and byte 18 the low 8 bits; for
     * example, bytes 17, 18, 19 = 0x01, 0x02, 0x03 give 0x030102.
     */
    private void parseIndicators(final byte[] line)
    {
        int old=m_Indicators;
        m_Indicators=(line[17]&0xFF)*0x100+(line[18]&0xFF)+(line[19]&0xFF)*0x10000;
        m_IndicatorsChanged|=old!=m_Indicators;
    }

    /**
     * Keeps only bit 0x10 of byte 129, so m_Suction is 0 or 16. handleInput calls this only for
     * indexed set 2.
     */
    private void parseMiscStatusStateInformation(final byte[] line)
    {
        int old;

        // Suction
        old=m_Suction;
        m_Suction=line[129]&0x10;
        m_SuctionChanged|=old!=m_Suction;
        if(m_SuctionChanged)
        	m_UnitParameters.put(ParameterName.SUCTION_ENABLED, m_Suction);
    }

    /**
     * Byte 21 is taken as a signed byte, so raw values above 127 become negative.
     */
    private void parseOpLight(final byte[] line)
    {
        int old=m_OpLightLevel;
        m_OpLightLevel=line[21];
        m_OpLightLevelChanged|=old!=m_OpLightLevel;
        if(m_OpLightLevelChanged)
        	m_UnitParameters.put(ParameterName.OPLIGHT_INTENSITY, m_OpLightLevel);
    }

    /**
     * Combines signed byte 23 and unsigned byte 24 into a 16-bit value and rounds it to the
     * nearest tenth; for example, raw 4567 gives (4567 + 5) / 10 = 457. The event flag is raised
     * only when byte 22 has one of bits 0x03 set, but the parameter table is updated on any
     * change.
     */
    private void parseSeatPosition(final byte[] line)
    {
        int old=m_SeatHeight;
        m_SeatHeight=(line[23]*256+(line[24]&0xFF)+5)/10;
        if ((line[22]&0x03)!=0)
        {
            m_SeatHeightChanged|=old!=m_SeatHeight;
        }
        if(m_SeatHeight!=old)
        	m_UnitParameters.put(ParameterName.SEAT_HEIGHT, m_SeatHeight);
    }

    /**
     * Backrest and legrest share the 0x0C bits of byte 22 as the condition for raising their event
     * flags. The parameter table is updated on any change whether or not those bits are set.
     */
    private void parseBackrestPosition(final byte[] line)
    {
        int old=m_BackrestAngle;
        m_BackrestAngle=(line[25]*256+(line[26]&0xFF));
        if ((line[22]&0x0C)!=0)
        {
            m_BackrestAngleChanged|=old!=m_BackrestAngle;
        }
    	if(m_BackrestAngle!=old)
    		m_UnitParameters.put(ParameterName.BACKREST_ANGLE, m_BackrestAngle);
    }

    private void parseLegrestPosition(final byte[] line)
    {
        int old=m_LegrestAngle;
        m_LegrestAngle=(line[27]*256+(line[28]&0xFF));
        if ((line[22]&0x0C)!=0)
        {
            m_LegrestAngleChanged|=old!=m_LegrestAngle;
        }
    	if(m_LegrestAngle!=old)
    		m_UnitParameters.put(ParameterName.LEGREST_ANGLE, m_LegrestAngle);
    }

    /**
     * Length is unsigned byte 29 times 2, offset signed byte 30 times 2, angle signed byte 31
     * times 5, and height signed byte 32 as is. The event flag is raised only when byte 22 bit
     * 0x10 is set and the length is nonzero, so an all-zero length never triggers a headrest
     * event.
     */
    private void parseHeadrestPosition(final byte[] line)
    {
        int oldl=m_HeadrestLength;
        int oldlo=m_HeadrestLengthOffset;
        int oldh=m_HeadrestHeight;
        int olda=m_HeadrestAngle;
        m_HeadrestLength=(line[29]&0xFF)*2;
        m_HeadrestLengthOffset=line[30]*2;
        m_HeadrestHeight=line[32];
        m_HeadrestAngle=line[31]*5;

        if ((line[22]&0x10)!=0 && m_HeadrestLength!=0)
        {
            m_HeadrestPositionChanged|=oldl !=m_HeadrestLength;
            m_HeadrestPositionChanged|=oldlo!=m_HeadrestLengthOffset;
            m_HeadrestPositionChanged|=oldh !=m_HeadrestHeight;
            m_HeadrestPositionChanged|=olda !=m_HeadrestAngle;
        }
    	if(m_HeadrestLength!=oldl)
    		m_UnitParameters.put(ParameterName.HEADREST_LENGTH, m_HeadrestLength);
    	if(m_HeadrestLengthOffset!=oldlo)
    		m_UnitParameters.put(ParameterName.HEADREST_LENGTH_OFFSET, m_HeadrestLengthOffset);
    	if(m_HeadrestHeight!=oldh)
    		m_UnitParameters.put(ParameterName.HEADREST_HEIGHT, m_HeadrestHeight);
    	if(m_HeadrestAngle!=olda)
    		m_UnitParameters.put(ParameterName.HEADREST_ANGLE, m_HeadrestAngle);
    }

    /**
     * Each value is a signed 16-bit big-endian number. Changes raise the event flag only when byte
     * 22 bit 0x20 is set, the same bit used for the joint values.
     */
    private void parseMotorLightPosition(final byte[] line)
    {
        int oldl=m_MotorLightLength;
        int olda=m_MotorLightAngle;
        int oldh=m_MotorLightHeight;
        m_MotorLightLength=line[61]*256+(line[62]&0xFF);
        m_MotorLightAngle=line[63]*256+(line[64]&0xFF);
        m_MotorLightHeight=line[65]*256+(line[66]&0xFF);

        if ((line[22]&0x20)!=0)
        {
            m_MotorLightPositionChanged|=oldl!=m_MotorLightLength;
            m_MotorLightPositionChanged|=oldh!=m_MotorLightHeight;
            m_MotorLightPositionChanged|=olda!=m_MotorLightAngle;
        }
    	if(m_MotorLightLength!=oldl)
    		m_UnitParameters.put(ParameterName.MOTORLIGHT_LENGTH, m_MotorLightLength);
    	if(m_MotorLightHeight!=oldh)
    		m_UnitParameters.put(ParameterName.MOTORLIGHT_HEIGHT, m_MotorLightHeight);
    	if(m_MotorLightAngle!=olda)
    		m_UnitParameters.put(ParameterName.MOTORLIGHT_ANGLE, m_MotorLightAngle);
    }

    /**
     * Joint values share m_MotorLightPositionChanged with the position values, so one
     * CHAIR_MOTORLIGHT_POSITION event covers both.
     */
    private void parseMotorLightJointPosition(final byte[] line)
    {
        int oldl=m_MotorLightJntLength;
        int oldAngle2=m_MotorLightJntAngle2;
        int oldAngle1=m_MotorLightJntAngle1;
        m_MotorLightJntLength=line[67]*256+(line[68]&0xFF);
        m_MotorLightJntAngle1=line[69]*256+(line[70]&0xFF);
        m_MotorLightJntAngle2=line[71]*256+(line[72]&0xFF);

        if ((line[22]&0x20)!=0)
        {
            m_MotorLightPositionChanged|=oldl!=m_MotorLightJntLength;
            m_MotorLightPositionChanged|=oldAngle1!=m_MotorLightJntAngle1;
            m_MotorLightPositionChanged|=oldAngle2!=m_MotorLightJntAngle2;
        }
    	if(m_MotorLightJntLength!=oldl)
    		m_UnitParameters.put(ParameterName.MOTORLIGHT_JNT_LENGTH, m_MotorLightJntLength);
    	if(m_MotorLightJntAngle1!=oldAngle1)
    		m_UnitParameters.put(ParameterName.MOTORLIGHT_JNT_ANGLE_1, m_MotorLightJntAngle1);
    	if(m_MotorLightJntAngle2!=oldAngle2)
    		m_UnitParameters.put(ParameterName.MOTORLIGHT_JNT_ANGLE_2, m_MotorLightJntAngle2);
    }

    /**
     * Re-derives the variant from byte 3 of every message: 4 gives UBC, 2 the other compact type,
     * and anything else resets it to not available. Setting and message parsing choices then
     * follow the latest message.
     */
    private void parseUnitUOrNotUType(final byte[] line)
    {
        m_UnitType=DentalUnitType.UNIT_TYPE_NOT_AVAILABLE; // reset unit type
        if (line[3]==4) {m_UnitType=DentalUnitType.PLANMECA_COMPACT_UNIT_UBC;} // =CUU
        else if (line[3]==2) {m_UnitType=DentalUnitType.PLANMECA_COMPACT_UNIT;} // =CUI
        if(m_UnitType==DentalUnitType.UNIT_TYPE_NOT_AVAILABLE)
          System.out.printf("Unknown unit type: "+m_UnitType+"  \n");
    }

    /**
     * Byte 73 is read as a signed byte; handleInput calls this only for indexed set 3.
     */
    private void parseActiveInstrumentCode(final byte[] line)
    {
		int old=m_ActiveInstrumentCode;
        m_ActiveInstrumentCode=line[73];
        m_ActiveInstrumentChanged|=old!=m_ActiveInstrumentCode;
    	if(m_ActiveInstrumentChanged)
    		m_UnitParameters.put(ParameterName.INSTRUMENT_CODE, m_ActiveInstrumentCode);
    }

    /**
     * A zero upper nibble makes the position the byte minus one, so 1 to 4 map to positions 0 to 3
     * and 0 maps to −1; a nonzero upper nibble gives −1. When the code or the position has
     * changed, the history index is reloaded from key 29 of that position's table, or set to −1
     * when the position is outside the four slots.
     */
    private void parseActiveInstrumentPosition(final byte[] line)
    {
		int old=m_ActiveInstrumentPosition;
		int oldh=m_ActiveInstrumentHistory;
        if ((line[74]&0xF0)==0x00)
        {
            m_ActiveInstrumentPosition=line[74]-1;
        }
        else
        {
            // Active instrument position is out of range.
            m_ActiveInstrumentPosition=-1;
        }
        m_ActiveInstrumentChanged|=old!=m_ActiveInstrumentPosition;
    	if(m_ActiveInstrumentChanged)
    	{
    		m_UnitParameters.put(ParameterName.INSTRUMENT_POSITION, m_ActiveInstrumentPosition);
    		if (m_ActiveInstrumentPosition<0 || m_ActiveInstrumentPosition>=m_InstrumentCodeAndHistByPos.length) m_ActiveInstrumentHistory=-1;
    		else
    			m_ActiveInstrumentHistory=m_InstrumentCodeAndHistByPos[m_ActiveInstrumentPosition].get(29);
    		m_UnitParameters.put(29, m_ActiveInstrumentHistory);
    	}
    }

    private void parseHelpCode(final byte[] line)
    {
        int old=m_HelpCode;
        m_HelpCode=line[37]&0xFF;
        m_HelpCodeChanged|=old!=m_HelpCode;
    }

    /**
     * Combines bytes 38 and 39 as an unsigned 16-bit code; checkErrors decides what to do with it
     * later.
     */
    private void parseErrorCode(final byte[] line)
    {
        m_NewErrCode=((line[38]&0xFF)<<8)|(line[39]&0xFF);
    }

    /**
     * Signed byte 137 is the high byte and unsigned byte 138 the low byte. handleInput calls this
     * only for indexed set 2.
     */
    private void parseServiceMode(final byte[] line)
    {
        int old=m_ServiceMode;
        m_ServiceMode=line[137]*256+(line[138]&0xFF);
        m_ServiceModeChanged|=old!=m_ServiceMode;
    }

    /**
     * Derives power from byte 40 according to the active instrument code from an earlier set-3
     * message. INTRACAM gives 0, code 15 gives the byte times 10, and others give the signed byte.
     * For BA_MX, RPM is the unsigned byte times 200 and power half the byte, raised to 1 when
     * nonzero; for example, byte 1 gives 200 RPM and power 1, and byte 150 gives 30000 RPM and
     * power 75.
     */
    private void parseInstPower(final byte[] line)
    {
    	// Parse power value+ rpm
       	int old=m_InstPowerLevel;
       	m_InstPowerLevel=0;
		m_InstPowerLevelRPM=0;
       	if (m_ActiveInstrumentCode == InstrumentDefinitions.INSTR_CODE_INTRACAM )
         	             {m_InstPowerLevel = 0; }
        else if (m_ActiveInstrumentCode == 15 )
                    	{m_InstPowerLevel = line[40]*10;}
        else
        {
            if (m_ActiveInstrumentCode == InstrumentDefinitions.INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR)
            {
                m_InstPowerLevelRPM=(line[40]&0xFF)*200; // RPM
                m_InstPowerLevel=(line[40]&0xFF)/2; // old instrument power parameter
                if (m_InstPowerLevel==0 && (line[40]&0xFF)>0) m_InstPowerLevel=1;
            }
            else
            { m_InstPowerLevel=line[40];}
        }
        m_InstPowerLevelChanged|=old!=m_InstPowerLevel;
    	if(m_InstPowerLevelChanged)
    	{
    		m_UnitParameters.put(ParameterName.INSTRUMENT_POWER, m_InstPowerLevel);
    		m_UnitParameters.put(ParameterName.INSTRUMENT_RPM, m_InstPowerLevelRPM);
    	}
    }

    /**
     * Bit 0 of byte 41 posts an image save request and bit 1 a freeze toggle. Both are posted at
     * once, on every message that carries the bit, rather than waiting for checkChanges. Bits 3 to
     * 7 are kept as the control value, and either bit 0x20 or 0x40 marks the camera as active.
     */
    private void parseIntraCam(final byte[] line)
    {
        int old=m_IntraCamControl;
        boolean oldca=m_CameraActive;

        m_IntraCamControl=0;
        // Intracam control - returns capture or freeze on if they happen
        int icam=line[41]&0xFF;
        if ((icam&0x01)!=0)
        {
              postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.IMAGE_SAVE_REQUEST,0,false));
              if(DebugFlags.debugIntracam()) System.out.println("Intracam SAVE requested!");
        }
        if ((icam&0x02)!=0)
        {
              postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.IMAGE_FREEZE_TOGGLE_REQUEST,0,false));
              if(DebugFlags.debugIntracam()) System.out.println("Intracam FREEZE requested!");
        }
        m_IntraCamControl=icam&0xF8; // save what will be saved
        m_IntraCamControlChanged|=old!=m_IntraCamControl;
    	if(m_IntraCamControlChanged)
    		m_UnitParameters.put(ParameterName.INTRACAM_CONTROL, m_IntraCamControl);


        // Camera active information
        if ((icam&0x60)!=0) m_CameraActive=true;
        else m_CameraActive=false;
        // Camera activation events are also posted here directly and the flag cleared at once, so
        // checkChanges never sees it.
        m_CameraActiveChanged|=(oldca^m_CameraActive);
    	// if camera status has changed -> events
        if(m_CameraActiveChanged)
        {	
        	if(m_CameraActive) {
              postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CAMERA_ACTIVATED,m_IntraCamControl,false));
              if(DebugFlags.debugIntracam())System.out.println("Intracam ACTIVATED");
        	}
        	if(!m_CameraActive) {
            postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CAMERA_DEACTIVATED,m_IntraCamControl,false));
            if(DebugFlags.debugIntracam())System.out.println("Intracam INACTIVATED");
        	}
        	m_CameraActiveChanged=false;
        }
    }

    /**
     * Bit 0x40 of byte 42 marks a syringe as active. The flag is assigned rather than OR-ed, so it
     * reflects only the comparison with the previous message.
     */
    private void parseSyringes(final byte[] line)
    {
        int b=line[42];
        int old=m_SyringeActive;
        m_SyringeActive=((b&0x40)!=0) ? 1 : 0;
        m_SyringeActiveChanged=old!=m_SyringeActive;
    	if(m_SyringeActiveChanged)
        	m_UnitParameters.put(ParameterName.SYRINGE_ACTIVE, m_SyringeActive);
   }

    // Keyboard info is send in two places
    // byte indexes 123 124 (old location)
    // byte indexes 51 52 (new)
    private void parseKeyboardType(final byte[] line)
    {
        // A zero byte 51 means the unit sends keypad types only in bytes 123 and 124. The flag set
        // here tells parseUnitSimulChairMuxType, which runs later in the same message for set 2,
        // whether to decode those bytes.
        int branch1=line[51]&0xFF;
        int branch2=line[52]&0xFF;

        if (branch1==0)
        {
        	// old keyb. information is just utilized
            m_UseNewKeyboardByte=false;
        }
        else
        {
        	// new keyboard location is used, save values to global variables
            m_UseNewKeyboardByte=true;
            m_CompactBranch1KeypadType= branch1;
            m_CompactBranch2KeypadType= branch2;
        }
    }

    /**
     * Stores value under paramName and returns true when the key was missing or held a different
     * value, so callers can OR the result into a change flag.
     */
    private static boolean setInstParam(Hashtable<Integer, Integer> instrParamsTable, int paramName, int value)
    {
        Object oldValue=instrParamsTable.get(paramName);
        if (oldValue!=null&&oldValue.equals(value)) return false;
        else
        {
            instrParamsTable.put(paramName, value);
            return true;
        }
    }

    /**
     * Unboxes the stored value, so a missing key throws NullPointerException to the caller;
     * parseInstrumentCodeAndHistoryByPosition catches it and uses a default.
     */
    private static int getInstParam(Hashtable<Integer, Integer> ip, int pn)
    {
    	int value;
    	try {value = ip.get(pn);}
    	catch(Exception e){value=ip.get(pn);}
    	return value;
    }

    /**
     * Bytes 140 to 147 hold code and history index pairs in reverse position order: bytes 140 and
     * 141 belong to position 3, and bytes 146 and 147 to position 0. Plugged-in flags are then
     * recomputed for all eight history slots, and any change raises both the instrument-parameter
     * and active-instrument flags.
     */
    private void parseInstrumentCodeAndHistoryByPosition(final byte[] line)
    {
    	int b=140;
        Hashtable<Integer, Integer> t=m_InstrumentCodeAndHistByPos[3];
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_CODE, line[b+0]);
        m_InstParamChanged|=setInstParam(t, 29, line[b+1]);
        t=m_InstrumentCodeAndHistByPos[2];
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_CODE, line[b+2]);
        m_InstParamChanged|=setInstParam(t, 29, line[b+3]);
        t=m_InstrumentCodeAndHistByPos[1];
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_CODE, line[b+4]);
        m_InstParamChanged|=setInstParam(t, 29, line[b+5]);
        t=m_InstrumentCodeAndHistByPos[0];
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_CODE, line[b+6]);
        m_InstParamChanged|=setInstParam(t, 29, line[b+7]);

        // Snapshots each slot's plugged-in flag (0 if missing) and then clears it, so only slots
        // named by a position below end up set.
        int oldpluggedin[] = new int[8];
        int newpluggedin[] = new int[8];
        int loop;

        for(loop=0;loop<8;loop++)
        {
            t=m_InstrumentParametersByHistory[loop];
            try
            {
            	oldpluggedin[loop] = getInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN);
            }
            catch (Exception e)
            {
            	oldpluggedin[loop] = 0;
            }
	        setInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN, 0);
        }

        // History indices arrive as signed bytes; only 0 to 7 select a slot, and other values mark
        // nothing as plugged in.
        if (line[b+1] >= 0 && line[b+1] < m_InstrumentParametersByHistory.length)
        {
        t=m_InstrumentParametersByHistory[line[b+1]];
        setInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN,1);
        }
        if (line[b+3] >= 0 && line[b+3] < m_InstrumentParametersByHistory.length)
        {
        t=m_InstrumentParametersByHistory[line[b+3]];
        setInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN,1);
        }
        if (line[b+5] >= 0 && line[b+5] < m_InstrumentParametersByHistory.length)
        {
        t=m_InstrumentParametersByHistory[line[b+5]];
        setInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN,1);
        }
        if (line[b+7] >= 0 && line[b+7] < m_InstrumentParametersByHistory.length)
        {
        t=m_InstrumentParametersByHistory[line[b+7]];
        setInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN,1);
        }

        for(loop=0;loop<8;loop++)
        {
            t=m_InstrumentParametersByHistory[loop];
            try
            {
            	newpluggedin[loop] = getInstParam(t, ParameterName.INSTRUMENT_PLUGGED_IN);
            }
            catch (Exception e)
            {
            	newpluggedin[loop] = -1;
            }
        }

		// Comparing the snapshot against the recomputed flags detects both plugging and
		// unplugging. A slot missing the key reads as −1 afterwards and so always counts as a
		// change.
		for(loop=0;loop<8;loop++)
        {
			if ( oldpluggedin[loop]!=  newpluggedin[loop] )
			{
				m_InstParamChanged = true;
				m_ActiveInstrumentChanged = true;
			}
        }
    }

    /**
     * Slot n occupies bytes 75 + n·10 to 84 + n·10; for example, n = 2 reads bytes 95 to 104. Byte
     * 0 holds the code in bits 0 to 4 and the drive mode in bits 5 to 7. Byte 7 is stored as both
     * curing time and torque limit, byte 8 as the power or RPM limit, and byte 9 as flags.
     */
    private void parseInstrumentParameterByHistory(final byte[] line, int n) // Parse one
    {
    	int b=75+n*10;
        if (n<0) System.out.println("Error in "+new Exception().getStackTrace()[0].getMethodName()+": n<0");
        if (n>7) System.out.println("Error in "+new Exception().getStackTrace()[0].getMethodName()+": n>7");
       	Hashtable<Integer, Integer> t=m_InstrumentParametersByHistory[n];
        m_InstParamChanged|=setInstParam(t, ParameterName.ALWAYS_TRUE,1);
        m_InstParamChanged|=setInstParam(t, ParameterName.ALWAYS_FALSE,0);
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_CODE,line[b+0]&0x1F);
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_POSITION,line[b+1]&0x83);
        m_InstParamChanged|=setInstParam(t, ParameterName.SPRAY_WATER,line[b+2]);
        m_InstParamChanged|=setInstParam(t, ParameterName.SPRAY_AIR,line[b+3]);
        m_InstParamChanged|=setInstParam(t, ParameterName.CHIP_WATER,line[b+4]);
        m_InstParamChanged|=setInstParam(t, ParameterName.CHIP_AIR,line[b+5]);
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_LIGHT,line[b+6]);
        m_InstParamChanged|=setInstParam(t, ParameterName.LIGHT_CURING_TIME,line[b+7]);
        m_InstParamChanged|=setInstParam(t, ParameterName.TORQUE_LIMIT, line[b+7]);
        m_InstParamChanged|=setInstParam(t, ParameterName.SPECIAL_DRIVE_MODE, (line[b+0]&0xE0)>>5); // bits 5-7
        // For example, byte 1 = 0x14 gives (0x14 & 0x7C) >> 2 = 5, which becomes 10 seconds.
        m_InstParamChanged|=setInstParam(t, ParameterName.AUTO_REVERSE_TIME, ((line[b+1]&0x7C) >> 2)*2); // bits 2-6, in 2 second steps
        // For BA_MX, byte 8 is an unsigned step index turned into RPM over bands of growing step
        // size: 1 to 11 give 100 to 200, 12 to 26 give 220 to 500, and so on up to 91, which gives
        // 40000. Anything above 91 is capped at 40000 and 0 stays 0. Example: 30 falls in the 27
        // to 36 band and gives (30 − 16) × 50 = 700.
        if ((line[b+0]&0x1F) == InstrumentDefinitions.INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR)
        {
        	int value = line[b+8]&0xFF;
        	if(value == 0)
        	{
        		value = 0;
        	}
        	// 100 - 200
            else if(value <= 11)
            {
            	value = (value + 9)*10;
            }
            // 220 - 500
            else if(value <= 26)
            {
            	value = (value - 1) * 20;
            }
            // 550 - 1000
            else if (value <= 36)
            {
            	value = (value - 16) * 50;
            }
            // 1100 - 2000
            else if (value <= 46)
            {
            	value = (value - 26) * 100;
            }
            // 2200 - 5000
            else if (value <= 61)
            {
            	value = (value - 36) * 200;
            }
            // 5500 - 10000
            else if (value <= 71)
            {
            	value = (value - 51) * 500;
            }
            // 11000 - 20000
            else if (value <= 81)
            {
            	value = (value - 61) * 1000;
            }
            // 22000 - 40000
            else if (value <= 91)
            {
            	value = (value - 71) * 2000;
            }
            // 40000
            else
            {
            	value = 40000;
            }
        	m_InstParamChanged|=setInstParam(t, ParameterName.RPM_LIMIT,value);
        }
        else
        {
        	m_InstParamChanged|=setInstParam(t, ParameterName.POWER_LIMIT,line[b+8]);
        }
        // Byte 9 common flags
        int fb =line[b+9];
        m_InstParamChanged|=setInstParam(t, ParameterName.TORQUELIMIT_ON,(fb&0x80)!=0?1:0);
        m_InstParamChanged|=setInstParam(t, ParameterName.SPRAY_WATER_DISABLE,(fb&0x40)!=0?1:0);
        m_InstParamChanged|=setInstParam(t, ParameterName.SPRAY_STERILE_ON,(fb&0x20)!=0?1:0);
        m_InstParamChanged|=setInstParam(t, ParameterName.AUTOCHIP_ON,(fb&0x10)!=0?1:0);
        if ((line[b+0]&0x1F) == InstrumentDefinitions.INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR)
        {
        	m_InstParamChanged|=setInstParam(t, ParameterName.RPMLIMIT_ON,(fb&0x08)!=0?1:0);
        }
        else
        {
        	m_InstParamChanged|=setInstParam(t, ParameterName.POWERLIMIT_ON,(fb&0x08)!=0?1:0);
        }
        m_InstParamChanged|=setInstParam(t, ParameterName.INSTRUMENT_LIGHT_ON,(fb&0x04)!=0?1:0);
        // quick start and reverse rotation share the same bit
        m_InstParamChanged|=setInstParam(t, ParameterName.QUICKSTART_ON,(fb&0x02)!=0?1:0);
        m_InstParamChanged|=setInstParam(t, ParameterName.REVERSE_ON,(fb&0x02)!=0?1:0);
        m_InstParamChanged|=setInstParam(t, ParameterName.SPRAY_ON,(fb&0x01)!=0?1:0);
    }

    /**
     * Byte 73 holds the payload length. The copied size is that length plus 3 for the length, type
     * and subtype bytes, capped at 87 so the copy ends by byte 160. Example: a length of 10 copies
     * bytes 73 to 85. The stored payload is replaced only when its size or any byte differs, and
     * the flag stays raised until checkChanges posts it.
     */
    private void handleDebugDataset(final byte[] line) { // handle debug messages
        try {
            int INDEXED_SET_OFFSET= 73;
            int DEFAULT_MSG_SIZE = 160;
            int MAX_INDEXED_SET_SIZE = 87;
            int bytesToRead = line[INDEXED_SET_OFFSET]&0xFF; // first byte of indexed set 0xE0 is used for size
            if (bytesToRead > 0) // if there is data
            {
                int msgSize = bytesToRead + 3; // size as given + event type + sub type
                if (msgSize > MAX_INDEXED_SET_SIZE) {
                    msgSize = MAX_INDEXED_SET_SIZE;
                }
                if (m_DebugMsg == null)
                {
                    m_DebugMsgChanged = true;
                }
                else if (m_DebugMsg.length == msgSize) {
                    for(int i = 0; i < m_DebugMsg.length; i++)
                    {
                        byte newByte = line[INDEXED_SET_OFFSET + i];
                        if(m_DebugMsg[i] != newByte)
                        {
                            m_DebugMsgChanged = true;
                            break;
                        }
                    }
                }
                else {
                    m_DebugMsgChanged = true;
                }
                if(m_DebugMsgChanged)
                {
                    m_DebugMsg = new byte[msgSize];
                    System.arraycopy(line, INDEXED_SET_OFFSET, m_DebugMsg, 0, msgSize);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until a payload of at least three bytes has been stored. Otherwise the type and
     * subtype come from bytes 1 and 2, and the data is the size-byte count of bytes after them.
     */
    @Override
    public UnitDebugMessage getDebugMessage()
    {
        UnitDebugMessage msg = null;
        if(m_DebugMsg != null && m_DebugMsg.length >= 3)
        {
            int debugByteCount = m_DebugMsg[0];
            int msgType = m_DebugMsg[1];
            int msgSubType = m_DebugMsg[2];
            byte[] data = new byte[debugByteCount]; // Note: leaves out type and data length
            System.arraycopy(m_DebugMsg,3,data,0,debugByteCount);
            msg = new UnitDebugMessage(msgType, msgSubType, data);
        }
        return msg;
    }

    /**
     * Copies bytes 73 to 148 of indexed set 1 for getConfigurationSettings.
     */
    private void saveCupMiscParamsEepromData(final byte[] line)
    {
        for(int i = 0; i < m_cupMiscParamsEepromData.length; i++)
        {
            byte data = line[i+73];
            m_cupMiscParamsEepromData[i] = data;
        }
    }

    private void parseCurrentUnitRemoteControlLockSettings(final byte[] line)
    {
        int lockStateEnabled = line[149]&0xFF;
        int curLockState = line[150]&0xFF;
    }

    /**
     * Keeps byte 73 of set 2. Bit 0x20 selects the long-flush status in
     * parseDesinfFlushOperationState and bit 0x80 drives isUnitReadyForAutoFlush, so this must run
     * before that method.
     */
    private void parseFlushingStateBits(final byte[] line)
    {
        int flushState = line[73]&0xFF;
        if(m_FlushState != flushState)
        {
            m_FlushState = flushState;
        }
    }

    /**
     * Translates the unit's state byte into the reported status: 11 and 8 both give 8, 15 gives
     * 111 or 110 depending on the long-flush bit, 31 gives 99, 36 gives 100, and other values pass
     * through. The flag is raised only when the mapped value differs from the stored one.
     */
    private void parseDesinfFlushOperationState(final byte[] line)
    {
        int origWcState = line[74]&0xFF;
        int mappedWcState = m_WcState;
        if (origWcState == 1)
          {mappedWcState = 1;}
        else  if (origWcState == 11 || origWcState == 8 )
        	{mappedWcState = 8;}
        else if (origWcState == 13)
        	{mappedWcState = 13;}
        else if (origWcState == 15)
        {
            int isLong = m_FlushState & 0x20;
            if (isLong > 0)
            {
              // Long flush, send different Wc State as reply
              mappedWcState = 111;
            }
            else
            {
              mappedWcState = 110;
            }
        }
        else if (origWcState == 31)
        {
        	mappedWcState = 99;
        }
        else if (origWcState == 36)
        {
        	mappedWcState = 100;
        }
        else
        {
            mappedWcState = origWcState;
        }
        if (m_WcState != mappedWcState)
        {
            m_WcState = mappedWcState;
            m_WcStateChanged = true;
        }
    }

    /**
     * Reads bit 0x80 of the flush state from the last set-2 message; it is false before any such
     * message has arrived.
     */
    public boolean isUnitReadyForAutoFlush()
    {
        int isReady = m_FlushState & 0x80;
        if(isReady > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * This function can be used to send a pseudo event simulating
     * that the suction cleaning process has started and ended.
     */
    public void sendSuctionCleaningEvent()
    {
        // Posts status 100, the value that unit state 36 also maps to, followed by 0. Both go
        // straight to the queue without changing m_WcState, so later real states are still
        // compared against the stored one.
        postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.WC_OPERATION_STATUS_CHANGED,100,false));
        postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.WC_OPERATION_STATUS_CHANGED,0,false));
    }

    /**
     * Message index 1 fills bytes 0 to 29 of the 60-byte buffer and index 2 fills bytes 30 to 59;
     * each copies 30 bytes starting at message byte 77.
     */
    private void saveCUI_BAMX_Data(final byte[] line, final int msgIndex)
    {
        int offset = 0;
        if (msgIndex == 2)
        {
            offset = CUI_BAMX_PARAMS_SIZE_PER_MESSAGE;
        }
        // Bien Air data starts at byte 77
        for(int i = 0; i < CUI_BAMX_PARAMS_SIZE_PER_MESSAGE; i++)
        {
            byte data = line[i+77];
            m_CUIBienAirPreset[i+offset] = data;
        }
    }

    /**
     * Each message index k fills 36 bytes at offset k × 36 from message byte 77. Only indexes 0 to
     * 2 fit the 108-byte buffer; for example, index 2 writes bytes 72 to 107.
     */
    private void saveCUUChairPositionData(final byte[] line, final int msgIndex)
    {
    	int offset = msgIndex * CUU_CHAIR_POS_SIZE_PER_MESSAGE;
        // Chair position data starts at byte 77
        for(int i = 0; i < CUU_CHAIR_POS_SIZE_PER_MESSAGE; i++)
        {
            byte data = line[i+77];
            m_CUUChairPositionData[i+offset] = data;
        }
    }

    /**
     * Copies bytes 77 to 112 into the 36-byte buffer; used for message index 0 on the non-UBC
     * variant.
     */
    private void saveCUIChairPositionData(final byte[] line)
    {
        for(int i = 0; i < m_CUIChairPositionData.length; i++)
        {
            byte data = line[i+77];
            m_CUIChairPositionData[i] = data;
        }
    }

    /**
     * Copies bytes 75 to 154 of set 3, the same range parseInstrumentParameterByHistory decodes
     * slot by slot.
     */
    private void saveInstrEEPROMData(final byte[] line)
    {
        for(int i = 0; i < m_instrEepromData.length; i++)
        {
            byte data = line[i+75];
            m_instrEepromData[i] = data;
        }
    }

    /**
     * Copies bytes 140 to 147, the same pairs parseInstrumentCodeAndHistoryByPosition decodes.
     */
    private void saveUserInstrPositionData(final byte[] line)
    {
        for(int i = 0; i < m_instrPositionData.length; i++)
        {
            byte data = line[i+140];
            m_instrPositionData[i] = data;
        }
    }

    /**
     * Copies bytes 113 to 118 into the six-byte op-light buffer.
     */
    private void saveOpLightData(final byte[] line)
    {
        for(int i = 0; i < m_opLightData.length; i++)
        {
            byte data = line[i+113];
            m_opLightData[i] = data;
        }
    }

    private void parseUnitSimulChairMuxType(final byte[] line)
    {
        m_CompactUnitType = line[119]&0xFF;
        m_CompactSimulType = line[120]&0xFF;
        m_CompactChairType = line[121]&0xFF;
        m_CompactMuxType = line[122]&0xFF;
        // Keeps the upper nibble of byte 123. isCP2installed tests bit 0x10, and
        // updateUnitFirmware treats a clear bit 0x80 as ready.
        m_CP2Status = line[123]&0xF0;
        // When byte 51 was zero in this message, each branch's keypad comes from its byte: bit
        // 0x10 gives 7, otherwise bit 0x04 gives the low two bits, otherwise 0. For example, 0x06
        // gives 2.
        if (!m_UseNewKeyboardByte)
        {
        	// Branch1 keypad type, CP2 status bit set -> CP2 keypad
        	if ((line[123]&0x10) == 0x10)
    		{
    			m_CompactBranch1KeypadType = 7;
    		}
    	    else if((line[123]&0x04) == 0x04 )
            {
            	m_CompactBranch1KeypadType = line[123]&0x03;
            }
    	    else
	        {
	          m_CompactBranch1KeypadType = 0;
	        }
        	// Branch2 keypad type, CP2 status bit set -> CP2 keypad
            if ((line[124]&0x10) == 0x10)
            {
            	m_CompactBranch2KeypadType = 7;
            }
    	    else if((line[124]&0x04) == 0x04 )
            {
            	m_CompactBranch2KeypadType = line[124]&0x03;
            }
    	    else
            {
            	m_CompactBranch2KeypadType = 0;
            }
         }
    }

    /**
     * Reads major, minor and fix from signed bytes 130 to 132, a 16-bit build from 133 and 134,
     * and maps type byte 135 values 0 to 4 to a letter, with '?' for anything else.
     */
    private void parseMCBSWVersion(final byte[] line)
    {
        m_UnitSWVersionMajor = line[130];
        m_UnitSWVersionMinor = line[131];
        m_UnitSWVersionFix = line[132];
        m_UnitSWVersionBuild = line[133]*256+(line[134]&0xFF);
        if(line[135] == 0) { m_UnitSWVersionType = 'R'; }
        else if(line[135] == 1) { m_UnitSWVersionType = 'B'; }
        else if(line[135] == 2) { m_UnitSWVersionType = 'D'; }
        else if(line[135] == 3) { m_UnitSWVersionType = 'A'; }
        else if(line[135] == 4) { m_UnitSWVersionType = 'C'; }
        else { m_UnitSWVersionType = '?'; }
        String version = getFirmwareVersion();
        // The first parsed version only initialises the string; a change event is raised only when
        // a later message reports a different one.
        if(m_UnitSWVersion != null && !m_UnitSWVersion.equals(version))
        {
            m_UnitSWVersionChanged = true;
        }
        m_UnitSWVersion = version;
    }

    /**
     * Byte 159 of set 1 holds the bootloader major version used by configuration key 52 and by the
     * update checks.
     */
    private void parseBootloaderVersion(final byte[] line)
    {
        m_UnitBootloaderVersionMajor = line[159]&0xFF;
    }

    private void parseCP2StatusInfo()
    {
    }

    /**
     * Runs on the dispatcher thread for each message. The warm-up counter first decides whether to
     * rebuild the tables or announce the connection. Bytes present in every message are parsed
     * next, then the set selected by byte 4, and the transfer monitor is fed. From the
     * twenty-first message on, checkChanges posts whatever the parsers flagged.
     */
    private void handleInput(final byte[] line)
    {
        if(line==null) return;
        // Prints the bytes at the indexes DebugFlags asks for, skipping any index past the end of
        // the message.
        int[] debugBytes = DebugFlags.getDebugBytes();
        if(debugBytes != null)
        {
            for(int i = 0; i < debugBytes.length; i++)
            {
                int index = debugBytes[i];
                if(index < line.length)
                {
                    int value = line[index]&0xFF;
                    System.out.println("Compact Planlink byte["+index+"] = "+value);
                }
            }
        }
        // The counter stops at 21. At 10 it releases the wait in initialize, on counts up to 19
        // the tables are rebuilt and reset, and at 20 CONNECTION_ESTABLISHED is posted once, one
        // message before events start to flow.
        if (m_ConnectionEstablishedCounter<21) { m_ConnectionEstablishedCounter++; }
        if (m_ConnectionEstablishedCounter==10 && !m_ConnectionEstablished){m_ConnectionEstablished=true;}
        if (m_ConnectionEstablishedCounter<20)
        {
            fillInParameterInfoTables();
            setParameterInitialValues();
        }
        if (m_ConnectionEstablishedCounter==20)
        {
           postDentalUnitEvent(new DentalUnitEvent(this,DentalUnitEventType.CONNECTION_ESTABLISHED,0,false));
        }

         // Parsing bytes that are broadcast all the time by Compact

            parseUnitUOrNotUType(line);
            // The variant is parsed first, so the UBC check below uses this message's byte 3.
            // parseInstPower uses the active instrument code from an earlier set-3 message,
            // because set 3 is parsed further down.
            parseDisplay7SegData(line);
            parseIndicators(line);
            parseOpLight(line);
            parseSeatPosition(line);
            parseBackrestPosition(line);
            parseLegrestPosition(line);
            parseHeadrestPosition(line);
            parseHelpCode(line);
            parseErrorCode(line);
            parseInstPower(line);
            parseIntraCam(line);
            parseSyringes(line);
            // Runs before the set-2 branch so that parseUnitSimulChairMuxType sees this message's
            // choice between new and old keypad bytes.
            parseKeyboardType(line);

            // Motor light bytes 61 to 72 are decoded only for the UBC variant.
            if(m_UnitType==DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) // CUU
            {
                parseMotorLightPosition(line);
                parseMotorLightJointPosition(line);
            }
        // Using line array, the data is already transferred as bytes, and can be handled directly here

	    // Handle the indexed set first byte (INDEXED_DATA_SET index 4); INDEXED_SET_NONE carries no indexed data
        int indexedSet = line[4]&0xFF;

            // Set 1 carries the misc EEPROM copy, lock settings and the bootloader version.
            if((indexedSet == INDEXED_SET_1) || (indexedSet == INDEXED_SET_1_UBC)) // Indexed set #1 of library
            {
                saveCupMiscParamsEepromData(line);
                parseCurrentUnitRemoteControlLockSettings(line);
                parseBootloaderVersion(line);
            }
            else
       if((indexedSet == INDEXED_SET_2) || (indexedSet == INDEXED_SET_2_UBC)) // Indexed set #2 of library
            {
                // The flush state must be parsed before the operation state, which reads its
                // long-flush bit.
                parseFlushingStateBits(line);
                parseDesinfFlushOperationState(line);

                // Byte 76 chooses which part of the chair or BAMX data this message carries. The
                // UBC variant stores chair data in 36-byte blocks; the other variant takes index 0
                // as chair data and indexes 1 and 2 as BAMX data.
                if(m_UnitType==DentalUnitType.PLANMECA_COMPACT_UNIT_UBC) // CUU
                {
                    // The message index (line[76]) identifies which data is being sent.
                    byte msgIndex = line[76];
                    saveCUUChairPositionData(line, msgIndex);
                }
                else
                {
                    byte msgIndex = line[76];
                    if (msgIndex == 0)
                    {
                        saveCUIChairPositionData(line);
                    }
                    else if (msgIndex == 1 || msgIndex == 2)
                    {
                        saveCUI_BAMX_Data(line, msgIndex);
                    }
                    else
                    {
                        System.out.println("PlanmecaCompactUnit: : Received unknown msgIndex: "+msgIndex+" during indexed set 2!");
                    }
                }
            // The rest of set 2 carries op-light, type codes, suction, firmware version, service
            // mode and the instrument position table.
            saveOpLightData(line);
            parseUnitSimulChairMuxType(line);
            parseMiscStatusStateInformation(line);
            parseMCBSWVersion(line);
            parseServiceMode(line);
            parseInstrumentCodeAndHistoryByPosition(line);
            saveUserInstrPositionData(line);
            }
        else
        if((indexedSet == INDEXED_SET_3) || (indexedSet == INDEXED_SET_3_UBC))
            {
            // Set 3 carries the instrument EEPROM and per-slot parameters. The code is parsed
            // before the position so that a code change also refreshes the history index.
            saveInstrEEPROMData(line);
            parseActiveInstrumentCode(line);
            parseActiveInstrumentPosition(line);
            // Decodes all eight history slots from bytes 75 to 154.
            parseInstrumentParameterByHistory(line,0);
            parseInstrumentParameterByHistory(line,1);
            parseInstrumentParameterByHistory(line,2);
            parseInstrumentParameterByHistory(line,3);
            parseInstrumentParameterByHistory(line,4);
            parseInstrumentParameterByHistory(line,5);
            parseInstrumentParameterByHistory(line,6);
            parseInstrumentParameterByHistory(line,7);
            }
            else if((indexedSet == INDEXED_SET_DEBUG)) // dataset used for debug messages
            {
                // Debug sets carry a variable-length payload starting at byte 73.
                handleDebugDataset(line);
            }
        // The monitor sees every message, whatever set it carries.
        if(m_transferMonitor != null) // settings transfer to Compact
        {
            m_transferMonitor.checkUnitMessage(line);
        }

        // Events start only once the counter has settled at 21; flags raised earlier stay set and
        // are posted on that first call.
        if (m_ConnectionEstablishedCounter==21) // all new status events are passed to applications
        {
           checkChanges();
        }
    }

    /**
     * Shifts a single bit left until it overflows to 0 after 32 steps, adding each set bit's own
     * value; for example, indicators 0x05 give {1, 4}.
     */
    @Override
    public HashSet<Integer> getDisplayIndicators()
    {
        HashSet<Integer> s=new HashSet<Integer>();
         for (int i=0x1;i!=0;i<<=1)
        {
            if ((i&m_Indicators)!=0) s.add(i);
        }
        return s;
    }

    //=========================================================================
    // ////////// Instrument Parameter -functions //////////
    //=========================================================================

    @Override
    public int getInstrumentHistorySize()
    {
        // Matches the eight slots of m_InstrumentParametersByHistory.
        return 8;
    }

    /**
     * Out-of-range positions return positive sentinel numbers instead of throwing. Valid positions
     * unbox key 29, which setParameterInitialValues seeds with 0.
     */
    @Override
    public int getInstrumentHistoryByPos(int pos)
    {
        if (pos<0) return 666663;
        if (pos>3) return 666662;
        int histor=m_InstrumentCodeAndHistByPos[pos].get(29);
        return histor;
    }

    /**
     * Out-of-range indexes and a slot without a code return negative sentinels, and a stored code
     * with no value for param returns −666662. An unknown parameter for the slot's code throws
     * RuntimeException, and a non-instrument parameter throws IllegalArgumentException.
     */
    @Override
    public int getInstrumentParameter(int histIndx, int param)
    {
        if (histIndx<0) return -666666;
        if (histIndx>7) return -666665;
        if (m_InstrumentParametersByHistory.length==0) return -666664;
        if (m_InstrumentParametersByHistory[histIndx].containsKey(ParameterName.INSTRUMENT_CODE))
        {
            int code =m_InstrumentParametersByHistory[histIndx].get(ParameterName.INSTRUMENT_CODE);
            ParameterInfo info=m_InstrumentParameterInfo.get(code).get(param);
            if (info==null) throw new RuntimeException("Bug in GARREREX, no ParameterInfo available for parameter '"+param+"'");
            if (!info.isInstrumentParameter()) throw new IllegalArgumentException();
            Hashtable<Integer, Integer> t=m_InstrumentParametersByHistory[histIndx];
            if (t.containsKey(param)) return t.get(param);
            return -666662;
        }
        else return -666661;
    }

    /**
     * Only names registered through put(ParameterInfo) pass the lookup, and they must not be
     * instrument parameters. The value is unboxed from m_UnitParameters, which
     * setParameterInitialValues seeds with 0.
     */
    @Override
    public int getParameter(int parameterName)
    {
        ParameterInfo info=m_ParameterInfo.get(parameterName);
        if (info==null) throw new RuntimeException("Bug in GARREREX, no ParameterInfo available for parameter '"+parameterName+"'");
        if (info.isInstrumentParameter()) throw new IllegalArgumentException();
        return m_UnitParameters.get(parameterName);
    }

	/**
	 * Returns false when the proxy call throws, after printing the exception.
	 */
	@Override
	public boolean pressKey(int key, int time)
	{
		try
		{
			return m_ProxyConnection.pressKey(key, time);
		}catch(Exception e)
		{ e.printStackTrace();}
		return false;
	}

	/**
	 * Exceptions from the proxy are printed and not passed to the caller.
	 */
	@Override
	public void releaseKey()
	{
		try
		{
			m_ProxyConnection.releaseKey();
		}catch(Exception e)
		{ e.printStackTrace(); }
	}

    /**
     * Exceptions from the proxy are printed and not passed to the caller.
     */
    @Override
	public void lockUnit()
	{
		try
		{
			m_ProxyConnection.lockUnit();
		}catch(Exception e)
		{ e.printStackTrace();   }
	}

	/**
	 * Exceptions from the proxy are printed and not passed to the caller.
	 */
	@Override
	public void releaseUnitLock()
	{
		try
		{
			m_ProxyConnection.releaseUnitLock();
		}catch(Exception e)
		{
			e.printStackTrace();   }
	}

    @Override
    public int getDefaultLockState()
    {
    	return m_defaultLockState;
    }

	/**
	 * The cached state changes only after the proxy accepts the new value, so after a failure
	 * getDefaultLockState still returns the old one.
	 */
	@Override
	public void setDefaultLockState(int lockState)
	{
		try
		{
			m_ProxyConnection.setDefaultLockState(lockState);
			m_defaultLockState=lockState;
		}catch(Exception e)
		{ e.printStackTrace(); }
	}

	/**
	 * Creates a new UI factory bound to this unit on each call.
	 */
	@Override
	public UIFactory getUIFactory()
	{
	    return new CompactUI(this);
	}

	/**
	 * Replaces all eight history tables and all four position tables with fresh ones. Every
	 * instrument-flagged info in m_ParameterInfo is seeded as 0 in them, and every other info as 0
	 * in m_UnitParameters. Earlier parsed values in these tables are lost, so handleInput's
	 * repeated calls during warm-up reset them to zero.
	 */
	private void setParameterInitialValues()
    {
        // Instrument initial values

        for(int i=0;i<m_InstrumentParametersByHistory.length;i++)
        {
            m_InstrumentParametersByHistory[i]=new Hashtable<Integer, Integer>();
        }
        for (ParameterInfo p:m_ParameterInfo.values())
        {
            if (p.isInstrumentParameter())
            {
                for(int i=0;i<m_InstrumentParametersByHistory.length;i++)
                {
                    m_InstrumentParametersByHistory[i].put(p.getParameterName(), 0);
                }
            }
            else m_UnitParameters.put(p.getParameterName(), 0);
        }
        for(int i=0;i<m_InstrumentCodeAndHistByPos.length;i++)
        {
            m_InstrumentCodeAndHistByPos[i]=new Hashtable<Integer, Integer>();
        }
        for (ParameterInfo p:m_ParameterInfo.values())
        {
            if (p.isInstrumentParameter())
            {
                for(int i=0;i<m_InstrumentCodeAndHistByPos.length;i++)
                {
                    m_InstrumentCodeAndHistByPos[i].put(p.getParameterName(), 0);
                }
            }
            else m_UnitParameters.put(p.getParameterName(), 0);
        }
    }

    /**
     * Returns the live configuration map; later table rebuilds show up in it.
     */
    @Override public Map<Integer, Integer> getConfiguration()
    {
        return m_Configuration;
    }

    @Override
    public Map<Integer, ParameterInfo> getParameterList()
    {
        return m_ParameterInfo;
    }

    /**
     * Returns null for a code that conf never registered.
     */
    @Override
    public Map<Integer, ParameterInfo> getInstrumentParameterList(int code)
    {
        return m_InstrumentParameterInfo.get(code);
    }


    /**
     * Unit parameters can only be read; writing one always throws.
     */
    @Override
    public void setParameter(int parameterName, int value)
    {
        throw new RuntimeException(getClass().getName()+".setParameter()' not implementd" );
    }

    /**
     * Throws rather than returning null for an unregistered name.
     */
    @Override
    public ParameterInfo getParameterInfo(int name)
    {
        ParameterInfo info=m_ParameterInfo.get(name);
        if (info==null) throw new RuntimeException("Bug in GARREREX, no ParameterInfo available for parameter '"+name+"'");
        return info;
    }

    /**
     * Instrument parameters can only be read; writing one always throws.
     */
    @Override
    public void setInstrumentParameter(int histIndx, ParameterName param, int value)
    {
        throw new RuntimeException(getClass().getName()+".setInstrumentParameter()' not implementd" );
    }

    /**
     * Packages the latest raw buffers for the current variant: CUI chair and BAMX data for one,
     * UBC chair data for the other, plus instrument, position and op-light data. Exceptions are
     * swallowed, so the returned settings may be partly filled.
     */
    @Override public DentalUnitSettings getUserSettings()
    {
        CompactUserSettings settings=new CompactUserSettings(m_UnitType, getFirmwareVersion());
        try
        {
            if (m_UnitType == DentalUnitType.PLANMECA_COMPACT_UNIT)
            {
                settings.setChairPositionSettings(m_CUIChairPositionData);
                settings.setBAMXSettings(m_CUIBienAirPreset);
            }
            else if (m_UnitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC)
            {
                settings.set_UBC_ChairPositionSettings(m_CUUChairPositionData);
            }
            settings.setInstrumentSettings(m_instrEepromData);
            settings.setInstrumentPositionSettings(m_instrPositionData); // set user compact unit instruments position data
            settings.setOpLightSettings(m_opLightData);
        }
        catch(Exception e)
        {
            if(DebugFlags.showException()) e.printStackTrace();
        }
        return settings;
    }

    /**
     * Returns null if building the settings throws.
     */
    @Override public DentalUnitSettings getConfigurationSettings()
    {
        DentalUnitSettings sett=null;
        try
        {
            sett=new CompactConfigurationSettings(this.m_cupMiscParamsEepromData, m_UnitType, getFirmwareVersion());
        }
        catch(Exception e)
        {
            if(DebugFlags.showException()) e.printStackTrace();
        }
        return sett;
    }

    /**
     * Calibration settings are not available and always come back as null.
     */
    @Override public DentalUnitSettings getCalibrationSettings()
    {
        return null;
    }

    @Override
    public void setCalibrationSettings(DentalUnitSettings settings) throws Exception
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setUserSettings(DentalUnitSettings settings) throws Exception
    {
        setSettings(settings,null);
    }

    @Override
    public void setConfigurationSettings(DentalUnitSettings settings) throws Exception
    {
        setSettings(null,settings);
    }

    /**
     * Returns silently while an earlier transfer is still active, or when both arguments are null.
     * Each non-null argument must be the compact settings type and match the current unit type, or
     * an Exception is thrown before anything is sent.
     */
    @Override
    public void setSettings(DentalUnitSettings userSettings, DentalUnitSettings configurationSettings) throws Exception
    {
        if(m_transferMonitor != null && m_transferMonitor.getTransferStatus() == SettingsTransferMonitor.TRANSFER_ACTIVE) return; // prevents one transfer to start before previous finishes

        if(userSettings == null && configurationSettings == null) return;

        CompactUserSettings cuSett = null;
        if(userSettings != null)
        {
            if(!(userSettings instanceof CompactUserSettings))
                throw new Exception("Invalid setting-format");
            int unitType = userSettings.getUnitType();
            if (m_UnitType!=unitType)
                throw new Exception("Unit type mismatch, cannot send settings.");
            cuSett = (CompactUserSettings)userSettings;
        }

        CompactConfigurationSettings cConfigSettings = null;
        if(configurationSettings != null)
        {
            if(!(configurationSettings instanceof CompactConfigurationSettings))
                throw new Exception("Invalid setting-format");
            int unitType = configurationSettings.getUnitType();
            if (m_UnitType!=unitType)
                throw new Exception("Unit type mismatch, cannot send settings.");
            cConfigSettings = (CompactConfigurationSettings)configurationSettings;
        }

        // The monitor is created only after the proxy call returns, so a failed send leaves any
        // earlier monitor in place.
        m_ProxyConnection.setSettings(cuSett, cConfigSettings);
        m_transferMonitor = new SettingsTransferMonitor(cuSett, cConfigSettings, m_UnitName);
    }

    @Override public int getUnitType()
    {
        return m_UnitType;
    }

    @Override public String getUnitName()
    {
        return m_UnitName;
    }

    /**
     * Returns "?" when the proxy call throws.
     */
    @Override public String getUnitAddress()
    {
        try
        {
            return m_ProxyConnection.getUnitAddress();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "?";
    }

    /**
     * Bit 0x10 of the status byte from set 2; false until that set has arrived.
     */
    private boolean isCP2installed()
    {
        if ((m_CP2Status & 0x10) > 0)
        {
            // 0 - CP2 is not present
            // 1 - CP2 is connected
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Bootloader major 4 and above counts as supporting the update.
     */
    private boolean doesBootloaderSupportCP2Update()
    {
        if(m_UnitBootloaderVersionMajor >= 4)
            return true;
        else
            return false;
    }

    /**
     * An image with both parts is accepted when no CP2 is present, or when one is present and the
     * bootloader supports it. A flash-only image is accepted only without a CP2. Any other
     * compatibility result is rejected.
     */
    @Override
    public boolean isFirmwareCompatible(InputStream software)
    {
        PlanmecaCompactUnitFirmwareUpdater.FirmwareCompatibility comp=PlanmecaCompactUnitFirmwareUpdater.getFirmwareCompatibility(software);
        boolean cp2Present = isCP2installed();
        System.out.println("Firmware compatible-query, is cp2 installed: " + cp2Present + ". bootloader major version: " + m_UnitBootloaderVersionMajor);
       	// Check if software has CP2 firmware..
       	if(comp==PlanmecaCompactUnitFirmwareUpdater.FirmwareCompatibility.CP2_AND_COMPACT_FLASH)
       	{
       		// Software has CP2 firmware, check if we can udate it
       		if(cp2Present)
       		{
       			if(doesBootloaderSupportCP2Update())
           			return true;
           		else
           			return false;
       		}
       		else
       			return true;
         }
        else if(comp==PlanmecaCompactUnitFirmwareUpdater.FirmwareCompatibility.COMPACT_FLASH)
        {
            return !cp2Present; // Ok if CP2 is not installed
        }
        else // Unknow compibility reported
        {
            return false;
        }
    }

    /**
     * Refuses the update when a CP2 is present but not ready (status bit 0x80 set), or when its
     * bootloader is older than major 4. After those checks, cp2UpdatePossible equals cp2Present.
     */
    @Override
    public void updateUnitFirmware(InputStream ins, FirmwareUpdateListener listener) throws IOException
    {
  		boolean cp2Present=isCP2installed();
  		boolean cp2ready=(m_CP2Status & 0x80) == 0;
   		if (DebugFlags.debugControlPanel()) {
   			System.out.println("update unit firmware: CP2 present = "+cp2Present);
   			System.out.println("update unit firmware: CP2 ready = "+cp2ready);
   			System.out.println("update unit firmware: CP2 status byte = "+m_CP2Status);
   		}

   		if (cp2Present && !cp2ready) {
   			throw new IOException("Compact not ready for update.");
   		}

   		// If CP2 is present but cannot be updated, bootloader has to be
   		// updated first.
   		if (cp2Present && !doesBootloaderSupportCP2Update()) {
   			throw new IOException("Compact bootloader doesn't support selected update, update bootloader first.");
   		}

   		boolean cp2UpdatePossible = cp2Present && doesBootloaderSupportCP2Update();
   		PlanmecaCompactUnitFirmwareUpdater.updateUnitFirmware(m_ProxyConnection, ins, listener, cp2UpdatePossible);
    }

    /**
     * Returns null for a code that conf never named.
     */
    @Override
    public String getInstrumentName(int code)
    {
        if(m_InstrumentName.containsKey(code))
        {
            return m_InstrumentName.get(code);
        }
        return null;
    }

    /**
     * Example: major 3, minor 5, fix 1, build 42 and type 'R' give "3.05.1.042.R".
     */
    @Override
	public String getFirmwareVersion()
	{
        return String.format("%d.%02d.%d.%03d.%c", m_UnitSWVersionMajor,m_UnitSWVersionMinor,m_UnitSWVersionFix,m_UnitSWVersionBuild,m_UnitSWVersionType);
	}

	/**
	 * Returns "N/A" when the remote call fails.
	 */
	@Override
	public String getProxyVersion()
	{
        try {
            return m_ProxyConnection.getProxy().getVersion();
        } catch (RemoteException e) {
            return "N/A";
        }
    }

	@Override
	public String getClientVersion()
	{
        return getVersion();
    }

    /**
     * Asks the proxy for the version string; this is separate from the major number parsed from
     * byte 159.
     */
    @Override public String getBootloaderVersion()
    {
        try {
            return m_ProxyConnection.getProxy().getBootloaderVersion();
        } catch (RemoteException e) {
            return "N/A";
        }
    }

    /**
     * Fixed version string of this client code, returned by getClientVersion.
     */
    public static String getVersion()
    {
        final String v = "4.2.0.1.R";
        return v;
    }

    /**
     * This unit type exposes no instrument consoles.
     */
    @Override
	public InstrumentConsole[] getInstrConsoles()
	{
		return new InstrumentConsole[0];
	}

	@Override
	public InstrumentConsole getMainInstrConsole()
	{
		// Stub
		return null;
	}
}
