/*
 * Settings screen built from R.xml.preferences, with a remove-ads entry whose click is forwarded
 * to the host activity and which is hidden once ads are removed.
 */
package ru.bridelin.befit.ui.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import ru.bridelin.befit.R;
import ru.bridelin.befit.utils.Utils;

public class SettingsFragment extends PreferenceFragment {
    /**
     * Must match the key of the preference in R.xml.preferences, or findPreference returns null.
     */
    private static final String REMOVE_ADS = "remove_ads";

    /**
     * Implemented by the activity, which starts the purchase that removes the ads.
     */
    public interface SettingsInterface {
        void onClickCallback();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        findPreference(REMOVE_ADS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((SettingsInterface) getActivity()).onClickCallback();
                return true;
            }
        });
        if (Utils.isAdRemoved(getActivity())) {
            hideAd();
        }
    }

    public void hideAd() {
        getPreferenceScreen().removePreference(findPreference(REMOVE_ADS));
    }
}
