/*
 * Keeps editable statistics for one device and category in public fields and mirrors them into an
 * internal ErgoSummary entity. The fields are filled either from scratch or from an existing
 * entity. They can be added to or subtracted from another summary, and they are compared with a
 * tolerance for the double values. The entity is refreshed from the fields only by updateValues,
 * which runs after each add or subtract and in getErgoSummary, so direct writes to the public
 * fields or setDeviceID reach the entity only on the next such call.
 */
package solmetra.types;

import java.io.Serializable;

import solmetra.typesg.ErgoSummary;

/**
 * Wrapper class for handling ErgoSummary entity. This collects some common
 * operations to one place. The actual ErgoSummary objects contain basic data
 * definitions here.
 * 
 */
public class CErgoSummary implements Serializable {
	private ErgoSummary m_summary;

	// This is always here and it's not optional!
	private int m_deviceID;

	// Summary type, either 1 or 2
	private int m_type = 1;

	// This defines which variable is currently used
	public int m_category;

	
	//----- Basic statistics which are database columns (values)
	
	public double 	m_value1 		= 0;
	public int 		m_timesActivated= 0;	// Triggered
	public int 		m_timesSelected = 0;	// Selected
	public int 		m_maxPower 		= 0;	

	/**
	 * Ten bins, index 0 to 9, mapped to the entity's HistBin1 to HistBin10.
	 */
	public double[] m_powerHistogram = {0,0,0,0,0,0,0,0,0,0};
	
	/**
	 * Tolerance for double comparisons in valuesEquals: 1.00005 and 1.0 count as equal, but 1.001
	 * and 1.0 do not.
	 */
	private static final double DOUBLE_DIFF = .0001;	

	
	public CErgoSummary(int category, int deviceID) {

		m_category = category;
		m_deviceID = deviceID;

		// Only the device and category are set on the new entity; the remaining entity values are
		// written at the first updateValues.
		m_summary = new ErgoSummary();
		m_summary.setDeviceID(deviceID);
		m_summary.setCategoryID(category);
	}

	
	public CErgoSummary (ErgoSummary summary) {
		
		// The summary type is read from the entity; a value other than 1 or 2 leaves m_type at 1.
		m_summary = new ErgoSummary(summary);
		setSummaryType(summary.getSummaryType());
		
		m_deviceID 			= summary.getDeviceID();
		m_category 			= summary.getCategoryID();
		m_value1			= summary.getCategoryValue();			
		m_timesActivated 	= summary.getTimesActivated();
		m_timesSelected 	= summary.getTimesSelected();
		m_maxPower 			= summary.getMaxPower();
		m_powerHistogram[0] = summary.getHistBin1();
		m_powerHistogram[1] = summary.getHistBin2();
		m_powerHistogram[2] = summary.getHistBin3();
		m_powerHistogram[3] = summary.getHistBin4();
		m_powerHistogram[4] = summary.getHistBin5();
		m_powerHistogram[5] = summary.getHistBin6();
		m_powerHistogram[6] = summary.getHistBin7();
		m_powerHistogram[7] = summary.getHistBin8();
		m_powerHistogram[8] = summary.getHistBin9();
		m_powerHistogram[9] = summary.getHistBin10();
	}	
	
	
	/**
	 * Compares device ID, category, type and values to given CErgoSummary object.
	 * 
	 * @param ces
	 * @return
	 */
	public boolean valuesEquals(CErgoSummary ces) {
		// Every check runs even after a mismatch, except the histogram loop, which stops at the
		// first bin that differs by more than DOUBLE_DIFF.
		boolean bResult = true;
		
		if (m_deviceID != ces.m_deviceID) {		
			bResult = false;
		}	
		if (m_category != ces.m_category) {
			bResult = false;
		}	
		if (m_type != ces.m_type) {	
			bResult = false;
		}	
		if (Math.abs(m_value1 -	ces.m_value1) > DOUBLE_DIFF) {	
			bResult = false;
		}	
		if (m_timesActivated !=	ces.m_timesActivated) {
			bResult = false;
		}	
		if (m_timesSelected !=	ces.m_timesSelected) {
			bResult = false;
		}	
		if (m_maxPower !=	ces.m_maxPower) {
			bResult = false;
		}	
		for (int i=0; i<m_powerHistogram.length; i++) {
			double diff = Math.abs(m_powerHistogram[i] - ces.m_powerHistogram[i]);
			if (diff > DOUBLE_DIFF) {
				bResult = false;
				break;
			}	
		}	
		
		return bResult;
	}
		

	/**
	 * Removes given values from ours
	 * 
	 * @param ces
	 */
	public void substractFromValues(CErgoSummary ces) {
		// m_maxPower is left unchanged by subtraction.
		m_value1 -= ces.m_value1;
		m_timesActivated -= ces.m_timesActivated;
		m_timesSelected -= ces.m_timesSelected;
		
		for (int i=0; i<m_powerHistogram.length; i++) {
			m_powerHistogram[i] -= ces.m_powerHistogram[i];
		}
		
		// Sanity check
		if (m_value1 < 0) {
			m_value1 = 0;
		}
		// Negative results are clamped to zero: 3 times activated minus 5 gives -2, which is
		// stored as 0.
		if (m_timesActivated < 0) {
			m_timesActivated = 0;
		}
		if (m_timesSelected < 0) {
			m_timesSelected = 0;
		}
		for (int i=0; i<m_powerHistogram.length; i++) {
			if (m_powerHistogram[i] < 0) {
				m_powerHistogram[i] = 0;
			}
		}			
		updateValues();			
	}
	
	/**
	 * Does the same subtraction and clamping, but reads the values from an entity's getters
	 * instead of another wrapper's fields; maxPower is again left alone.
	 */
	public void substractFromValues(ErgoSummary es) {
		m_value1 -= es.getCategoryValue();
		m_timesActivated -= es.getTimesActivated();
		m_timesSelected -= es.getTimesSelected();
		
		m_powerHistogram[0] -= es.getHistBin1();
		m_powerHistogram[1] -= es.getHistBin2();
		m_powerHistogram[2] -= es.getHistBin3();
		m_powerHistogram[3] -= es.getHistBin4();
		m_powerHistogram[4] -= es.getHistBin5();
		m_powerHistogram[5] -= es.getHistBin6();
		m_powerHistogram[6] -= es.getHistBin7();
		m_powerHistogram[7] -= es.getHistBin8();
		m_powerHistogram[8] -= es.getHistBin9();
		m_powerHistogram[9] -= es.getHistBin10();
		
		// Sanity check
		if (m_value1 < 0) {
			m_value1 = 0;
		}
		if (m_timesActivated < 0) {
			m_timesActivated = 0;
		}
		if (m_timesSelected < 0) {
			m_timesSelected = 0;
		}
		for (int i=0; i<m_powerHistogram.length; i++) {
			if (m_powerHistogram[i] < 0) {
				m_powerHistogram[i] = 0;
			}
		}			
		updateValues();			
	}
	
	
	/**
	 * Adds given values to ours
	 * 
	 * @param ces
	 */
	public void addToValues(CErgoSummary ces) {
		// No clamping happens here, and m_maxPower is neither summed nor maxed.
		m_value1 += ces.m_value1;
		m_timesActivated += ces.m_timesActivated;
		m_timesSelected += ces.m_timesSelected;
		for (int i=0; i<m_powerHistogram.length; i++) {
			m_powerHistogram[i] += ces.m_powerHistogram[i];
		}
		updateValues();
	}
	

	/**
	 * Syncs first, then returns the internal entity object itself rather than a new one.
	 */
	public ErgoSummary getErgoSummary() {
		updateValues();
		return m_summary;
	}

	public int getDeviceID() {
		return m_deviceID;
	}

	public void setDeviceID(int deviceID) {
		m_deviceID = deviceID;
	}

	/**
	 * Values other than 1 or 2 are ignored, so setSummaryType(3) leaves the previous type in
	 * place.
	 */
	public void setSummaryType(int type) {
		if (type == 1
				|| type == 2) {
			m_type = type;
		}
	}
	

	public int getCategory() {
		return m_category;
	}
	
	/**
	 * A method for updating m_summary values according to current temp values.
	 * 
	 */
	private void updateValues() {
		// Overwrites every mirrored entity value from the fields, so any value set directly on the
		// entity is replaced.
		m_summary.setCategoryID(m_category);
		m_summary.setCategoryValue(m_value1);
		m_summary.setDeviceID(m_deviceID);
		m_summary.setSummaryType(m_type);
		m_summary.setHistBin1(m_powerHistogram[0]);
		m_summary.setHistBin2(m_powerHistogram[1]);
		m_summary.setHistBin3(m_powerHistogram[2]);
		m_summary.setHistBin4(m_powerHistogram[3]);
		m_summary.setHistBin5(m_powerHistogram[4]);
		m_summary.setHistBin6(m_powerHistogram[5]);
		m_summary.setHistBin7(m_powerHistogram[6]);
		m_summary.setHistBin8(m_powerHistogram[7]);
		m_summary.setHistBin9(m_powerHistogram[8]);
		m_summary.setHistBin10(m_powerHistogram[9]);
		m_summary.setMaxPower(m_maxPower);
		m_summary.setTimesActivated(m_timesActivated);
		m_summary.setTimesSelected(m_timesSelected);
	}
	
}
