/*
 * Stand-in for the Tapjoy offer-wall service: it keeps this device's point balance, which starts
 * at 0 (nothing earned, nothing paid) and is set only by a test's own call. The wall itself is
 * not rebuilt; opening it is only recorded.
 */
package com.tapjoy;

import android.content.Context;

public final class OfferWall {
    private static int points = 0;
    private static Context shownIn;

    public static void connect(Context context) {
    }

    public static int getPoints() {
        return points;
    }

    /** Takes amount from the balance; false when the balance is short. */
    public static boolean spendPoints(int amount) {
        if (amount > points) {
            return false;
        }
        points -= amount;
        return true;
    }

    public static void showOffers(Context context) {
        shownIn = context;
    }

    /** For tests: the points the user has earned. */
    public static void setPoints(int value) {
        points = value;
    }

    /** For tests: where the wall was last opened, or null. */
    public static Context getShownIn() {
        return shownIn;
    }
}
