/*
 * Serializable holder pairing a list of query entries with a map from string keys to lists of
 * study entries. The constructor stores both collections as given, and the getters return those
 * same objects.
 */
package valroro.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CQRData implements Serializable {
	
	private ArrayList<CQREntry> m_QREntryList;
	private HashMap<String,ArrayList<CQRStudyEntry>> m_QRStudyEntryMap;
	
	public CQRData(ArrayList<CQREntry> aQREntryList, HashMap<String,ArrayList<CQRStudyEntry>> aQRStudyEntryMap) {
		m_QREntryList = aQREntryList;
		m_QRStudyEntryMap = aQRStudyEntryMap;
	}

	public ArrayList<CQREntry> getQREntryList() {
		return m_QREntryList;
	}

	public HashMap<String,ArrayList<CQRStudyEntry>> getQRStudyEntryMap() {
		return m_QRStudyEntryMap;
	}
}
