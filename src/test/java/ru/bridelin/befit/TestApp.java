/*
 * Puts SoLoader into test mode before MyApplication.onCreate runs, so the mode is already set for
 * the application's startup.
 */
package ru.bridelin.befit;

import com.facebook.soloader.SoLoader;

/** The app as Robolectric runs it (robolectric.properties): Fresco's native loader has no library folder here. */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
