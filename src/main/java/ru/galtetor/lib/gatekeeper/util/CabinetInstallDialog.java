/*
 * A prompt whose single button launches an intent, with its request code, both stored in the
 * fragment arguments. The result reaches the host activity's onActivityResult. A touch outside the
 * dialog does not dismiss it, but any cancel finishes the host activity.
 */
package ru.galtetor.lib.gatekeeper.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;

import ru.galtetor.lib.gatekeeper.R;

public class CabinetInstallDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String TAG = CabinetInstallDialog.class.getName();

    /**
     * The intent and request code go into the arguments rather than fields, so they survive the
     * fragment being recreated. A null request code in the pair throws when it is unboxed.
     */
    public static CabinetInstallDialog newInstance(Pair<Intent, Integer> intentPair) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("intent", intentPair.first);
        arguments.putInt("request_code", intentPair.second);

        CabinetInstallDialog dialog = new CabinetInstallDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.gk_cabinet_install)
                .setPositiveButton(R.string.gk_cabinet_install_button, this)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Bundle arguments = getArguments();
        final Intent intent = arguments.getParcelable("intent");
        final int requestCode = arguments.getInt("request_code");

        // Started from the activity, not the fragment, so the result arrives in the activity's
        // onActivityResult with the request code unchanged.
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * A cancel such as Back ends the host activity, not just the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getActivity().finish();
    }
}
