package mega.onicon.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.flipboard.bottomsheet.BottomSheetLayout;

import mega.onicon.di.ComponentReflectionDelegate;
import mega.onicon.di.component.FragmentComponent;
import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.ui.activity.AbstractActivity;
import mega.onicon.ui.activity.ActionBarAware;
import mega.onicon.ui.activity.BottomSheetLayoutAware;

import nucleus.factory.PresenterFactory;
import nucleus.factory.ReflectionPresenterFactory;
import nucleus.view.PresenterLifecycleDelegate;
import nucleus.view.ViewWithPresenter;

/**
 * Base for fragments with a Nucleus presenter. It injects itself from a FragmentComponent of its
 * activity, and injects every presenter made by the wrapped factory from the same component. The
 * presenter takes the view in onResume and drops it in onDestroyView.
 */
public abstract class AbstractFragment<P extends RxAbstractPresenter> extends Fragment
        implements ViewWithPresenter<P> {
    private static final String PRESENTER_STATE_KEY = "presenter_state";

    private final PresenterLifecycleDelegate<P> presenterDelegate =
            new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    private ComponentReflectionDelegate<FragmentComponent> componentDelegate;

    private Unbinder unbinder;

    public AbstractFragment() {
        super();

        PresenterFactory<P> factory = getPresenterFactory();

        // With no @RequiresPresenter there is no factory, and nothing is wrapped.
        if (factory != null) {
            // Wrap the declared factory so each new presenter gets injected. A presenter asked for
            // before onActivityCreated (onSaveInstanceState creates one) builds the component
            // first.
            setPresenterFactory(() -> {
                P presenter = factory.createPresenter();
                initInjector();
                componentDelegate.inject(presenter);
                return presenter;
            });
        }
    }

    @Override
    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    @Override
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override onCreateOptionsMenu without enabling the menu themselves.
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that do not bind in onCreateView use their @BindView fields once super
        // returns.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On state restore the fragment is created before the activity has built its component,
        // so injection waits until the activity's onCreate has run.
        initInjector();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenterDelegate.onDropView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter outlives a configuration change and is destroyed only for good.
        presenterDelegate.onDestroy(!getActivity().isChangingConfigurations());
    }

    /**
     * Makes the fragment's own toolbar the activity's action bar.
     */
    protected void initActionBar(Toolbar toolbar) {
        ((ActionBarAware) getActivity()).initActionBar(toolbar);
    }

    /**
     * Shows the fragment's view in the activity's bottom sheet, in place of any sheet showing.
     */
    protected void showBottomSheet(AbstractBottomSheetFragment<?> fragment) {
        fragment.show(getActivity().getSupportFragmentManager());
    }

    /**
     * Dismisses the activity's bottom sheet; the sheet fragment then removes itself.
     */
    protected void hideBottomSheet() {
        getBottomSheetLayout().dismissSheet();
    }

    BottomSheetLayout getBottomSheetLayout() {
        return ((BottomSheetLayoutAware) getActivity()).getBottomSheetLayout();
    }

    /**
     * Builds the component once, from the activity's component, and fills the injected fields of
     * this fragment.
     */
    private void initInjector() {
        if (componentDelegate == null) {
            FragmentComponent fragmentComponent = ((AbstractActivity) getActivity())
                    .getActivityComponent()
                    .newFragmentComponent(new FragmentModule(this));

            this.componentDelegate = new ComponentReflectionDelegate<>(
                    FragmentComponent.class,
                    fragmentComponent);

            this.componentDelegate.inject(this);
        }
    }
}
