package solmetra.typesg;

import java.io.Serializable;

/**
 * Serializable summary record for one device and ergonomics category. Every setter raises the
 * dirty flag and only setClean lowers it. The flag is an ordinary field, so it is serialized
 * together with the data.
 */
public class ErgoSummary extends Object implements Serializable{

	/** Indicates that one or more of the ErgoSummary data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Identifier of the device. */
	protected int m_nDeviceID;
	/** Ergonomics category of the summary. */
	protected int m_nCategoryID;
	/** Type of the summary, 1 or 2. */
	protected int m_nSummaryType;
	/** Accumulated value of the category. */
	protected double m_dCategoryValue;
	/** Number of times the instrument was activated. */
	protected int m_nTimesActivated;
	/** Number of times the instrument was selected. */
	protected int m_nTimesSelected;
	/** Highest power used. */
	protected int m_nMaxPower;
	/** Power histogram bin 1. */
	protected double m_dHistBin1;
	/** Power histogram bin 2. */
	protected double m_dHistBin2;
	/** Power histogram bin 3. */
	protected double m_dHistBin3;
	/** Power histogram bin 4. */
	protected double m_dHistBin4;
	/** Power histogram bin 5. */
	protected double m_dHistBin5;
	/** Power histogram bin 6. */
	protected double m_dHistBin6;
	/** Power histogram bin 7. */
	protected double m_dHistBin7;
	/** Power histogram bin 8. */
	protected double m_dHistBin8;
	/** Power histogram bin 9. */
	protected double m_dHistBin9;
	/** Power histogram bin 10. */
	protected double m_dHistBin10;

	/**
	 * The IDX constants number the data fields 0 to 16 in declaration order; the dirty flag has no
	 * index. A new field needs its own index and a larger NUM_FIELDS.
	 */
	public final static short IDX_DeviceID=0;
	public final static short IDX_CategoryID=1;
	public final static short IDX_SummaryType=2;
	public final static short IDX_CategoryValue=3;
	public final static short IDX_TimesActivated=4;
	public final static short IDX_TimesSelected=5;
	public final static short IDX_MaxPower=6;
	public final static short IDX_HistBin1=7;
	public final static short IDX_HistBin2=8;
	public final static short IDX_HistBin3=9;
	public final static short IDX_HistBin4=10;
	public final static short IDX_HistBin5=11;
	public final static short IDX_HistBin6=12;
	public final static short IDX_HistBin7=13;
	public final static short IDX_HistBin8=14;
	public final static short IDX_HistBin9=15;
	public final static short IDX_HistBin10=16;
	/**
	 * One past the last index: IDX_HistBin10 is 16, so the count is 17.
	 */
	public final static short NUM_FIELDS=17;

	/**
	 * All numeric fields start at zero and the object starts clean.
	 */
	public ErgoSummary()
	{
	}

	/**
	 * Copies every data field but not the dirty flag, so the copy starts clean even when the
	 * source is dirty. A null cloneFrom throws NullPointerException.
	 */
	public ErgoSummary(ErgoSummary cloneFrom)
	{
		m_nDeviceID = cloneFrom.m_nDeviceID;
		m_nCategoryID = cloneFrom.m_nCategoryID;
		m_nSummaryType = cloneFrom.m_nSummaryType;
		m_dCategoryValue = cloneFrom.m_dCategoryValue;
		m_nTimesActivated = cloneFrom.m_nTimesActivated;
		m_nTimesSelected = cloneFrom.m_nTimesSelected;
		m_nMaxPower = cloneFrom.m_nMaxPower;
		m_dHistBin1 = cloneFrom.m_dHistBin1;
		m_dHistBin2 = cloneFrom.m_dHistBin2;
		m_dHistBin3 = cloneFrom.m_dHistBin3;
		m_dHistBin4 = cloneFrom.m_dHistBin4;
		m_dHistBin5 = cloneFrom.m_dHistBin5;
		m_dHistBin6 = cloneFrom.m_dHistBin6;
		m_dHistBin7 = cloneFrom.m_dHistBin7;
		m_dHistBin8 = cloneFrom.m_dHistBin8;
		m_dHistBin9 = cloneFrom.m_dHistBin9;
		m_dHistBin10 = cloneFrom.m_dHistBin10;
	}

	/**
	 * Compares data fields only and ignores the dirty flag, returning false at the first mismatch.
	 * A null compareWith throws NullPointerException.
	 */
	public boolean isEqual(ErgoSummary compareWith)
	{
		if(compareWith.m_nDeviceID != m_nDeviceID)
			return false;
		if(compareWith.m_nCategoryID != m_nCategoryID)
			return false;
		if(compareWith.m_nSummaryType != m_nSummaryType)
			return false;
		// Doubles are compared with !=, so a NaN value makes an object unequal even to itself,
		// while 0.0 and -0.0 count as equal.
		if(compareWith.m_dCategoryValue != m_dCategoryValue)
			return false;
		if(compareWith.m_nTimesActivated != m_nTimesActivated)
			return false;
		if(compareWith.m_nTimesSelected != m_nTimesSelected)
			return false;
		if(compareWith.m_nMaxPower != m_nMaxPower)
			return false;
		// The same double comparison rule applies to all ten histogram bins.
		if(compareWith.m_dHistBin1 != m_dHistBin1)
			return false;
		if(compareWith.m_dHistBin2 != m_dHistBin2)
			return false;
		if(compareWith.m_dHistBin3 != m_dHistBin3)
			return false;
		if(compareWith.m_dHistBin4 != m_dHistBin4)
			return false;
		if(compareWith.m_dHistBin5 != m_dHistBin5)
			return false;
		if(compareWith.m_dHistBin6 != m_dHistBin6)
			return false;
		if(compareWith.m_dHistBin7 != m_dHistBin7)
			return false;
		if(compareWith.m_dHistBin8 != m_dHistBin8)
			return false;
		if(compareWith.m_dHistBin9 != m_dHistBin9)
			return false;
		if(compareWith.m_dHistBin10 != m_dHistBin10)
			return false;
		
		return true;
	}

	/**
	* @return Indicates if one or more of the ErgoSummary data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		// This is the only method that lowers the flag; it leaves the data fields as they are.
		m_bIsDirty = false;
	}

	/** @return Identifier of the device. */
	public int getDeviceID() { return m_nDeviceID; }

	/** @param nDeviceID Identifier of the device. */
	public void setDeviceID(int nDeviceID)
	{
		m_nDeviceID = nDeviceID;
		// The flag is raised without comparing against the old value, so
		// setDeviceID(getDeviceID()) still marks the record dirty.
		m_bIsDirty = true;
	}

	/** @return Ergonomics category of the summary. */
	public int getCategoryID() { return m_nCategoryID; }

	/** @param nCategoryID Ergonomics category of the summary. */
	public void setCategoryID(int nCategoryID)
	{
		m_nCategoryID = nCategoryID;
		m_bIsDirty = true;
	}

	/** @return Type of the summary, 1 or 2. */
	public int getSummaryType() { return m_nSummaryType; }

	/** @param nSummaryType Type of the summary, 1 or 2. */
	public void setSummaryType(int nSummaryType)
	{
		// Any int is stored here; the 1 or 2 range is not checked.
		m_nSummaryType = nSummaryType;
		m_bIsDirty = true;
	}

	/** @return Accumulated value of the category. */
	public double getCategoryValue() { return m_dCategoryValue; }

	/** @param dCategoryValue Accumulated value of the category. */
	public void setCategoryValue(double dCategoryValue)
	{
		m_dCategoryValue = dCategoryValue;
		m_bIsDirty = true;
	}

	/** @return Number of times the instrument was activated. */
	public int getTimesActivated() { return m_nTimesActivated; }

	/** @param nTimesActivated Number of times the instrument was activated. */
	public void setTimesActivated(int nTimesActivated)
	{
		m_nTimesActivated = nTimesActivated;
		m_bIsDirty = true;
	}

	/** @return Number of times the instrument was selected. */
	public int getTimesSelected() { return m_nTimesSelected; }

	/** @param nTimesSelected Number of times the instrument was selected. */
	public void setTimesSelected(int nTimesSelected)
	{
		m_nTimesSelected = nTimesSelected;
		m_bIsDirty = true;
	}

	/** @return Highest power used. */
	public int getMaxPower() { return m_nMaxPower; }

	/** @param nMaxPower Highest power used. */
	public void setMaxPower(int nMaxPower)
	{
		m_nMaxPower = nMaxPower;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 1. */
	public double getHistBin1() { return m_dHistBin1; }

	/** @param dHistBin1 Power histogram bin 1. */
	public void setHistBin1(double dHistBin1)
	{
		m_dHistBin1 = dHistBin1;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 2. */
	public double getHistBin2() { return m_dHistBin2; }

	/** @param dHistBin2 Power histogram bin 2. */
	public void setHistBin2(double dHistBin2)
	{
		m_dHistBin2 = dHistBin2;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 3. */
	public double getHistBin3() { return m_dHistBin3; }

	/** @param dHistBin3 Power histogram bin 3. */
	public void setHistBin3(double dHistBin3)
	{
		m_dHistBin3 = dHistBin3;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 4. */
	public double getHistBin4() { return m_dHistBin4; }

	/** @param dHistBin4 Power histogram bin 4. */
	public void setHistBin4(double dHistBin4)
	{
		m_dHistBin4 = dHistBin4;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 5. */
	public double getHistBin5() { return m_dHistBin5; }

	/** @param dHistBin5 Power histogram bin 5. */
	public void setHistBin5(double dHistBin5)
	{
		m_dHistBin5 = dHistBin5;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 6. */
	public double getHistBin6() { return m_dHistBin6; }

	/** @param dHistBin6 Power histogram bin 6. */
	public void setHistBin6(double dHistBin6)
	{
		m_dHistBin6 = dHistBin6;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 7. */
	public double getHistBin7() { return m_dHistBin7; }

	/** @param dHistBin7 Power histogram bin 7. */
	public void setHistBin7(double dHistBin7)
	{
		m_dHistBin7 = dHistBin7;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 8. */
	public double getHistBin8() { return m_dHistBin8; }

	/** @param dHistBin8 Power histogram bin 8. */
	public void setHistBin8(double dHistBin8)
	{
		m_dHistBin8 = dHistBin8;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 9. */
	public double getHistBin9() { return m_dHistBin9; }

	/** @param dHistBin9 Power histogram bin 9. */
	public void setHistBin9(double dHistBin9)
	{
		m_dHistBin9 = dHistBin9;
		m_bIsDirty = true;
	}

	/** @return Power histogram bin 10. */
	public double getHistBin10() { return m_dHistBin10; }

	/** @param dHistBin10 Power histogram bin 10. */
	public void setHistBin10(double dHistBin10)
	{
		m_dHistBin10 = dHistBin10;
		m_bIsDirty = true;
	}
}
