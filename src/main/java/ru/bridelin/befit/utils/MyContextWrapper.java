/*
 * Produces a themed context whose resources use a stored language instead of the device's.
 */
package ru.bridelin.befit.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class MyContextWrapper {

    /**
     * The context in the language chosen in the settings ("language"), or the system's when none
     * is chosen yet, with the given theme.
     */
    public static ContextThemeWrapper wrap(Context context, int theme) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", null);
        // Copying leaves the shared Resources configuration unchanged; only the new context gets
        // the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (language != null) {
            // The stored value is used as a language code, e.g. "en" yields Locale("en").
            configuration.setLocale(new Locale(language));
        }
        return new ContextThemeWrapper(context.createConfigurationContext(configuration), theme);
    }
}
