/*
 * Hosts SettingsFragment and reacts to changes in the default shared preferences. Notification
 * settings reschedule an alarm, a language change restarts the app and ends the process, and the
 * push setting updates the OneSignal subscription. While ads are not yet removed, a billing
 * checkout runs; the fragment starts a purchase through onClickCallback, and a successful purchase
 * hides the ad and records the removal. The preference listener is registered in onCreate and
 * unregistered in onDestroy.
 */
package ru.bridelin.befit.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

import ru.bridelin.befit.MyApplication;
import ru.bridelin.befit.R;
import ru.bridelin.befit.ui.fragment.SettingsFragment;
import ru.bridelin.befit.utils.MyContextWrapper;
import ru.bridelin.befit.utils.Utils;
import ru.bridelin.befit.view.TimePreference;

public class SettingsActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, SettingsFragment.SettingsInterface {

    /**
     * The default notification time string, which TimePreference parses into an hour and a minute.
     */
    public static final String DEFAULT_TIME = "8:00";
    /**
     * The countdown length in seconds, used when no "timeout" preference has been saved.
     */
    public static final int DEFAULT_TIMEOUT = 15;

    private static final String TAG = SettingsActivity.class.getCanonicalName();
    private ActivityCheckout mCheckout;
    private SettingsFragment mSettingsFragment;
    private String mOldLang;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyContextWrapper
                .wrap(base, R.style.AppTheme));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the checkout so that a purchase flow started here can
        // finish.
        mCheckout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickCallback() {
        // Tears down any earlier purchase flow before starting a new in-app purchase of
        // "removeads", whose result goes to PurchaseListener.
        mCheckout.destroyPurchaseFlow();
        mCheckout.startPurchaseFlow(ProductTypes.IN_APP, "removeads", null, new PurchaseListener());
    }

    @SuppressWarnings("deprecation")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);

        // The language is null only when it has never been saved. The device's current locale
        // language is then stored. This write happens before the listener is registered at the end
        // of onCreate, so it does not trigger the restart in onSharedPreferenceChanged.
        mOldLang = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("language", null);
        if (mOldLang == null) {
            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("language", Utils.getCurrentLocale(getBaseContext()).getLanguage()).apply();
        }

        mSettingsFragment = new SettingsFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, mSettingsFragment).commit();

        // The checkout exists only while ads are still shown, which is why onDestroy checks it for
        // null.
        if (!Utils.isAdRemoved(getBaseContext())) {
            mCheckout = Checkout.forActivity(this, MyApplication.get(this).getBilling());
            mCheckout.start();
        }

        // Registered here and removed in onDestroy, so the listener stays active for the
        // activity's whole lifetime.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCheckout != null) {
            mCheckout.stop();
        }

        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("notification_enabled") || key.equals("notification_time")) {
            // The time is always read from preferences, defaulting to DEFAULT_TIME, whichever of
            // the two keys changed.
            String time = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("notification_time", DEFAULT_TIME);
            int hourOfDay = TimePreference.getHour(time);
            int minutes = TimePreference.getMinute(time);

            if (key.equals("notification_enabled")) {
                // Notifications count as enabled by default. The alarm is unset in both branches,
                // and a new one is set only when notifications are enabled.
                if (sharedPreferences.getBoolean(key, true)) {
                    Utils.unsetAlarm(getBaseContext());
                    Utils.setAlarm(getBaseContext(), hourOfDay, minutes);
                } else {
                    Utils.unsetAlarm(getBaseContext());
                }
            }

            // A time change unsets the alarm and sets a new one for the freshly read hour and
            // minute.
            if (key.equals("notification_time")) {
                Utils.unsetAlarm(getBaseContext());
                Utils.setAlarm(getBaseContext(), hourOfDay, minutes);
            }
        }

        if (key.equals("language")) {
            // Logs the change, restarts the launcher activity as a new task, then ends the process
            // with System.exit so the app starts again from scratch.
            FirebaseAnalytics.getInstance(getBaseContext()).logEvent("change_language", null);

            PackageManager packageManager = getBaseContext().getPackageManager();
            Intent i = packageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
            ComponentName componentName = i.getComponent();
            Intent mainIntent = IntentCompat.makeRestartActivityTask(componentName);
            getBaseContext().startActivity(mainIntent);
            System.exit(0);
        }

        if (key.equals("push_enabled")) {
            // Passes the new push setting to OneSignal, defaulting to true.
            OneSignal.setSubscription(sharedPreferences.getBoolean("push_enabled", true));
        }
    }

    /**
     * Only success is handled here; every other outcome falls back to the base listener.
     */
    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@Nonnull Purchase purchase) {
            // Hides the ad in the fragment first, then saves the removal so that later launches
            // skip the checkout in onCreate.
            mSettingsFragment.hideAd();
            Utils.markAdRemoved(getApplicationContext(), true);
        }
    }

}
