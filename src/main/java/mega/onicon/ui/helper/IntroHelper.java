/*
 * Shows one-off guide overlays from the MaterialIntroView library, each pointing at a given view.
 * Every public method goes through builder, which applies the shared configuration and the target
 * view. It then sets a usage id and an info text, both taken from the activity's string resources,
 * and shows the overlay. The usage id is the key the library uses to track that intro.
 */
package mega.onicon.ui.helper;

import android.app.Activity;
import android.view.View;

import co.mobiwise.materialintro.MaterialIntroConfiguration;
import co.mobiwise.materialintro.view.MaterialIntroView;

import mega.onicon.R;
import mega.onicon.di.scope.ActivityScope;

@ActivityScope
public class IntroHelper {

    private final Activity activity;
    private final MaterialIntroConfiguration defaultConfig;

    public IntroHelper(@ActivityScope Activity activity, MaterialIntroConfiguration configuration) {
        this.activity = activity;
        this.defaultConfig = configuration;
    }

    public void showNavigationStateIntro(View target) {
        builder(target)
                .setUsageId(getString(R.string._intro_nav_state_id))
                .setInfoText(getString(R.string.intro_profile_state))
                .show();
    }

    public void showConversationsQuickMessagesIntro(View target) {
        builder(target)
                .setUsageId(getString(R.string._intro_conversations_qm_id))
                .setInfoText(getString(R.string.intro_conversation_quick_messages))
                .show();
    }

    public void showQuickMessagesIntro(View target) {
        builder(target)
                .setUsageId(getString(R.string._intro_qm_id))
                .setInfoText(getString(R.string.intro_quick_messages))
                .show();
    }

    /**
     * A new builder is made on every call, so overlays share only the configuration object, not
     * any state.
     */
    private MaterialIntroView.Builder builder(View view) {
        return new MaterialIntroView.Builder(activity)
                .setConfiguration(defaultConfig)
                .setTarget(view);
    }

    private String getString(int resourceId) {
        return activity.getString(resourceId);
    }
}
