/*
 * Builds a MaterialShowcaseSequence that highlights views one after another, with text taken from
 * string resources. createScene returns a SceneBuilder. addItem, setConfig and setVersionId
 * collect state, and build turns each queued item into a view that uses one shared config. When no
 * config was set, build fills in a default one from resources. start only builds the sequence and
 * starts it.
 */
package mega.onicon.ui.util;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import java.util.ArrayList;

import mega.onicon.R;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

@Deprecated
public final class ShowcaseUtils {

	@SuppressWarnings("ConstantConditions")
	public static SceneBuilder createScene(Activity activity) {
		return new SceneBuilder(activity);
	}

	@SuppressWarnings("WeakerAccess")
	public static class SceneBuilder {
		private final Activity activity;
		private ArrayList<MaterialShowcaseView.Builder> items;
		private ShowcaseConfig showcaseConfig;
		private @StringRes int versionResId;

		SceneBuilder(Activity activity) {
			this.items = new ArrayList<>();
			this.activity = activity;
		}

		public SceneBuilder addItem(View view, @StringRes int res) {
			// Null views are skipped silently, so the sequence holds only targets that exist.
			if (view != null) {
				MaterialShowcaseView.Builder item = new MaterialShowcaseView.Builder(activity)
						.setTarget(view)
						.setContentText(res);
				items.add(item);
			}

			return this;
		}

		public SceneBuilder setConfig(ShowcaseConfig showcaseConfig) {
			// A null config is ignored and any earlier config is kept; if none is ever set, build
			// supplies the defaults.
			if (showcaseConfig != null) this.showcaseConfig = showcaseConfig;

			return this;
		}

		public SceneBuilder setVersionId(@StringRes int resId) {
			this.versionResId = resId;

			return this;
		}

		public MaterialShowcaseSequence build() {
			Resources resources = activity.getResources();
			MaterialShowcaseSequence scene = new MaterialShowcaseSequence(activity);

			// Zero, the field's default, means no version id. A positive id's string is passed to
			// singleUse, tying the sequence's single use to that string.
			if (versionResId > 0) {
				scene.singleUse(resources.getString(versionResId));
			}

			// The default config is stored back into the field, so a second build reuses the same
			// object.
			if (showcaseConfig == null) {
				showcaseConfig = new ShowcaseConfig();
				showcaseConfig.setDelay(resources.getInteger(R.integer._showcase_delay));
				showcaseConfig.setMaskColor(ContextCompat.getColor(activity, R.color.intro_mask));
				showcaseConfig.setContentTextColor(ContextCompat.getColor(activity, R.color.showcase_text));
				showcaseConfig.setDismissTextColor(ContextCompat.getColor(activity, R.color.showcase_dismiss));
			}

			for (MaterialShowcaseView.Builder item : items) {
				item.setDismissText(R.string.showcase_dismiss);
				// Compares by identity with the last queued builder, which gets the final dismiss
				// text in place of the ordinary one. With a single item, that item is also the
				// last.
				if (item == items.get(items.size() - 1)) {
					item.setDismissText(R.string.showcase_dismiss_final);
				}

				MaterialShowcaseView sceneItem = item.build();
				// The config is set on each built view, so all items share the same config object.
				sceneItem.setConfig(showcaseConfig);
				scene.addSequenceItem(sceneItem);
			}

			return scene;
		}

		public void start() {
			build().start();
		}
	}
}
