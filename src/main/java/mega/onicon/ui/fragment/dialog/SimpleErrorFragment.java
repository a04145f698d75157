/*
 * Builds an error dialog from a code and message kept in its arguments bundle. It posts the code
 * back on the injected event bus when Repeat is tapped, so a listener can tell which operation to
 * retry.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * An error message with a Repeat button, which posts RepeatEvent with the code the dialog was
 * created with.
 */
public class SimpleErrorFragment extends AbstractDialogFragment {

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    /**
     * The code and message go into the arguments bundle, so the retry target survives the dialog
     * being re-created.
     */
    public static SimpleErrorFragment newInstance(int code, String message) {
        Bundle args = new Bundle();
        args.putInt(KEY_CODE, code);
        args.putString(KEY_MESSAGE, message);
        SimpleErrorFragment fragment = new SimpleErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by the Repeat lambda; a missing key reads as 0. Cancel posts
        // nothing.
        final int code = getArguments().getInt(KEY_CODE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_error_title)
                .setMessage(getArguments().getString(KEY_MESSAGE))
                .setPositiveButton(R.string.repeat, (dialog, which) -> eventBus.post(new RepeatEvent(code)))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The same int passed to newInstance, e.g. newInstance(3, msg) then Repeat posts RepeatEvent
     * with code 3.
     */
    public static class RepeatEvent {
        public final int code;

        public RepeatEvent(int code) {
            this.code = code;
        }
    }
}
