/*
 * Defines integer codes for instruments and for instrument types, with static lookups from a code
 * to its type id, type label and display name. getType chains getTypeId into getTypeAsString, so
 * both switches must agree on the type ids. getAllInstrumentCodes exposes a set built once when
 * the class loads; it holds codes 1 to 24 and 100 to 126. Codes 0, 25, 26, 98 and 99 exist as
 * constants but are not in it. Lookups on a code that no switch lists fall back to
 * INSTR_TYPE_UNKNOWN or to a one-space string instead of throwing.
 */
package garrerex;

import java.util.HashSet;
import java.util.Set;

/**
 * Static definitions of instruments and their characteristics
 *  
 */
public class InstrumentDefinitions
{

    /**
     * Code 0 marks an empty slot. It is not in the set, getTypeId maps it to INSTR_TYPE_UNKNOWN,
     * and getName gives it a fixed label instead of the blank default.
     */
    public static final int INSTR_CODE_NO_INSTRUMENT                 = 0;

    /**
     * Every code in the 1 to 24 range is in the set and has a case in both getTypeId and getName.
     */
    public static final int INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3       = 1;
    public static final int INSTR_CODE_MICROMOTOR_BIEN_AIR_300       = 2;
    public static final int INSTR_CODE_MICROMOTOR_SIEMENS            = 3;
    public static final int INSTR_CODE_MICROMOTOR_KAVO_190           = 4;
    public static final int INSTR_CODE_LCURING_STARLIGHT             = 5;
    public static final int INSTR_CODE_TURBINE_GENERIC_KAVO_640      = 6;
    public static final int INSTR_CODE_TURBINE_MIDWEST_TRADITION     = 7;
    public static final int INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25      = 8;
    public static final int INSTR_CODE_TURBINE_STAR_430SWL           = 9;
    public static final int INSTR_CODE_LCURING_LYSTA                 = 10;
    public static final int INSTR_CODE_TURBINE_S_TURBINE             = 11;
    public static final int INSTR_CODE_AMDENT_BIPOLISHER             = 12;
    public static final int INSTR_CODE_LCURING_MINILED               = 13;
    public static final int INSTR_CODE_LCURING_DEMETRON              = 14;
    public static final int INSTR_CODE_SCALER_SATELEC      		     = 15;
    public static final int INSTR_CODE_SCALER_EMS                    = 16;
    public static final int INSTR_CODE_LCURING_DEMETRON_LED			 = 17;
    public static final int INSTR_CODE_SCALER_AMDENT      		     = 18;
    public static final int INSTR_CODE_INTRACAM      		     	 = 19;
    public static final int INSTR_CODE_SYRINGE					     = 20;
    public static final int INSTR_CODE_WH_BRUSHLESS_MICROMOTOR       = 21;
    public static final int INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR  = 22;
    public static final int INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR    = 23;
    public static final int INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR  = 24;
    /**
     * Codes 25 and 26 are in no lookup here. They are not in the set, getTypeId maps them to
     * INSTR_TYPE_UNKNOWN, and getName returns " ".
     */
    public static final int INSTR_CODE_FL_unimplemented_code_25      = 25;
    public static final int INSTR_CODE_FL_unimplemented_code_26      = 26;
    
    /**
     * Neither 98 nor 99 is in the set, and getTypeId returns INSTR_TYPE_UNKNOWN for both. Only 99
     * has a getName case, so getName(98) returns " ".
     */
    public static final int INSTR_CODE_SUCTION                       = 98;
    public static final int INSTR_CODE_UNKNOWN                       = 99;

    /**
     * Codes 100 to 126 are all added to the set and handled by both switches. A new code must be
     * added in all three places to behave like the others.
     */
    public static final int INSTR_CODE_MICRO_KAVO702                 = 100;
    public static final int INSTR_CODE_SCALER_SATELECNEWTRON         = 101;
    public static final int INSTR_CODE_SYRINGE_LUZZANI6WAY           = 102;
    public static final int INSTR_CODE_SYRINGE_LUZZANI6WAYWITHLIGHT  = 103;
    public static final int INSTR_CODE_LIGHT_SATELECMINI             = 104;
    public static final int INSTR_CODE_TURBINE_GENERIC220KPAWITHLIGHT= 105;
    public static final int INSTR_CODE_SCALER_AMDENT_LM_ERGOLIGHT	 = 106;
    public static final int INSTR_CODE_SCALER_EMS_IPIEZON            = 107;
    public static final int INSTR_CODE_MICRO_WH_EA50LT               = 108;
    public static final int INSTR_CODE_CAMERA_PLANMECAINTRACAMAF     = 109;
    public static final int INSTR_CODE_CAMERA_DYRR_VISTACAM_PAL      = 110;
    public static final int INSTR_CODE_MICRO_KAVO200                 = 111;
    public static final int INSTR_CODE_LIGHT_MECTRON_STARLIGHT_S     = 112;
    public static final int INSTR_CODE_TURBINE_GENERICSWITHLIGHT     = 113;
    public static final int INSTR_CODE_MICRO_BIENAIR_BASCH           = 114;
    public static final int INSTR_CODE_MICRO_KAVO_SL550              = 115;
    public static final int INSTR_CODE_SYRINGE_LUZZANI_MINI_BRIGHT   = 116;
    public static final int INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_1 = 117;
    public static final int INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_2 = 118;
    public static final int INSTR_CODE_SCALER_SATELEC_NEWTRON_LED    = 119;
    public static final int INSTR_CODE_MICRO_SYCOTEC_SYCODRILL       = 120;
    public static final int INSTR_CODE_MICRO_WH_IMPLANTMED  		 = 121;
    public static final int INSTR_CODE_MICRO_SYCOTEC_SYCOSLM         = 122;
    public static final int INSTR_CODE_SCALER_EMS_IPIEZON_LED		 = 123;
    public static final int INSTR_CODE_SCALER_EMS_LIGHT				 = 124;
    public static final int INSTR_CODE_SYRINGE_DCI_3_WAY			 = 125;
    public static final int INSTR_CODE_CAMERA_SOPRO					 = 126;

    /**
     * Instrument general types (as returned by getTypeId())
     */
    public static final int INSTR_TYPE_MICROMOTOR                   = 1;
    /**
     * No type constant uses 2 or 3, so type ids are not contiguous and cannot serve as gap-free
     * array indexes.
     */
    public static final int INSTR_TYPE_AIR_MOTOR                    = 4;
    public static final int INSTR_TYPE_TURBINE                      = 5;
    public static final int INSTR_TYPE_POLISHER                     = 6;
    public static final int INSTR_TYPE_SCALER                       = 7;
    public static final int INSTR_TYPE_POLYMERISATION_LIGHT         = 8;
    public static final int INSTR_TYPE_LED_POLYMERISATION_LIGHT     = 9;

    public static final int INSTR_TYPE_INTRAORAL_CAMERA             = 10;
    public static final int INSTR_TYPE_SYRINGE                      = 11;

    /**
     * getTypeId returns this for any code it does not list. getTypeAsString has no case for 12, so
     * it renders as " ".
     */
    public static final int INSTR_TYPE_UNKNOWN                      = 12;

    /**
     * Filled once by the static block below; nothing in this class changes it afterwards. HashSet
     * keeps no order, so iterating the codes gives no fixed sequence.
     */
    private static final Set<Integer> m_allInstruments;
    // initialize the static set with all instruments
    static
    {
        m_allInstruments = new HashSet<Integer>();
        
        // Each code is boxed with Integer.valueOf. A set ignores duplicates, so its size equals
        // the number of distinct codes added, which is 51 here (24 plus 27).
        m_allInstruments.add(Integer.valueOf((INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3)));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICROMOTOR_BIEN_AIR_300));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICROMOTOR_SIEMENS));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICROMOTOR_KAVO_190));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LCURING_STARLIGHT)); 
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_TURBINE_GENERIC_KAVO_640));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_TURBINE_MIDWEST_TRADITION));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_TURBINE_STAR_430SWL));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LCURING_LYSTA));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_TURBINE_S_TURBINE));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_AMDENT_BIPOLISHER));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LCURING_MINILED));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LCURING_DEMETRON));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_SATELEC));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_EMS));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LCURING_DEMETRON_LED));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_AMDENT)); 
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_INTRACAM)); 
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SYRINGE));

        m_allInstruments.add(Integer.valueOf(INSTR_CODE_WH_BRUSHLESS_MICROMOTOR));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR)); 
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR));

        // The second range follows directly; codes 98 and 99 are not added between the two ranges.
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_KAVO702));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_SATELECNEWTRON));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SYRINGE_LUZZANI6WAY));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SYRINGE_LUZZANI6WAYWITHLIGHT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LIGHT_SATELECMINI));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_TURBINE_GENERIC220KPAWITHLIGHT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_AMDENT_LM_ERGOLIGHT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_EMS_IPIEZON)); 
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_WH_EA50LT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_CAMERA_PLANMECAINTRACAMAF));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_CAMERA_DYRR_VISTACAM_PAL));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_KAVO200));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_LIGHT_MECTRON_STARLIGHT_S));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_TURBINE_GENERICSWITHLIGHT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_BIENAIR_BASCH));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_KAVO_SL550));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SYRINGE_LUZZANI_MINI_BRIGHT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_1));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_2));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_SATELEC_NEWTRON_LED));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_SYCOTEC_SYCODRILL));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_WH_IMPLANTMED));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_MICRO_SYCOTEC_SYCOSLM));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_EMS_IPIEZON_LED));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SCALER_EMS_LIGHT));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_SYRINGE_DCI_3_WAY));
        m_allInstruments.add(Integer.valueOf(INSTR_CODE_CAMERA_SOPRO));
    }
   
    /**
     * Returns the field itself, not a copy, so a caller that adds or removes codes changes what
     * every later caller sees.
     */
    public static Set<Integer> getAllInstrumentCodes()
    {
        return m_allInstruments;
    }
    
    /**
     * Returns the instrument type based on the instrument id.
     * @param instrId
     * @return
     */
    public static String getType(int instrId)
    {
    	// Two-step lookup. For example, code 16 maps to type 7 and then to "Scaler". Code 0 or an
    	// unlisted code maps to type 12, which becomes " ".
    	int idType = getTypeId(instrId);
    	return getTypeAsString(idType);
    }
    
    /**
     * Returns the instrument type based on the instrument type id.
     * @param instrTypeId
     * @return
     */
    public static String getTypeAsString(int instrTypeId)
    {
    	// Only the nine declared type ids have cases. Values 2, 3 and 12 all reach the default.
    	switch(instrTypeId)
    	{
	    	case INSTR_TYPE_MICROMOTOR:
	    		return "Micromotor";
	    	case INSTR_TYPE_AIR_MOTOR:
	    		return "Airmotor";
	    	case INSTR_TYPE_TURBINE:
	    		return "Turbine";
	    	case INSTR_TYPE_POLISHER:
	    		return "Air Polisher";
	    	case INSTR_TYPE_SCALER:
	    		return "Scaler";
	    	// Types 8 and 9 both give the same label, so the label alone cannot tell them apart.
	    	case INSTR_TYPE_LED_POLYMERISATION_LIGHT:
	    		return "Polymerisation light";
	    	case INSTR_TYPE_POLYMERISATION_LIGHT:
	    		return "Polymerisation light";
	    	case INSTR_TYPE_INTRAORAL_CAMERA:
	    		return "Intraoral camera";
	    	case INSTR_TYPE_SYRINGE:
	    		return "Syringe";
	    	// Returns a single space, not null or an empty string. Callers that need to detect a
	    	// miss must compare against " ".
	    	default:
	    		return " ";
    	}
    }
    
    /**
     * Returns the instrument type ID based on the instrument Id.
     * @param instrId instrument id
     * @return the type id
     */
    public static int getTypeId(int instrId)
    {
        // Cases are grouped by fall-through: stacked labels without a return share the next
        // return. Every code in the set reaches a case, so only 0, 25, 26, 98, 99 or any other int
        // reach the default.
        switch(instrId)
        {
        // The blank line after these four labels does not end the group. All thirteen labels down
        // to INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR return INSTR_TYPE_MICROMOTOR.
        case INSTR_CODE_MICRO_WH_EA50LT:
        case INSTR_CODE_MICRO_KAVO200:
        case INSTR_CODE_MICRO_KAVO_SL550:
       	case INSTR_CODE_MICROMOTOR_BIEN_AIR_300:
       		
        case INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3:
        case INSTR_CODE_MICROMOTOR_KAVO_190:
        case INSTR_CODE_MICROMOTOR_SIEMENS:
        case INSTR_CODE_MICRO_BIENAIR_BASCH:
        case INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_1:
        case INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_2:
        case INSTR_CODE_MICRO_KAVO702:
        case INSTR_CODE_WH_BRUSHLESS_MICROMOTOR:
        case INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR:
                return INSTR_TYPE_MICROMOTOR;
        // This group and the single case after it return the same type as the group above.
        // Splitting them into three returns does not change any result.
        case INSTR_CODE_MICRO_SYCOTEC_SYCODRILL:
        case INSTR_CODE_MICRO_SYCOTEC_SYCOSLM:
        case INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR:
        case INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR:        	        	
        	return INSTR_TYPE_MICROMOTOR;
        case INSTR_CODE_MICRO_WH_IMPLANTMED:
        	return INSTR_TYPE_MICROMOTOR;      
        case INSTR_CODE_TURBINE_GENERIC_KAVO_640:
        case INSTR_CODE_TURBINE_MIDWEST_TRADITION:
        case INSTR_CODE_TURBINE_STAR_430SWL:
        case INSTR_CODE_TURBINE_S_TURBINE:
        case INSTR_CODE_TURBINE_GENERIC220KPAWITHLIGHT:
        case INSTR_CODE_TURBINE_GENERICSWITHLIGHT:
                return INSTR_TYPE_TURBINE;
        // Codes 5, 13, 17, 104 and 112 get type 9, while 10 and 14 below get type 8.
        // getTypeAsString renders both types with the same label.
        case INSTR_CODE_LCURING_STARLIGHT:
        case INSTR_CODE_LCURING_MINILED:
        case INSTR_CODE_LCURING_DEMETRON_LED:
        case INSTR_CODE_LIGHT_SATELECMINI:
        case INSTR_CODE_LIGHT_MECTRON_STARLIGHT_S:
                return INSTR_TYPE_LED_POLYMERISATION_LIGHT;
        case INSTR_CODE_LCURING_LYSTA:
        case INSTR_CODE_LCURING_DEMETRON:
              return INSTR_TYPE_POLYMERISATION_LIGHT;
        case INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25: 
                return INSTR_TYPE_AIR_MOTOR;
        // Camera codes appear in two places: 109, 126 and 110 here, and code 19 further down. All
        // four give type 10.
        case INSTR_CODE_CAMERA_PLANMECAINTRACAMAF:
        case INSTR_CODE_CAMERA_SOPRO:
     	case INSTR_CODE_CAMERA_DYRR_VISTACAM_PAL:
        	return  INSTR_TYPE_INTRAORAL_CAMERA;

        // Code 12 is the only code mapped to INSTR_TYPE_POLISHER, just as code 8 above is the only
        // one mapped to INSTR_TYPE_AIR_MOTOR.
        case INSTR_CODE_AMDENT_BIPOLISHER:
                return INSTR_TYPE_POLISHER;
        case INSTR_CODE_SCALER_EMS_IPIEZON_LED:
        case INSTR_CODE_SCALER_EMS_LIGHT:
        case INSTR_CODE_SCALER_SATELECNEWTRON:
        case INSTR_CODE_SCALER_AMDENT_LM_ERGOLIGHT:
        case INSTR_CODE_SCALER_EMS_IPIEZON:
        case INSTR_CODE_SCALER_SATELEC_NEWTRON_LED:
        case INSTR_CODE_SCALER_SATELEC:
        case INSTR_CODE_SCALER_EMS:
        case INSTR_CODE_SCALER_AMDENT:
                return INSTR_TYPE_SCALER;
        case INSTR_CODE_INTRACAM:
                return INSTR_TYPE_INTRAORAL_CAMERA;
        case INSTR_CODE_SYRINGE:
        case INSTR_CODE_SYRINGE_LUZZANI6WAYWITHLIGHT:
        case INSTR_CODE_SYRINGE_LUZZANI_MINI_BRIGHT:
        case INSTR_CODE_SYRINGE_LUZZANI6WAY:
        case INSTR_CODE_SYRINGE_DCI_3_WAY:
                return INSTR_TYPE_SYRINGE;
        default :
                return INSTR_TYPE_UNKNOWN; //default
        }
    }

    /**
     * Returns the display name of an instrument.
     * @param what instrument code
     * @return the name, or " " for an unlisted code
     */
    public static String getName( int what)
    {
      // Labels are not unique, so a label cannot be turned back into a code. Codes 12 and 18 share
      // one label, 13 and 15 share another, 23, 117 and 118 share a third, and 7 and 105 share a
      // fourth.
      switch (what)
      {
      case INSTR_CODE_LIGHT_MECTRON_STARLIGHT_S:
    	  return "Planmeca Starlight";
      case INSTR_CODE_MICRO_KAVO200:
    	  return "KaVo 200";
      case INSTR_CODE_MICRO_KAVO_SL550:
    	  return "KaVo SL 550";
      case INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3: 
        return "Bien-Air MC3";
      case INSTR_CODE_MICROMOTOR_BIEN_AIR_300: 
        return "Bien-Air 300";
      case INSTR_CODE_MICROMOTOR_SIEMENS:
        return "Siemens";
      case INSTR_CODE_MICROMOTOR_KAVO_190:
        return "Kavo";
      case INSTR_CODE_LCURING_STARLIGHT :
        return "Starlight";
      case INSTR_CODE_TURBINE_GENERIC_KAVO_640 :
        return "Generic Kavo 640";
      case INSTR_CODE_TURBINE_MIDWEST_TRADITION:
        return "Turbine";
      case INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25   : 
        return "Generic W&H LT25";
      case INSTR_CODE_TURBINE_STAR_430SWL        :  
        return "Turbine Star";
      case INSTR_CODE_LCURING_LYSTA       :     
          return "Lysta";
      case INSTR_CODE_TURBINE_S_TURBINE       :    
          return "Turbine S";
      case INSTR_CODE_AMDENT_BIPOLISHER:
          return "LM";
      case INSTR_CODE_LCURING_MINILED :
          return "Satelec";
      case INSTR_CODE_LCURING_DEMETRON:
          return "Demetron";
      case INSTR_CODE_SCALER_SATELEC:
          return "Satelec";
      case INSTR_CODE_SCALER_EMS  :
          return "EMS"; 
      case INSTR_CODE_LCURING_DEMETRON_LED:
    	  return "Lumion";   
      case INSTR_CODE_SCALER_AMDENT  :
    	  return "LM"; 
      case INSTR_CODE_INTRACAM  :
    	  return "Intracam"; 
      case INSTR_CODE_WH_BRUSHLESS_MICROMOTOR:
    	  return "W&H";
      case INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR:
    	  return "W&H";
      case INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR:
    	  return "Bien-Air MX";
      case INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR:
    	  return "Minetto";
      // Codes 0 and 99 are not in the set, yet they get real labels here, so an empty slot or an
      // unknown instrument can still be shown by name.
      case INSTR_CODE_NO_INSTRUMENT:
          return "No Instrument";
      case INSTR_CODE_UNKNOWN:
          return "unknown";

      case INSTR_CODE_MICRO_KAVO702: 
          return "Kavo KL 702";
      case INSTR_CODE_SCALER_SATELECNEWTRON: 
          return "Satelec Newtron";
      case INSTR_CODE_SCALER_SATELEC_NEWTRON_LED: 
          return "Satelec Newtron LED";
      case INSTR_CODE_MICRO_BIENAIR_BASCH: 
    	  return "BienAir Basch";
      case INSTR_CODE_SYRINGE_LUZZANI6WAY : 
          return "Ergo 6-way";
      case INSTR_CODE_SYRINGE_LUZZANI6WAYWITHLIGHT : 
          return "Ergo 6-way with Light";
      case INSTR_CODE_SYRINGE_LUZZANI_MINI_BRIGHT : 
          return "Ergo 3-way";
      case INSTR_CODE_LIGHT_SATELECMINI : 
          return "Satelec MiniLED";
      case INSTR_CODE_TURBINE_GENERIC220KPAWITHLIGHT : 
          return "Turbine";
      case INSTR_CODE_TURBINE_GENERICSWITHLIGHT : 
          return "Turbine S";
      case INSTR_CODE_SCALER_AMDENT_LM_ERGOLIGHT : 
          return "LM-ProPower UltraLED";
      case INSTR_CODE_MICRO_WH_EA50LT : 
          return "W&H EA-50LT";
      case INSTR_CODE_CAMERA_PLANMECAINTRACAMAF : 
          return "Intracam AF";
      case INSTR_CODE_CAMERA_SOPRO :
    	  return "Sopro";
      case INSTR_CODE_CAMERA_DYRR_VISTACAM_PAL :
    	  return "D\u00fcrr VistaCam";
      // These stacked labels share one return, so codes 107, 123 and 124 give one label. The same
      // holds for 117 and 118 below, and for 20 and 125 further down.
      case INSTR_CODE_SCALER_EMS_IPIEZON : 
      case INSTR_CODE_SCALER_EMS_IPIEZON_LED : 
      case INSTR_CODE_SCALER_EMS_LIGHT : 
          return "EMS No Pain";
     
      case INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_1 : 
      case INSTR_CODE_MICRO_BIENAIR_DMX_MOTOR_CONTROL_2 : 
          return "Bien-Air MX";
          
      case INSTR_CODE_MICRO_SYCOTEC_SYCODRILL :
    	  return "Planmeca 801";
      case INSTR_CODE_MICRO_SYCOTEC_SYCOSLM :
    	  return "Planmeca Minendo";
          
      case INSTR_CODE_SYRINGE :
      case INSTR_CODE_SYRINGE_DCI_3_WAY :
          return "Syringe";
          
      case INSTR_CODE_MICRO_WH_IMPLANTMED :
    	  return "Implantmed";
          
      // Any unlisted code, including 25, 26 and 98, gives a single space instead of null.
      default:
        return " ";
      }
    }
}
