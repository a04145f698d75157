package mega.onicon.ui.util;

import android.view.View;

public class AnimUtils {

	/**
	 * Shrinks the view to nothing around its centre, then makes it invisible. Its place in the
	 * layout is kept.
	 */
	public static void hideScale(View view) {
		view.animate().cancel();
		view.animate()
				.scaleX(0f)
				.scaleY(0f)
				.withEndAction(() -> view.setVisibility(View.INVISIBLE))
				.start();
	}

	/**
	 * Makes the view visible and grows it back to its full size.
	 */
	public static void showScale(View view) {
		view.animate().cancel();
		view.setVisibility(View.VISIBLE);
		view.animate()
				.scaleX(1f)
				.scaleY(1f)
				.start();
	}
}
