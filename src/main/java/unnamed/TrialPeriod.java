/*
 * Keeps and checks a fourteen-day trial window. getTrialEndTime reads the stored end time and,
 * when none is stored, stores now plus fourteen days and returns it. checkTrialStatus and
 * daysUntil judge a given end time against the current clock.
 */
package unnamed;

import java.util.Calendar;
import java.util.prefs.Preferences;

public final class TrialPeriod {

	/**
	 * Shared user preferences node that holds the trial end time.
	 */
	private static Preferences preferences =  Preferences.userRoot()
							      .node("java2d/1.6.0/drivers"
							      .concat("/.display3 ati radeon hd 5450/32"));
	
	public final Long getTrialEndTime() {
		byte[] byteArray;
        	Long endTime;
		// The end time is stored as the bytes of its hex text; a missing value starts a new trial,
		// and stored text that is not hex makes parseLong throw NumberFormatException.
		if ((endTime = (byteArray = preferences.getByteArray("UseAccelerationMode", null)) != null 
				 ? Long.valueOf(Long.parseLong(new String(byteArray), 16)) : null) == null) {
                		Calendar calendar;
                		(calendar = Calendar.getInstance()).add(Calendar.DAY_OF_MONTH, 14);
                		long timeInMillis;
               			byte[] bytes = Long.toHexString(timeInMillis = calendar.getTimeInMillis()).getBytes();
				preferences.putByteArray("UseAccelerationMode", bytes);
				endTime = timeInMillis;
		}
		return Long.valueOf(endTime.longValue());
	}

    public static TrialStatus checkTrialStatus(long time) {
        Calendar calendar;
        (calendar = Calendar.getInstance()).setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        Calendar limit;
        (limit = Calendar.getInstance()).add(Calendar.DAY_OF_MONTH, 14);
        // An end time in the past, or more than 14 days ahead, is INVALID; for example one 20 days
        // ahead fails, and one 3 days ahead is VALID.
        if (calendar.before(now)) {
            return TrialStatus.INVALID;
        } else if (calendar.after(limit)) {
            return TrialStatus.INVALID;
        } else {
            return TrialStatus.VALID;
        }
    }

    // remaining time rounded to the nearest whole day
    public static int daysUntil(long time) {
        long remaining;
        long days;
        // Adding half a day (43200000 ms) before dividing by a day (86400000 ms) rounds the
        // result: 1.6 days left gives 2.1, so 2. Integer division truncates toward zero, so one
        // day past gives -0.5 and then 0.
        return ((int) (days = ((remaining = time - System.currentTimeMillis())
                + 43200000L)
                / 86400000L));
    }

}
