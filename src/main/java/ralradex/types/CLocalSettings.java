/*
 * Holds the program's local settings as one static list of LocalSetting records, each found by its
 * integer key, along with the key numbers and a few default values. Building an instance stores
 * the given list in that static field, so every later static lookup reads the list from the most
 * recent construction. Lookups scan the list and take the first record whose key matches; typed
 * getters then return that record's string, int or double value, or a fallback. Writes go through
 * addSetting, which appends, or replaceSetting, which removes the matching record before
 * appending.
 */
package ralradex.types;

import java.util.Iterator;
import java.util.LinkedList;

import ralradex.typesg.LocalSetting;

public class CLocalSettings 
{    
  /**
   * Key numbers are compared with == against each record's key, so every constant must stay
   * distinct; two constants sharing a number would read and overwrite the same record.
   */
  public static final int KEY_X_CBCT_SERVER                     =   1;       
   
  public static final int KEY_X_CBCT_EXPORT_FOLDER              =   5;
  public static final int KEY_X_CBCT_EXPORT_FILE                =   6;
  public static final int KEY_X_CBCT_EXPORT_TYPE                =   7;     
  
  public static final int KEY_X_3D_LAUNCH_TARGET              = 8;       // values are LOCAL and REMOTE
  public static final int KEY_X_3D_RENDERING_ENABLED          = 9;
  public static final int KEY_X_3D_LAUNCH_BINNING             = 10;
  public static final int KEY_X_3D_VOXEL_SIZE                 = 11;
  public static final int KEY_X_3D_MODULE_ENABLED             = 12;
  public static final int KEY_X_3D_TEXTURE_QUALITY            = 13;
  public static final int KEY_X_3D_PROMODEL_ENABLED           = 14;
  public static final int KEY_X_3D_RENDERING_MODE             = 15;  // 1 = VI, 0 = BINNING
  
  public static final int KEY_X_3D_SH_EXPLORER                = 16;
  public static final int KEY_X_3D_SH_PANORAMIC               = 17;
  public static final int KEY_X_3D_SH_CROSS_SEC               = 18;
  public static final int KEY_X_3D_SH_IMPLANT                 = 19;  
  
  public static final int KEY_X_3D_PAN_CENTER_LOCATION        = 20;
  public static final int KEY_X_3D_PAN_UPPER_LOCATION         = 21;  
  public static final int KEY_X_3D_PAN_LOWER_LOCATION         = 22;
  
  public static final int KEY_X_3D_CROSS_CENTER_LOCATION      = 23;
  public static final int KEY_X_3D_CROSS_UPPER_LOCATION       = 24;  
  public static final int KEY_X_3D_CROSS_LOWER_LOCATION       = 25;
  
  public static final int KEY_X_3D_IMPLANT_CENTER_LOCATION    = 26;
  public static final int KEY_X_3D_IMPLANT_UPPER_LOCATION     = 27;
  public static final int KEY_X_3D_IMPLANT_LOWER_LOCATION     = 28;
   
      
  public static final int KEY_X_2D_EXPORT_FOLDER              = 29;
  public static final int KEY_X_2D_EXPORT_FILE                = 30;
  public static final int KEY_X_2D_EXPORT_TYPE                = 31;   // 0 = DICOM, 1 = VIDEO
  public static final int KEY_X_2D_EXPORT_FORMAT              = 32;   // mp4, avi or mov
  
  public static final int KEY_X_2D_LAUNCH_TARGET              = 33;    // values are LOCAL and REMOTE
  
  public static final int KEY_X_2D_DIDAPI_ENABLED              = 34;
  public static final int KEY_X_2D_INTRA_SCALE                = 35;
  public static final int KEY_X_2D_PAN_SCALE                  = 36;
  public static final int KEY_X_2D_CEPH_SCALE                 = 37;
  public static final int KEY_X_2D_CAM_SCALE                  = 38; 
  public static final int KEY_X_2D_CBCT_SCALE                 = 39; 
  
  public static final int KEY_X_2D_DIDAPI_REPROCESSING                = 40;
  public static final int KEY_X_2D_EXPORT_WRITE_INFOFILE              = 41;
  public static final int KEY_X_2D_EXPORT_BURN_INFO                   = 42;         
  public static final int KEY_X_2D_DIDAPI_REPROCESSING_LAST_FILE      = 43;
  public static final int KEY_X_2D_INTRACAM_RMI_PORT                  = 44;     
      
  public static final int KEY_X_DCM_CLIENT_AE_TITLE          = 45;       
  
  public static final int KEY_X_DCM_STATION_NAME             = 46;
  public static final int KEY_X_DCM_INSTITUTION_NAME         = 47;
  public static final int KEY_X_DCM_DEPARTMENT_NAME          = 48;
    
  public static final int KEY_X_3D_SH_TMJ          = 49;
      
  public static final int KEY_U_GARREREX_HOST                        = 50;
  public static final int KEY_U_GARREREX_ENABLED                     = 51;
  public static final int KEY_U_FENVEMEX_INSIDE_CLIENT         = 52;  
  
  public static final int KEY_U_CAMCOMM_PORT                       = 55;  
  public static final int KEY_U_CAMCOMM_ENABLED                    = 56;  
  
  public static final int KEY_A_PMBRIDGE_ENABLED       = 60;  
  public static final int KEY_A_PMBRIDGE_PORT          = 61;  
  
  public static final int KEY_X_3D_PREVIEW              = 62;
  
  public static final int KEY_X_3D_DEFAUL_PRESET       = 63;
  
  // printing configuration items
  public static final int KEY_P_MARGIN_LEFT            = 70;
  public static final int KEY_P_MARGIN_RIGHT           = 71;
  public static final int KEY_P_MARGIN_TOP             = 72;
  public static final int KEY_P_MARGIN_BOTTOM          = 73;
  public static final int KEY_P_ORIENTATION            = 74;
  public static final int KEY_P_SHOW_SYS_PRINT_DLG     = 75;  
  public static final int KEY_P_FIT_TO_PAGE            = 76;
  
  // import-print applet configuration items
  public static final int KEY_TWAIN_AUTO_IMPORT        = 80;
  public static final int KEY_TWAIN_AUTO_IMPORT_DIR    = 81;
  public static final int KEY_TWAIN_AUTO_IMPORT_ERROR_DIR  = 82;
  public static final int KEY_TWAIN_WAIT_FOR_CLOSE         = 83;
  public static final int KEY_TWAIN_PREFER_MEMXFER         = 84;
  public static final int KEY_TWAIN_SHOW_LAUNCH_DIALOG     = 85;
  public static final int KEY_TWAIN_SHOW_IMPORT_DIALOG     = 86;
  public static final int KEY_TWAIN_DEFAULT_TYPE           = 87;  
  public static final int KEY_TWAIN_DEFAULT_ORIENTATION    = 88;
  
  
  // PROMODEL
  public static final int KEY_PROMODEL_COMPANY             = 90;  
  public static final int KEY_PROMODEL_FIRST_NAME          = 91;  
  public static final int KEY_PROMODEL_LAST_NAME           = 92;  
  public static final int KEY_PROMODEL_ADDRESS1            = 93;  
  public static final int KEY_PROMODEL_ADDRESS2            = 94;  
  public static final int KEY_PROMODEL_POSTCODE            = 95;  
  public static final int KEY_PROMODEL_CITY                = 96;  
  public static final int KEY_PROMODEL_COUNTRY             = 97;  
  public static final int KEY_PROMODEL_STATE               = 98;  
  public static final int KEY_PROMODEL_EMAIL               = 99;  
  public static final int KEY_PROMODEL_TELE                = 100;  
  public static final int KEY_PROMODEL_FAX                 = 101;  
  public static final int KEY_PROMODEL_REFERENCE           = 102;  
  public static final int KEY_PROMODEL_NOTES1              = 103;  
  public static final int KEY_PROMODEL_NOTES2              = 104;  
  public static final int KEY_PROMODEL_TITLE               = 105;
  public static final int KEY_PROMODEL_USE_SAME_ADDRESS    = 106;
  public static final int KEY_PROMODEL_PAYMENT_MODE        = 107;
  
  public static final int KEY_PROMODEL_BILLING_ADDRESS1    = 120;
  public static final int KEY_PROMODEL_BILLING_ADDRESS2    = 121;  
  public static final int KEY_PROMODEL_BILLING_POSTCODE    = 122;
  public static final int KEY_PROMODEL_BILLING_CITY        = 123;
  public static final int KEY_PROMODEL_BILLING_STATE       = 124;  
  public static final int KEY_PROMODEL_BILLING_COUNTRY     = 125;
  public static final int KEY_PROMODEL_BILLING_REFERENCE   = 126;
  
  public static final int KEY_PROMODEL_DEALER_COMPANY       = 130;
  public static final int KEY_PROMODEL_DEALER_ADDRESS1      = 131;
  public static final int KEY_PROMODEL_DEALER_ADDRESS2      = 132;  
  public static final int KEY_PROMODEL_DEALER_POSTCODE      = 133;
  public static final int KEY_PROMODEL_DEALER_CITY          = 134;
  public static final int KEY_PROMODEL_DEALER_STATE         = 135;
  public static final int KEY_PROMODEL_DEALER_COUNTRY       = 136;
  public static final int KEY_PROMODEL_DEALER_REFERENCE     = 137;
  public static final int KEY_PROMODEL_DEALER_CONTACT_PERSON  = 138;
  
  // print-editor
  public static final int KEY_PRINT_EDITOR_EXPORT_FOLDER  = 150;
  public static final int KEY_PRINT_EDITOR_EXPORT_FILE    = 151;
  public static final int KEY_PRINT_EDITOR_EXPORT_TYPE    = 152;  // 0 = DICOM, 1 = VIDEO
  public static final int KEY_PRINT_EDITOR_EXPORT_FORMAT  = 153;  // mp4, avi or mov
  
  // user settings
  public static final int KEY_USER_SETTING_PATIENT_SEARCH  = 200;
  
   // Cdr
  public static final int KEY_CDR_DEVICE       = 210;
  public static final int KEY_CDR_ENABLE_LOG   = 211;
  
  public static final int KEY_X_2D_ANONYMIZE_DICOM_FILE = 300;
  
  public static final int KEY_X_2D_ALLOW_CANCEL    =301;
  public static final int KEY_X_2D_IMPORT_DICOMDIR_FOLDER    =302;
  public static final int KEY_X_2D_EXPORT_DICOMDIR_FOLDER    =303;
  public static final int KEY_X_2D_REGENERATE_DICOM_HEADERS =304; // comma separated list of modality codes
  public static final int KEY_X_2D_EXPORT_BURN_TO_CD =305;
  public static final int KEY_X_2D_EXPORT_TO_ISO =306;
    
  public static final int KEY_X_DCM_PHONE_HOSTNAME         = 400;
  public static final int KEY_X_DCM_PHONE_PORT             = 401;
  public static final int KEY_X_DCM_PHONE_AETITLE          = 402;
  public static final int KEY_X_SHOW_SEND_TO_PHONE         = 403;
  public static final int KEY_X_DCM_SEND_AS_ONE            = 404;  
  public static final int KEY_X_DCM_SCHEDULED_AE_TITLE     = 405;
    
    // Quick-Launch settings
  public static final int KEY_X_SHOW_QUICK_LAUNCH_CODIAGNOSTIX        = 410;
  public static final int KEY_X_SHOW_QUICK_LAUNCH_DOLPHIN             = 411;
  public static final int KEY_X_SHOW_QUICK_LAUNCH_NLITEN              = 412;
  public static final int KEY_X_SHOW_QUICK_LAUNCH_NOBEL               = 413;  
  public static final int KEY_X_SHOW_QUICK_LAUNCH_SIMPLANT            = 414;
  
  public static final int KEY_X_3D_TMJ_CENTER_LOCATION        = 500;
  public static final int KEY_X_3D_TMJ_LEFT_LOCATION         = 501;  
  public static final int KEY_X_3D_TMJ_RIGHT_LOCATION         = 502;
  public static final int KEY_X_3D_TMJ_LEFT_CROSS_LOCATION        = 503;
  public static final int KEY_X_3D_TMJ_RIGHT_CROSS_LOCATION         = 504;
  
  public static final int SURFACE_SCAN_LOCKED         = 505;
  
  public static final int KEY_A_PMBRIDGE_LOGIN_REQUIRED       = 600;
  
  public static final int KEY_CLINIC_LAST_SELECTED_INFOTYPE = 700;
  
  
  public static final String DEFAULT_CDR_DEVICE               =   "AUTOMATIC";
  public static final String DEFAULT_CAMCOMM_PORT             =   "COM1";
  public static final int    DEFAULT_CBCT_SERVER_PORT         =  5000;  
  /**
   * Bounds for a voxel size; nothing in this class checks stored values against them.
   */
  public static final int    MIN_VOXELSIZE    =  160;  
  public static final int    MAX_VOXELSIZE    =  400;
  public static final int    DEFAULT_PMBRIDGE_PORT    =  1501;
  
  public static final int    DEFAULT_PRINT_SCALE  = 100;  
    
  
  // default values for orientation
  public static final int OR_PORTRAIT        = 1;
  public static final int OR_LANDSCAPE       = 2;
  
  
  public static final int MAX_3D_BINNING       = 3;

  /**
   * Shared by all getters, static and instance alike. It stays null until an instance is built or
   * addSetting runs, and while null every lookup reports the key as absent.
   */
  private static LinkedList<LocalSetting>m_Settings             =  null;
  
  /**
   * Replaces the shared static list rather than giving the instance its own, so two instances
   * always see the same settings: whichever list was passed last.
   */
  public CLocalSettings(LinkedList<LocalSetting> Settings)
  {    
    m_Settings    =   Settings;            
  }
  
  /**
   * Linear scan in list order; returns the first record with the key, or null when the key is
   * absent or the list was never set. With duplicate keys the earlier-added record wins.
   */
  public static LocalSetting getSetting(int key)
  {
    if(m_Settings != null)
    {
      for(LocalSetting setting : m_Settings)
      {            
        if(setting.getSKey() == key)
        {
          return setting;
        }  
      }    
    }
    return null;
  }
  
  public static void replaceSetting(LocalSetting ls)
  {
    // Finds the record with the same key so that exactly that object is removed before the new one
    // is appended.
    LocalSetting src = CLocalSettings.getSetting(ls.getSKey());
    if(src != null)
    {
      m_Settings.remove(src);
    }
    // When no record matched, this is a plain append; if the list was still null, addSetting
    // creates it.
    addSetting(ls);
  }
  
  /**
   * Creates the list on first use, so settings can be added before any instance exists. Duplicates
   * are not checked; adding a second record for a key leaves getSetting returning the earlier one.
   */
  public static void addSetting(LocalSetting ls)
  {
    if(m_Settings == null)
    {
      m_Settings = new LinkedList<LocalSetting>();
    }
    m_Settings.add(ls);
  }
  
  /**
   * Same as the two-argument form with a null fallback, so an absent key yields null.
   */
  public static String getStringVal(int key)
  {
    return getStringVal(key,null);    
  }
  
  /**
   * The fallback is used only when no record exists; a record whose string value is null still
   * gives null, not dflt.
   */
  public static String getStringVal(int key, String dflt)
  {
    String val = dflt;
    LocalSetting setting  =       getSetting(key); 
    if(setting != null)
    {
      val   =   setting.getStringValue();
    }
    return val;
  }
  
  /**
   * A stored record always wins. Only when none exists and use_global_default is true does it ask
   * RxSettings for the key's global string default; otherwise it returns null.
   */
  public static String getStringVal(int key, boolean use_global_default)
  {    
    LocalSetting setting  =       getSetting(key);     
    if(setting != null)
    {
      return setting.getStringValue();
    }
    String val = null;
    if(use_global_default == true)
    {
      val = RxSettings.getLocalSettingDefaultS(key);
    }
    return val;
  }
  
  /**
   * Instance method, but it reads the static list. Converts the stored int with Integer.toString,
   * e.g. 5000 becomes "5000"; returns null, not "0", when the key has no record.
   */
  public String getIntValAsString(int key)
  {
    String val                    =       null;
    LocalSetting setting          =       getSetting(key);
    if(setting != null)
    {
      int ival = setting.getIntValue();
      val   =   Integer.toString(ival);
    }
    return val;
  }
  
  public static int   getIntVal(int key)
  {
    // Starts from the default RxSettings gives for the key, then overrides it with the stored int
    // when a record exists; the global default is fetched even when it ends up unused.
    int val =   RxSettings.getLocalSettingDefaultI(key);
    LocalSetting setting  =       getSetting(key);
    if(setting != null)
    {
      val   =   setting.getIntValue();
    }
    return val;
  } 
  
  /**
   * Like getIntVal(int), but the caller supplies the fallback. For example,
   * getIntVal(KEY_A_PMBRIDGE_PORT, DEFAULT_PMBRIDGE_PORT) gives 1501 when no port was stored.
   */
  public static int   getIntVal(int key, int dflt)
  {
    int val =   dflt;
    LocalSetting setting  =       getSetting(key);
    if(setting != null)
    {
      val   =   setting.getIntValue();     
    }
    return val;
  } 
  
  /**
   * Instance method over the static list; returns the record's double value when present,
   * otherwise dflt.
   */
  public double  getDoubleValue(int key, double dflt)
  {
    double val =   dflt;
    LocalSetting setting  =       getSetting(key);
    if(setting != null)
    {
      val   =   setting.getDoubleValue();     
    }
    return val;
  }
  
  /**
   * Uses the stored AE title when there is one. Otherwise it builds a fixed prefix, an underscore
   * and the workstation ID, so ID 12 gives the prefix followed by "_12". A built value longer than
   * 16 characters is cut with substring(0,15). A stored title is returned without any length
   * check.
   */
  public String getDefaultClientAeTitle(int workstationID)
  {
    String val = this.getStringVal(CLocalSettings.KEY_X_DCM_CLIENT_AE_TITLE);
    if(val == null)
    {
      val = "ROMEXIS"+"_" + workstationID;
      if(val.length() > 16)
      {
        val = val.substring(0,15);
      }
    }
    return val;  
  }
  
  public static String getDefaultStationName()
  {
    // Returns null early when no list has been set; after that the result is the stored station
    // name, or null when the key has no record.
    if(m_Settings == null)
    {
      return null;
    }    
    String val = getStringVal(CLocalSettings.KEY_X_DCM_STATION_NAME);    
    return val;  
  }
  
  public static String getDefaultInstitutionName()
  {
    // Same pattern as getDefaultStationName, applied to the institution name key.
    if(m_Settings == null)
    {
      return null;
    }    
    String val = getStringVal(CLocalSettings.KEY_X_DCM_INSTITUTION_NAME);    
    return val;  
  }
  
  public static String getDefaultDepartmentName()
  {
    // Same pattern as getDefaultStationName, applied to the department name key.
    if(m_Settings == null)
    {
      return null;
    }    
    String val = getStringVal(CLocalSettings.KEY_X_DCM_DEPARTMENT_NAME);    
    return val;  
  }
}
