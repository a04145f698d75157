/*
 * Builds a one-button dialog showing the changelog text, and posts an event on the injected bus
 * when OK is tapped.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Shows what is new in this version. The OK button posts ChangelogShownEvent.
 */
public class ChangelogFragment extends AbstractDialogFragment {

    public static ChangelogFragment newInstance() {
        return new ChangelogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // There is no negative button; closing the dialog with Back or by tapping outside posts no
        // event.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_changelog_title)
                .setMessage(R.string.dialog_changelog_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> eventBus.post(new ChangelogShownEvent()))
                .create();
    }

    /**
     * Carries no data; its type alone signals that OK was tapped.
     */
    public static class ChangelogShownEvent {
    }
}
