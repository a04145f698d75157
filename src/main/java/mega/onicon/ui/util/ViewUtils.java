/*
 * Tints drawables and applies them to views, and reads the platform status bar height. The
 * single-drawable tint wraps the drawable for DrawableCompat and mutates it before tinting. The
 * varargs overloads tint either an ImageView's current drawable or a freshly loaded resource, then
 * set the result as the image or as the background.
 */
package mega.onicon.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class ViewUtils {

	public static Drawable tint(Drawable drawable, int color) {
		final Drawable wrapDrawable = DrawableCompat.wrap(drawable);
		// mutate() gives this drawable its own state, so other drawables loaded from the same
		// resource are not tinted as well.
		DrawableCompat.setTint(wrapDrawable.mutate(), color);
		// The tinted wrapDrawable is returned; on platforms where wrap makes no wrapper it is the
		// argument itself.
		return wrapDrawable;
	}

	public static void tint(@ColorRes int res, ImageView... views) {
		// A null array is rejected, but a null element inside it fails with NullPointerException
		// at getContext.
		if (views == null) {
			throw new IllegalArgumentException("Views must not be null!");
		}

		for (ImageView view : views) {
			final Context context = view.getContext();
			final Drawable drawable = view.getDrawable();

			// ImageViews with no drawable are left unchanged.
			if (drawable != null) {
				view.setImageDrawable(
						tint(drawable, ContextCompat.getColor(context, res))
				);
			}
		}
	}

	public static void tint(@DrawableRes int drawableRes, @ColorRes int colorRes, ImageView... views) {
		if (views == null) {
			throw new IllegalArgumentException("Views must not be null!");
		}

		// The drawable is loaded again for each view, so each view gets and tints its own
		// instance.
		for (ImageView view : views) {
			final Context context = view.getContext();
			final Drawable drawable = ContextCompat.getDrawable(context, drawableRes);

			if (drawable != null) {
				view.setImageDrawable(
						tint(drawable, ContextCompat.getColor(context, colorRes))
				);
			}
		}
	}

	public static void tint(@DrawableRes int drawableRes, @ColorRes int colorRes, View... views) {
		if (views == null) {
			throw new IllegalArgumentException("Views must not be null!");
		}

		for (View view : views) {
			final Context context = view.getContext();
			final Drawable drawable = ContextCompat.getDrawable(context, drawableRes);

			if (drawable != null) {
				// Padding is saved because setting a background can replace it with the drawable's
				// own padding; it is restored afterwards.
				int l = view.getPaddingLeft();
				int r = view.getPaddingRight();
				int t = view.getPaddingTop();
				int b = view.getPaddingBottom();

				Drawable tinted = tint(drawable, ContextCompat.getColor(context, colorRes));
				// setBackground exists from API 16; older versions fall back to the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					view.setBackground(tinted);
				} else {
					view.setBackgroundDrawable(tinted);
				}

				view.setPadding(l, t, r, b);
			}
		}
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		final Resources resources = context.getResources();
		// Looks up the dimen by name in the android package at runtime. An id of 0 means it was
		// not found, and the method then returns 0.
		final int resourceId = resources.getIdentifier(
				"status_bar_height",
				"dimen",
				"android"
		);

		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId);
		}

		return result;
	}
}
