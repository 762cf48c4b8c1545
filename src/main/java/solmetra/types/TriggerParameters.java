/*
 * Configuration of an alert trigger: its ID, kind, name, ergonomic category, two condition types
 * with values, and a message. The full constructor keeps the raw condition values along with a
 * converted copy, which getCondVal1 and getCondVal2 return. A static counter shared by every
 * instance hands out IDs through getNextFreeID once initMaxID has seeded it.
 */
package solmetra.types;

import java.io.Serializable;

public class TriggerParameters implements Serializable
{
	// constants for condition type
	public static final int TRIGGER_INSTR_SELECTED		= 1;
	public static final int TRIGGER_INSTR_ACTIVATED		= 2;
	public static final int TRIGGER_INSTR_VALUE			= 3;
	public static final int TRIGGER_INSTR_STATE			= 4;
	public static final int TRIGGER_TIME_ELAPSED		= 5;
	
	// constants for trigger type
	public static final int TRIGGER_TYPE_MAINTENANCE	= 100;
	public static final int TRIGGER_TYPE_USER			= 101;
	public static final int TRIGGER_TYPE_ANY			= 102;
	
	// for trigger identification
	private static int m_MaxID 		=	0;
	
	// trigger attributes
	private int m_triggerID;
	public int m_triggerType;
	public String m_triggerName;
	public int m_ergoCategory		=	-1;
	public int m_conditionType1		=	-1;
	public int m_conditionType2		=	-1;
	public int m_conditionValue1;
	public int m_conditionValue2;
	// time duration, converted to seconds
	private int m_actualValue1;
	/**
	 * Unlike the first value, the second is stored unscaled whatever m_conditionType2 is.
	 */
	private int m_actualValue2;
	
	// text message for alert titles
	public String m_msgText;
		
	/**
	 * Only a first condition of type TRIGGER_INSTR_VALUE (3) multiplies its value by 3600; for
	 * example, 2 becomes 7200, and any value above 596523 overflows int.
	 */
	public TriggerParameters(int ID, int type, String name, int ergoCategory, int condition1, int condition2, int condVal1, int condVal2, String message)
	{
		m_triggerID			=	ID;
		m_triggerType		=	type;
		m_triggerName 		=	name;
		m_ergoCategory		=	ergoCategory;
		m_conditionType1	=	condition1;
		m_conditionType2	=	condition2;
		m_conditionValue1	=	condVal1;
		m_conditionValue2	=	condVal2;
		
		// if time is entered in hours, convert to seconds
		if ( m_conditionType1 == TRIGGER_INSTR_VALUE )
			m_actualValue1	=	condVal1 * 3600;
		else
			m_actualValue1	=	condVal1;
		
		m_actualValue2		=	condVal2;
		m_msgText 			=  	message;
	}
	
	/**
	 * Leaves the name and message null, so passing this object to the copy constructor throws
	 * NullPointerException at new String.
	 */
	public TriggerParameters(int ID)
	{
		m_triggerID 		= 	ID;
	}
	
	public TriggerParameters(TriggerParameters trigParams)
	{
		m_triggerID 		= 	trigParams.getID();
		m_triggerType		= 	trigParams.m_triggerType;
		m_triggerName 		=  	new String(trigParams.m_triggerName);
		m_ergoCategory		=	trigParams.m_ergoCategory;
		m_conditionType1	= 	trigParams.m_conditionType1;
		m_conditionType2	= 	trigParams.m_conditionType2;
		m_conditionValue1	= 	trigParams.m_conditionValue1;
		m_conditionValue2	= 	trigParams.m_conditionValue2;
		m_actualValue1		=	trigParams.m_actualValue1;
		m_actualValue2		=	trigParams.m_actualValue2;
		m_msgText 			=  	new String(trigParams.m_msgText);
	}
	
	public int getID()
	{
		return m_triggerID;
	}
	
	public int getType()
	{
		return m_triggerType;
	}
	
	public String getName()
	{
		return m_triggerName;
	}
	
	/**
	 * Returns the stored int widened to double, so 7200 comes back as 7200.0.
	 */
	public double getCondVal1()
	{
		return m_actualValue1;
	}
	
	public double getCondVal2()
	{
		return m_actualValue2;
	}	
	
	/**
	 * Synchronized on the class so concurrent callers get distinct values; after initMaxID(41) the
	 * next call returns 42. initMaxID is unsynchronized, so it should run first.
	 */
	public static synchronized int getNextFreeID()
	{
		m_MaxID++;
		return m_MaxID;
	}
	
	public static void initMaxID(int maxID)
	{
		m_MaxID =	maxID;
	}
}
