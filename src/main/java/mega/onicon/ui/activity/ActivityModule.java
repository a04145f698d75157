/*
 * Dagger module for objects tied to one AbstractActivity. It supplies the activity as both Context
 * and AbstractActivity, a Dispatcher that swaps fragments inside R.id.main_content, and an
 * IntroHelper with a fixed intro configuration. Every provider method is marked @ActivityScope.
 */
package mega.onicon.ui.activity;

import android.content.Context;

import co.mobiwise.materialintro.MaterialIntroConfiguration;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

import dagger.Module;
import dagger.Provides;

import mega.onicon.R;
import mega.onicon.di.scope.ActivityScope;
import mega.onicon.ui.helper.IntroHelper;

@Module
@ActivityScope
public class ActivityModule {
    private final AbstractActivity activity;

    public ActivityModule(AbstractActivity activity) {
        this.activity = activity;
    }

    @Provides
    @ActivityScope
    public Context provideContext() {
        return this.activity;
    }

    @Provides
    @ActivityScope
    public AbstractActivity provideActivity() {
        return this.activity;
    }

    @Provides
    @ActivityScope
    public Dispatcher provideDispatcher() {
        // Any activity whose graph uses this Dispatcher needs a view with id main_content in its
        // layout, because every fragment transaction targets that container.
        return new DispatcherImpl(activity, R.id.main_content);
    }

    @Provides
    @ActivityScope
    public IntroHelper provideIntroHelper() {
        // Intro overlays fade in and out, close on any touch, and use a centered normal focus
        // shape.
        MaterialIntroConfiguration configuration = new MaterialIntroConfiguration();

        configuration.setFadeAnimationEnabled(true);
        configuration.setDismissOnTouch(true);
        configuration.setFocusGravity(FocusGravity.CENTER);
        configuration.setFocusType(Focus.NORMAL);

        return new IntroHelper(activity, configuration);
    }
}
