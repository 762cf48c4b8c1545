package ralradex.tools;

import java.io.Serializable;

/**
 * A date (yyyymmdd) and a time (hhmmssmmm) in the forms of RxTimeTools.
 */
public class RxDateTime implements Serializable
{
    /**
     * Public and unchecked: any int is kept exactly as given.
     */
    public int m_Date;
    public int m_Time;

    public RxDateTime(int date, int time)
    {
        m_Date = date;
        m_Time = time;
    }
}
