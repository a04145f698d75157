/*
 * Builds a list dialog of the four states from drawables and two string arrays, marks the current
 * state, and reports the chosen row on the injected event bus.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import mega.onicon.R;
import mega.onicon.ui.adapter.StatusAdapter;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Status picker. Row positions are the states: 0 offline, 1 online, 2 invisible, 3 exit. The row
 * of the current state is highlighted; tapping a row posts UserChangedStatusEvent with its position.
 */
public class ChangeStatusFragment extends AbstractDialogFragment {

    private static final String KEY_STATE = "state";

    /**
     * currentState is stored in the arguments bundle, so the highlight survives the dialog being
     * re-created.
     */
    public static ChangeStatusFragment newInstance(int currentState) {
        Bundle args = new Bundle();
        args.putInt(KEY_STATE, currentState);
        ChangeStatusFragment fragment = new ChangeStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order must match the positions and the order of status_names and status_descriptions;
        // the icon at index i belongs to state i.
        Integer[] icons = {R.drawable.ic_status_offline, R.drawable.ic_status_online,
                R.drawable.ic_status_invisible, R.drawable.ic_logo};
        // A missing KEY_STATE reads as 0, which would highlight the offline row.
        StatusAdapter adapter = new StatusAdapter(getActivity(), icons,
                getResources().getStringArray(R.array.status_names),
                getResources().getStringArray(R.array.status_descriptions),
                getArguments().getInt(KEY_STATE));
        // which is the tapped row's position, posted unchanged: tapping the third row posts state
        // 2, invisible, and the fourth posts 3, exit.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_status_title)
                .setAdapter(adapter, (dialog, which) -> eventBus.post(new UserChangedStatusEvent(which)))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public static class UserChangedStatusEvent {
        private final int state;

        public UserChangedStatusEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
