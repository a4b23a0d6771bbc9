/*
 * Robolectric tests for FlashSettingsActivity, reached through the Recent tab's menu, and for the
 * torch blinking on a ringing call and on an SMS. A Camera shadow counts opens, startPreview calls
 * (torch on) and stopPreview calls (torch off) in static counters that setUp zeroes, and can be
 * told to fail on open. Settings are changed by writing SharedPreferences directly or by clicking
 * preferences and dialog buttons. The tests then read the summaries, the stored values and
 * FlashLightService's static fields. Phone-state and SMS broadcasts go through the application;
 * blinked() waits on the receiver's pending result because the ringing blink finishes after the
 * broadcast returns.
 */
package com.example.hp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.example.hp.contacts.callandsms.FlashLightService;
import com.example.hp.contacts.callandsms.FlashSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The settings screen, and the flash on an incoming call and on an SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashAndSettingsTest.CountingCamera.class)
public class FlashAndSettingsTest {

    /** The host's camera, counting how often it is opened and the torch lit and put out. */
    @Implements(Camera.class)
    public static class CountingCamera extends ShadowCamera {
        /**
         * Static totals over every camera, read by the tests and zeroed in setUp.
         */
        static int opened, lit, darkened;
        /**
         * When true, open() throws, like a camera that cannot connect.
         */
        static boolean broken;

        @Implementation
        protected static Camera open() {
            opened++;
            if (broken) {
                // Throws after counting, so a failed open still shows as one open.
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }

        @Implementation
        protected void startPreview() {
            // Counted as the torch going on; stopPreview below counts it going off.
            lit++;
        }

        @Implementation
        protected void stopPreview() {
            darkened++;
        }
    }

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    MainActivity main;
    FlashSettingsActivity settings;

    @Before
    public void setUp() {
        // Static fields outlive a test, so each one starts from zero with a working camera.
        CountingCamera.opened = CountingCamera.lit = CountingCamera.darkened = 0;
        CountingCamera.broken = false;
        // Declares a camera flash on the device before every test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** The settings screen as the Recent tab's "setting" menu item opens it. */
    void openSettings() {
        // Called for its effect of setting up the contacts store before MainActivity queries it.
        HostData.contacts();
        main = ContactsAndSettingTest.startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        ContactsAndSettingTest.idle();
        shadowOf(main).clickMenuItem(R.id.setting);
        // Builds the settings screen from the very intent the menu click started.
        settings = Robolectric.buildActivity(FlashSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ContactsAndSettingTest.idle();
    }

    String summary(String key) {
        return settings.findPreference(key).getSummary().toString();
    }

    void click(String key) {
        // performClick with the screen acts as a tap: it opens a dialog preference's dialog or
        // toggles a switch.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        ContactsAndSettingTest.idle();
    }

    ViewGroup dialogView(String key) {
        return (ViewGroup) shadowOf((AlertDialog) ((DialogPreference) settings.findPreference(key)).getDialog()).getView();
    }

    @Test
    public void settingsScreenShowsStoredValuesAndFollowsChanges() {
        openSettings();
        assertEquals(Preference.getThemeColor(), MainActivityTest.barColor(settings));
        // The interval summary is the stored value plus 200: a stored 100 shows 300 milliseconds,
        // and slider progress 50 shows 250.
        assertEquals("500 milliseconds", summary("flash_interval"));
        assertEquals("Alerts enabled", summary("enable_call_and_sms_alerts"));
        assertEquals("Call alert enabled", summary("enable_call_alerts"));
        assertEquals("SMS alert enabled", summary("enable_sms_alerts"));
        // The blink-count summary is the stored value plus 1: a stored 4 shows "5".
        assertEquals("3", summary("blink_count"));

        // commit rather than apply, so the writes land before the summaries are read; the
        // summaries follow without reopening the screen.
        prefs.edit().putInt("flash_interval", 100).putBoolean("enable_sms_alerts", false).commit();
        assertEquals("300 milliseconds", summary("flash_interval"));
        assertEquals("SMS alert disabled", summary("enable_sms_alerts"));

        // Both announcer switches start on, so one click turns each off.
        click("enable_call_announcer");
        click("enable_sms_anouncer");
        assertEquals(false, prefs.getBoolean("enable_call_announcer", true));
        assertEquals(false, prefs.getBoolean("enable_sms_anouncer", true));

        // The sort_by entry opens the Setting screen instead of a dialog.
        click("sort_by");
        assertEquals(Setting.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themeEntryAppliesDefaultAndCustomColours() {
        Preference.setThem(1);
        openSettings();
        click("theme");
        // The theme dialog's first child is the radio group: child 0 is Default and child 1
        // Custom.
        ViewGroup radios = (ViewGroup) dialogView("theme").getChildAt(0);
        radios.getChildAt(0).performClick();
        int theme = ContactsAndSettingTest.DEFAULT_THEME;
        assertEquals(0, Preference.getThem());
        assertEquals(theme, Preference.getThemeColor());
        assertEquals("Default", summary("theme"));
        assertEquals(theme, MainActivityTest.barColor(settings));
        assertEquals(theme, MainActivityTest.barColor(main));
        // The call button's tint must follow the theme too, through MainActivity's static
        // btn_call.
        assertEquals(theme, MainActivity.btn_call.getBackgroundTintList().getDefaultColor());

        radios.getChildAt(1).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(5).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactsAndSettingTest.idle();
        int chosen = ((ColorDrawable) ((ViewGroup) shadowOf(picker).getView()).getChildAt(5).getBackground()).getColor();
        assertEquals(1, Preference.getThem());
        // The theme preference keeps the label "Custom" while Preference keeps the number 1.
        assertEquals("Custom", prefs.getString("theme", null));
        assertEquals(chosen, Preference.getThemeColor());
        assertEquals(chosen, MainActivityTest.barColor(settings));
        assertEquals(chosen, MainActivity.btn_call.getBackgroundTintList().getDefaultColor());
    }

    void ok(String key) {
        ((AlertDialog) ((DialogPreference) settings.findPreference(key)).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ContactsAndSettingTest.idle();
    }

    @Test
    public void intervalDialogPreviewsAndStoresAndBlinkCountDialogStores() {
        // A stored 100 means a 300 ms interval once the dialog opens.
        prefs.edit().putInt("flash_interval", 100).commit();
        openSettings();
        // Cleared, so the next started service is the one the dialog's opening starts.
        shadowOf(app).clearStartedServices();
        click("flash_interval");
        // Opening the interval dialog starts FlashLightService as a live preview, continueFlash
        // on, at the current interval.
        assertEquals(FlashLightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(300, (int) ReflectionHelpers.getStaticField(FlashLightService.class, "flashInterval"));
        assertTrue(ReflectionHelpers.<Boolean>getStaticField(FlashLightService.class, "continueFlash"));
        ((SeekBar) dialogView("flash_interval").getChildAt(0)).setProgress(50);
        assertEquals(250, (int) ReflectionHelpers.getStaticField(FlashLightService.class, "flashInterval"));
        ok("flash_interval");
        assertEquals(50, prefs.getInt("flash_interval", -1));
        assertEquals("250 milliseconds", summary("flash_interval"));
        // OK stores the progress and ends the preview.
        assertEquals(false, ReflectionHelpers.getStaticField(FlashLightService.class, "continueFlash"));

        click("blink_count");
        ((SeekBar) dialogView("blink_count").getChildAt(0)).setProgress(4);
        ok("blink_count");
        assertEquals(4, prefs.getInt("blink_count", -1));
        assertEquals("5", summary("blink_count"));
    }

    void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550102"));
        ContactsAndSettingTest.idle();
    }

    /** Waits for the blinking that the last ringing broadcast handed to a thread of its own. */
    void blinked() throws Exception {
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Takes the first receiver for phone-state broadcasts as the one that blinks.
        BroadcastReceiver handler = shadowOf(app).getReceiversForIntent(ringing).get(0);
        // The future completes when the receiver finishes its pending result; the 10-second cap
        // turns a hung blink into a failure.
        shadowOf(shadowOf(handler).getOriginalPendingResult()).getFuture().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void ringingBlinksTheTorchBlinkCountPlusOneTimesAtTheInterval() throws Exception {
        // Interval 0 and blink count 1 give two blinks; at least 200 ms lit and 200 ms dark each
        // makes the 2 * 2 * 200 = 800 ms floor checked below.
        prefs.edit().putInt("flash_interval", 0).putInt("blink_count", 1).commit();
        long start = System.currentTimeMillis();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Checked right after the broadcast returns: fewer than two offs shows that the blinking
        // had not finished before it returned.
        assertTrue(CountingCamera.darkened < 2);
        blinked();
        assertTrue(System.currentTimeMillis() - start >= 2 * 2 * 200);
        assertEquals(2, CountingCamera.lit);
        assertEquals(2, CountingCamera.darkened);
    }

    @Test
    public void noBlinkWhenAlertsOffOrNotRingingAndAFailedCameraStopsIt() throws Exception {
        prefs.edit().putInt("flash_interval", 0).putInt("blink_count", 0).commit();
        // Off-hook and idle never open the camera; ringing with the call alert off, or with the
        // master switch off, doesn't either.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        prefs.edit().putBoolean("enable_call_alerts", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        prefs.edit().putBoolean("enable_call_alerts", true).putBoolean("enable_call_and_sms_alerts", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(0, CountingCamera.opened);

        prefs.edit().putBoolean("enable_call_and_sms_alerts", true).putInt("blink_count", 4).commit();
        // A failing camera is opened once and never lit, so blink count 4 does not lead to
        // retries.
        CountingCamera.broken = true;
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        blinked();
        assertEquals(1, CountingCamera.opened);
        assertEquals(0, CountingCamera.lit);
    }

    void sms() {
        app.sendBroadcast(HostData.smsReceived("5550102", "Hi"));
        ContactsAndSettingTest.idle();
    }

    @Test
    public void smsGivesOneFlashOnlyWhenSmsAlertsAreOn() {
        // An SMS gives one on and one off regardless of blink count.
        prefs.edit().putInt("flash_interval", 0).commit();
        sms();
        assertEquals(1, CountingCamera.lit);
        assertEquals(1, CountingCamera.darkened);
        prefs.edit().putBoolean("enable_sms_alerts", false).commit();
        // With the SMS alert off, and then with the master switch off, no further flash occurs.
        sms();
        prefs.edit().putBoolean("enable_sms_alerts", true).putBoolean("enable_call_and_sms_alerts", false).commit();
        sms();
        assertEquals(1, CountingCamera.lit);
    }
}
