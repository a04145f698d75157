/*
 * Finds the "cabinet" component in one of three ways: as a separately installed package, as a
 * class bundled into this app, or, failing both, through a market page for installing it.
 * createCabinetIntentPair picks the intent and its request code. showInstallDialog hands that pair
 * to CabinetInstallDialog and uses the fragment tag to avoid showing a second copy.
 * createPendingIntent wraps an intent that is passed to the cabinet as the "intent" extra.
 */
package ru.galtetor.lib.gatekeeper.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import ru.galtetor.lib.gatekeeper.R;

public final class PackageUtils {

    private final Context context;

    public PackageUtils(Context context) {
        this.context = context;
    }

    /**
     * Looks for the contract class on this app's own classpath; finding it means the cabinet code
     * is linked into the app.
     */
    public boolean isCabinetLocal() {
        try {
            final String className = context.getString(R.string._gk_contract_class);
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Any package found counts as installed. GET_META_DATA only adds fields to the result, and
     * NameNotFoundException means the package is absent.
     */
    public boolean isCabinetInstalled() {
        final String packageName = context.getString(R.string._gk_contract_package);
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every call uses request code 0 with FLAG_CANCEL_CURRENT, so each new pending intent cancels
     * the previous one. FLAG_ONE_SHOT lets it be sent only once.
     */
    public PendingIntent createPendingIntent(Intent intent) {
        return PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT
        );
    }

    /**
     * Both cabinet branches use the same class name: the first in the external package, the second
     * in this app's own package. The market URL is formatted with the package name as its
     * argument.
     */
    public Pair<Intent, Integer> createCabinetIntentPair(PendingIntent pendingIntent) {
        final String packageName = context.getString(R.string._gk_contract_package);
        final String className = context.getString(R.string._gk_contract_class);

        // Checks in order: the installed app, then the bundled class (both given the pending
        // intent as the "intent" extra), else a market page. 0xFF00 marks opening the cabinet
        // and 0xFF01 the store link, so results can be told apart.
        return isCabinetInstalled() ?
                new Pair<>(
                        new Intent().setClassName(packageName, className).putExtra("intent", pendingIntent),
                        0xFF00
                ) : isCabinetLocal() ?
                new Pair<>(
                        new Intent().setClassName(context, className).putExtra("intent", pendingIntent),
                        0xFF00
                ) : new Pair<>(
                new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string._gk_contract_market_url, packageName))
                ),
                0xFF01
        );
    }

    public void showInstallDialog(FragmentActivity activity, Pair<Intent, Integer> intentPair) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        // The tag lookup stops a second dialog from stacking, for example when the activity is
        // recreated with the dialog already restored.
        if (manager.findFragmentByTag(CabinetInstallDialog.TAG) == null) {
            final CabinetInstallDialog installDialog = CabinetInstallDialog.newInstance(intentPair);
            installDialog.show(manager, CabinetInstallDialog.TAG);
        }
    }

}
