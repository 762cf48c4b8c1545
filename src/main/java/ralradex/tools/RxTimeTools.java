/*
 * Converts between Calendar values and packed numbers. A date int has the form yyyymmdd, built
 * with YEAR_SCALE and MONTH_SCALE. A time int has the form hhmmssmmm, built with HOUR_SCALE,
 * MINUTE_SCALE and SECOND_SCALE. A long holds the date in its upper 32 bits and the time in its
 * lower 32. longToCalendar unpacks a long through dateArrFromLong and timeArrFromLong, and
 * getDateInt and getTimeInt pack a Calendar back; addToDateTime and addSecsToLong shift
 * milliseconds between these two steps. The remaining methods build zero-padded timestamp strings,
 * or locale-formatted text through static DateFormat objects and one static Calendar that they
 * share.
 */
package ralradex.tools;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RxTimeTools
{
    private RxTimeTools()
    {
    }

    public static long dateTimeToLong(int date, int time)
    {
        // Puts the date in the high 32 bits and adds the time below it: date 20050208 with time
        // 162218671 gives 20050208 * 2^32 + 162218671. A time int is at most 235959999, below
        // 2^31, so a non-negative time never carries into the date bits.
        return (((long)date) << 32) + time;
    }
    
    /**
     * Get the current time as String.
     * Feb 10, 2001 4:22:18 pm will convert to 20010210_162218
     */
    public static String getTimeStamp()
    {
        int nMinLen;

        Calendar rightNow = Calendar.getInstance();
        // Calendar.HOUR runs 0..11, so adding 12 for PM gives a 24-hour value; 4 pm becomes 4 + 12
        // = 16.
        int pm = (rightNow.get(Calendar.AM_PM) == Calendar.PM) ? 12 : 0;
        String strYear = Integer.toString(rightNow.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so February (1) becomes 2.
        String strMonth = Integer.toString(rightNow.get(Calendar.MONTH) + 1);
        String strDay = Integer.toString(rightNow.get(Calendar.DATE));
        String strHour = Integer.toString(rightNow.get(Calendar.HOUR) + pm);
        String strMinute = Integer.toString(rightNow.get(Calendar.MINUTE));
        String strSecond = Integer.toString(rightNow.get(Calendar.SECOND));

        nMinLen = 2;
        strMonth = StrTools.addLeadingZeros(strMonth, nMinLen);
        strDay = StrTools.addLeadingZeros(strDay, nMinLen);
        strHour = StrTools.addLeadingZeros(strHour, nMinLen);
        strMinute = StrTools.addLeadingZeros(strMinute, nMinLen);
        strSecond = StrTools.addLeadingZeros(strSecond, nMinLen);
        return new String("" + strYear + strMonth + strDay + "_" + strHour + strMinute + strSecond);
    }

    /**
     * Get the current date as String.
     * Feb 10, 2001 4:22:18 pm will convert to 20010210
     */
    public static String getDateString()
    {
        return getDateString(Calendar.getInstance());
    }

    /**
     * Reads only YEAR, MONTH and DATE from the given calendar, adding one to the zero-based month.
     */
    public static String getDateString(Calendar rightNow)
    {
        int nMinLen;
        String strYear = Integer.toString(rightNow.get(Calendar.YEAR));
        String strMonth = Integer.toString(rightNow.get(Calendar.MONTH) + 1);
        String strDay = Integer.toString(rightNow.get(Calendar.DATE));

        nMinLen = 2;
        strMonth = StrTools.addLeadingZeros(strMonth, nMinLen);
        strDay = StrTools.addLeadingZeros(strDay, nMinLen);
        return new String("" + strYear + strMonth + strDay);
    }

    /**
     * Get the current time as String in the format "hhmmss".
     * (Example: "010534")
     */
    public static String getTimeString()
    {
        return getTimeString(Calendar.getInstance());
    }

    /**
     * Reads only the time-of-day fields of the given calendar, turning 12-hour HOUR plus AM_PM
     * into a 24-hour hour.
     */
    public static String getTimeString(Calendar rightNow)
    {
        int nMinLen;
        int pm = (rightNow.get(Calendar.AM_PM) == Calendar.PM) ? 12 : 0;
        String strHour = Integer.toString(rightNow.get(Calendar.HOUR) + pm);
        String strMinute = Integer.toString(rightNow.get(Calendar.MINUTE));
        String strSecond = Integer.toString(rightNow.get(Calendar.SECOND));

        nMinLen = 2;
        strHour = StrTools.addLeadingZeros(strHour, nMinLen);
        strMinute = StrTools.addLeadingZeros(strMinute, nMinLen);
        strSecond = StrTools.addLeadingZeros(strSecond, nMinLen);
        return new String("" + strHour + strMinute + strSecond);
    }

    /**
     * Get the current date and time as "yyyymmdd  hhmmss".
     */
    public static String getDateTimeString()
    {
        return getDateString() + "  " + getTimeString();
    }

    /**
     * Get the difference in days between two given dates
     */
    public static int getDateDiff( int src, int des )
    {
        int src_years;
        int src_months;
        int src_dates;
        int des_years;
        int des_months;
        int des_dates;
        int j;
        int i;
        long days;
        // Splits each yyyymmdd int with YEAR_SCALE and MONTH_SCALE: 20050208 gives year 2005,
        // remainder 208, month 2 and day 8.
        src_years = (src/YEAR_SCALE);
        i = src_years*YEAR_SCALE;
        j = src - i;
        src_months = (j/MONTH_SCALE);
        i = src_months*MONTH_SCALE;
        src_dates = (j - i);
        des_years = (des/YEAR_SCALE);
        i = des_years*YEAR_SCALE;
        j = des - i;
        des_months = (j/MONTH_SCALE);
        i = des_months*MONTH_SCALE;
        des_dates = (j - i);
        Calendar source = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        // clear() drops the current time of day, so both calendars start at local midnight of
        // their dates.
        source.clear();
        target.clear();
        // Calendar months run from 0..11
        source.set( src_years, src_months - 1, src_dates );
        target.set( des_years, des_months - 1, des_dates );
        long s = source.getTimeInMillis();
        long d = target.getTimeInMillis();
        // The difference is taken as an absolute value, so the order of the two arguments does not
        // matter.
        if( s > d )
        {
            s = s - d;
        }
        else
        {
            s = d - s;
        }
        long msperday = 86400000L;
        // Integer division truncates to whole days: 20050208 to 20050301 gives 21.
        days = s/msperday;
        return (int)days;
    }

    public static long addToDateTime(long dateTimeSrc, int hoursToAdd, int minutesToAdd, int secondsToAdd)
    {
        // milliseconds from startDate
        Calendar source = longToCalendar(dateTimeSrc);
        long sourceMs = source.getTimeInMillis();
        // The sum is computed in int before it is widened to long, so the three arguments must
        // keep the millisecond total within int range, about 596 hours. Example: 2 hours, 30
        // minutes and 0 seconds give ((2*60+30)*60+0)*1000 = 9000000.
        long addMs = ((((((hoursToAdd * 60) + minutesToAdd) * 60) + secondsToAdd) * 1000));

        // Adding in epoch milliseconds lets Calendar roll the date forward, so 23:00 plus 2 hours
        // lands on 01:00 of the next day.
        long ms = sourceMs + addMs;
        source.setTimeInMillis(ms);
        int time = getTimeInt(source);
        int date = getDateInt(source);
        return RxTimeTools.dateTimeToLong(date, time);
    }

    public static int getNextDate(int dateSrc)
    {
        long milliSecsPerDay = 86400000L;
        // milliseconds from startDate
        long dateAsLong = ((long)dateSrc << 32) + 12 * HOUR_SCALE;
        Calendar source = longToCalendar(dateAsLong); 
        long sourceMs = source.getTimeInMillis();

        long addMs = milliSecsPerDay;

        long ms = sourceMs+ addMs;
        source.setTimeInMillis(ms);
        int date = getDateInt(source);

        return date;
    }
    
    public static double getSecDiff( long srcdt, long desdt )
    {
        Calendar source = longToCalendar( srcdt );
        Calendar target = longToCalendar( desdt );
        long s = source.getTimeInMillis();
        long d = target.getTimeInMillis();
        // The result is src minus des in seconds, positive when srcdt is later; milliseconds give
        // the fraction, so 1500 ms becomes 1.5.
        s -= d;
        double secs = s/1000.0;
        return secs;
    }

    public static long addSecsToLong(long srcdt, double secstoadd)
    {
        Calendar source = longToCalendar(srcdt);
        long mt = source.getTimeInMillis();
        // Seconds are scaled to milliseconds and truncated toward zero by the long cast: 1.2345 s
        // adds 1234 ms.
        mt = (long)(mt + (secstoadd*1000.0));
        source.setTimeInMillis(mt);
        int time = getTimeInt(source);
        int date = getDateInt(source);
        return RxTimeTools.dateTimeToLong(date, time);
    }

    public static Calendar longToCalendar(long srcdt)
    {
        int src_years;
        int src_months;
        int src_dates;
        int src_hours;
        int src_minutes;
        int src_seconds;
        int src_mseconds;

        // dateArrFromLong already returns a zero-based month, so it goes to Calendar.set
        // unchanged.
        int[] dates = RxTimeTools.dateArrFromLong( srcdt );
        src_years = dates[RxTimeTools.IDX_DYEAR];
        src_months = dates[RxTimeTools.IDX_DMONTH];
        src_dates = dates[RxTimeTools.IDX_DDAY];
        // timeArrFromLong reuses the date index constants as slots 0..2 for hour, minute and
        // second, and puts milliseconds in slot 3.
        int[] times = RxTimeTools.timeArrFromLong( srcdt );
        src_hours = times[RxTimeTools.IDX_DYEAR];
        src_minutes = times[RxTimeTools.IDX_DMONTH];
        src_seconds = times[RxTimeTools.IDX_DDAY];
        src_mseconds = times[3];

        Calendar source = Calendar.getInstance();
        // clear() removes the fields of the current instant, so the millisecond value set below is
        // the only sub-second part; the six-argument set treats the hour as 24-hour.
        source.clear();
        source.set( src_years, src_months, src_dates, src_hours, src_minutes, src_seconds );
        source.set( Calendar.MILLISECOND, src_mseconds );

        return source;
    }
    
    /** return dateAsInt (e.g. 20050208) for TODAY */
    public static int getDateInt()
    {
        return getDateInt(Calendar.getInstance());
    }
    
    public static int getDateInt(Calendar rightNow)
    {
        // Packs year*10000 + month*100 + day, with the month moved to 1..12: 8 Feb 2005 gives
        // 20050208.
        return  rightNow.get(Calendar.YEAR) * YEAR_SCALE + 
                (rightNow.get(Calendar.MONTH) + 1) * MONTH_SCALE  + 
                rightNow.get(Calendar.DATE);
    }
    
    /** return dateAsInt (e.g. 20050208) minus {dayslessthantoday} */
    public static int getDateInt(int dayslessthantoday)
    {
        Calendar source = Calendar.getInstance();
        long ms = source.getTimeInMillis();
        final long msPerDay = 24L * 60L * 60L * 1000L;
        // msPerDay is a long, so the product is computed in long; a negative argument moves the
        // date forward.
        ms -= dayslessthantoday * msPerDay;
        source.setTimeInMillis(ms);
        return getDateInt(source);
    }

    /** return timeAsInt e.g 62225671 for NOW */
    public static int getTimeInt()
    {
        return getTimeInt(Calendar.getInstance());
    }
    
    /** return an instance of RxDateTime for NOW */
    public static RxDateTime getRxDateTime()
    {
        Calendar rightNow = Calendar.getInstance ();
        RxDateTime t = new RxDateTime(  getDateInt( rightNow ), getTimeInt( rightNow ) );
        return t;
    }

    /** return dateTimeAsLong e.g 123242453423123 for NOW */
    public static long getDateTime()
    {
        Calendar rightNow = Calendar.getInstance ();
        return dateTimeToLong(getDateInt( rightNow ), getTimeInt( rightNow ));
    }
    
    public static int getTimeWithoutMilliseconds(int time)
    {
        // Dividing by SECOND_SCALE drops the three millisecond digits: 162218671 becomes 162218,
        // in hhmmss form.
        return time / SECOND_SCALE;
    }
    
    public static double secondsToMilliseconds(double sec)
    {
        return sec * 1000D;
    }

    public static int addMilliseconds(int time)
    {
        // Reverses getTimeWithoutMilliseconds with zero milliseconds: 162218 becomes 162218000.
        return time * SECOND_SCALE;
    }
    
    public static int getCurrentYear()
    {
        final Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }   
    
    /**
     * Get the patients age by given birth date and the actual time.
     * Juni 10, 2009 10:22:18 am was converted to 20090610 internally.
     * @param dateOfBirth the birth date  (e.g. 20090610)
     * @return age       the patient's age (e.g. 33)
     *  
     */
    public static int getAge(int dateOfBirth)
    {
        int today = getDateInt();
        // Subtracting packed dates and dividing by YEAR_SCALE counts completed years: with a birth
        // date of 19760815 and today 20090610, 329795 / 10000 gives 32, because 0610 is below
        // 0815.
        int age = (today - dateOfBirth) / YEAR_SCALE;
        return age;
    } 
    
    public static int getAgeInMonths(int birth)
    {
        int age=0;
        int today = getDateInt();
        int years = (today / YEAR_SCALE - birth / YEAR_SCALE);
        // Only the year and month digits are compared and the day is ignored: with a birth date of
        // 20081115 and today 20090610, years is 1 and months is 6 - 11 = -5, which borrows to 0
        // years and 7 months, so the result is 7.
        int months = ((today % YEAR_SCALE) / MONTH_SCALE) - ((birth % YEAR_SCALE) / MONTH_SCALE);
        if (months < 0)
        {
            years--;
            months += 12;
        }

        age = 12 * years + months;
        return age;

    }


    /**
     * Slot indices for arrays from dateArrFromLong; dateToIntArr uses the same order, and
     * timeArrFromLong reuses them for hour, minute and second.
     */
    public static final int IDX_DYEAR = 0;
    public static final int IDX_DMONTH = 1;
    public static final int IDX_DDAY = 2;
    /**
     * Packed time layout hhmmssmmm: 16:22:18.671 gives 16*10000000 + 22*100000 + 18*1000 + 671 =
     * 162218671.
     */
    public final static int HOUR_SCALE = 10000000;
    public final static int MINUTE_SCALE = 100000;
    public final static int SECOND_SCALE = 1000;
    public static final int YEAR_SCALE = 10000;
    public static final int MONTH_SCALE = 100;

    /**
     * return timeAsInt e.g 62225671
     * For  6 am return 60000000
     * For 12 pm return 120000000
     */
    public static int getTimeInt(Calendar rightNow)
    {
        // At 12 pm Calendar.HOUR is 0 with PM, so 0 + 12 gives 120000000; 12 am gives 0.
        int pm = (rightNow.get(Calendar.AM_PM) == Calendar.PM) ? 12 : 0;
        return (rightNow.get(Calendar.HOUR) + pm) * HOUR_SCALE + 
                rightNow.get(Calendar.MINUTE) * MINUTE_SCALE + 
                rightNow.get(Calendar.SECOND) * SECOND_SCALE + 
                rightNow.get(Calendar.MILLISECOND);
    }
    
    
    public final static int TIME_HHMM_SCALE = 100;

    /**
     * Get the current time as hhmm.
     */
    public static int getTimeHHMM()
    {
        final Calendar rightNow = Calendar.getInstance();
        int pm = (rightNow.get(Calendar.AM_PM) == Calendar.PM) ? 12 : 0;
        int hour = rightNow.get(Calendar.HOUR) + pm;
        int minute = rightNow.get(Calendar.MINUTE);
        // 4:22 pm gives 16 * 100 + 22 = 1622.
        return hour * TIME_HHMM_SCALE + minute;
    } 
        
    public static Calendar getCalendar(int date)
    {
        int year   = date / RxTimeTools.YEAR_SCALE;  
        date = date - year * RxTimeTools.YEAR_SCALE;
        int month  = date / RxTimeTools.MONTH_SCALE;
        int day = date - month * RxTimeTools.MONTH_SCALE;
        // GregorianCalendar months are zero-based, hence the decrement: 20050208 becomes (2005, 1,
        // 8) at midnight.
        month--;
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0, 0);
        return gc;
    }

    /**
     * The formatters are created once at class initialization with the JVM default locale, so a
     * later Locale.setDefault does not change what they produce.
     */
    private static DateFormat m_DateInstance = DateFormat.getDateInstance(DateFormat.SHORT);
    private static DateFormat m_TimeInstance = DateFormat.getTimeInstance(DateFormat.SHORT);
    private static DateFormat m_TimeWithSecsInstance = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    
    /**
     * One Calendar shared by formatTime, formatTimeWithSecs and hoursFromLong; the format methods
     * overwrite only its time fields on each call and keep the date it already holds.
     */
    private static Calendar   m_Calendar     = Calendar.getInstance();

    /**
     * Returns the localized representation of passed date int value
     */
    public static String formatDate(int date)
    {
        int year   = date / RxTimeTools.YEAR_SCALE;  
        date = date - year * RxTimeTools.YEAR_SCALE;
        int month  = date / RxTimeTools.MONTH_SCALE;
        int day = date - month * RxTimeTools.MONTH_SCALE;
        month--;
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0, 0);
        Date d = gc.getTime();
        return m_DateInstance.format(d);
    }

   /**
     * Returns the localized representation of passed date int value
     * without the year number
     */
    public static String formatDateWithoutYear(int date)
    {
        int year   = date / RxTimeTools.YEAR_SCALE;  
        date = date - year * RxTimeTools.YEAR_SCALE;
        int month  = date / RxTimeTools.MONTH_SCALE;
        int day    = date - month * RxTimeTools.MONTH_SCALE;
        month--;
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0, 0);
        Date d = gc.getTime();

        StringBuffer  des =  new StringBuffer ();
        // FieldPosition reports where the year sits in the formatted text. When the year comes
        // first, the text after it and one separator is kept; otherwise the text before the
        // separator that precedes the year is kept. For example "2/8/05" has the year at 4..6,
        // giving "2/8".
        FieldPosition fp  =  new FieldPosition(Calendar.YEAR);
        m_DateInstance.format(d, des, fp);
        String ret;
        int bi = fp.getBeginIndex();
        int ei = fp.getEndIndex();
        if (0 == bi)
        {
            ret = des.substring(ei + 1, des.length()); // Gets also separator
        }
        else
        {
            ret = des.substring(0, bi - 1); // Gets also separator
        }
        
        return ret;
    }

    /**
     * Returns the localized representation of passed time int value
     */
    public static String formatTime(int time)
    {
        int hour   = time / RxTimeTools.HOUR_SCALE;
        time = time - hour * RxTimeTools.HOUR_SCALE;
        int ampm = 0;
        // Hours above 12 become PM, with 12 taken off: 16 gives HOUR 4 and AM_PM 1.
        if(hour > 12)
        {
            hour -= 12;
            ampm = 1;
        }
        int minute = time / RxTimeTools.MINUTE_SCALE; 
        time = time - minute * RxTimeTools.MINUTE_SCALE;
        int second = time / RxTimeTools.SECOND_SCALE;
        time = time - second * RxTimeTools.SECOND_SCALE;
        int millisec = time;
        m_Calendar.set(Calendar.HOUR, hour);
        m_Calendar.set(Calendar.AM_PM, ampm);
        m_Calendar.set(Calendar.MINUTE, minute);
        m_Calendar.set(Calendar.SECOND, second);
        m_Calendar.set(Calendar.MILLISECOND, millisec);
        // getTime joins these time fields with the date already in m_Calendar; only the time part
        // reaches the short time format.
        Date d = m_Calendar.getTime();
        return m_TimeInstance.format(d);
    }
                                                  
    /**
     * Returns the localized representation of passed time int value
     */
    public static String formatTimeWithSecs(int time)
    {
        int hour   = time / RxTimeTools.HOUR_SCALE;
        time = time - hour * RxTimeTools.HOUR_SCALE;
        int ampm = 0;
        if(hour > 12)
        {
            hour -= 12;
            ampm = 1;
        }
        int minute = time / RxTimeTools.MINUTE_SCALE; 
        time = time - minute * RxTimeTools.MINUTE_SCALE;
        int second = time / RxTimeTools.SECOND_SCALE;
        time = time - second * RxTimeTools.SECOND_SCALE;
        int millisec = time;
        m_Calendar.set(Calendar.HOUR, hour);
        m_Calendar.set(Calendar.AM_PM, ampm);
        m_Calendar.set(Calendar.MINUTE, minute);
        m_Calendar.set(Calendar.SECOND, second);
        m_Calendar.set(Calendar.MILLISECOND, millisec);
        Date d = m_Calendar.getTime();
        // Uses the same breakdown as formatTime but formats with the MEDIUM time style.
        return m_TimeWithSecsInstance.format(d);
    }
                                                  
    
    // Convert time field (int value) to String (hhmmss)
    public static String timeToString(int time)
    {
        String st = Integer.toString(time);
        // Pads hhmmss ints to six digits: 91530 becomes 091530 and 5300 becomes 005300; any other
        // length is returned unchanged.
        if (st.length() == 5)
            st = "0" + st;
        if (st.length() == 4)
            st = "00" + st;
        return st;
    }
    
    
    
    
    
    public static int[] dateToIntArr (String strDate)
    throws NumberFormatException
    {
        int len = strDate.length();
        // Only the first eight characters are read, as yyyy, mm and dd; the month stays 1-based,
        // unlike dateArrFromLong, and non-digits raise NumberFormatException.
        if(strDate.length() < 8)
        {
            throw (new NumberFormatException("Invalid date string, length=" + len));
        }
        
        int[]   iarr = new int[3];
        
        iarr[0] = Integer.parseInt(strDate.substring(0, 4));
        iarr[1] = Integer.parseInt(strDate.substring(4, 6));
        iarr[2] = Integer.parseInt(strDate.substring(6, 8));
        
        return iarr;
    }


    /**
     * Get the current time as String for debugging.
     * DebugTime for 4:22 pm will be 16:22:00:000
     */
    public static String getDebugTimeString()
    {
        Calendar rightNow = Calendar.getInstance();
        
        int pm = (rightNow.get(Calendar.AM_PM) == Calendar.PM) ? 12 : 0;
        String strHour = Integer.toString(rightNow.get(Calendar.HOUR) + pm);
        if (strHour.length() == 1)
            strHour = "0" + strHour;
        String strMinute = Integer.toString(rightNow.get(Calendar.MINUTE));
        if (strMinute.length() == 1)
            strMinute = "0" + strMinute;
        String strSecond = Integer.toString(rightNow.get(Calendar.SECOND));
        if (strSecond.length() == 1)
            strSecond = "0" + strSecond;
        String strMS = Integer.toString(rightNow.get(Calendar.MILLISECOND));
        // Pads milliseconds to three digits: 7 becomes 007 and 45 becomes 045.
        if (strMS.length() == 1)
            strMS = "00" + strMS;
        if (strMS.length() == 2)
            strMS = "0" + strMS;

        return new String("" + strHour + ":" + strMinute + ":" + strSecond + ":" + strMS);
}

       /**
         * Returns the localized representation of passed date string value
         */
        public static String formatDate(String strDate)
        {
                if((strDate != null) && (strDate.length() >= 8))
                {
                    // subStringToInt takes a start and a length, not an end index; a field that
                    // does not parse becomes 0.
                    int year   = subStringToInt(strDate, 0, 4);  
                    int month  = subStringToInt(strDate, 4, 2);
                    int day = subStringToInt(strDate, 6, 2);
            month--;

            GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0, 0);
            Date date = gc.getTime();
            return m_DateInstance.format(date);
                }

                // A null string, or one shorter than eight characters, yields the literal "0" and
                // not a formatted date.
                return "0";
        }

        public static int subStringToInt(String str, int nBeg, int nLen)
        {
                // substring runs outside the try, so a range past the end of str throws
                // StringIndexOutOfBoundsException, while a non-numeric slice gives 0.
                String ss = str.substring(nBeg, nBeg+nLen);
                int nVal = 0;
                try
                {
                        nVal = Integer.parseInt(ss);
                }
                catch (Exception ex)
                {
                        // not a number: 0
                }

                return nVal;
}
    
    public static int hoursFromLong(long datetime)
    {
        int hour;
        // Masking with 0xFFFFFFFF keeps the low 32 bits, which hold the packed time.
        int time = (int)(datetime & 0xFFFFFFFFL);
        hour = time / RxTimeTools.HOUR_SCALE;
        // Hours above 12 drop by 12 only when the shared calendar's HOUR_OF_DAY maximum is below
        // 23; when that maximum is 23, the 24-hour value is returned unchanged.
        if (m_Calendar.getActualMaximum(Calendar.HOUR_OF_DAY) < 23 && hour > 12)
        {
           hour -= 12;
        }
        return hour;
    } 

    public static int minutesFromLong(long datetime)
    {
        int minute;
        int time = (int)(datetime & 0xFFFFFFFFL);
        int hour   = time / RxTimeTools.HOUR_SCALE;
      time = time - hour * RxTimeTools.HOUR_SCALE;
        // For time 162218671, the hour is 16, the remainder is 2218671 and the minute is 22.
        minute = time / RxTimeTools.MINUTE_SCALE;
       return minute;
    }

    public static int[] timeArrFromLong(long datetime)
    {
        int hour;
        int minute;
        int second;
        int msecond;
        int time = (int)(datetime & 0xFFFFFFFFL);
        hour = time / RxTimeTools.HOUR_SCALE;
        time = time - hour * RxTimeTools.HOUR_SCALE;
        minute = time / RxTimeTools.MINUTE_SCALE;
        time = time - minute * RxTimeTools.MINUTE_SCALE;
        second = time / RxTimeTools.SECOND_SCALE;
        time = time - second * RxTimeTools.SECOND_SCALE;
        msecond = time;
        
        int[] times = new int[4];
        
        times[IDX_DYEAR   ]    = hour;
        times[IDX_DMONTH  ]    = minute;
        times[IDX_DDAY    ]    = second;
        times[3           ]    = msecond;
        
        return times; 
    }
    
    public static int[] dateArrFromLong(long datetime)
    {
        // The arithmetic shift of the high 32 bits gets back the date int, which is split as in
        // getDateDiff: 20050208 gives year 2005, month slot 1 and day 8.
        int src = (int)(datetime >> 32);
        int src_years;
        int src_months;
        int src_dates;
        int i;
        int j;
        src_years = (src / RxTimeTools.YEAR_SCALE);   
        i = src_years * RxTimeTools.YEAR_SCALE;
        j = src - i;
        src_months = (j / RxTimeTools.MONTH_SCALE);
        i = src_months * RxTimeTools.MONTH_SCALE;
        src_dates = (j - i);
        
        int[] times = new int[3];
        
        times[IDX_DYEAR   ]    = src_years;
        times[IDX_DMONTH  ]    = src_months-1; //WICHTIG, weil Calendar MONTH von 0..11 wr.
        times[IDX_DDAY    ]    = src_dates;
        
        return times; 
    }
    
    public static String formatDateTime(long datetime, String separator)
    {
        // Going through a lenient Calendar normalizes out-of-range fields in the packed value
        // before formatting.
        Calendar source = longToCalendar(datetime);
        final int date = getDateInt(source);
        final int time = getTimeInt(source);
    	return formatDate(date) + separator + formatTime(time);
    }
    
    public static void main(String[] args)
    {
        // Prints sample conversions for a fixed date and for the current date and time to standard
        // output.
        String str = formatDate("20020214");
        System.out.println(str);
        int date = getDateInt();
        System.out.println(date);
        System.out.println(formatDate(date));
        int time = getTimeInt();
        System.out.println(time);
        System.out.println(formatTime(time));
        System.out.println(getTimeHHMM());
    }
}
