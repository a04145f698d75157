/*
 * Builds an invitation dialog from the visitor id and inviting operator name kept in its arguments
 * bundle. It posts an event on the injected bus when the Open button is tapped. The message shows
 * a value derived from the id, and the event carries the id string unchanged.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.engine.Onicon;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * An operator invites this one to a visitor's conversation. The Open button posts
 * InvitationStateEvent with the visitor id.
 */
public class InvitationFragment extends AbstractDialogFragment {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_OPERATOR = "operator";

    /**
     * Both values go into the arguments bundle rather than fields, so they survive the fragment
     * being re-created.
     */
    public static InvitationFragment newInstance(String userId, String operator) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        args.putString(KEY_OPERATOR, operator);
        InvitationFragment fragment = new InvitationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The full id is captured for the event; only the message uses the derived form.
        final String userId = getArguments().getString(KEY_USER_ID);
        // The format arguments of dialog_invitation_message are, in order, the operator name and
        // the result of Onicon.getIdFromString on userId.
        String message = getString(R.string.dialog_invitation_message, getArguments().getString(KEY_OPERATOR),
                Onicon.getIdFromString(userId));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notification_title_invitation)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_invitation_open, (dialog, which) -> eventBus.post(new InvitationStateEvent(userId)))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * userId is the string passed to newInstance, not the value shown in the message.
     */
    public static class InvitationStateEvent {
        public final String userId;

        public InvitationStateEvent(String userId) {
            this.userId = userId;
        }
    }
}
