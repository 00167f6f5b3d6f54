/*
 * Stand-in for the OneSignal push SDK: the push server can't be had here, so this only keeps the
 * subscription state that the app sets.
 */
package com.onesignal;

public class OneSignal {
    private static boolean sSubscribed = true;

    public static void setSubscription(boolean enable) {
        sSubscribed = enable;
    }

    public static boolean isSubscribed() {
        return sSubscribed;
    }
}
