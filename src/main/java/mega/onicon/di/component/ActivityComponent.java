/*
 * Declares the activity-scoped injection targets: activities, their presenters and, through
 * newFragmentComponent, a child component for fragments built from a FragmentModule. Through
 * ComponentReflectionDelegate, each overload is matched by the host's erased runtime class or its
 * nearest superclass.
 */
package mega.onicon.di.component;

import mega.onicon.di.scope.ActivityScope;
import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.presenter.RxMainActivityPresenter;
import mega.onicon.presenter.RxProfileActivityPresenter;
import mega.onicon.ui.activity.AbstractActivity;
import mega.onicon.ui.activity.MainActivity;
import mega.onicon.ui.activity.ProfileActivity;
import mega.onicon.ui.fragment.FragmentModule;

@ActivityScope
public interface ActivityComponent {
    FragmentComponent newFragmentComponent(FragmentModule m);
    void inject(AbstractActivity<RxAbstractPresenter> o);
    void inject(ProfileActivity o);
    void inject(MainActivity o);
    void inject(RxAbstractPresenter<RxAbstractPresenter.View> o);
    void inject(RxMainActivityPresenter o);
    void inject(RxProfileActivityPresenter o);
}
