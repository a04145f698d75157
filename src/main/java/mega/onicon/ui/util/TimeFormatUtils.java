/*
 * Formats a date relative to now, returning the time_now string for anything from one second ago
 * onward, including future dates.
 */
package mega.onicon.ui.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;

import mega.onicon.R;

public final class TimeFormatUtils {

	public static String formatSeconds(final Context context, final Date date) {
		final long time = date.getTime();
		final long now = new Date().getTime();

		// For example, 500 ms ago gives time_now, while 90 s ago goes to DateUtils with one-second
		// resolution.
		return time >= now - DateUtils.SECOND_IN_MILLIS
				? context.getString(R.string.time_now)
				: (String) DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS);
	}
}
