/*
 * Navigates between fragments inside one container view of a FragmentActivity using the support
 * FragmentManager. go clears the whole back stack and fades a primary fragment in as the root
 * without adding a back-stack entry. open pushes a secondary fragment onto the back stack with
 * grow and shrink animations and optional shared elements. Both compare the incoming fragment's
 * class with the one currently in the container. On API 21 and up, both also set fade and move
 * transitions on the incoming and current fragments before committing.
 */
package mega.onicon.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractFragment;
import mega.onicon.ui.fragment.primary.AbstractPrimaryFragment;
import mega.onicon.ui.fragment.secondary.AbstractSecondaryFragment;

/**
 * The abc_ animation resources belong to the appcompat library, which lint reports as private
 * resources.
 */
@SuppressLint("PrivateResource")
final class DispatcherImpl implements Dispatcher {
    private static final int GO_ANIM_IN = R.anim.abc_fade_in;
    private static final int GO_ANIM_OUT = R.anim.abc_fade_out;
    private static final int GO_ANIM_POP_IN = R.anim.abc_fade_in;
    private static final int GO_ANIM_POP_OUT = R.anim.abc_fade_out;
    /**
     * Arguments are enter, exit, pop-enter and pop-exit. A pushed fragment grows in from the
     * bottom while the old one fades out; on back, the old one fades in while the pushed one
     * shrinks out toward the bottom.
     */
    private static final int OPEN_ANIM_IN = R.anim.abc_grow_fade_in_from_bottom;
    private static final int OPEN_ANIM_OUT = R.anim.abc_fade_out;
    private static final int OPEN_ANIM_POP_IN = R.anim.abc_fade_in;
    private static final int OPEN_ANIM_POP_OUT = R.anim.abc_shrink_fade_out_from_bottom;

    private final int contentId;
    private final FragmentActivity activity;

    public DispatcherImpl(FragmentActivity activity, int contentId) {
        this.activity = activity;
        this.contentId = contentId;
    }

    @Override
    public final void open(AbstractSecondaryFragment fragment) {
        // The cast selects the varargs overload with a one-element array holding null, which the
        // loop in open skips.
        open(fragment, (Pair) null);
    }

    @Override
    public final void open(AbstractSecondaryFragment fragment, Pair... views) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragment != null) {
            // When a different secondary class is on top, that entry is popped first, so opening B
            // over A leaves back going to the screen beneath A. Opening A over A pushes a second
            // A. With an empty stack, the pop does nothing.
            if (!isCurrent(fragment)) {
                fragmentManager.popBackStack();
            }

            // popBackStack only queues the pop, so the transition setup here still sees the
            // fragment being popped as current.
            setupLollipopTransitions(activity, fragment);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // An unnamed entry, so back or clear removes this secondary fragment.
            transaction.addToBackStack(null);
            transaction.setCustomAnimations(
                    OPEN_ANIM_IN, OPEN_ANIM_OUT, OPEN_ANIM_POP_IN, OPEN_ANIM_POP_OUT);
            transaction.replace(contentId, fragment);

            // Each Pair must hold a View in first and a transition-name String in second, or the
            // casts throw ClassCastException. Null pairs and a null array are ignored.
            if (views != null) {
                for (Pair view : views) {
                    if (view != null)
                        transaction.addSharedElement((View) view.first, (String) view.second);
                }
            }

            transaction.commit();
        }
    }

    @Override
    public final void go(AbstractPrimaryFragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, so all secondary
        // fragments go even when fragment is null or already current.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // If the container already holds this primary class, nothing is added, so calling go(Home)
        // while Home shows just clears the stack.
        if (fragment != null && !isCurrent(fragment)) {
            setupLollipopTransitions(activity, fragment);

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setCustomAnimations(
                    GO_ANIM_IN, GO_ANIM_OUT, GO_ANIM_POP_IN, GO_ANIM_POP_OUT);
            transaction.replace(contentId, fragment);

            transaction.commit();
        }
    }

    @Override
    public final void back() {
        // Pops one entry; with an empty stack it does nothing, and the primary root stays.
        activity.getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void clear() {
        activity.getSupportFragmentManager()
                .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public final Fragment getCurrentFragment() {
        // The fragment now in the container, or null before the first transaction.
        return activity.getSupportFragmentManager().findFragmentById(contentId);
    }

    @Override
    public final boolean isCurrentPrimary() {
        return getCurrentFragment() instanceof AbstractPrimaryFragment;
    }

    /**
     * The incoming fragment fades in, moves shared elements and has no return transition. The
     * current fragment has no exit transition, but it fades back on reenter and moves shared
     * elements home on return.
     */
    private void setupLollipopTransitions(Activity activity, Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TransitionInflater inflater = TransitionInflater.from(activity);
            Transition transition = inflater.inflateTransition(android.R.transition.fade);
            Transition moveTransition = inflater.inflateTransition(android.R.transition.move);

            fragment.setEnterTransition(transition);
            fragment.setReturnTransition(null);
            fragment.setSharedElementEnterTransition(moveTransition);

            Fragment current = getCurrentFragment();

            if (current != null) {
                current.setExitTransition(null);
                current.setReenterTransition(transition);
                current.setSharedElementReturnTransition(moveTransition);
            }
        }
    }

    private boolean isCurrent(AbstractFragment fragment) {
        Fragment current = getCurrentFragment();
        // Exact runtime classes are compared: two instances of one class match whatever their
        // arguments, while a subclass never matches its parent.
        return current != null && current.getClass().equals(fragment.getClass());
    }
}
