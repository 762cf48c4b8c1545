/*
 * Bundles a MaintenanceEntry with its replacement parts, diagnostic events, reset ErgoSummary
 * records and the name of the user who updated it. The three lists start null unless supplied. The
 * add methods and the list getters create an empty LinkedList on first use, so the getters never
 * return null. Date, time and used time are exposed both as raw ints or doubles and as display
 * strings that turn unset values into empty text.
 */
package solmetra.types;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.LinkedList;

import ralradex.tools.RxTimeTools;

import solmetra.typesg.DiagnosticEvent;
import solmetra.typesg.ErgoSummary;
import solmetra.typesg.MaintenanceEntry;
import solmetra.typesg.ReplacementPart;

/**
 * This class is a collection for MaintenanceEntry and other list data, usefull
 * for making easier to read maintenance entry from DB.
 * 
 *
 */
public class CMaintenanceEntry implements Serializable {

	public static final int TYPE_SCHEDULED_VISIT = 1;
	public static final int TYPE_SERVICE_VISIT = 2;
	public static final int TYPE_USER_GUIDANCE_VISIT = 3;
	public static final int TYPE_REMOTE_SERVICE = 4;
	public static final int TYPE_REMOTE_GUIDANCE = 5;

	MaintenanceEntry m_MaintenanceEntry;
	/**
	 * Starts empty rather than null; getUserName also turns a null set by setUserName back into an
	 * empty string.
	 */
	String m_UserName= "";
	private LinkedList<ReplacementPart> m_partList = null;
	private LinkedList<DiagnosticEvent> m_eventList = null;
	private LinkedList<ErgoSummary> m_resetList = null;

	/**
	 * Builds a new MaintenanceEntry from the source's entry but shares the source's list objects,
	 * calling getters that create them if missing, so adding a part here also adds it to the
	 * source; the user name is not copied and stays empty.
	 */
	public CMaintenanceEntry (CMaintenanceEntry cEntry){
		m_MaintenanceEntry = new MaintenanceEntry(cEntry.getMaintenanceEntry());
		m_eventList = cEntry.getDiagnosticEvents();
		m_partList = cEntry.getReplacementParts();
		m_resetList = cEntry.getResetSummaries();
	}
	
	/*
		maintenance constructor
	*/
	public CMaintenanceEntry(MaintenanceEntry maintenanceEntry,
			LinkedList<ReplacementPart> partList,
			LinkedList<DiagnosticEvent> eventList,
			LinkedList<ErgoSummary> resetList) {
		
		// A null entry is replaced by a fresh MaintenanceEntry, so the delegating getters do not
		// meet a null entry from this constructor.
		if(maintenanceEntry == null) {
			m_MaintenanceEntry = new MaintenanceEntry();
		} else {
			m_MaintenanceEntry = maintenanceEntry;
		}

		m_partList = partList;
		m_eventList = eventList;
		m_resetList = resetList;
	}
	
	/**
	 * Sets only the device ID on a new entry and leaves all three lists null.
	 */
	public CMaintenanceEntry(int deviceID) {
		m_MaintenanceEntry = new MaintenanceEntry();
		m_MaintenanceEntry.setDeviceID(deviceID);
	}

	public void setUserName(String userName) {
		m_UserName = userName;
	}

	public void setResetSummaries(LinkedList<ErgoSummary> resetList) {
		m_resetList = resetList;
	}

	public void setChangedParts(LinkedList<ReplacementPart> partList) {
		m_partList = partList;
	}

	public void addChangedPart(ReplacementPart part) {
		if (m_partList == null) {
			m_partList = new LinkedList<ReplacementPart>();
		}
		m_partList.add(part);
	}

	public void addResetSummary(ErgoSummary es) {
		if (m_resetList == null) {
			m_resetList = new LinkedList<ErgoSummary>();
		}
		m_resetList.add(es);
	}
	
	/**
	 * Only counts; unlike getResetSummaries it does not create the list, and gives 0 when none
	 * exists.
	 */
	public int getResetCount() {
		int count = 0;
		if (m_resetList !=null) {
			count = m_resetList.size();
		}
		return count;
	}

	public void setDiagnosticEventList(LinkedList<DiagnosticEvent> eventList) {
		m_eventList = eventList;
	}
	
	public void addDiagnosticEvent(DiagnosticEvent event) {
		if (m_eventList == null) {
			m_eventList = new LinkedList<DiagnosticEvent>();
		}
		m_eventList.add(event);
	}

	public int getEntryType(){
		return m_MaintenanceEntry.getEntryType();
	}
	
	/**
	 * get date of the last update
	 */
	public int getEntryDate(){
		return m_MaintenanceEntry.getUpdatedDate();
	}

	/**
	 * get time of the last update
	 */
	public int getEntryTime(){
		return m_MaintenanceEntry.getUpdatedTime();
	}
	
	/**
	 * get Entry ID
	 */
	public int getEntryID() {
		return m_MaintenanceEntry.getEntryID();
	}
	
	public int getUserID(){
		return m_MaintenanceEntry.getUpdatedBy();
	}
	
	public int getDeviceID(){
		return m_MaintenanceEntry.getDeviceID();
	}
	
	/**
	 * gets Used time as double
	 */
	public double getUsedTime() {
		return m_MaintenanceEntry.getUsedTime();
	}

	/**
	 * gets Used time as String
	 */
	public String getUsedTimeAsString() {
		// The pattern 0.0 keeps one decimal, so 3.14 gives "3.1"; the default locale may use a
		// comma separator, and the replace turns "3,1" into "3.1".
		DecimalFormat df = new DecimalFormat("0.0");
		double val = 0;
		if (m_MaintenanceEntry != null) {
			val = m_MaintenanceEntry.getUsedTime();
		}
		String strVal = df.format(val);
		strVal = strVal.replace(',', '.');
		return strVal;
	}

	/**
	 * gets Entry time as String 
	 */
	public String getEntryTimeAsString(){
		String strTime = "";
		if (m_MaintenanceEntry != null) {
			int time = m_MaintenanceEntry.getUpdatedTime();
			// A zero or negative time means unset and yields an empty string rather than a
			// formatted time.
			if (time > 0) {
				strTime = RxTimeTools.formatTime(time);
			}
		}
		return strTime;
	}
	
	/*
	 * gets Entry date as String
	 */
	public String getEntryDateAsString(){
		String strDate = "";
		if (m_MaintenanceEntry != null) {
			int date = m_MaintenanceEntry.getUpdatedDate();
			if (date > 0) {
				strDate = RxTimeTools.formatDate(date);
			}
		}
		return strDate;
	}

	/**
	 * Get both date and time in one string
	 * Format "date time"
	 */
	public String getDateTime() {
		// With neither value set the result is two spaces, since the separator is always added.
		return getEntryDateAsString() + "  " + getEntryTimeAsString();
	}

	public String getUserName() {
		if (m_UserName == null) {
			m_UserName = "";
		}
		return m_UserName;
	}

	public String getComments() {
		// A null comment is returned as an empty string.
		String comments = m_MaintenanceEntry.getComments();
		if (comments == null) {
			comments = "";
		}
		return comments;
	}

	/**
	 * Creates the list on first call and keeps it, so the returned object is the live list and
	 * changes to it change this entry.
	 */
	public LinkedList<DiagnosticEvent> getDiagnosticEvents(){
		if(m_eventList==null){
			m_eventList = new LinkedList<DiagnosticEvent>();
		}
		return m_eventList;
	}

	public LinkedList<ReplacementPart> getReplacementParts(){
		if(m_partList == null){
			m_partList = new LinkedList<ReplacementPart>();
		}
		return m_partList;
	}

	public LinkedList<ErgoSummary> getResetSummaries() {
		if(m_resetList == null) {
			m_resetList = new LinkedList<ErgoSummary>();
		}
		return m_resetList;
	}

	public MaintenanceEntry getMaintenanceEntry(){
		return m_MaintenanceEntry;
	}
	

}
