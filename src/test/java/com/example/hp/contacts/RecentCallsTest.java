/*
 * Tests the Recent tab against HostData's providers, then Feedback and AboutUs on their own. setUp
 * stores one contact and three calls before any activity exists. Each Recent test then calls start
 * with the permissions it wants; start launches MainActivity, turns the pager to its third page
 * and drains the main looper before reading the fragment. names and row read the fragment's
 * RecyclerView in adapter order.
 */
package com.example.hp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.example.hp.contacts.callandsms.FlashSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Recent calls, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {

    /**
     * NOW is fixed so call dates do not depend on the clock; DAY is one day in milliseconds.
     */
    static final long DAY = 86400000L, NOW = 1765000000000L;
    HostData contacts, calls;
    MainActivity activity;
    RecentLogFragment recent;

    @Before
    public void setUp() {
        contacts = HostData.contacts().phone(2, "Adam", "Young", "555-0102", false, null);
        // The calls fall two days, one day and zero days before NOW. Newest first they read as the
        // unnamed 555-0999, Adam, then Mia, and only Adam's number is also a contact.
        calls = HostData.callLog()
                .call("555-0103", "Mia Brown", CallLog.Calls.INCOMING_TYPE, NOW - 2 * DAY, 75)
                .call("555-0102", "Adam Young", CallLog.Calls.OUTGOING_TYPE, NOW - DAY, 3725)
                .call("555-0999", null, CallLog.Calls.MISSED_TYPE, NOW, 0);
    }

    void start(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        activity = ContactsAndSettingTest.startMain();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        ContactsAndSettingTest.idle();
        recent = activity.recentLogFragment;
    }

    List<String> names() {
        return ContactsAndSettingTest.names(recent.recentList_recycler);
    }

    View row(int position) {
        return ContactsAndSettingTest.row(recent.recentList_recycler, position);
    }

    static int icon(View row) {
        // getCreatedFromResId names the drawable resource that the call_status image was made
        // from.
        return shadowOf(((ImageView) row.findViewById(R.id.call_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recentTabListsCallsNewestFirstWithTheirDetails() {
        // A fixed zone makes the row's date and the expected string below agree whatever the
        // host's zone is; setDefault(null) afterwards returns to the host zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        start(Manifest.permission.READ_CALL_LOG);
        assertEquals(Arrays.asList("Unknown", "Adam Young", "Mia Brown"), names());
        View adam = row(1);
        assertEquals("555-0102", ContactsAndSettingTest.text(adam, R.id.contact_number));
        // 3725 seconds is 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", ContactsAndSettingTest.text(adam, R.id.txt_duration));
        // Built with the same pattern and zone as the row: one day before NOW.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy  hh:mm a").format(new Date(NOW - DAY)),
                ContactsAndSettingTest.text(adam, R.id.txt_date));
        TimeZone.setDefault(null);
        assertEquals(R.drawable.outgoing, icon(adam));
        assertEquals(R.drawable.incoming, icon(row(2)));
        assertEquals(R.drawable.misscall, icon(row(0)));

        ContactsAndSettingTest.assertCallsOnlyWithPermission(activity, adam, "555-0102");
    }

    @Test
    public void unknownNumberPlusTileAddsTheContactAndItsResultReloads() {
        start(Manifest.permission.READ_CALL_LOG);
        // The unnamed 555-0999 is the newest call, so it is row 0; its tile is a TextDrawable, not
        // a photo.
        ImageView plus = (ImageView) row(0).findViewById(R.id.imgText_contact);
        assertTrue(plus.getDrawable() instanceof TextDrawable);
        plus.performClick();
        ShadowActivity.IntentForResult insert = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Intents.Insert.ACTION, insert.intent.getAction());
        assertEquals("555-0999", insert.intent.getCharSequenceExtra(ContactsContract.Intents.Insert.PHONE).toString());

        // The provider refuses updates, so the row is renamed in its database; the new name can
        // show only if the fragment queries again after the result.
        calls.db.execSQL("UPDATE calls SET name = 'Kim Lee' WHERE number = '555-0999'");
        shadowOf(activity).receiveResult(insert.intent, Activity.RESULT_OK, null);
        ContactsAndSettingTest.idle();
        assertEquals("Kim Lee", names().get(0));
    }

    @Test
    public void searchKeepsRowsWhoseNameOrNumberHoldsTheText() {
        start(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // The cursor from before the search must be closed once a search replaces it, and so must
        // the last cursor the contacts provider gave out.
        Cursor first = recent.cur;
        // setQuery with false changes the text without submitting. "adam" finds Adam Young by
        // name, and "0103" below finds Mia by number.
        recent.searchView.setQuery("adam", false);
        ContactsAndSettingTest.idle();
        assertEquals(Arrays.asList("Adam Young"), names());
        assertTrue(first.isClosed());
        assertTrue(contacts.last.isClosed());
        recent.searchView.setQuery("0103", false);
        ContactsAndSettingTest.idle();
        assertEquals(Arrays.asList("Mia Brown"), names());
        recent.searchView.setQuery("", false);
        ContactsAndSettingTest.idle();
        assertEquals(3, names().size());
        // recent still holds the fragment from before recreate, so the check is on that fragment's
        // own cursor.
        activity.recreate();
        ContactsAndSettingTest.idle();
        assertTrue(recent.cur.isClosed());
    }

    String opened(int menuItem) {
        assertTrue(shadowOf(activity).clickMenuItem(menuItem));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Explicit intents give their class name and implicit ones their action, as add_new's
        // contact insert does.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        start(Manifest.permission.READ_CALL_LOG);
        assertEquals(ContactsContract.Intents.Insert.ACTION, opened(R.id.add_new));
        assertEquals(FlashSettingsActivity.class.getName(), opened(R.id.setting));
        assertEquals(Feedback.class.getName(), opened(R.id.feedback));
        assertEquals(AboutUs.class.getName(), opened(R.id.about));
    }

    @Test
    public void withoutCallLogPermissionNothingIsShown() {
        start();
        // Without READ_CALL_LOG the field stays null and the view's RecyclerView has no adapter.
        assertNull(recent.recentList_recycler);
        assertNull(((RecyclerView) recent.rootView.findViewById(R.id.recentList_recycler)).getAdapter());
    }

    @Test
    public void otherCallTypeShowsNoDirectionIcon() {
        // At NOW + DAY this call is the newest, so it is row 0. Voicemail gets no direction icon,
        // and 5 seconds shows as 00:00:05.
        calls.call("555-0104", "Voice Mail", CallLog.Calls.VOICEMAIL_TYPE, NOW + DAY, 5);
        start(Manifest.permission.READ_CALL_LOG);
        assertNull(((ImageView) row(0).findViewById(R.id.call_status)).getDrawable());
        assertEquals("00:00:05", ContactsAndSettingTest.text(row(0), R.id.txt_duration));
    }

    @Test
    public void feedbackGoesToAnEmailApp() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Great app");
        feedback.findViewById(R.id.btn_send).performClick();
        // The started intent wraps the email intent in EXTRA_INTENT, as a chooser does; mailto:
        // with no address leaves the recipient to the email app.
        Intent email = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Great app", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutUsTellsWhatTheAppIs() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        View content = ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), ((android.widget.TextView) content).getText().toString());
    }
}
