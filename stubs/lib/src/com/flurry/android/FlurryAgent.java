/*
 * Stand-in for the Flurry analytics agent. The analytics service is not here: every call does
 * nothing.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onPageView() {
    }

    public static void onEndSession(Context context) {
    }
}
