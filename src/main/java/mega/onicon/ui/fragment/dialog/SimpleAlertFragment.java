/*
 * Builds a one-button alert from the title, message and optional icon kept in its arguments
 * bundle; OK only closes the dialog.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * A plain alert with an OK button; it posts nothing. icon is a drawable id, -1 for none.
 */
public class SimpleAlertFragment extends AbstractDialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_ICON = "icon";

    /**
     * All three values go into the arguments bundle, so the alert can be rebuilt the same way
     * after the fragment is re-created.
     */
    public static SimpleAlertFragment newInstance(String title, String message, int icon) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_ICON, icon);
        SimpleAlertFragment fragment = new SimpleAlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing title or message key reads as null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(KEY_TITLE))
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setPositiveButton(android.R.string.ok, null);
        // -1 is the "no icon" value; a missing key reads as 0, which is not -1 and so is passed to
        // setIcon.
        if (getArguments().getInt(KEY_ICON) != -1) {
            builder.setIcon(getArguments().getInt(KEY_ICON));
        }
        return builder.create();
    }
}
