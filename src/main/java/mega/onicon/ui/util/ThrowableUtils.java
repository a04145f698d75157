/*
 * Turns errors into text for the user. Only an IOException maps to the network error string; any
 * other throwable gives null. getMessage adds the throwable's localized message after a blank line
 * when it has one.
 */
package mega.onicon.ui.util;

import android.content.Context;
import android.support.annotation.StringRes;

import java.io.IOException;

import mega.onicon.R;

public final class ThrowableUtils {

	public static String toReadableMessage(Throwable throwable, Context context) {
		if (throwable instanceof IOException) {
			return getMessage(throwable, context, R.string.error_network);
		}

		// Callers must handle null for errors that are not IO errors.
		return null;
	}

	public static String getMessage(Throwable throwable, Context context, @StringRes int resId) {
		String throwableMessage = throwable.getLocalizedMessage();
		String message = context.getString(resId);

		if (throwableMessage != null) {
			message += String.format("\n\n%s", throwableMessage);
		}

		return message;
	}
}
