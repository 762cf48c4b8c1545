package solmetra.typesg;

import java.io.Serializable;

public class DiagnosticEvent extends Object implements Serializable{

	/** Indicates that one or more of the DiagnosticEvent data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Identifier of the device that reported the event. */
	protected int m_nDeviceID;
	/** Diagnostic code of the event. */
	protected int m_nDiagnosticCode;
	/** Date of the event (yyyymmdd). */
	protected int m_nEventDate;
	/** Time of the event (hhmmssmmm). */
	protected int m_nEventTime;

	/**
	 * Indices follow declaration order, and NUM_FIELDS is their count, 4.
	 */
	public final static short IDX_DeviceID=0;
	public final static short IDX_DiagnosticCode=1;
	public final static short IDX_EventDate=2;
	public final static short IDX_EventTime=3;
	public final static short NUM_FIELDS=4;

	public DiagnosticEvent()
	{
	}

	/**
	 * The dirty flag is not copied, so the copy starts clean.
	 */
	public DiagnosticEvent(DiagnosticEvent cloneFrom)
	{
		m_nDeviceID = cloneFrom.m_nDeviceID;
		m_nDiagnosticCode = cloneFrom.m_nDiagnosticCode;
		m_nEventDate = cloneFrom.m_nEventDate;
		m_nEventTime = cloneFrom.m_nEventTime;
	}

	/**
	 * Compares all four data fields, not the dirty flag. A null argument throws
	 * NullPointerException.
	 */
	public boolean isEqual(DiagnosticEvent compareWith)
	{
		if(compareWith.m_nDeviceID != m_nDeviceID)
			return false;
		if(compareWith.m_nDiagnosticCode != m_nDiagnosticCode)
			return false;
		if(compareWith.m_nEventDate != m_nEventDate)
			return false;
		if(compareWith.m_nEventTime != m_nEventTime)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the DiagnosticEvent data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		m_bIsDirty = false;
	}

	/** @return Identifier of the device that reported the event. */
	public int getDeviceID() { return m_nDeviceID; }

	/** @param nDeviceID Identifier of the device that reported the event. */
	public void setDeviceID(int nDeviceID)
	{
		m_nDeviceID = nDeviceID;
		m_bIsDirty = true;
	}

	/** @return Diagnostic code of the event. */
	public int getDiagnosticCode() { return m_nDiagnosticCode; }

	/** @param nDiagnosticCode Diagnostic code of the event. */
	public void setDiagnosticCode(int nDiagnosticCode)
	{
		m_nDiagnosticCode = nDiagnosticCode;
		m_bIsDirty = true;
	}

	/** @return Date of the event (yyyymmdd). */
	public int getEventDate() { return m_nEventDate; }

	/** @param nEventDate Date of the event (yyyymmdd). */
	public void setEventDate(int nEventDate)
	{
		// As yyyymmdd the eight digits fit an int, and larger values are later days, so plain
		// integer comparison orders events by day.
		m_nEventDate = nEventDate;
		m_bIsDirty = true;
	}

	/** @return Time of the event (hhmmssmmm). */
	public int getEventTime() { return m_nEventTime; }

	/** @param nEventTime Time of the event (hhmmssmmm). */
	public void setEventTime(int nEventTime)
	{
		// In hhmmssmmm, 13:05:09.250 is 130509250. The largest value, 235959999, fits an int, and
		// values compare in time order within one day.
		m_nEventTime = nEventTime;
		m_bIsDirty = true;
	}
}
