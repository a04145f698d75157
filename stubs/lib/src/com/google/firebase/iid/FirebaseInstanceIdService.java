/*
 * Stand-in for Firebase's FirebaseInstanceIdService. The push service that would call
 * onTokenRefresh is not here: this is a plain Service that binds to nothing.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
