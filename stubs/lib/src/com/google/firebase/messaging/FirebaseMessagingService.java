/*
 * Stand-in for Firebase's FirebaseMessagingService. The push service is not here: a push arrives
 * when the service is started with an intent whose String extras are the message data (the "from"
 * extra is the sender). onMessageReceived runs on the thread that calls onStartCommand, then the
 * service stops itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final String KEY_FROM = "from";

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !KEY_FROM.equals(key)) {
                    data.put(key, (String) value);
                }
            }
        }
        onMessageReceived(new RemoteMessage(intent.getStringExtra(KEY_FROM), data));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
