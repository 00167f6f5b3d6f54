/*
 * Keeps a time of day as an "H:MM" string in preferences, edited through a dialog that holds a
 * 24-hour TimePicker. onCreateDialogView builds the picker, onBindDialogView fills it from the
 * stored string or SettingsActivity.DEFAULT_TIME, and onDialogClosed writes the picker's time
 * back. getHour and getMinute split the string at the colon.
 */
package ru.bridelin.befit.view;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

import ru.bridelin.befit.ui.activity.SettingsActivity;

/**
 * A time of day picked in a dialog and kept as "H:MM", e.g. "8:00"; the summary shows it.
 */
public class TimePreference extends DialogPreference {
    private TimePicker mPicker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getHour(String time) {
        // For "8:00" this gives 8, and getMinute gives 0; a string without a colon makes
        // getMinute's index 1 throw.
        return Integer.parseInt(time.split(":")[0]);
    }

    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    private String getTime() {
        return getPersistedString(SettingsActivity.DEFAULT_TIME);
    }

    @Override
    public CharSequence getSummary() {
        return getTime();
    }

    @Override
    protected View onCreateDialogView() {
        mPicker = new TimePicker(getContext());
        mPicker.setIs24HourView(true);
        return mPicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mPicker.setCurrentHour(getHour(getTime()));
        mPicker.setCurrentMinute(getMinute(getTime()));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only minutes are zero-padded, so 21 and 5 give "21:05" and 8 and 0 give "8:00";
        // Locale.US keeps the digits ASCII so getHour can parse them back.
        String time = String.format(Locale.US, "%d:%02d", mPicker.getCurrentHour(), mPicker.getCurrentMinute());
        // A negative close or a listener that returns false leaves the stored time unchanged.
        if (positiveResult && callChangeListener(time)) {
            persistString(time);
            // The summary is read from the stored string, so refreshing here shows the new time.
            notifyChanged();
        }
    }
}
