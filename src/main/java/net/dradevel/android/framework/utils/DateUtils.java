/*
 * Gives the current time, and the distance in whole seconds between a date and now.
 */
package net.dradevel.android.framework.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

	public static long getSecondsFromDate(Date date) {
		long result;
		
		// -1 signals a null date; otherwise the result is never negative because the difference is
		// absolute, so past and future dates look the same.
		if(date == null) {
			result = -1;
		}
		else {
			Calendar calendar = GregorianCalendar.getInstance(); 
			Date now = calendar.getTime();
			
			long timeElapsed = Math.abs(now.getTime() - date.getTime());
			
			// Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
			result = Math.round(timeElapsed / 1000.0);
		}
				
		return result;
	}
	
	public static Date getNow() {
		Calendar calendar = GregorianCalendar.getInstance(); 
		return calendar.getTime();
	}
}
