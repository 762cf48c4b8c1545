/*
 * Holds integer codes for event types, ergonomic categories and dental instruments, plus lookups
 * between each code, its constant name and its display name. Categories use values from 100 upward
 * and instrument codes 1 to 24, so both kinds can share one table without clashing.
 * getAllCategories builds a code-to-display-name table and takes every instrument label from
 * getInstrumentName. getCategoryIdentifier and getCategoryString convert between a constant's name
 * and its number in both directions, and both throw on anything they do not list. Every field is a
 * final static constant and each table is built fresh per call, so the methods can be called in
 * any order.
 */
package solmetra.types;

import java.util.Hashtable;

/**
 * Static class for ergonomics-related defines
 * 
 *
 */
public class ErgoConstants
{
	// constants for "types"
	public final static int TYPE_MILEAGE					=		 1; 
	/**
	 * Event type codes 1 and 2 share their values with instrument codes 1 and 2, so only the
	 * context tells them apart; getCategoryString, for example, maps 1 to the MC3 micromotor name.
	 */
	public final static int TYPE_RESET						=		 2;
	
	// constants for "categories"
	// Dental Unit
	public final static int ERGO_DENTAL_UNIT				=		100;
	// Chair
	public final static int ERGO_CHAIR						=		101;
	// Chair has subcategories starting with 200
	public final static int ERGO_CHAIR_SEAT_HEIGHT			=		200;
	/**
	 * Chair subcategories take the consecutive values 200 to 203.
	 */
	public final static int ERGO_CHAIR_BACKREST_ANGLE		=		201;
	public final static int ERGO_CHAIR_HEADREST_POSITION	=		202;
	/**
	 * Each subcategory has its own entry in every lookup below, and nothing in this class links
	 * 200 to 203 back to ERGO_CHAIR at 101, so callers see them as standalone categories.
	 */
	public final static int ERGO_CHAIR_LEGREST_ANGLE		=		203;
	// Operation Light
	public final static int ERGO_OPLIGHT					=		300;
	// Suction
	public final static int ERGO_SUCTION					=		301;
	// Syringe
	public final static int ERGO_SYRINGE					=		400;
	// Micromotor
	public final static int ERGO_MICROMOTOR					=		401;
	// High Speed
	public final static int ERGO_TURBINE				=			402;
	// Scaler
	public final static int ERGO_SCALER						=		403;
	// Light Curing device
	public final static int ERGO_LCURING_LIGHT				=		404;
	/**
	 * Codes 401 to 405 appear in none of getAllCategories, getCategoryIdentifier or
	 * getCategoryString, so getCategoryString throws for them and their names are rejected by
	 * getCategoryIdentifier.
	 */
	public final static int ERGO_POLISHER					=		405;
	
	
	// Instrument codes
	
	// Micromotor, Bien-Air MC3
	public final static int ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3 		= 1;
	// Micromotor, Bien-Air 300
	public final static int ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300 		= 2;
	// Micromotor, Siemens
	public final static int ERGO_INSTR_CODE_MICROMOTOR_SIEMENS 				= 3;
	// Micromotor, KaVo 190
	public final static int ERGO_INSTR_CODE_MICROMOTOR_KAVO_190 			= 4;
	
	// Brushless Micromotor, Wh EMOTION
	public final static int ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR 		= 21;

	// Brushless Micromotor, Wh EM-E8
	public final static int ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR 	= 22;	
	
	// Brushless Micromotor, Bien-Air MX
	public final static int ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR 		= 23;
	
	// Brushless Micromotor, Minetto
	public final static int ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR 	= 24;		
	
	
	// Air Motor, Wh LT-25
	public final static int ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25	 	= 8;

	// Light Curing Device, Demetron Starlight
	public final static int ERGO_INSTR_CODE_LCURING_STARLIGHT				= 5; 
	
	// Light Curing Device, Dentsply Demetron Lysta
	public final static int ERGO_INSTR_CODE_LCURING_LYSTA					= 10; 

	// Light Curing Device, Satelec Miniled
	public final static int ERGO_INSTR_CODE_LCURING_MINILED					= 13;
	
	// Light Curing Device, Demetron
	public final static int ERGO_INSTR_CODE_LCURING_DEMETRON				= 14;	
	
	// Light Curing Device, Lumion
	public final static int ERGO_INSTR_CODE_LCURING_DEMETRON_LED			= 17;	
	
	
	// Turbine, Generic KaVo 640
	public final static int ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640		= 6; 
	
	// Turbine, Midwest Tradition
	public final static int ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION		= 7; 
	
	// Turbine, Star 430SWL
	public final static int ERGO_INSTR_CODE_TURBINE_STAR_430SWL				= 9;	

	// Turbine, S-Turbine
	public final static int ERGO_INSTR_CODE_TURBINE_S_TURBINE				= 11;	
	
	
	// Hand Scaler, Satelec
	public final static int ERGO_INSTR_CODE_SCALER_SATELEC					= 15; 
	
	// Hand Scaler, EMS
	public final static int ERGO_INSTR_CODE_SCALER_EMS						= 16; 
	
	/**
	 * Instrument codes are not numbered in category order; the values used are 1 to 18 and 21 to
	 * 24, and no constant here takes 19 or 20.
	 */
	public final static int ERGO_INSTR_CODE_SCALER_AMDENT					= 18; 	

	/**
	 * Instrument codes must stay unique, because the switches in getInstrumentName and
	 * getCategoryString would not compile with duplicate case values, and the Hashtable would keep
	 * only the last entry put under a shared key.
	 */
	public final static int ERGO_INSTR_CODE_AMDENT_BIPOLISHER					= 12; 	
	
	// All categories with their display names
	public static Hashtable<Integer, String> getAllCategories ()
	{
		// A new table is built on every call, so a caller can change the result without affecting
		// later calls; the int keys are autoboxed to Integer.
		Hashtable<Integer, String> retTable = new Hashtable<Integer, String>();
		
		// Category entries take literal display names here, while instrument entries below take
		// theirs from getInstrumentName.
		retTable.put(ERGO_DENTAL_UNIT, "Dental Unit");
		retTable.put(ERGO_CHAIR, "Chair");
		retTable.put(ERGO_CHAIR_SEAT_HEIGHT, "Seat Height");
		retTable.put(ERGO_CHAIR_BACKREST_ANGLE, "Backrest Angle");
		retTable.put(ERGO_CHAIR_HEADREST_POSITION, "Headrest position");
		retTable.put(ERGO_CHAIR_LEGREST_ANGLE, "Legrest Angle");
		retTable.put(ERGO_OPLIGHT, "Operation Light");
		retTable.put(ERGO_SUCTION, "Suction");
		retTable.put(ERGO_SYRINGE, "Syringe");
		
		// Reusing getInstrumentName keeps these labels identical to that switch; for example, key
		// 7 maps to Turbine.
		retTable.put(ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3, getInstrumentName(ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3));
		retTable.put(ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300, getInstrumentName(ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300));
		retTable.put(ERGO_INSTR_CODE_MICROMOTOR_SIEMENS, getInstrumentName(ERGO_INSTR_CODE_MICROMOTOR_SIEMENS));
		retTable.put(ERGO_INSTR_CODE_MICROMOTOR_KAVO_190, getInstrumentName(ERGO_INSTR_CODE_MICROMOTOR_KAVO_190));
		
		retTable.put(ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR, getInstrumentName(ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR));
		
		retTable.put(ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR, getInstrumentName(ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR));		
		retTable.put(ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR, getInstrumentName(ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR));
		retTable.put(ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR, getInstrumentName(ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR));		
		
		retTable.put(ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25, getInstrumentName(ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25));
		
		retTable.put(ERGO_INSTR_CODE_LCURING_STARLIGHT, getInstrumentName(ERGO_INSTR_CODE_LCURING_STARLIGHT));
		retTable.put(ERGO_INSTR_CODE_LCURING_LYSTA, getInstrumentName(ERGO_INSTR_CODE_LCURING_LYSTA));
		retTable.put(ERGO_INSTR_CODE_LCURING_MINILED, getInstrumentName(ERGO_INSTR_CODE_LCURING_MINILED));	
		retTable.put(ERGO_INSTR_CODE_LCURING_DEMETRON, getInstrumentName(ERGO_INSTR_CODE_LCURING_DEMETRON));		
		retTable.put(ERGO_INSTR_CODE_LCURING_DEMETRON_LED, getInstrumentName(ERGO_INSTR_CODE_LCURING_DEMETRON_LED));
		
		retTable.put(ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640, getInstrumentName(ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640));
		retTable.put(ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION, getInstrumentName(ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION));
		retTable.put(ERGO_INSTR_CODE_TURBINE_STAR_430SWL, getInstrumentName(ERGO_INSTR_CODE_TURBINE_STAR_430SWL));
		retTable.put(ERGO_INSTR_CODE_TURBINE_S_TURBINE, getInstrumentName(ERGO_INSTR_CODE_TURBINE_S_TURBINE));	
		
		retTable.put(ERGO_INSTR_CODE_SCALER_SATELEC, getInstrumentName(ERGO_INSTR_CODE_SCALER_SATELEC));
		retTable.put(ERGO_INSTR_CODE_SCALER_EMS, getInstrumentName(ERGO_INSTR_CODE_SCALER_EMS));
		retTable.put(ERGO_INSTR_CODE_SCALER_AMDENT, getInstrumentName(ERGO_INSTR_CODE_SCALER_AMDENT));		
		
		retTable.put(ERGO_INSTR_CODE_AMDENT_BIPOLISHER, getInstrumentName(ERGO_INSTR_CODE_AMDENT_BIPOLISHER));
		
		// The finished table holds 31 entries, 9 categories and 22 instruments, with no key
		// overwritten.
		return retTable;
	}
	
	/**
	 * Returns the display label for an instrument code through a switch that has no default
	 * branch.
	 */
	public static String getInstrumentName(int aCode)
	{
		// This single space is the result for any code without a case, such as a category code
		// like 100, so the method never returns null.
		String instrName 	= 	" ";
		
		switch (aCode)
		{
			case ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3:  // 1
				instrName = "Bien-Air MC3 Micromotor";
				break;		
			case ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300:  // 2
				instrName = "Bien-Air 300 Micromotor";
				break;		
			case ERGO_INSTR_CODE_MICROMOTOR_SIEMENS:  // 3
				instrName = "Siemens Micromotor";
				break;	
			case ERGO_INSTR_CODE_MICROMOTOR_KAVO_190:  // 4
				instrName = "KaVo Micromotor";
				break;	
				
			case ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR:  // 21
				instrName = "W&H Brushless Micromotor";
				break;
				
			case ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR:  // 23
				instrName = "Bien-Air MX Brushless Micromotor";
				break;		
				
			case ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR:  // 22
				// Code 22 is labelled LED here rather than EME8, and getAllCategories shows the
				// same text.
				instrName = "W&H LED Micromotor";
				break;
				
			case ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR:  // 24
				instrName = "Minetto LED Micromotor";
				break;				
												
			case ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25:  // 8
				instrName = "W&H LT25 Turbine";
				break;			
		
			case ERGO_INSTR_CODE_LCURING_STARLIGHT:  // 5
				instrName = "Starlight Polymerization Light";
				break;	
			case ERGO_INSTR_CODE_LCURING_LYSTA:  // 10
				instrName = "Lysta Polymerization Light";
				break;					
			case ERGO_INSTR_CODE_LCURING_MINILED:  // 13
				instrName = "Satelec Polymerization Light";
				break;		
			case ERGO_INSTR_CODE_LCURING_DEMETRON: // 14
				instrName = "Demetron Polymerization Light";
				break;						
			case ERGO_INSTR_CODE_LCURING_DEMETRON_LED: // 17
				instrName = "Lumion Polymerization Light";
				break;				
				
			case ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640:  // 6
				instrName = "Generic KaVo 640 Turbine";
				break;
			case ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION:  // 7
				// Codes 7 and 11 get the short labels Turbine and Turbine S, so different codes
				// can look alike in a display list.
				instrName = "Turbine";
				break;
			case ERGO_INSTR_CODE_TURBINE_STAR_430SWL:  // 9
				instrName = "Turbine Star";
				break;	
				
			case ERGO_INSTR_CODE_TURBINE_S_TURBINE:  // 11
				instrName = "Turbine S";
				break;	
				
			case ERGO_INSTR_CODE_SCALER_SATELEC:  // 15
				instrName = "Satelec Scaler";
				break;
			case ERGO_INSTR_CODE_SCALER_EMS:  // 16
				instrName = "EMS Scaler";
				break;	
				
			case ERGO_INSTR_CODE_SCALER_AMDENT:  // 18
				instrName = "LM Scaler";
				break;					
				
			case ERGO_INSTR_CODE_AMDENT_BIPOLISHER:  // 12
				instrName = "LM Air Polisher";
				break;							
		}
		
		return instrName;
	}
	
	/**
	 * private constructor to prevent instantiation
	 */
	private ErgoConstants ()
	{
		
	}

	
	/**
	 * get the category identifier ("int") for corresponding instrument code ("string")
	 * @param aCode string representation of instrument code (e.g. "ERGO_INSTR_CODE_xyz_KeyName")
	 * @return the numeric category identifier
	 */
	public static int getCategoryIdentifier ( String aCode ) throws Exception 
	{
		// Dental Unit
		if ( aCode.equalsIgnoreCase("ERGO_DENTAL_UNIT") )
			return ERGO_DENTAL_UNIT;
		// Chair
		else if (aCode.equalsIgnoreCase("ERGO_CHAIR") )
			return ERGO_CHAIR;
		// Chair with subcategories
		else if ( aCode.equalsIgnoreCase("ERGO_CHAIR_SEAT_HEIGHT") )
			return ERGO_CHAIR_SEAT_HEIGHT;
		else if ( aCode.equalsIgnoreCase("ERGO_CHAIR_BACKREST_ANGLE") )
			return ERGO_CHAIR_BACKREST_ANGLE;
		else if ( aCode.equalsIgnoreCase("ERGO_CHAIR_HEADREST_POSITION") )
			return ERGO_CHAIR_HEADREST_POSITION;
		else if ( aCode.equalsIgnoreCase("ERGO_CHAIR_LEGREST_ANGLE") )
			return ERGO_CHAIR_LEGREST_ANGLE;
		// Operation Light, Suction
		else if ( aCode.equalsIgnoreCase("ERGO_OPLIGHT") )
			return ERGO_OPLIGHT;
		else if ( aCode.equalsIgnoreCase("ERGO_SUCTION") )
			return ERGO_SUCTION;
		// Syringe
		else if ( aCode.equalsIgnoreCase("ERGO_SYRINGE") )
			return ERGO_SYRINGE;
		// Micromotor, Bien-Air MC3
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3") )
			return ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3;
		// Micromotor, Bien-Air 300
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300") )
			return ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300;
		// Micromotor, Siemens
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_MICROMOTOR_SIEMENS") )
			return ERGO_INSTR_CODE_MICROMOTOR_SIEMENS;
		// Micromotor, KaVo 190
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_MICROMOTOR_KAVO_190") )
			return ERGO_INSTR_CODE_MICROMOTOR_KAVO_190;
		// Brushless Micromotor, Wh EMOTION
		else if (aCode.equalsIgnoreCase("ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR"))
		{
			// Names are compared with equalsIgnoreCase, so any casing matches; for example,
			// erGo_instr_code_wh_brushless_micromotor returns 21. A null aCode throws
			// NullPointerException at the first comparison.
			return ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR;
		}
		else if (aCode.equalsIgnoreCase("ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR"))
		{
			// The chain is checked top to bottom and returns on the first match, and names must
			// match exactly apart from case, so a name with surrounding spaces falls through to
			// the throw.
			return ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR;
		}
		else if (aCode.equalsIgnoreCase("ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25"))
		{
			return ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25;
		}
		// Light Activator, Demetron Starlight
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_LCURING_STARLIGHT") )
			return ERGO_INSTR_CODE_LCURING_STARLIGHT;
		// Light Activator, Dentsply Demetron Lysta
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_LCURING_LYSTA") )
			return ERGO_INSTR_CODE_LCURING_LYSTA;		
		// Light Activator, Satelec Miniled
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_LCURING_MINILED") )
			return ERGO_INSTR_CODE_LCURING_MINILED;
		// Light Activator, Demetron
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_LCURING_DEMETRON") )
			return ERGO_INSTR_CODE_LCURING_DEMETRON;		
		// Light Activator, Lumion (LED)
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_LCURING_DEMETRON_LED") )
			return ERGO_INSTR_CODE_LCURING_DEMETRON_LED;
		// Turbine, Generic External KaVo 640
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640") )
			return ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640;
		// Turbine, Midwest Tradition
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION") )
			return ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION;
		// Turbine, Star 430SWL
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_TURBINE_STAR_430SWL") )
			return ERGO_INSTR_CODE_TURBINE_STAR_430SWL;
		// Turbine, S-Turbine
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_TURBINE_S_TURBINE") )
			return ERGO_INSTR_CODE_TURBINE_S_TURBINE;		
		// Hand Scaler, Satelec
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_SCALER_SATELEC") )
			return ERGO_INSTR_CODE_SCALER_SATELEC;	
		// Hand Scaler, EMS
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_SCALER_EMS") )
			return ERGO_INSTR_CODE_SCALER_EMS;
		
		// Hand Scaler, Amdent
		else if (aCode.equalsIgnoreCase("ERGO_INSTR_CODE_SCALER_AMDENT"))
			return ERGO_INSTR_CODE_SCALER_AMDENT;
		
		// Polisher, Amdent Bipolisher
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_AMDENT_BIPOLISHER") )
			return ERGO_INSTR_CODE_AMDENT_BIPOLISHER;
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR") )
			return ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR;
		else if ( aCode.equalsIgnoreCase("ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR") )
			return ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR;						
		else
		{
			// Any other string ends here, including ERGO_MICROMOTOR and the other names for 401 to
			// 405, and the TYPE_ names; because Exception is checked, callers must catch or
			// declare it.
			throw new Exception("ErgoCategory not found: " + aCode);
		}

	}
	
	/**
	 * Does the inverse of getCategoryIdentifier, so a round trip normalises case: ergo_chair gives
	 * 101, which gives back ERGO_CHAIR.
	 */
	public static String getCategoryString (int aCode) throws Exception
	{
		// Each case returns at once, so no break is needed, and an unmatched code leaves the
		// switch and reaches the throw below.
		switch (aCode)
		{
			// Dental Unit
			case (ERGO_DENTAL_UNIT)										: return "ERGO_DENTAL_UNIT";
			// Chair
			case (ERGO_CHAIR)											: return "ERGO_CHAIR";
			// Chair with subcategories
			case (ERGO_CHAIR_SEAT_HEIGHT)								: return "ERGO_CHAIR_SEAT_HEIGHT";
			case (ERGO_CHAIR_BACKREST_ANGLE)							: return "ERGO_CHAIR_BACKREST_ANGLE";
			case (ERGO_CHAIR_HEADREST_POSITION)							: return "ERGO_CHAIR_HEADREST_POSITION";
			case (ERGO_CHAIR_LEGREST_ANGLE)								: return "ERGO_CHAIR_LEGREST_ANGLE";
			// Operation Light, Suction
			case (ERGO_OPLIGHT)											: return "ERGO_OPLIGHT";
			// Suction is 301, the value right after the operation light at 300.
			case (ERGO_SUCTION)											: return "ERGO_SUCTION";
			// Syringe
			case (ERGO_SYRINGE)											: return "ERGO_SYRINGE";
							
			// Micromotor, Bien-Air MC3
			case (ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3) 				: return "ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_MC3";
			// Micromotor, Bien-Air 300
			case (ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300) 				: return "ERGO_INSTR_CODE_MICROMOTOR_BIEN_AIR_300";
			// Micromotor, Siemens
			case (ERGO_INSTR_CODE_MICROMOTOR_SIEMENS) 					: return "ERGO_INSTR_CODE_MICROMOTOR_SIEMENS";
			// Micromotor, KaVo 190
			case (ERGO_INSTR_CODE_MICROMOTOR_KAVO_190) 					: return "ERGO_INSTR_CODE_MICROMOTOR_KAVO_190";	
			
			// Wh Emotion, Brushless Micromotor
			case (ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR)				: return "ERGO_INSTR_CODE_WH_BRUSHLESS_MICROMOTOR";

			case (ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR)				: return "ERGO_INSTR_CODE_BA_MX_BRUSHLESS_MICROMOTOR";
			
			// Case order has no effect on the result; code 8 is listed among the micromotors
			// though its value lies between the turbine codes.
			case (ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25)				: return "ERGO_INSTR_CODE_AIRMOTOR_GENERIC_WH_LT25";
			
			// Light Activator, Demetron Starlight
			case (ERGO_INSTR_CODE_LCURING_STARLIGHT) 					: return "ERGO_INSTR_CODE_LCURING_STARLIGHT";
			// Light Activator, Dentsply Demetron Lysta
			case (ERGO_INSTR_CODE_LCURING_LYSTA) 						: return "ERGO_INSTR_CODE_LCURING_LYSTA";
			// Light Activator, Satelec Miniled
			case (ERGO_INSTR_CODE_LCURING_MINILED) 						: return "ERGO_INSTR_CODE_LCURING_MINILED";	
			// Light Activator, Demetron
			case (ERGO_INSTR_CODE_LCURING_DEMETRON) 					: return "ERGO_INSTR_CODE_LCURING_DEMETRON";

			// Light Activator, Lumion
			case (ERGO_INSTR_CODE_LCURING_DEMETRON_LED) 					: return "ERGO_INSTR_CODE_LCURING_DEMETRON_LED";			
				
			// Turbine, Generic External KaVo 640
			case (ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640) 				: return "ERGO_INSTR_CODE_TURBINE_GENERIC_KAVO_640";
			// Turbine, Midwest Tradition
			case (ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION) 			: return "ERGO_INSTR_CODE_TURBINE_MIDWEST_TRADITION";
			// Turbine, Star 430SWL
			case (ERGO_INSTR_CODE_TURBINE_STAR_430SWL) 					: return "ERGO_INSTR_CODE_TURBINE_STAR_430SWL";
				
			case (ERGO_INSTR_CODE_TURBINE_S_TURBINE) 						: return "ERGO_INSTR_CODE_TURBINE_S_TURBINE";
			
			// Hand Scaler, Satelec
			case (ERGO_INSTR_CODE_SCALER_SATELEC) 						: return "ERGO_INSTR_CODE_SCALER_SATELEC";
			// Hand Scaler, EMS
			case (ERGO_INSTR_CODE_SCALER_EMS) 							: return "ERGO_INSTR_CODE_SCALER_EMS";
			
			case (ERGO_INSTR_CODE_SCALER_AMDENT) 							: return "ERGO_INSTR_CODE_SCALER_AMDENT";			
				
			// Polisher, Amdent Bipolisher
			case (ERGO_INSTR_CODE_AMDENT_BIPOLISHER) 					: return "ERGO_INSTR_CODE_AMDENT_BIPOLISHER";
			
			case (ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR) 			: return "ERGO_INSTR_CODE_WH_EME8_BRUSHLESS_MICROMOTOR";
				
			// The codes handled here are exactly the ones getCategoryIdentifier accepts, so the
			// two stay inverses only while a code is added to both.
			case (ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR) 			: return "ERGO_INSTR_CODE_MINETTO_BRUSHLESS_MICROMOTOR";				
		}
		// default case
		throw new Exception("ErgoCategory not found: " + aCode);
	}
}
