/* Stand-in for the Flurry analytics SDK: records nothing and sends nothing, so the app's calls run. */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static void setReportLocation(boolean report) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String event) {
    }
}
