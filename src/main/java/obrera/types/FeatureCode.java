/*
 * Defines the integer codes for software modules and features, and keeps one FeatureCode instance
 * per registered code, all built once in the static initializer. Each instance records its value,
 * a display text and a parent. The parent is NUMBER_MODULE or SITE_MODULE for top-level modules,
 * or the value of the module a feature belongs to. Static tables also map FE code strings to
 * values and list, by software ID index, which codes an edition includes. valueOf and fromInt
 * return the table's instance for a value, and instances sort by value.
 */
package obrera.types;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * FeatureCode 
 * 
 * Fixed set of constants rather than an enum.
 * 
 */
public class FeatureCode implements Comparable, Serializable
{
	/**
	 * No instance is created for RX_ROMEXIS; it appears only as an FE code target, so valueOf(0)
	 * throws and fromInt(0) returns null.
	 */
	public static final int RX_ROMEXIS				= 0;
	
	/*
	 * 3D modules
	 */ 
	public static final int RX_3D_EXPLORER			 = 1;
	public static final int RX_3D_PANORAMIC_MODULE   = 2;
	public static final int RX_3D_CROSS_SECTIONS_MODULE   = 3;
	public static final int RX_3D_IMPLANT_MODULE	 = 4;
	public static final int RX_SIMPLANT_LAUNCH		 = 5;
	public static final int RX_PROCETA_LAUNCH		 = 6;
	public static final int RX_DICOM_PRINT			 = 7;
	public static final int RX_DICOM_FULL			 = 8;
	public static final int RX_3D_TMJ_MODULE         = 22;
	public static final int RX_3D_SURFACE_SCAN_MODULE= 27;
	

	/**
	 * DDR Digital Dental Record
	 */
	// Module
	public static final int RX_DENTAL_RECORD_MODULE         	= 9;	// Digital Dental Record is a module	
	
	// Features
	public static final int RX_MEDICAL_HISTORY				 	= 13;
	public static final int RX_TREATMENT_PLANNING 				= 14;
	public static final int RX_MUCOSAL_CHARTING				 	= 15;
	public static final int RX_EXTRAORAL_CHARTING				= 16;
	
	/*
	 * CLM Clinic
	 */
	public static final int RX_CLINIC_MODULE			 		= 10;
	
	/*
	 * CR customized reporting module
	 */
	public static final int RX_EDUCATION_MODULE					= 11;		// module
	public static final int RX_CUSTOM_REPORTS					= 17;		// feature
	
	/*
	 * SCM Scheduler module
	 */
	public static final int RX_SCHEDULER_MODULE					= 12;		// module

	/*
	 * Other
	 */
	public static final int PM_PLANLINK_FOR_COMPACT_I 			= 18;
	public static final int PM_CLINIC_CARE_SOFTWARE				= 19;
	public static final int RX_STUDIES							= 20;
	public static final int RX_VIEWER_FULL						= 21;
	public static final int RX_JAPANESE                         = 23;
	/**
	 * This code has an FE code but no instance, so fromInt returns null for it and no edition list
	 * from values() includes it.
	 */
	public static final int RX_3D_TMJ_PLUS_IMPLANT_MODULE	    = 24;
	public static final int RX_RADIOLOGY_INTERPRETATION_MODULE  = 25;
	public static final int RX_2D_IMPLANTS						= 26;
	
	/*
	 * Map FE codes to feature codes
	 */
	private static Hashtable<String,Integer> m_FECodeMap = new Hashtable<String,Integer>();

	/*
	 * Instances by value
	 */
	private static Hashtable<Integer, FeatureCode> m_Instances = new Hashtable<Integer, FeatureCode>();

	/*
	 * Fixed sets of features and modules, indexed by software ID
	 */
	private static Vector<Vector<Integer>> m_SW_ModsAndFeats = new Vector<Vector<Integer>>();
	
	/**
	 * Each edition list holds raw values. values() turns them into instances, and a list's
	 * position in m_SW_ModsAndFeats is the software ID it serves.
	 */
	private static Vector<Integer> m_RX_ModsAndFeats = new Vector<Integer>();
	private static Vector<Integer> m_CC_ModsAndFeats = new Vector<Integer>();
	private static Vector<Integer> m_Viewer_ModsAndFeats = new Vector<Integer>();
	
	/**
	 * Static initializers run in textual order, so the tables above must stay declared before this
	 * block, or init and initFE would find them null. SITE_MODULE and NUMBER_MODULE are
	 * compile-time constants, so using them here before their declaration is fine.
	 */
	static
	{
		// Modules
		init(RX_3D_EXPLORER,"3D Explorer");
		// The two-argument init registers a top-level NUMBER_MODULE entry; the three-argument form
		// names a parent module value or SITE_MODULE.
		init(RX_3D_PANORAMIC_MODULE,RX_3D_EXPLORER,"3D Panoramic Module");
		init(RX_3D_CROSS_SECTIONS_MODULE,RX_3D_EXPLORER,"3D Cross Sections Module");
		init(RX_3D_IMPLANT_MODULE,RX_3D_EXPLORER,"3D Implant Planning Module");
		init(RX_3D_TMJ_MODULE,RX_3D_EXPLORER,"3D TMJ Module");
		init(RX_3D_SURFACE_SCAN_MODULE,RX_3D_EXPLORER,"3D ProFace Module");
		init(RX_SIMPLANT_LAUNCH,RX_3D_EXPLORER,"Quick Launch for Simplant");
		init(RX_PROCETA_LAUNCH,RX_3D_EXPLORER,"Quick Launch for Procera");
		// getModuleFeatures lists a code under a module only when its parent equals that module's
		// value, and no instance has the value SITE_MODULE (-1), so these entries are never listed
		// under any module.
		init(RX_DICOM_PRINT,FeatureCode.SITE_MODULE,"DICOM Print");
		init(RX_DICOM_FULL,FeatureCode.SITE_MODULE,"DICOM Full");
		init(RX_STUDIES, FeatureCode.SITE_MODULE, "Studies");
		init(RX_2D_IMPLANTS, FeatureCode.SITE_MODULE, "2D Implants");
		init(RX_RADIOLOGY_INTERPRETATION_MODULE, FeatureCode.SITE_MODULE, "Radiology Interpretation Module");
		init(RX_JAPANESE, FeatureCode.SITE_MODULE, "Japanese Language Support");
		
		init(RX_DENTAL_RECORD_MODULE,"Digital Dental Record Module");
		init(RX_MEDICAL_HISTORY,RX_DENTAL_RECORD_MODULE,"Medical/Dental History"); 
		init(RX_TREATMENT_PLANNING,RX_DENTAL_RECORD_MODULE,"Treatment Planning"); 
		init(RX_MUCOSAL_CHARTING,RX_DENTAL_RECORD_MODULE,"Mucosal Charting"); 
		init(RX_EXTRAORAL_CHARTING,RX_DENTAL_RECORD_MODULE,"Extraoral Charting");
		
		init(RX_CLINIC_MODULE,"Clinic Management Module");
		init(RX_EDUCATION_MODULE,"Report Module");
		init(RX_CUSTOM_REPORTS,RX_EDUCATION_MODULE,"Custom Reports");
		init(RX_SCHEDULER_MODULE,"Scheduler Module");
		init(PM_PLANLINK_FOR_COMPACT_I, "PlanLink interface for Compact i unit");
		init(PM_CLINIC_CARE_SOFTWARE, "Planmeca Romexis Clinic Edition software");
		init(RX_VIEWER_FULL, FeatureCode.SITE_MODULE, "Romexis Viewer Full");
		
		/*
		 * Features given by FE codes
		 */
		initFE("FE001383",RX_ROMEXIS);
		// Several FE strings may point to one value, as here for RX_3D_EXPLORER, and getFECodes
		// returns all of them.
		initFE("FE001386",RX_3D_EXPLORER);
		initFE("FE001390",RX_3D_EXPLORER);
		initFE("FE001388",RX_3D_PANORAMIC_MODULE);
		initFE("FE001387",RX_3D_CROSS_SECTIONS_MODULE);
		initFE("FE001389",RX_3D_IMPLANT_MODULE);
		initFE("FE002190",RX_3D_TMJ_MODULE);
		initFE("FE003028",RX_3D_SURFACE_SCAN_MODULE);
		initFE("FE002215",RX_3D_TMJ_PLUS_IMPLANT_MODULE);
		
		initFE("FE001393",RX_DICOM_FULL);
		initFE("FE002018",RX_DICOM_FULL);
		initFE("FE001392",RX_SIMPLANT_LAUNCH);
		initFE("FE001394",RX_PROCETA_LAUNCH);

		initFE("FE001450",RX_DICOM_PRINT);
		initFE("FE002017",RX_DICOM_PRINT);

		initFE("FE001803",PM_CLINIC_CARE_SOFTWARE);
		initFE("FE001804",PM_PLANLINK_FOR_COMPACT_I);
		
		initFE("FE001833",RX_CLINIC_MODULE);

		initFE("FE002727",RX_2D_IMPLANTS); 
		initFE("FE002728",RX_RADIOLOGY_INTERPRETATION_MODULE); 

		/*
		 * Lists of features included in SW/Editions
		 */
		
		// RX 
		m_RX_ModsAndFeats.add(RX_3D_EXPLORER);
		m_RX_ModsAndFeats.add(RX_3D_PANORAMIC_MODULE);
		m_RX_ModsAndFeats.add(RX_3D_CROSS_SECTIONS_MODULE);
		m_RX_ModsAndFeats.add(RX_3D_IMPLANT_MODULE);
		m_RX_ModsAndFeats.add(RX_3D_TMJ_MODULE);
		m_RX_ModsAndFeats.add(RX_SIMPLANT_LAUNCH);
		m_RX_ModsAndFeats.add(RX_PROCETA_LAUNCH);
		m_RX_ModsAndFeats.add(RX_DICOM_PRINT);
		m_RX_ModsAndFeats.add(RX_DICOM_FULL);
		
		m_RX_ModsAndFeats.add(RX_DENTAL_RECORD_MODULE);
		m_RX_ModsAndFeats.add(RX_CLINIC_MODULE);

		m_RX_ModsAndFeats.add(RX_EDUCATION_MODULE);
		m_RX_ModsAndFeats.add(RX_SCHEDULER_MODULE);
		
		m_RX_ModsAndFeats.add(RX_MEDICAL_HISTORY);
		m_RX_ModsAndFeats.add(RX_TREATMENT_PLANNING);
		m_RX_ModsAndFeats.add(RX_MUCOSAL_CHARTING);
		m_RX_ModsAndFeats.add(RX_EXTRAORAL_CHARTING);
		
		m_RX_ModsAndFeats.add(RX_CUSTOM_REPORTS);
		
        m_RX_ModsAndFeats.add(RX_STUDIES); 
        
        m_RX_ModsAndFeats.add(RX_JAPANESE);
        
        
        m_RX_ModsAndFeats.add(RX_RADIOLOGY_INTERPRETATION_MODULE);
        m_RX_ModsAndFeats.add(RX_2D_IMPLANTS);
        
        m_RX_ModsAndFeats.add(RX_3D_SURFACE_SCAN_MODULE);
        
        // CC 
        m_CC_ModsAndFeats.add(PM_CLINIC_CARE_SOFTWARE);
        
        // Viewer
        m_Viewer_ModsAndFeats.add(RX_VIEWER_FULL);
        
		// Add Software ID#s so that one of these lists is associated with an ID as index
		m_SW_ModsAndFeats.add(m_RX_ModsAndFeats);
		// Index order is the software ID: 0 is RX, 1 is CC, 2 is Viewer and 3 is RX again, so
		// values(3) equals values(0).
		m_SW_ModsAndFeats.add(m_CC_ModsAndFeats);
		m_SW_ModsAndFeats.add(m_Viewer_ModsAndFeats);
		m_SW_ModsAndFeats.add(m_RX_ModsAndFeats);	// reuses the RX list
		
		
		
	}
	

	private static void init(final int value, final String text)
	{
		// Hashtable.put replaces any earlier entry, so each value keeps the last instance
		// registered for it.
		FeatureCode featureCode = new FeatureCode(value, NUMBER_MODULE, text);
		m_Instances.put(value, featureCode);
	}
	private static void init(final int value, final int module, final String text)
	{
		FeatureCode featureCode = new FeatureCode(value, module, text);
		m_Instances.put(value, featureCode);
	}
	private static void initFE(final String fecode, final int value)
	{
		m_FECodeMap.put(fecode,value);
	}
	
	public static String getText(final int module)
	{
		FeatureCode f = fromInt(module);
		return (f.m_Text);
	}
	public static LinkedList<String> getFECodes(final int module)
	{
		LinkedList<String> list = new LinkedList<String>();
		// containsValue is a quick check before the full scan. Results follow Hashtable iteration
		// order, not insertion order; for example, RX_DICOM_PRINT gives FE001450 and FE002017 in
		// either order.
		if (m_FECodeMap.containsValue((Object)module))
		{
			Iterator<Map.Entry<String, Integer>> it = m_FECodeMap.entrySet().iterator();
			while (it.hasNext()) 
			{
			    Map.Entry<String,Integer> pairs = (Map.Entry<String,Integer>)it.next();
			    // getValue() is unboxed for comparison with the int, so values compare
			    // numerically, not by reference.
			    if (pairs.getValue() == module)
			    	list.add(pairs.getKey());
			}	
			return (list);
		}
		return (list);
	}
	public static FeatureCode valueOf(int n)
	{
		// Throws IllegalArgumentException for a value with no instance, while fromInt returns null
		// in that case.
		if (!m_Instances.containsKey(n))
			throw new IllegalArgumentException("FeatureCode: no instance for int value, "+n);
		return (m_Instances.get(n)); 
	}
	public static FeatureCode fromInt(int n)
	{
        FeatureCode fc = m_Instances.get(n);
		return(fc);
	}
	public static LinkedList<FeatureCode> values(int softwareID)
	{
		// Get the list of features associated with this software ID from the vector
		Vector<Integer> modsAndFeats = m_SW_ModsAndFeats.get(softwareID);
		if (modsAndFeats == null)
			System.out.println("FeatureCode:values - softwareID is not valid.");
		
		LinkedList<FeatureCode> list = new LinkedList<FeatureCode>();
		for (int i=0; i < modsAndFeats.size(); ++i)
		{
			Integer value = modsAndFeats.get(i);
			// Values without an instance are skipped, and the edition list's order is kept.
			FeatureCode fc = m_Instances.get(value);
			if (fc != null)
				list.add(fc);
		}
		return (list);
	}
	
	// Codes from EE
	private final int m_Value;	// value
	private final int m_Module;
	private final String m_Text;
	
	// Module types
	public static final int NUMBER_MODULE = 0;
	public static final int SITE_MODULE = -1;
	
	public FeatureCode(final int value, final int module, final String text)
	{
		m_Value = value;
		m_Module = module;
		m_Text = text;
	}
	public int intValue()
	{
		return (m_Value);
	}
    public boolean isModule() 
    {
    	// 0 is NUMBER_MODULE. A feature carries its parent module's value instead, which in the
    	// table is 1, 9 or 11, never 0 or -1.
    	if (m_Module == 0 || m_Module == SITE_MODULE)
    		return (true);
    	return (false);
    }
    public int getModuleType()
    {
    	return (m_Module);
    }
    public int getModuleInt()
    {
    	return (m_Module);
    }
    public String toString()
    {
    	return (m_Text);
    }

    /**
     * getModuleFeatures
     * @return sorted list of features related to this module
     */
    public LinkedList<FeatureCode> getModuleFeatures()
    {
    	// Scans every registered instance for those whose parent equals this value, then sorts
    	// them by value through compareTo. For RX_3D_EXPLORER this gives 2, 3, 4, 5, 6, 22, 27; a
    	// code that is no one's parent gets an empty list.
    	LinkedList<FeatureCode> list = new LinkedList<FeatureCode>();
    	Iterator<?> it = m_Instances.entrySet().iterator();		// -> to fcode static list
	    while (it.hasNext())
	    {
	        Map.Entry pairs = (Map.Entry)it.next();
	        FeatureCode fcode = (FeatureCode) pairs.getValue();
    		if (fcode.m_Module == m_Value)
    			list.add(fcode);
	    }
	    Collections.sort(list);
	    return(list);
    }
	@Override
	public int compareTo(Object o) 
	{
		FeatureCode fcode = (FeatureCode)o;
		// Orders by numeric value; the subtraction stays small for the codes defined here, which
		// range from -1 to 27.
		return(m_Value - fcode.m_Value);
	}
}
