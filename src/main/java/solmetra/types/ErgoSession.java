/*
 * Serializable summary of one session with timestamp, patient, provider, unit, length, and error
 * and event counts; the constructor never sets m_First or m_Last, which stay null until assigned.
 */
package solmetra.types;

import java.io.Serializable;

public class ErgoSession  implements Serializable 
{

	public long m_DateTime;
	
	public int m_Patient;
	public int m_Provider;
	
	public String m_UnitName;

	public int m_Length;
	public int m_Errors;
	public int m_Events;
	
	public ErgoEvent m_First;
	public ErgoEvent m_Last;
	
	public ErgoSession(long timestamp, int patient, int provider, String unitname, int length, int errors, int events)
	{
		m_DateTime = timestamp;
		
		m_Patient = patient;
		m_Provider = provider;
		
		m_UnitName = unitname;
	
		m_Length = length;
		m_Errors = errors;
		m_Events = events;
	}
	
}
