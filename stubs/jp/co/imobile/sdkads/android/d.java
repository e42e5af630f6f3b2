/* Stand-in for the i-mobile ad SDK: registers, starts and places no ads, so the app's calls run. */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

public final class d {
    public static void a(Activity activity, String publisherId, String mediaId, String spotId) {
    }

    public static void a(String spotId) {
    }

    public static void a(Activity activity, String spotId, ViewGroup container) {
    }

    public static void a(String spotId, f listener) {
    }

    public static void b() {
    }

    public static void c() {
    }
}
