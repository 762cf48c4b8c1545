/*
 * Serializable pair of a patient and a boolean image status, read and set through plain accessors;
 * the status is false until set.
 */
package valroro.types;

import java.io.Serializable;

import solmetra.types.CPatient;

public class CQREntry implements Serializable {
	
	private CPatient m_CPatient;
	private boolean m_ImageStatus;
	
	public void setCPatient(CPatient aPatient) {
		m_CPatient = aPatient;
	}
	
	public CPatient getCPatient() {
		return m_CPatient;
	}

	public boolean getImageStatus() {
		return m_ImageStatus;
	}

	public void setImageStatus(boolean bValue) {
		m_ImageStatus = bValue;
	}
}
