/*
 * Builds a dialog that explains the double sign-in, and posts an event on the injected bus only
 * when Reconnect is tapped.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Tells that the operator signed in on another device. The Reconnect button posts ReconnectEvent.
 */
public class DoubleAuthErrorFragment extends AbstractDialogFragment {

    public static DoubleAuthErrorFragment newInstance() {
        return new DoubleAuthErrorFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel, Back or a tap outside closes the dialog without posting, so nothing reconnects.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_double_auth)
                .setMessage(R.string.dialog_double_auth_message)
                .setPositiveButton(R.string.reconnect, (dialog, which) -> eventBus.post(new ReconnectEvent()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Carries no data; its type alone asks listeners to reconnect.
     */
    public static class ReconnectEvent {
    }
}
