/*
 * Settings screen for flash alerts, blink count, theme and sorting, loaded from R.xml.preferences
 * into a single pane. After creation it fills the summaries of the interval, alert and blink count
 * preferences from stored values. While resumed, it listens to the default shared preferences and
 * rewrites the summary of whichever key changed. Stored numbers are shown in user terms: the
 * interval offset plus FLASH_INTERVAL_MIN_VALUE in milliseconds, and the zero-based blink count
 * plus one. The action bar is kept in a public static field so ChangeThemeDialog can recolour it.
 */
package com.example.hp.contacts.callandsms;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.example.hp.contacts.R;

import java.util.List;

public class FlashSettingsActivity extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Being true, this makes isSimplePreferences return true on every device, so the single-pane
     * path is the only one taken.
     */
    private static final boolean ALWAYS_SIMPLE_PREFS = true;
    /**
     * Set in setupActionBar and recoloured directly by ChangeThemeDialog. It stays null until this
     * activity has been created, or if there is no support action bar.
     */
    public static ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        if(key.equals(Constants.FLASH_INTERVAL_KEY)) {
            int val = sharedPreferences.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE);
            // Example: a stored offset of 300 shows "500 milliseconds".
            val += Constants.FLASH_INTERVAL_MIN_VALUE;
            pref.setSummary(val+" milliseconds");
        }
        else if(key.equals(Constants.ALERTS_KEY)) {
            boolean val = sharedPreferences.getBoolean(Constants.ALERTS_KEY, true);
            pref.setSummary("Alerts " + (val ? "enabled" : "disabled"));
        }
        else if(key.equals(Constants.CALL_ALERTS_KEY)) {
            boolean val = sharedPreferences.getBoolean(Constants.CALL_ALERTS_KEY, true);
            pref.setSummary("Call alert " + (val ? "enabled" : "disabled"));
        }
        else if(key.equals(Constants.SMS_ALERTS_KEY)) {
            boolean val = sharedPreferences.getBoolean(Constants.SMS_ALERTS_KEY, true);
            pref.setSummary("SMS alert " + (val ? "enabled" : "disabled"));
        }
        else if(key.equals(Constants.BLINK_COUNT)) {
            int val = sharedPreferences.getInt(Constants.BLINK_COUNT, Constants.BLINK_COUNT_DEFAULT_VALUE);
            // Example: a stored 2 shows "3".
            pref.setSummary(Integer.toString(val + 1));
        }
        else if(key.equals(Constants.THEME)) {
            // Shows the string ChangeThemeDialog stores, "Default" or "Custom".
            String val = sharedPreferences.getString(Constants.THEME, Constants.THEME_DEFAULT);
            pref.setSummary(val);
        }
        else if(key.equals(Constants.SORT_BY)) {
            String val = sharedPreferences.getString(Constants.SORT_BY, Constants.SORT_DEFAULT);
            pref.setSummary(val);
        }
    }
    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        // getSupportActionBar can return null, so every use below is guarded.
        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle("Flash Light Setting");
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Uses the colour last stored by ChangeThemeDialog, so a custom theme survives
            // restarts.
            actionBar.setBackgroundDrawable(new ColorDrawable(com.example.hp.contacts.Preference.getThemeColor()));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The preferences must be added before the findPreference calls below, or those calls find
        // nothing. Theme and sort summaries are not set here, only by the change listener.
        setupSimplePreferencesScreen();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Preference pref = findPreference(Constants.FLASH_INTERVAL_KEY);
        int val = prefs.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE);
        val += Constants.FLASH_INTERVAL_MIN_VALUE;
        // Same offset rule as the listener: the default 300 is shown as "500 milliseconds".
        pref.setSummary(val+" milliseconds");

        pref = findPreference(Constants.ALERTS_KEY);
        boolean bl = prefs.getBoolean(Constants.ALERTS_KEY, true);
        pref.setSummary("Alerts " + (bl ? "enabled" : "disabled"));

        pref = findPreference(Constants.CALL_ALERTS_KEY);
        bl = prefs.getBoolean(Constants.CALL_ALERTS_KEY, true);
        pref.setSummary("Call alert " + (bl ? "enabled" : "disabled"));

        pref = findPreference(Constants.SMS_ALERTS_KEY);
        bl = prefs.getBoolean(Constants.SMS_ALERTS_KEY, true);
        pref.setSummary("SMS alert " + (bl ? "enabled" : "disabled"));

        pref = findPreference(Constants.BLINK_COUNT);
        int n = prefs.getInt(Constants.BLINK_COUNT, Constants.BLINK_COUNT_DEFAULT_VALUE);
        // Zero-based count shown plus one, so the default 2 appears as "3".
        pref.setSummary(Integer.toString(n + 1));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so summaries update only for changes made
        // while the screen is in front.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Shows the simplified, single-pane settings UI when simple preferences
     * are in use.
     */
    private void setupSimplePreferencesScreen() {
        // With ALWAYS_SIMPLE_PREFS true this early return is never taken.
        if (!isSimplePreferences(this)) {
            return;
        }
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public boolean onIsMultiPane() {
        // Always false here, because isSimplePreferences is always true.
        return isXLargeTablet(this) && !isSimplePreferences(this);
    }

    private static boolean isXLargeTablet(Context context) {
        // Masks the screen-size bits of screenLayout and compares them with the extra-large size
        // class.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static boolean isSimplePreferences(Context context) {
        // Short-circuits on the first operand, so the version and tablet checks are not evaluated
        // while ALWAYS_SIMPLE_PREFS is true.
        return ALWAYS_SIMPLE_PREFS
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                || !isXLargeTablet(context);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // In either case no headers are added.
        if (!isSimplePreferences(this)) {
            return;
        }

    }
    /**
     * Installs the shared listener and then calls it once with the stored value read as a string,
     * with an empty string when none is stored. The listener converts the value to a string and
     * accepts it without setting a summary.
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            // Returning true lets every change be stored.
            return true;
        }
    };

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only GeneralPreferenceFragment may be loaded by class name; any other fragment name is
        // refused.
        return GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loads the same resource as the activity's single-pane screen.
            addPreferencesFromResource(R.xml.preferences);
            setHasOptionsMenu(true);
            bindPreferenceSummaryToValue(findPreference("example_text"));
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Up in the fragment starts the settings activity again rather than returning to a
                // previous screen.
                startActivity(new Intent(getActivity(), FlashSettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
