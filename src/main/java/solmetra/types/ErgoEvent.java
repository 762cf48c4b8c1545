/*
 * Serializable record of one event: its type and value, a timestamp, unit and instrument names,
 * and provider and patient. The constructor only assigns fields and takes the timestamp as its
 * third argument.
 */
package solmetra.types;

import java.io.Serializable;

public class ErgoEvent implements Serializable 
{

	public int m_EventType;
	public int m_EventValue;
	
	public long m_DateTime;
	
	public String m_UnitName;
	public String m_InstrumentName;
	
	public int m_Provider;
	public int m_Patient;
	
	public ErgoEvent(int eventType, int eventvalue, long timestamp, String unitname, String instrname, int provider, int patient)
	{
		m_EventType = eventType;
		m_EventValue = eventvalue;
		m_UnitName = unitname;
		m_InstrumentName = instrname;
		m_Provider = provider;
		m_Patient = patient;
		m_DateTime = timestamp;
	}

}
