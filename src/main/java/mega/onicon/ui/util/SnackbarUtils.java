/*
 * Creates snackbars in three styles and remembers the most recent one so hide can dismiss it.
 * Error snackbars stay up indefinitely with state_error text, success ones show for a long time
 * with state_success text, and info ones show for a long time with the default color. Each builder
 * returns the snackbar without showing it, so the caller must call show. The resource overloads
 * format the string with args and delegate to the String versions.
 */
package mega.onicon.ui.util;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import mega.onicon.R;

public class SnackbarUtils {
	private static final int TEXT_ID = R.id.snackbar_text;

	/**
	 * Weak, so the remembered snackbar does not keep its views alive. Only the last one built is
	 * tracked, even if it was never shown.
	 */
	private static WeakReference<Snackbar> snackbarRef;

	public static Snackbar buildError(View view, String message) {
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);

		// The message TextView is found by its id so its color can be changed.
		TextView textView = snackbar.getView().findViewById(TEXT_ID);
		textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.state_error));

		snackbarRef = new WeakReference<>(snackbar);
		return snackbar;
	}

	public static Snackbar buildError(View view, @StringRes int resId, Object... args) {
		return buildError(view, view.getContext().getString(resId, args));
	}

	public static Snackbar buildSuccess(View view, String message) {
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

		TextView textView = snackbar.getView().findViewById(TEXT_ID);
		textView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.state_success));

		snackbarRef = new WeakReference<>(snackbar);
		return snackbar;
	}

	public static Snackbar buildSuccess(View view, @StringRes int resId, Object... args) {
		return buildSuccess(view, view.getContext().getString(resId, args));
	}

	public static Snackbar buildInfo(View view, String message) {
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);

		snackbarRef = new WeakReference<>(snackbar);
		return snackbar;
	}

	public static Snackbar buildInfo(View view, @StringRes int resId, Object... args) {
		return buildInfo(view, view.getContext().getString(resId, args));
	}

	/**
	 * Does nothing if no snackbar was built yet or the last one has been garbage-collected.
	 */
	public static void hide() {
		if (snackbarRef != null) {
			Snackbar snackbar = snackbarRef.get();
			if (snackbar != null) {
				snackbar.dismiss();
			}
		}
	}
}
