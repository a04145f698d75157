/*
 * Supplies the Android account a caller should act for; Session implements it.
 */
package ru.galtetor.lib.gatekeeper.session;

import android.accounts.Account;

public interface AccountProvider {
    public Account getAccount();
}
