/*
 * Builds a confirmation dialog for leaving the app, and posts an event on the injected bus only
 * when the exit button is tapped.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Asks whether to quit the app. The Exit button posts ExitConfirmEvent.
 */
public class ExitConfirmFragment extends AbstractDialogFragment {

    public static ExitConfirmFragment newInstance() {
        return new ExitConfirmFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancel, Back or a tap outside closes the dialog without posting, so the app stays open.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_exit_title)
                .setMessage(R.string.dialog_exit_message)
                .setPositiveButton(R.string.dialog_exit_button, (dialog, which) -> eventBus.post(new ExitConfirmEvent()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Carries no data; its type alone is the confirmation.
     */
    public static class ExitConfirmEvent {
    }
}
