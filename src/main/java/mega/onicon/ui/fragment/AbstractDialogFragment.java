package mega.onicon.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import javax.inject.Inject;

import mega.onicon.di.ComponentReflectionDelegate;
import mega.onicon.di.component.FragmentComponent;
import mega.onicon.ui.activity.AbstractActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for dialogs that report their result by posting an event on the bus. Each dialog injects
 * itself from a FragmentComponent of its activity.
 */
public abstract class AbstractDialogFragment extends DialogFragment {
    @Inject
    protected EventBus eventBus;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A dialog restored with its activity is created before the activity's component exists,
        // so injection waits until here; eventBus is read only when a button is tapped.
        FragmentComponent fragmentComponent = ((AbstractActivity) getActivity())
                .getActivityComponent()
                .newFragmentComponent(new FragmentModule(this));

        new ComponentReflectionDelegate<>(FragmentComponent.class, fragmentComponent).inject(this);
    }
}
