/*
 * Holds one cloud file record for Simple XML: the type field is written as an attribute of the
 * root element and each other field as a child element named after the field, and plain getters
 * and setters are the only access to them.
 */
package ralradex.tools;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CloudFileXML {
	
	@Attribute
	private String type;

	/**
	 * Boxed Integer, so unlike the int fields below it can be null; the int fields start at 0 when
	 * never set.
	 */
	@Element
	private Integer userId;
	
	@Element
	private String patientName;
	
	/**
	 * Creation and download each keep date and time as separate int values; this class only stores
	 * them and applies no encoding of its own.
	 */
	@Element
	private int createDate;
	
	@Element
	private int createTime;
	
	@Element
	private int downloadDate;
	
	@Element
	private int downloadTime;
	
	@Element
	private int fileType;
	
	@Element
	private int fileSize;
	
	@Element
	private int fileStatus;
	
	/**
	 * The element name follows the field name, so renaming URLpath changes the XML this class
	 * reads and writes.
	 */
	@Element
	private String URLpath;
	
	@Element
	private String fileName;
	
	@Element
	private String receiverEmail;
	
	@Element
	private String caseDescription;
	
	/**
	 * Holds XML text as a plain String element, so Simple XML writes it as escaped character data
	 * rather than as nested elements.
	 */
	@Element
	private String contentXML;

	public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
	
    public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer id) {
		this.userId = id;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	
	public void setCreateDate(int date) {
		this.createDate = date;
	}

	public int getCreateDate() {
		return createDate;
	}
	
	public void setCreateTime(int time) {
		this.createTime = time;
	}

	public int getCreateTime() {
		return createTime;
	}
	
	public void setDownloadDate(int date) {
		this.downloadDate= date;
	}

	public int getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadTime(int time) {
		this.downloadTime = time;
	}

	public int getDownloadTime() {
		return downloadTime;
	}
	
	public void setFileType(int type) {
		this.fileType= type;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileSize(int size) {
		this.fileSize = size;
	}

	public int getFileSize() { 
		return fileSize;
	}
	
	public void setFileStatus(int status) {
		this.fileStatus = status;
	}

	public int getFileStatus() {
		return fileStatus;
	}

    public String getURLpath() {
        return URLpath;
    }

    public void setURLpath(String url) {
        this.URLpath= url;
    }
	
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String filename) {
        this.fileName= filename;
    }
	
    public String getReceiverEmail() {
        return receiverEmail;
    }

    public void setReceiverEmail(String mailAddr) {
        this.receiverEmail= mailAddr;
    }

    public String getCaseDescription() {
        return caseDescription;
    }

    public void setCaseDescription(String description) {
        this.caseDescription= description;
    }
    
    public String getContentXML() {
        return contentXML;
    }

    public void setContentXML(String contXML) {
        this.contentXML= contXML;
    }
}
