package garrerex;

import java.util.Calendar;

/**
 * This is event sent by the dental unit object.
 * @see garrerex.DentalUnitEventListener garrerex.DentalUnitEventListener
 * @see garrerex.DentalUnit garrerex.DentalUnitType
 */
public class DentalUnitEvent {

	/** Creates a new event. */
	public DentalUnitEvent( DentalUnit source, int type, int value , boolean isUpdate ) {
		m_Type = type;
		m_Source = source;
		// The date and time fields are both read from one Calendar snapshot, so they cannot
		// straddle a midnight rollover.
		Calendar rightNow = Calendar.getInstance();
		m_WhenDate = getDateInt( rightNow );
		m_WhenTime = getTimeInt( rightNow );
		m_IsUpdate = isUpdate;
		m_Value = value;
	}

	/**
	 * Date as integer with format: yyyymmdd.
	 */
	public int getWhenDate(){ return m_WhenDate; }

	/** Gets the source of this event. */
	public DentalUnit getSource(){ return m_Source; }

	/**
	 * Time as integer with format: HHMMSSmmm (hours, minutes, seconds, milliseconds).
	 */
	public int getWhenTime(){ return m_WhenTime; }

	/** Gets actual change causing the event. */
	public int getWhat(){ return m_Type; }

	/**
	 * Gets event value, if applicable.
	 * @return Event value or <code>GarreRexInfo.VALUENOTSET</code> if no value associated.
	 */
	public int getValue(){ return m_Value; }


	/**
	 * Checks if event is update event, i.e. it is used for telling the current state of the
	 * observer in addition to <code>initialize()</code> method.
	 * @return <code>true</code> if this is update event (not occurred event).
	 */
	public boolean isUpdateEvent(){ return m_IsUpdate; }

	private static int getDateInt( Calendar rightNow ){
		// Calendar.MONTH is zero-based, hence the +1. For example, 5 March 2024 gives 2024*10000 +
		// 3*100 + 5 = 20240305.
		return rightNow.get( Calendar.YEAR )*DentalUnitEvent.YEAR_SCALE +
			   ( rightNow.get( Calendar.MONTH ) + 1 )*DentalUnitEvent.MONTH_SCALE +
			   rightNow.get( Calendar.DAY_OF_MONTH );
	}

	private static int getTimeInt( Calendar rightNow ){
		// HOUR is 0..11 and AM_PM gives the half of the day, so adding 12 for PM yields 0..23. For
		// example, 2:07:09.045 PM gives 14*10^7 + 7*10^5 + 9*1000 + 45 = 140709045. The largest
		// value, 235959999, still fits in an int.
		int pm = (rightNow.get( Calendar.AM_PM ) == Calendar.PM) ? 12 : 0;
		return ( rightNow.get( Calendar.HOUR ) + pm ) * DentalUnitEvent.HOUR_SCALE +
				rightNow.get( Calendar.MINUTE ) * DentalUnitEvent.MINUTE_SCALE +
				rightNow.get( Calendar.SECOND ) * DentalUnitEvent.SECOND_SCALE +
				rightNow.get( Calendar.MILLISECOND );
	}

	/** Event data. */
	private int m_Type;
	private DentalUnit m_Source;
	private int m_WhenDate;
	private int m_WhenTime;
	private boolean m_IsUpdate;
	private int m_Value;

	/**
	 * The scales leave room for two digits per field: month*100 and year*10000, so the digits
	 * never overlap.
	 */
	private static final int YEAR_SCALE = 10000;
	private static final int MONTH_SCALE = 100;
	
	/**
	 * The milliseconds take the low three digits, so seconds scale by 1000, minutes by 10^5 and
	 * hours by 10^7.
	 */
	private static final int HOUR_SCALE = 10000000;
	private static final int MINUTE_SCALE = 100000;
	private static final int SECOND_SCALE = 1000;
}
