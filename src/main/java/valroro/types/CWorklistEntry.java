/*
 * Serializable worklist item carrying scheduling data, procedure and study identifiers,
 * physicians' names, provider, scanner and clinic identifiers and an attached patient. Every field
 * is reached through a plain get/set pair. Two getters derive their values: getDescription chooses
 * between the two stored descriptions, and getPerson reaches the person through the attached
 * patient.
 */
package valroro.types;

import java.io.Serializable;

import solmetra.types.CPatient;
import solmetra.typesg.Person;

public class CWorklistEntry implements Serializable {
	
	/**
	 * Start date and time are held as ints and stay 0 until set; this class does not check or
	 * convert their values.
	 */
	private int m_StartDate;
	private int m_StartTime;
	private String m_Modality;
	private String m_ScheduledStationAeTitle;
	/**
	 * m_StepID and m_StepDesc back the accessors named after the scheduled procedure step.
	 */
	private String m_StepID;
	private String m_StepDesc;
	/**
	 * m_ProcedureID and m_ProcedureDesc back the accessors named after the requested procedure.
	 */
	private String m_ProcedureID;
	private String m_ProcedureDesc;	
	private String m_StudyInstanceUID;
	private String m_StudyDescription;
	private String m_AccessionNumber;
	private String m_PerformingPhysiciansName;
	private String m_ReferringPhysiciansName;
	private String m_ProviderID;
	private String m_ScannerID;
	private String m_ClinicID;
	
	private CPatient m_CPatient;
	
	public void setProviderID(String aProviderID) {
		m_ProviderID = aProviderID;
	}
	
	public void setScannerID(String aScannerID) {
		m_ScannerID = aScannerID;
	}
	
	public void setClinicID(String aClinicID) {
		m_ClinicID = aClinicID;
	}
	
	public String getProviderID() {
		return m_ProviderID;
	}
	
	public String getScannerID() {
		return m_ScannerID;
	}
	
	public String getClinicID() {
		return m_ClinicID;
	}
	
	public void setStartDate(int aDate) {
		m_StartDate = aDate;
	}
	
	public int getStartDate() {
		return m_StartDate;
	}
	
	public void setStartTime(int aTime) {
		m_StartTime = aTime;
	}
	
	public int getStartTime() {
		return m_StartTime;
	}
	
	public void setModality(String aModality) {
		m_Modality = aModality;
	}
	
	public String getModality() {
		return m_Modality;
	}
	
	public void setScheduledStationAeTitle(String aScheduledStationAeTitle) {
		m_ScheduledStationAeTitle = aScheduledStationAeTitle;
	}
	
	public String getScheduledStationAeTitle() {
		return m_ScheduledStationAeTitle;
	}
	
	public void setScheduledProcedureStepID(String aStepID) {
		m_StepID = aStepID;
	}
	
	public String getScheduledProcedureStepID() {
		return m_StepID;
	}
	
	public void setScheduledProcedureStepDescription(String aStepDesc) {
		m_StepDesc = aStepDesc;
	}
	
	public String getScheduledProcedureStepDescription() {
		return m_StepDesc;
	}
	
	public void setRequestedProcedureID(String aProcedureID) {
		m_ProcedureID = aProcedureID;
	}
	
	public String getRequestedProcedureID() {
		return m_ProcedureID;
	}
	
	public void setRequestedProcedureDescription(String aProcedureDesc) {
		m_ProcedureDesc = aProcedureDesc;
	}
	
	public String getRequestedProcedureDescription() {
		return m_ProcedureDesc;
	}
	
	
	/**
	 * Only null triggers the fallback: with no requested procedure description, the step
	 * description is returned, while an empty but non-null procedure description still wins.
	 * Returns null when both are null.
	 */
	public String getDescription() {
		String retValue = m_ProcedureDesc;
		if(retValue == null)
			retValue = m_StepDesc;
		
		return retValue;
	}
	
	public void setStudyInstanceUID(String aStudyInstanceUID) {
		m_StudyInstanceUID = aStudyInstanceUID;
	}
	
	public String getStudyInstanceUID() {
		return m_StudyInstanceUID;
	}
	
	public void setStudyDescription(String aStudyDescription) {
		m_StudyDescription = aStudyDescription;
	}
	
	public String getStudyDescription() {
		return m_StudyDescription;
	}
	
	public void setAccessionNumber(String aAccessionNumber) {
		m_AccessionNumber = aAccessionNumber;
	}
	
	public String getAccessionNumber() {
		return m_AccessionNumber;
	}
	
	public void setPerformingPhysiciansName(String aPerformingPhysiciansName) {
		m_PerformingPhysiciansName = aPerformingPhysiciansName;
	}
	
	public String getPerformingPhysiciansName() {
		return m_PerformingPhysiciansName;
	}
	
	public void setReferringPhysiciansName(String aReferringPhysiciansName) {
		m_ReferringPhysiciansName = aReferringPhysiciansName;
	}
	
	public String getReferringPhysiciansName() {
		return m_ReferringPhysiciansName;
	}
	
	public void setCPatient(CPatient aPatient) {
		m_CPatient = aPatient;
	}
	
	public CPatient getCPatient() {
		return m_CPatient;
	}
	
	/**
	 * Returns null when no patient is attached, so callers must check the result before using it.
	 */
	public Person getPerson() {
		if(m_CPatient != null) 
			return m_CPatient.getPerson();
		else
			return null;
	}
}
