/*
 * Binds the views of UserOperatorsFragment into its fields and wires the invite button to
 * onInviteOperatorClick. The constructor does all lookups at once, and unbind undoes them. Each
 * lookup is a required one, so a layout that lacks any of these ids fails while binding rather
 * than later.
 */
package mega.onicon.ui.fragment.tertiary;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mega.onicon.R;

public class UserOperatorsFragment_ViewBinding implements Unbinder {

    private UserOperatorsFragment target;

    /**
     * Kept so that unbind can detach the click listener it attached.
     */
    private View inviteOperatorButtonView;

    public UserOperatorsFragment_ViewBinding(UserOperatorsFragment target, View source) {
        this.target = target;

        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.user_operators_toolbar, "field 'toolbarView'", Toolbar.class);
        target.operatorsRecycler = Utils.findRequiredViewAsType(source, R.id.user_operators_recycler_operators, "field 'operatorsRecycler'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.operators_view_empty, "field 'emptyView'");
        // One view serves both the inviteOperatorButton field and the click method, so it is
        // looked up once and cast separately.
        View inviteOperatorButtonView = Utils.findRequiredView(source, R.id.user_operators_button_invite,
                "field 'inviteOperatorButton' and method 'onInviteOperatorClick'");
        target.inviteOperatorButton = Utils.castView(inviteOperatorButtonView, R.id.user_operators_button_invite,
                "field 'inviteOperatorButton'", FloatingActionButton.class);
        this.inviteOperatorButtonView = inviteOperatorButtonView;
        // DebouncingOnClickListener drops quick repeated taps, so one burst of taps sends one
        // invite request.
        inviteOperatorButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onInviteOperatorClick();
            }
        });
    }

    /**
     * Can run only once: the second call finds target null and throws. Clearing the fields lets
     * the fragment drop its references to the views.
     */
    @Override
    public void unbind() {
        UserOperatorsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarView = null;
        target.operatorsRecycler = null;
        target.emptyView = null;
        target.inviteOperatorButton = null;

        inviteOperatorButtonView.setOnClickListener(null);
        inviteOperatorButtonView = null;
    }
}
