package obrera.tools;

import ralradex.tools.RxTimeTools;

/**
 * Date helpers of the licence code, in the forms of RxTimeTools.
 */
public class TimeTools
{
	/**
	 * Only static delegates to RxTimeTools; the private constructor prevents instances.
	 */
	private TimeTools()
	{
	}

	/** @return today as yyyymmdd, e.g. 20050208 */
	public static int getDateInt()
	{
		return RxTimeTools.getDateInt();
	}

	/** @return the localized representation of a yyyymmdd date */
	public static String formatDate(int date)
	{
		return RxTimeTools.formatDate(date);
	}
}
