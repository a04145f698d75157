/*
 * Fragment-scoped injection targets, created from an ActivityComponent: fragments, dialog
 * fragments and their presenters. Each concrete class has its own overload because
 * ComponentReflectionDelegate matches the exact runtime class first. It only falls back to
 * superclasses when no such overload exists. The generic overloads for the abstract bases are
 * stored under their erased classes, so a subclass with no entry of its own reaches them.
 */
package mega.onicon.di.component;

import mega.onicon.di.scope.FragmentScope;
import mega.onicon.presenter.RxAbstractPresenter;
import mega.onicon.presenter.RxConversationFragmentPresenter;
import mega.onicon.presenter.RxConversationsFragmentPresenter;
import mega.onicon.presenter.RxHomeFragmentPresenter;
import mega.onicon.presenter.RxOperatorInfoFragmentPresenter;
import mega.onicon.presenter.RxOperatorsFragmentPresenter;
import mega.onicon.presenter.RxQuickMessagesFragmentPresenter;
import mega.onicon.presenter.RxSitesFragmentPresenter;
import mega.onicon.presenter.RxUserInfoFragmentPresenter;
import mega.onicon.presenter.RxUserOperatorsFragmentPresenter;
import mega.onicon.presenter.RxVisitorsFragmentPresenter;
import mega.onicon.ui.fragment.AbstractDialogFragment;
import mega.onicon.ui.fragment.AbstractFragment;
import mega.onicon.ui.fragment.dialog.InvitationFragment;
import mega.onicon.ui.fragment.dialog.InviteOperatorFragment;
import mega.onicon.ui.fragment.primary.HomeFragment;
import mega.onicon.ui.fragment.primary.SitesFragment;
import mega.onicon.ui.fragment.primary.page.ConversationsFragment;
import mega.onicon.ui.fragment.primary.page.OperatorsFragment;
import mega.onicon.ui.fragment.primary.page.VisitorsFragment;
import mega.onicon.ui.fragment.secondary.ConversationFragment;
import mega.onicon.ui.fragment.tertiary.QuickMessagesFragment;
import mega.onicon.ui.fragment.tertiary.UserInfoFragment;
import mega.onicon.ui.fragment.tertiary.UserOperatorsFragment;

@FragmentScope
public interface FragmentComponent {
    /**
     * After erasure this is the AbstractFragment entry, the fallback for any fragment subclass
     * that has no overload below.
     */
    void inject(AbstractFragment<RxAbstractPresenter> o);
    void inject(AbstractDialogFragment o);

    void inject(HomeFragment o);
    void inject(SitesFragment o);
    void inject(ConversationsFragment o);
    void inject(ConversationFragment o);
    void inject(OperatorsFragment o);
    void inject(VisitorsFragment o);
    void inject(QuickMessagesFragment o);
    void inject(InviteOperatorFragment o);
    void inject(InvitationFragment o);
    void inject(UserInfoFragment o);
    void inject(UserOperatorsFragment o);

    /**
     * A delegate wraps a single component, so the erased presenter base is declared here as well
     * as in ActivityComponent to serve as the fallback for fragment presenters.
     */
    void inject(RxAbstractPresenter<RxAbstractPresenter.View> o);
    void inject(RxOperatorsFragmentPresenter o);
    void inject(RxConversationFragmentPresenter o);
    void inject(RxConversationsFragmentPresenter o);
    void inject(RxQuickMessagesFragmentPresenter o);
    void inject(RxUserInfoFragmentPresenter o);
    void inject(RxVisitorsFragmentPresenter o);
    void inject(RxSitesFragmentPresenter o);
    void inject(RxUserOperatorsFragmentPresenter o);
    void inject(RxHomeFragmentPresenter o);
    void inject(RxOperatorInfoFragmentPresenter o);
}
