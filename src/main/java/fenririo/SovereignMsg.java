/*
 * Holds the text vocabulary of the unit protocol: message headers made of a direction prefix
 * (event., req., rep., cmd.) followed by dotted names, plus parameter keys and their allowed
 * values. TFTPWorker reads a message as a header, a space, then space-separated key=value pairs,
 * which matches SEPARATOR_PARAMS and SEPARATOR_PARAM_VALUE. Some headers are prefixes of others,
 * and several keys are reused across message kinds, so matching has to take the full header into
 * account. The class has no state and cannot be instantiated.
 */
package fenririo;

public class SovereignMsg {
///////////////////////////////////////////////////////////////////////////////////////
// Constants for message prefixes
    public static final String PREFIX_BINARY_MSG = "BIN";   // message with binary data (not just text)
    public static final String SEPARATOR_TYPE = ":";
    /**
     * TFTPWorker splits parameters on this space, so a value must not contain one. For example,
     * "file=a b" yields the value "a", and "b" is dropped as a pair with no "=".
     */
    public static final String SEPARATOR_PARAMS = " ";
    /**
     * TFTPWorker splits each pair on "=" and keeps only the second piece, so a value containing
     * "=" is cut at that sign.
     */
    public static final String SEPARATOR_PARAM_VALUE = "=";
    /**
     * A startsWith test on this prefix also matches MSG_CONNECTION_CLOSED, EVENT_HEARTBEAT, the
     * status events and the fault events, since all of them begin with "event.".
     */
    public static final String EVENT_PREFIX = "event.";         // Event received from dental unit.
    public static final String REQ_PREFIX = "req.";             // Request sent by client.
    public static final String REPLY_PREFIX = "rep.";
    public static final String CMD_PREFIX = "cmd.";
    
    
    /**
     * Although it is internal, this header carries the event prefix, so any handler that
     * dispatches on EVENT_PREFIX receives it as well.
     */
    public static final String MSG_CONNECTION_CLOSED = "event.internal.conn.closed";
    public static final String MSG_CONNECTION_STRING = "conn.establish";
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_HOST = "host";
    public static final String PARAM_PORT = "port";
    
    
    
    public static final String EVENT_HEARTBEAT = "event.heartbeat";
    
    
    /**
     * Equal to REPLY_PREFIX followed by "config.", so every config reply, including CONFIG_END,
     * matches it.
     */
    public static final String CONFIG_PREFIX = "rep.config.";                 // generic prefix for config message, dental unit -> PMS
    /**
     * CONFIG_UNIT is a prefix of CONFIG_UNIT_NAME. A startsWith test on CONFIG_UNIT therefore
     * accepts both, so the longer name must be checked first.
     */
    public static final String CONFIG_UNIT = "rep.config.unit";               // general dental unit info
    public static final String CONFIG_UNIT_NAME = "rep.config.unit.name";
    public static final String CONFIG_END = "rep.config.eof";                 // message indicating end of config dump from dentalunit->PMS.

    /**
     * The same key string "info" is used by PARAM_INSTR_STATUS_WHAT and PARAM_ERROR_INFO, so only
     * the header tells which meaning applies.
     */
    public static final String CONFIG_PARAM_WHAT = "info";                    // parameter for config messages. Indicates the type of unit or hw module this message concerns.
    public static final String CONFIG_PARAM_VERSION = "version";
    public static final String CONFIG_PARAM_LANGUAGE = "language";
    public static final String CONFIG_PARAM_TYPE = "type";
    public static final String CONFIG_PARAM_SLOTS = "slots";
    public static final String CONFIG_PARAM_MIN = "min";
    public static final String CONFIG_PARAM_MAX = "max";
    public static final String CONFIG_PARAM_OPTION = "option";
    public static final String CONFIG_PARAM_PRESENT = "present";
    
    
    public static final String CONFIG_VALUE_PROTOCOL    = "protocol";
    public static final String CONFIG_VALUE_MAINBOARD   = "mainboard";  // Motherboard of the unit.
    public static final String CONFIG_VALUE_GUI         = "gui";        // GUI board of the unit.
    public static final String CONFIG_VALUE_CHAIR       = "chair";      // Unit configuration info concerns chair
    public static final String CONFIG_VALUE_CONSOLE     = "console";    // Unit configuration info concerns console
    public static final String CONFIG_VALUE_CONSOLE_DENTIST = "dentist";
    public static final String CONFIG_VALUE_CONSOLE_ASSISTANT = "assistant";
    
    public static final String CONFIG_VALUE_OPTION_MOTORIZED_HEADREST = "herco";
        
    public static final String VALUE_WILDCARD = "*";
    
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    
    
    /**
     * Generic device error
     */
    public static final String EVENT_ERROR_PREFIX = "event.fault.";
    /**
     * The three status events share "event.status.", and each is distinct after that point.
     */
    public static final String EVENT_INSTR_STATUS = "event.status.instr";
    public static final String EVENT_CHAIR_STATUS = "event.status.chair";
    public static final String EVENT_LIGHT_STATUS = "event.status.light";
    
    public static final String REQUEST_INSTR_SETTINGS = "req.setting.instr";        // Request message to server
    public static final String REPLY_INSTR_SETTINGS = "rep.setting.instr";          // Information of requested instrument
    /**
     * "rep.setting.eof" does not start with REPLY_INSTR_SETTINGS, so a startsWith test on the
     * reply header does not swallow the end marker.
     */
    public static final String REPLY_INSTR_SETTINGS_END = "rep.setting.eof";        // END of instrument setting info
    
    public static final String REQUEST_CHAIR_STATUS = "req.status.chair";
    public static final String REPLY_CHAIR_STATUS = "rep.status.chair";
    /**
     * Like the settings end marker, this one is not a prefix match of REPLY_CHAIR_STATUS and needs
     * its own test.
     */
    public static final String REPLY_CHAIR_STATUS_END = "rep.status.eof"; 
        
    public static final String PARAM_LIGHT_STATUS_INTENSITY = "intensity";
    /**
     * Same string as PARAM_SOURCE.
     */
    public static final String PARAM_CHAIR_STATUS_SOURCE = "source";    
    /**
     * Same key as PARAM_INSTR_STATUS_N_VALUE. Chair and instrument messages both carry their
     * number in "val".
     */
    public static final String PARAM_CHAIR_STATUS_VALUE = "val";
    public static final String CHAIR_SOURCE_BACK_ANGLE = "backrestangle";               // Values for PARAM_CHAIR_STATUS_SOURCE param
    public static final String CHAIR_SOURCE_BACK_LENGTH = "backrestlength";
    public static final String CHAIR_SOURCE_BOWL_ANGLE = "bowlangle";
    public static final String CHAIR_SOURCE_HEADREST_LENGTH = "headrestlength";
    public static final String CHAIR_SOURCE_HEADREST_ANGLE_A = "headrestanglea";
    public static final String CHAIR_SOURCE_HEADREST_ANGLE_B = "headrestangleb";
    public static final String CHAIR_SOURCE_SWIVEL_CHAIR = "chairswivel";
    public static final String CHAIR_SOURCE_SWIVEL_BASE = "baseswivel";
    public static final String CHAIR_SOURCE_LIFT = "chairlift";
    
    
    /** Instrument status parameter names */    
    public static final String PARAM_INSTR_STATUS_WHAT = "info";
    public static final String PARAM_INSTR_STATUS_SLOT = "slot";
    public static final String PARAM_INSTR_STATUS_POWER = "power";
    public static final String PARAM_INSTR_STATUS_ID = "id";            // hw id code
    public static final String PARAM_INSTR_STATUS_CMD = "cmd";          // id of command that was given
    public static final String PARAM_INSTR_STATUS_N_VALUE = "val";      // numeric value
    /**
     * Keys are compared whole after splitting on "=", so looking up "val" does not pick up an
     * "sval" pair, and the reverse also holds.
     */
    public static final String PARAM_INSTR_STATUS_STR_VALUE = "sval";   // text value
    public static final String PARAM_INSTR_STATUS_SETTING_ID = "sid";   // id of setting
    public static final String PARAM_INSTR_STATUS_SETTING_NAME = "sname";    // setting name
    public static final String PARAM_INSTR_STATUS_UNITS = "units";           // units for printing, e.g.: Ncm, %, etc
    
    // PARAM_INFO_...-parameters    
    public static final String PARAM_INSTR_INFO_INSERT = "insert";          
    public static final String PARAM_INSTR_INFO_REMOVE = "remove";
    public static final String PARAM_INSTR_INFO_START = "start";
    public static final String PARAM_INSTR_INFO_RUN = "run";
    public static final String PARAM_INSTR_INFO_STOP = "stop";
    public static final String PARAM_INSTR_INFO_OPEN = "open";
    public static final String PARAM_INSTR_INFO_CLOSE = "close";
    public static final String PARAM_INSTR_INFO_SETTING = "setting";
    public static final String PARAM_INSTR_INFO_FREEZE = "pause";
    public static final String PARAM_INSTR_INFO_SAVE = "save";
    
    
    /** setting value parameters */
    public static final String PARAM_INSTR_SETTING_VAL_DISABLED = "disabled";
    public static final String PARAM_INSTR_SETTING_VAL_ENABLED = "enabled";
    public static final String PARAM_INSTR_SETTING_VAL_REVERSE = "reverse";
    public static final String PARAM_INSTR_SETTING_VAL_FORWARD = "forward";
    public static final String PARAM_INSTR_SETTING_UNIT_NCM = "Ncm";
    public static final String PARAM_INSTR_SETTING_UNIT_PERCENTAGE = "%";
    public static final String PARAM_INSTR_SETTING_DM_NORMAL = "normal";
    /**
     * Same word as PARAM_INSTR_INFO_STOP. The two are told apart only by the key they appear
     * under.
     */
    public static final String PARAM_INSTR_SETTING_DM_STOP = "stop";
    public static final String PARAM_INSTR_SETTING_DM_STOP_REVERSE = "stop_reverse";
    public static final String PARAM_INSTR_SETTING_DM_AUTO_FORWARD = "auto_forward";
    public static final String PARAM_INSTR_SETTING_DM_AUTO_REVERSE = "auto_reverse";
    public static final String PARAM_INSTR_SETTING_WT_REGULAR = "regular";
    public static final String PARAM_INSTR_SETTING_WT_OUTER = "outer_source";
    public static final String PARAM_INSTR_SETTING_WT_STERILE = "sterile";
    public static final String PARAM_INSTR_SETTING_SCALER_ENDODONTICS = "endodontics";
    public static final String PARAM_INSTR_SETTING_SCALER_SCALING = "scaling";
    public static final String PARAM_INSTR_SETTING_SCALER_RESTORATIVE = "restorative";
    public static final String PARAM_INSTR_SETTING_SCALER_PERIO = "periondontics";
    public static final String PARAM_INSTR_SETTING_SCALER_HIGH_POWER = "veryhighpower";
    
    
    public static final String EVENT_ERROR_ON_SUFFIX = "on";
    public static final String EVENT_ERROR_OFF_SUFFIX = "off";
    /**
     * Same key string as TFTP_PARAM_ERR_CODE.
     */
    public static final String PARAM_ERROR_CODE = "code";       // name of code parameter in ERROR-messages.

    public static final String PARAM_ERROR_INFO = "info";       // name of info parameter in ERROR-messages.
    
    
    /**
     * Request counterpart of CONFIG_PREFIX, with REQ_PREFIX in place of REPLY_PREFIX.
     */
    public static final String REQ_CONFIG_PREFIX = "req.config.";
    /**
     * Mirrors CONFIG_UNIT, with "req." in place of "rep.".
     */
    public static final String REQ_CONFIG_UNIT = "req.config.unit";
    public static final String REQ_CONFIG_HW = "req.config.hw";
    
    
    // CommAPI-specific messages
    public static final String CMD_AUTOCONNECT_REPLY = "cmd.autoconnect";
    
    public static final String CMD_KEY_PRESSED = "cmd.key.pressed";
    public static final String CMD_KEY_RELEASED = "cmd.key.released";
    public static final String PARAM_KEY_CODE = "keycode";
    public static final String PARAM_KEY_TIME = "time";
    
    
    // TFTP
    public static final String PREFIX_TFTP_REQUEST      = "req.tftp";
    public static final String PREFIX_TFTP_REPLY        = "rep.tftp";
    public static final String TFTP_READ_REQUEST        = "req.tftp.rrq";
    public static final String TFTP_WRITE_REQUEST       = "req.tftp.wrq";
    public static final String TFTP_REPLY_ACK           = "rep.tftp.ack";
    /**
     * TFTPWorker treats a message as an incoming data block when its header starts with this
     * string, and it handles the block only while receiving.
     */
    public static final String TFTP_REPLY_DATA          = "req.tftp.data";
    /**
     * TFTPWorker recognises errors by checking that the header contains "tftp.err", so this header
     * matches.
     */
    public static final String TFTP_REPLY_ERROR         = "req.tftp.err";
    
    public static final String TFTP_PARAM_FILENAME      = "file";
    /**
     * Block numbers count up from 1 for data. The first ACK, sent in answer to the write request,
     * carries block 0. For example, sending 1300 bytes goes like this: ACK 0 leads to block 1
     * (bytes 0-511), ACK 1 to block 2 (bytes 512-1023), and ACK 2 to block 3 with the remaining
     * 276 bytes, marked last. ACK 3 then ends the transfer.
     */
    public static final String TFTP_PARAM_BLOCK         = "block";
    /**
     * The bytes travel as a hex string, which MsgFactory.parseHexString turns back into bytes. A
     * block shorter than 512 bytes, including an empty one, ends a receive.
     */
    public static final String TFTP_PARAM_DATA          = "data";
    public static final String TFTP_PARAM_ERR_CODE      = "code";
    
    
    
    /**
     * The private constructor means the class is only a holder of static constants.
     */
    private SovereignMsg() {        
    }

}
