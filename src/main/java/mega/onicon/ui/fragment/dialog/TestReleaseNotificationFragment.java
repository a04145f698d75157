/*
 * Builds a one-button dialog telling the user this is a test release, and posts an event on the
 * injected bus when OK is tapped.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Tells that this is a test release. The OK button posts ConfirmEvent.
 */
public class TestReleaseNotificationFragment extends AbstractDialogFragment {

    public static TestReleaseNotificationFragment newInstance() {
        return new TestReleaseNotificationFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // There is no negative button; closing the dialog with Back or by tapping outside posts no
        // event.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_test_release_title)
                .setMessage(R.string.dialog_test_release_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> eventBus.post(new ConfirmEvent()))
                .create();
    }

    /**
     * Carries no data; its type alone is the acknowledgement.
     */
    public static class ConfirmEvent {
    }
}
