/*
 * Builds a two-button confirmation dialog from the visitor id kept in its arguments bundle, and
 * reports a positive answer on the injected event bus.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Asks whether to ban the visitor. The positive button posts BanConfirmEvent with the visitor id.
 */
public class BanConfirmFragment extends AbstractDialogFragment {

    private static final String KEY_USER_ID = "user_id";

    /**
     * The id goes into the arguments bundle rather than a field, so it survives the fragment being
     * re-created after a configuration change.
     */
    public static BanConfirmFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        BanConfirmFragment fragment = new BanConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The id is read once and captured by the button lambda; Cancel only closes the dialog and
        // posts nothing.
        final String userId = getArguments().getString(KEY_USER_ID);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_ban_title)
                .setMessage(R.string.dialog_ban_message)
                .setPositiveButton(R.string.menu_ban, (dialog, which) -> eventBus.post(new BanConfirmEvent(userId)))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Listeners on the bus get the same id string that was passed to newInstance.
     */
    public static class BanConfirmEvent {
        public final String userId;

        public BanConfirmEvent(String userId) {
            this.userId = userId;
        }
    }
}
