/*
 * Serializable holder for an image's acquisition and update timestamps, the updating user's id,
 * thumbnail and read-only flags and findings text, with a plain getter and setter for each field
 * and no validation.
 */
package sellemex.tools;

import java.io.Serializable;

public class CImagePOJO implements Serializable {
	
	private String m_ImageDateTime; // acquisition datetime
	/**
	 * This string and the integer date and time numbers are set independently; no setter updates
	 * the others.
	 */
	private String m_UpdatedDateTime; // updated datetime
	private int m_UpdatedBy; // user id
	private int m_UpdatedDate; // daynumber
	private int m_UpdatedTime; // timenumber
	/**
	 * Primitive fields read as 0 or false until set; string fields read as null.
	 */
	private boolean m_IsThumbnail;
	private boolean m_IsReadOnly;
	private String m_radiologicalFindings;
	
	public void setImageDateTime(String date){
		m_ImageDateTime=date;
	}
	
	public String getImageDateTime(){
		return m_ImageDateTime;
	}
	
	public void setUpdatedDateTime(String date){
		m_UpdatedDateTime=date;
	}
	
	public String getUpdatedDateTime(){
		return m_UpdatedDateTime;
	}

	public void setUpdatedBy(int id){
		m_UpdatedBy=id;
	}
	
	public int getUpdatedBy(){
		return m_UpdatedBy;
	}

	public void setUpdatedDate(int date){
		m_UpdatedDate=date;
	}
	
	public int getUpdatedDate(){
		return m_UpdatedDate;
	}

	public void setUpdatedTime(int time){
		m_UpdatedTime=time;
	}
	
	public int getUpdatedTime(){
		return m_UpdatedTime;
	}

	public void setIsThumbnail(boolean isTrue){
		m_IsThumbnail=isTrue;
	}
	
	public boolean getIsThumbnail(){
		return m_IsThumbnail;
	}

	public void setIsReadOnly(boolean isTrue){
		m_IsReadOnly=isTrue;
	}
	
	public boolean getIsReadOnly(){
		return m_IsReadOnly;
	}

	public void setRadiologicalFindings(String findings){
		m_radiologicalFindings=findings;
	}
	
	public String getRadiologicalFindings(){
		return m_radiologicalFindings;
	}
}
