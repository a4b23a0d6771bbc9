/*
 * Drives both announcer services through the system events they react to. setUp grants
 * READ_CONTACTS, registers a contacts provider holding Adam Young at 5550102 and turns the SMS
 * flash alert off. Call tests start ServiceOfcallDo with the intent MainActivity sends, then
 * change the TelephonyManager call state through its shadow. SMS tests broadcast a HostData PDU,
 * build whatever service the receiver started and fire the speech engine's init callback by hand.
 * Each step idles the main looper before the spoken text is checked.
 */
package com.example.hp.contacts.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.example.hp.contacts.HostData;
import com.example.hp.contacts.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The call announcer and the SMS announcer. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Stored without dashes because phone lookups match data1 exactly, so the numbers rung and
        // texted below must be the same digits.
        HostData.contacts().phone(2, "Adam", "Young", "5550102", false, null);
        // The SMS flash alert would hold each broadcast for its flash interval.
        prefs().putBoolean("enable_sms_alerts", false).commit();
    }

    android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> spoken() {
        // Holds text from the most recently created engine only, so once an SMS service makes its
        // own engine, the call announcements drop out of this list.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** ServiceOfcallDo as MainActivity starts it. */
    ServiceOfcallDo startCallAnnouncer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        return Robolectric.buildService(ServiceOfcallDo.class, started).create().startCommand(0, 1).get();
    }

    void ring(int state, String number) {
        // The shadow notifies the call-state listeners; idle runs what they post.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        idle();
    }

    @Test
    public void callAnnouncerSpeaksTheKnownCallerEveryTickUntilAnswered() {
        ServiceOfcallDo service = startCallAnnouncer();
        service.onBind(null);
        ring(TelephonyManager.CALL_STATE_RINGING, "5550102");
        assertEquals(Arrays.asList("Adam Young calling you"), spoken());
        // Six more seconds give exactly one more announcement, so the repeat interval is above
        // three seconds and at most six.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, spoken().size());

        ring(TelephonyManager.CALL_STATE_OFFHOOK, "5550102");
        // Answering clears ccd and stops the engine; twelve silent seconds afterwards show that no
        // tick is still scheduled.
        assertNull(service.ccd);
        assertTrue(shadowOf(service.tts).isStopped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(2, spoken().size());
    }

    @Test
    public void callAnnouncerSpeaksAnUnknownNumberAndStopsWhenIdle() {
        ServiceOfcallDo service = startCallAnnouncer();
        ring(TelephonyManager.CALL_STATE_RINGING, "5559999");
        assertEquals(Arrays.asList("5559999 calling you"), spoken());
        ring(TelephonyManager.CALL_STATE_IDLE, "");
        assertNull(service.ccd);
        // After onDestroy a new ring leaves ccd null, so the service no longer reacts.
        service.onDestroy();
        ring(TelephonyManager.CALL_STATE_RINGING, "5559999");
        assertNull(service.ccd);
    }

    @Test
    public void callAnnouncerOffSpeaksNothing() {
        prefs().putBoolean("enable_call_announcer", false).commit();
        startCallAnnouncer();
        ring(TelephonyManager.CALL_STATE_RINGING, "5550102");
        assertEquals(Collections.emptyList(), spoken());
    }

    @Test
    public void withoutContactsPermissionTheNumberOrUnknownIsSpoken() {
        // The provider now throws on lookup, so the call announcer falls back to the number and
        // the SMS announcer to Unknown Number.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        startCallAnnouncer();
        ring(TelephonyManager.CALL_STATE_RINGING, "5550102");
        assertEquals(Arrays.asList("5550102 calling you"), spoken());
        smsAnnouncer(receiveSms("5550102", "Hi"));
        // A one-element list, because the SMS service's engine is now the last one created.
        assertEquals(Arrays.asList("You have a message from Unknown Number and message is Hi"), spoken());
    }

    /** Sends the SMS as the radio would; returns the announcer service it starts, if any. */
    Intent receiveSms(String from, String body) {
        app.sendBroadcast(HostData.smsReceived(from, body));
        idle();
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    ServiceController<ServiceOfsmsDo> smsAnnouncer(Intent started) {
        ServiceController<ServiceOfsmsDo> controller = Robolectric.buildService(ServiceOfsmsDo.class, started).create().startCommand(0, 1);
        // Only the configured locale is made available, and this happens before onInit fires with
        // SUCCESS.
        ShadowTextToSpeech.addLanguageAvailability(app.getResources().getConfiguration().locale);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return controller;
    }

    @Test
    public void smsAnnouncerSpeaksEverySmsWithItsSender() {
        ServiceController<ServiceOfsmsDo> controller = smsAnnouncer(receiveSms("5550102", "See you at noon"));
        assertEquals(Arrays.asList("You have a message from Adam Young and message is See you at noon"), spoken());

        assertEquals(ServiceOfsmsDo.class.getName(), receiveSms("5559999", "Hello").getComponent().getClassName());
        // Start id 2 goes to the same instance, so its engine's list grows to two. After idle, the
        // service has stopped itself with that latest id.
        controller.startCommand(0, 2);
        assertEquals("You have a message from Unknown Number and message is Hello", spoken().get(1));
        idle();
        assertEquals(2, shadowOf(controller.get()).getStopSelfId());
    }

    @Test
    public void smsAnnouncerOffStartsNoService() {
        // With this preference false the receiver starts no service, so there is no announcer to
        // build.
        prefs().putBoolean("enable_sms_anouncer", false).commit();
        assertNull(receiveSms("5550102", "Hi"));
    }

    @Test
    public void emptyBodyFromAnUnknownSenderIsNotSpoken() {
        // Unknown sender and empty body: the service runs but says nothing.
        smsAnnouncer(receiveSms("5559999", ""));
        assertEquals(Collections.emptyList(), spoken());
    }

    @Test
    public void speakingLocaleChoiceSetsTheLanguageAndAnUnsupportedOneSpeaksNothing() {
        // A separate preferences file picks the locale. The engine is set to Locale.GERMANY while
        // only the configured locale was made available, so nothing is spoken.
        app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putString("speakingLocale", "de").commit();
        smsAnnouncer(receiveSms("5550102", "Hallo"));
        assertEquals(Locale.GERMANY, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
        assertEquals(Collections.emptyList(), spoken());
    }
}
