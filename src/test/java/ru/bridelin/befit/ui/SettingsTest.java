/*
 * Robolectric tests of SettingsActivity's preference screen. open builds the activity and returns
 * the PreferenceFragment placed in android.R.id.content. Each test then commits a preference
 * change and checks what follows from it: the daily reminder alarm and its notification, the app
 * restarting in a new language, the OneSignal subscription, and the remove-ads entry.
 */
package ru.bridelin.befit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import com.onesignal.OneSignal;

import java.security.Permission;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import ru.bridelin.befit.R;
import ru.bridelin.befit.ui.activity.MainActivity;
import ru.bridelin.befit.ui.activity.SettingsActivity;
import ru.bridelin.befit.utils.Utils;
import ru.bridelin.befit.view.TimePreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private PreferenceFragment open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void firstOpenStoresTheLanguageAndListsEverySetting() {
        PreferenceFragment settings = open();
        // Opening the screen alone stores the language "en".
        assertEquals("en", prefs.getString("language", null));
        for (String key : new String[] {"language", "notification_enabled", "push_enabled", "sound", "auto_start_training", "remove_ads"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // With no time stored yet, the summary shows the default time.
        assertEquals(SettingsActivity.DEFAULT_TIME, settings.findPreference("notification_time").getSummary());
    }

    @Test
    public void reminderFollowsItsSwitchAndTime() throws Exception {
        PreferenceFragment settings = open();
        // the alarm manager that the screen uses
        ShadowAlarmManager alarms = shadowOf(settings.getActivity().getBaseContext().getSystemService(AlarmManager.class));
        // commit makes the screen's listener schedule the reminder at once: an alarm that repeats
        // daily at the default hour, 8.
        prefs.edit().putBoolean("notification_enabled", true).commit();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);

        TimePreference time = (TimePreference) settings.findPreference("notification_time");
        // onClick isn't public on the preference, so reflection calls it; it shows the dialog and
        // builds mPicker.
        ReflectionHelpers.callInstanceMethod(time, "onClick");
        TimePicker picker = ReflectionHelpers.getField(time, "mPicker");
        picker.setHour(21);
        picker.setMinute(5);
        ((android.app.AlertDialog) time.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("21:05", prefs.getString("notification_time", null));
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Firing the alarm's PendingIntent and idling posts the reminder, whose content intent
        // opens MainActivity.
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

        prefs.edit().putBoolean("notification_enabled", false).commit();
        // Turning the switch off cancels the alarm.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void languageChangeRelaunchesTheAppInThatLanguage() {
        open();
        SecurityManager before = System.getSecurityManager();
        // While the language changes, System.exit raises an exception that carries the status
        // instead of ending the test JVM. checkPermission allows everything, so the old manager
        // can be put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            prefs.edit().putString("language", "ru").commit();
        } catch (SecurityException e) {
            // This check runs only if exit was called with some status.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the relaunch replaces the whole task rather than stacking
        // on top of it.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A newly built MainActivity shows Russian text because the stored language is "ru".
        assertEquals("Начать тренировку", WorkoutFlowTest.text(main, R.id.button_start));
    }

    @Test
    public void pushSwitchSetsTheSubscription() {
        open();
        prefs.edit().putBoolean("push_enabled", false).commit();
        assertFalse(OneSignal.isSubscribed());
        prefs.edit().putBoolean("push_enabled", true).commit();
        assertTrue(OneSignal.isSubscribed());
    }

    @Test
    public void removeAdsIsNotPaidHereAndIsGoneOnceAdsAreRemoved() {
        PreferenceFragment settings = open();
        // Calling the click listener directly completes no purchase, so ads stay on and the entry
        // stays.
        settings.findPreference("remove_ads").getOnPreferenceClickListener().onPreferenceClick(settings.findPreference("remove_ads"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Utils.isAdRemoved(app));
        assertNotNull(settings.findPreference("remove_ads"));

        Utils.markAdRemoved(app, true);
        // Once ads are marked removed, a new screen no longer has the entry.
        assertNull(open().findPreference("remove_ads"));
    }
}
