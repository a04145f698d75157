/*
 * Base activity for Nucleus-backed screens that builds a per-activity Dagger component and injects
 * both the activity and its presenters from it. The constructor wraps the presenter factory so
 * each presenter it creates is passed through componentDelegate before being returned. onCreate
 * creates the component and delegate and injects this activity. setContentView also binds
 * ButterKnife views, and the Up item navigates to the parent activity. onStart and onStop open and
 * close a Flurry analytics session.
 */
package mega.onicon.ui.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;

import javax.inject.Inject;

import mega.onicon.Application;
import mega.onicon.di.ComponentReflectionDelegate;
import mega.onicon.di.component.ActivityComponent;
import mega.onicon.presenter.RxAbstractPresenter;

import nucleus.factory.PresenterFactory;
import nucleus.view.NucleusAppCompatActivity;

public abstract class AbstractActivity<T extends RxAbstractPresenter> extends NucleusAppCompatActivity<T> {
    @Inject
    protected Application application;

    protected ActivityComponent activityComponent;

    protected ComponentReflectionDelegate<ActivityComponent> componentDelegate;

    public AbstractActivity() {
        super();

        // Reads whatever factory the Nucleus base already holds; when it is null, no wrapper is
        // installed and presenter creation is left as the base sets it up.
        PresenterFactory<T> factory = super.getPresenterFactory();

        if (factory != null) {
            // Wrap the declared factory so each new presenter gets injected
            setPresenterFactory(() -> {
                // The lambda reads componentDelegate when it runs, not when it is built, so
                // initInjector must have run before the first presenter is requested.
                T presenter = factory.createPresenter();
                componentDelegate.inject(presenter);
                return presenter;
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after inflation means subclasses can use their @BindView fields as soon as
        // super.setContentView returns.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handles the toolbar's Up arrow by returning to the parent activity in the same
                // task; returning true stops further menu handling.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each onStart opens a session that the matching onStop ends, so the two calls stay paired
        // across the activity's visible lifetime.
        FlurryAgent.onStartSession(this);

        FlurryAgent.onPageView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate, so @Inject fields such as application are still null
        // before this line.
        initInjector();
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    private void initInjector() {
        // Creates an activity-level subcomponent from the application's component, with
        // ActivityModule bound to this activity instance.
        this.activityComponent = ((Application) getApplication()).getApplicationComponent()
                .newActivityComponent(new ActivityModule(this));

        this.componentDelegate = new ComponentReflectionDelegate<>(
                ActivityComponent.class,
                this.activityComponent);

        // Fills this activity's @Inject fields from the new component.
        this.componentDelegate.inject(this);
    }
}
