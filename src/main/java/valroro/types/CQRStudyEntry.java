/*
 * Serializable record of one study: date and time held as ints, plus an accession number and a
 * study UID, filled either through the full constructor or through the individual setters.
 */
package valroro.types;

import java.io.Serializable;

public class CQRStudyEntry implements Serializable {
	
	private int m_Date;
	private int m_Time;
	private String m_AccessionNumber;
	private String m_StudyUID;
	
	/**
	 * Leaves both ints at 0 and both strings null until the setters run.
	 */
	public CQRStudyEntry(){}
	
	public CQRStudyEntry(int aDate, int aTime, String aAccessionNumber, String aStudyUID){
		m_Date = aDate;
		m_Time = aTime;
		m_AccessionNumber = aAccessionNumber;
		m_StudyUID = aStudyUID;
	}
	
	public int getDate(){
		return m_Date;
	}
	
	public void setDate(int aDate) {
		m_Date = aDate;
	}
	
	public int getTime() {
		return m_Time;
	}
	
	public void setTime(int aTime) {
		m_Time = aTime;
	}
	
	public String getAccessionNumber() {
		return m_AccessionNumber;
	}
	
	public void setAccessionNumber(String aAccessionNumber) {
		m_AccessionNumber = aAccessionNumber;
	}
	
	public String getStudyUID(){
		return m_StudyUID;
	}
	
	public void setStudyUID(String aStudyUID) {
		m_StudyUID = aStudyUID;
	}
}
