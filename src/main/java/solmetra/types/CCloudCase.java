/*
 * Holds the descriptive fields of one cloud case as a serializable bean, where each field is set
 * and read on its own with no validation or defaults, so unset fields read as null and userId
 * reads as 0.
 */
package solmetra.types;

import java.io.Serializable;

/**
 * Class to hold one cloud case 
 */
public class CCloudCase implements Serializable {
	/**
	 * The only numeric field; every other field is a String.
	 */
	private int userId;
	private String patientName;
	private String createDate;
	private String createTime;
	private String downloadDate;
	private String downloadTime;
	private String fileType;
	private String fileSize;
	private String fileStatus;
	private String URLpath;
	private String fileName;
	private String receiverEmail;
	private String caseDescription;
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int id) {
		userId =  id;
	}
	
	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setCreateDate(String date) {
		createDate = date;
	}
	
	public String getCreateDate() {
		return createDate;
	}
	
	public void setCreateTime(String time) {
		createTime = time;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setDownloadDate(String date) {
		downloadDate = date;
	}
	
	public String getDownloadDate() {
		return downloadDate;
	}
	
	public void setDownloadTime(String time) {
		downloadTime = time;
	}
	
	public String getDownloadTime() {
		return downloadTime;
	}
	
	/**
	 * The int type is stored as its decimal text, so setFileType(3) makes getFileType return "3".
	 */
	public void setFileType(int type) {
		fileType = Integer.toString(type);
	}
	
	public String getFileType() {
		return fileType;
	}
	
	/**
	 * Like the file type, the size is kept as decimal text, so setFileSize(2048) yields "2048" and
	 * a negative int keeps its minus sign.
	 */
	public void setFileSize(int size) {
		fileSize = Integer.toString(size);
	}
	
	public String getFileSize() {
		return fileSize;
	}
	
	public void setFileStatus(String strStatus) {
		fileStatus = strStatus;
	}
	
	public String getFileStatus() {
		return fileStatus;
	}

	public String getURLpath() {
		return URLpath;
	}

	public void setURLpath(String url) {
		URLpath = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String filename) {
		fileName = filename;
	}
	public String getReceiverEmail() {
		return receiverEmail;
	}

	public void setReceiverEmail(String mailAddr) {
		receiverEmail =  mailAddr;
	}
	
	public String getCaseDescription() {
		return caseDescription;
	}

	public void setCaseDescription(String description) {
		caseDescription = description;
	}
	
}
