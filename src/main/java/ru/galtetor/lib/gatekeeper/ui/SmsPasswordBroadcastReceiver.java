/*
 * Reads an incoming SMS, searches its body with a pattern taken from string resources, and hands
 * the first capture group to a subclass as the password.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SmsPasswordBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        final Object[] pdus = (Object[])extras.get("pdus");

        // Only the first PDU is decoded, using the "format" extra, so the pattern is searched in
        // that part's body alone.
        if (pdus != null && pdus.length > 0) {
            final SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdus[0], extras.getString("format"));
            final Pattern pattern = Pattern.compile(context.getString(R.string._gk_sms_pattern));
            final Matcher matcher = pattern.matcher(smsMessage.getMessageBody());
            // find matches anywhere in the body, and the pattern must define group 1. Nothing is
            // called when there is no match.
            if (matcher.find()) processPassword(matcher.group(1));
        }
    }

    protected abstract void processPassword(String password);
}
