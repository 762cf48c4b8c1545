/*
 * Pairs an Assignment entity with its patient and provider objects, adds a formatted end date, and
 * looks up an assignment by provider ID within a list.
 */
package solmetra.types;

import java.util.ArrayList;
import java.util.Iterator;

import ralradex.tools.RxTimeTools;

import solmetra.typesg.Assignment;

public class CAssignment extends Assignment {

	private CPerson 		m_Provider;
	private CPatient 		m_CPatient;

	/**
	 * Constructor
	 * 
	 */
	public CAssignment(Assignment assignment, CPatient cpatient, CPerson provider) {
		super(assignment);
		m_CPatient = cpatient;
		m_Provider = provider;
	}

	public CPerson getProvider() {
		return m_Provider;
	}

	public CPatient getPatient() {
		return m_CPatient;
	}

	/**
	 * Returns null, not an empty string, when the end date is zero or negative.
	 */
	public String getAssignmentEndDate() {
		String strEndDate = null;
		int date = getEndDate(); 
		if (date > 0) {
			strEndDate = RxTimeTools.formatDate(date);
		}
		return strEndDate;
	}

	
	/**
	 * Scans in list order; the first match wins and null means no match.
	 */
	public static CAssignment getCAssignment(ArrayList<CAssignment> cassignments, int providerID) {
		CAssignment cass;
		
		Iterator iterator = cassignments.iterator();
		while (iterator.hasNext()) {
			cass = (CAssignment)iterator.next();
			if (cass.getProviderID() == providerID) {
				return cass;
			}
		}
		return null;
	}
}
