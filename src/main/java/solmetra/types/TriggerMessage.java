/*
 * Serializable alert message with trigger ID and type, device ID and timestamp; the four-argument
 * constructor leaves m_msgText null, and the copy constructor needs it non-null because new String
 * throws NullPointerException.
 */
package solmetra.types;

import java.io.Serializable;

public class TriggerMessage implements Serializable
{
	public int m_triggerID;
	public int m_triggerType;
	public String m_msgText;
	public int m_deviceID;
	public long m_timestamp;
	
	public TriggerMessage(int triggerID, int triggerType, int deviceID, long timestamp)
	{
		m_triggerID = triggerID;
		m_triggerType = triggerType;
		m_deviceID = deviceID;
		m_timestamp = timestamp;
	}

	public TriggerMessage(TriggerMessage msg)
	{
		m_triggerID = msg.m_triggerID;
		m_triggerType = msg.m_triggerType;
		m_deviceID = msg.m_deviceID;
		m_timestamp = msg.m_timestamp;
		m_msgText = new String(msg.m_msgText);	
	}
}
