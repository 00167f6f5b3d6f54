/*
 * Static helpers over the default SharedPreferences and the calendar: flags and values written by
 * one screen and read by another, day arithmetic, and a daily reminder alarm wired to
 * AlarmReceiver. All writes use apply, which updates the in-memory values at once and saves to
 * disk in the background.
 */
package ru.bridelin.befit.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers, and the values kept in the default SharedPreferences between the screens of a
 * workout.
 */
public class Utils {
    /**
     * One day in milliseconds, 86,400,000; the int product fits in an int before it widens to
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Calendar days from the day of start to the day of end, e.g. 23:00 to 01:00 the next day
     * gives 1.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        // Rounding absorbs days of 23 or 25 hours around a clock change, e.g. a 23-hour gap is
        // 0.958 days and rounds to 1; an end before the start gives a negative count.
        return (int) Math.round((midnight(end.getTime()).getTime() - midnight(start.getTime()).getTime()) / (double) DAY);
    }

    /**
     * The start (00:00:00.000) of the date's day.
     */
    public static Date midnight(Date date) {
        // Uses the default time zone, so the same instant can land on different days on devices in
        // different zones.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Set once FinishActivity has assigned the achievements of a workout; a new workout resets it.
     */
    public static void markAchievementsAssigned(Context context, boolean assigned) {
        prefs(context).edit().putBoolean("achievements_assigned", assigned).apply();
    }

    public static boolean isAchievementsAssigned(Context context) {
        return prefs(context).getBoolean("achievements_assigned", false);
    }

    public static Date getTrainingStartDate(Context context) {
        // When no start was stored, the current time is returned, so a duration measured from it
        // comes out near zero.
        return new Date(prefs(context).getLong("training_start_date", System.currentTimeMillis()));
    }

    public static void setTrainingStartDate(Context context, Date date) {
        prefs(context).edit().putLong("training_start_date", date.getTime()).apply();
    }

    /**
     * How many rounds a workout has.
     */
    public static int getTrainingRound(Context context) {
        return prefs(context).getInt("training_round", 1);
    }

    /**
     * The round of the running workout, from 1.
     */
    public static int getCurrentTrainingRound(Context context) {
        return prefs(context).getInt("current_training_round", 1);
    }

    public static void setCurrentTrainingRound(Context context, int round) {
        prefs(context).edit().putInt("current_training_round", round).apply();
    }

    public static boolean isAdRemoved(Context context) {
        return prefs(context).getBoolean("ad_removed", false);
    }

    public static void markAdRemoved(Context context, boolean removed) {
        prefs(context).edit().putBoolean("ad_removed", removed).apply();
    }

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    private static PendingIntent alarmIntent(Context context) {
        // setAlarm and unsetAlarm build the same intent with request code 0, so they get matching
        // PendingIntents and cancel finds the alarm that setAlarm set.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A daily alarm at the given time, from its next occurrence on.
     */
    public static void setAlarm(Context context, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        // e.g. at 20:00, asking for 07:30 gives 07:30 tomorrow, while asking for 21:00 gives 21:00
        // today.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DATE, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time; setting the alarm again replaces the
        // earlier one because the PendingIntent matches.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent(context));
    }

    public static void unsetAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context));
    }
}
