/*
 * Builds a list dialog from the operators kept as a parcelable list in its arguments bundle. Each
 * row is labelled with the operator's toString(), and tapping a row posts the matching Operator on
 * the injected event bus.
 */
package mega.onicon.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;

import mega.onicon.R;
import mega.onicon.engine.Operator;
import mega.onicon.ui.fragment.AbstractDialogFragment;

/**
 * Lists the given operators by name. Tapping one posts OperatorChosenEvent with that operator.
 */
public class InviteOperatorFragment extends AbstractDialogFragment {

    private static final String KEY_OPERATORS = "operators";

    public static InviteOperatorFragment newInstance(Collection<Operator> operators) {
        Bundle args = new Bundle();
        // Bundle accepts only an ArrayList, so the collection is copied in its iteration order,
        // and that order becomes the row order.
        args.putParcelableArrayList(KEY_OPERATORS, new ArrayList<>(operators));
        InviteOperatorFragment fragment = new InviteOperatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<Operator> operators = getArguments().getParcelableArrayList(KEY_OPERATORS);
        // names[i] is the label of operators.get(i), so the tapped row index maps straight back to
        // its operator; an empty list gives a dialog with only a title and Cancel.
        String[] names = new String[operators.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = operators.get(i).toString();
        }
        // The lambda uses the list read from the arguments, so the posted Operator is the
        // unparcelled copy, not the instance passed to newInstance.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_invite_operator_title)
                .setItems(names, (dialog, which) -> eventBus.post(new OperatorChosenEvent(operators.get(which))))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public static class OperatorChosenEvent {
        /**
         * The operator whose row was tapped.
         */
        public final Operator operator;

        public OperatorChosenEvent(Operator operator) {
            this.operator = operator;
        }
    }
}
