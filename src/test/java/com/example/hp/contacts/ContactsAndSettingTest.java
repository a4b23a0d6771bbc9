/*
 * Robolectric tests that run MainActivity and Setting against a contacts store filled in setUp
 * with three phone rows, one of them starred. Each test reads the shown lists row by row, or
 * clicks views and popup items as a user would. It then checks the stored Preference values and
 * the colours of both action bars. The looper is idled after each start or pick, so posted work
 * such as the contact-list redraw runs before the asserts. FlashAndSettingsTest reuses the helpers
 * and the default colour.
 */
package com.example.hp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.amulyakhare.textdrawable.TextDrawable;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contact list, favourites and the theme / sort / name-order screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndSettingTest {

    /**
     * The colour that picking the Default theme must restore.
     */
    static final int DEFAULT_THEME = Color.parseColor("#075e54");
    /**
     * Kept so a test can add rows, or write to the store's db, before an activity starts and
     * queries it.
     */
    HostData contacts;

    @Before
    public void setUp() {
        // Granted before anything starts, because setCursor sets no adapter without READ_CONTACTS;
        // CALL_PHONE is left out on purpose for the call-icon check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The insertion order matches neither sort, so the list order proves the query's sort is
        // used: by first name the ids come out 2, 3, 1, and by last name 1, 3, 2.
        contacts = HostData.contacts()
                .phone(1, "Zoe", "Adams", "555-0101", true, null)
                .phone(2, "Adam", "Young", "555-0102", false, null)
                .phone(3, "Mia", "Brown", "555-0103", false, null);
    }

    static void idle() {
        // Runs the messages waiting on the main looper, such as a redraw message posted to
        // ContactListFragment's handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        // setup() drives the activity to resumed and visible; with the offscreen limit of 2 the
        // pager builds all three tab fragments here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drops whatever was started during setup, so a later getNextStartedActivity sees only
        // what the test itself triggered.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    static Setting startSetting() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        idle();
        return setting;
    }

    static RecyclerView list(MainActivity activity, boolean favourites) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The Contacts and Favourites tabs are both ContactListFragment instances, told apart
            // only by their favourites flag.
            if (f instanceof ContactListFragment && ((ContactListFragment) f).favourites == favourites) {
                return ((ContactListFragment) f).contactList_recycler;
            }
        }
        throw new AssertionError("no contact list");
    }

    static View row(RecyclerView list, int position) {
        // If the position has no bound holder this throws a NullPointerException, which fails the
        // test.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Loops to the adapter's count, so an extra or missing row changes the list's size as well
        // as its names.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(text(row(list, i), R.id.contact_name));
        }
        return names;
    }

    /** The row's call icon calls its number, and only once CALL_PHONE is granted. */
    static void assertCallsOnlyWithPermission(Activity activity, View row, String number) {
        row.findViewById(R.id.img_call).performClick();
        // Without CALL_PHONE the tap must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number goes into the tel: URI as stored, dashes included.
        assertEquals("tel:" + number, call.getDataString());
    }

    /** Picks an item of the popup that Setting has just shown, as a tap on it would. */
    static void pick(MenuItemImpl item) {
        // invoke() runs the item's click handling directly, the same path a tap on the popup
        // takes.
        item.invoke();
        idle();
    }

    @Test
    public void contactListShowsEveryPhoneRowInSortOrderAndActsOnTaps() {
        MainActivity activity = startMain();
        RecyclerView list = list(activity, false);
        // Default sort is by first name: Adam, Mia, Zoe, that is ids 2, 3, 1.
        assertEquals(Arrays.asList("Adam Young", "Mia Brown", "Zoe Adams"), names(list));
        View adam = row(list, 0);
        assertEquals("555-0102", text(adam, R.id.contact_number));
        assertTrue(((android.widget.ImageView) adam.findViewById(R.id.imgText_contact)).getDrawable() instanceof TextDrawable);
        // With no photo URI the letter tile is shown and the round photo view is gone.
        assertEquals(View.GONE, adam.findViewById(R.id.imgRound_contact).getVisibility());

        adam.findViewById(R.id.layout_main).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The edit intent targets the contact id, 2, not the phone row.
        assertEquals("content://com.android.contacts/contacts/2", edit.getDataString());

        assertCallsOnlyWithPermission(activity, adam, "555-0102");
    }

    @Test
    public void contactWithPhotoShowsItRoundInsteadOfTheLetterTile() {
        Uri photo = Uri.parse("content://com.android.contacts/contacts/4/photo");
        // "Aaron" sorts before "Adam", so this row lands at position 0.
        contacts.phone(4, "Aaron", "Lee", "555-0104", false, photo.toString());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        View ann = row(list(startMain(), false), 0);
        assertEquals("Aaron Lee", text(ann, R.id.contact_name));
        assertTrue(((CircleImageView) ann.findViewById(R.id.imgRound_contact)).getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(View.GONE, ann.findViewById(R.id.imgText_contact).getVisibility());
    }

    @Test
    public void lastNameSortOrdersByFamilyName() {
        // Set before startMain, because the sort is read when the list first queries.
        Preference.setSort(1);
        assertEquals(Arrays.asList("Zoe Adams", "Mia Brown", "Adam Young"), names(list(startMain(), false)));
    }

    @Test
    public void nameOrderChangeRedrawsTheShowingList() {
        MainActivity activity = startMain();
        Setting setting = startSetting();
        setting.findViewById(R.id.layout_view).performClick();
        // Picking the second item, last name first, must redraw the already running main list
        // without restarting it.
        pick((MenuItemImpl) setting.item2);
        assertEquals(1, Preference.getView());
        assertEquals(Arrays.asList("Young, Adam", "Brown, Mia", "Adams, Zoe"), names(list(activity, false)));

        setting.findViewById(R.id.layout_view).performClick();
        // Reopening the popup checks that the stored choice is the one marked.
        assertTrue(setting.item2.isChecked());
        pick((MenuItemImpl) setting.item1);
        assertEquals(Arrays.asList("Adam Young", "Mia Brown", "Zoe Adams"), names(list(activity, false)));
    }

    @Test
    public void favouritesListOnlyStarredContacts() {
        assertEquals(Arrays.asList("Zoe Adams"), names(list(startMain(), true)));
    }

    @Test
    public void settingCountsDistinctContactsAndStoresSort() {
        // Copies every data row of contact 2, so the id list proves each contact is counted once.
        contacts.db.execSQL("INSERT INTO data SELECT * FROM data WHERE contact_id = 2");
        Setting setting = startSetting();
        assertEquals(Arrays.asList("1", "3", "2"), setting.id);

        setting.findViewById(R.id.layout_sort).performClick();
        // Item 1 stands for sort 0 and item 2 for sort 1, as the stored values checked below show.
        assertTrue(setting.item1.isChecked());
        pick((MenuItemImpl) setting.item2);
        assertEquals(1, Preference.getSort());
        setting.findViewById(R.id.layout_sort).performClick();
        assertTrue(setting.item2.isChecked());
        pick((MenuItemImpl) setting.item1);
        assertEquals(0, Preference.getSort());
    }

    @Test
    public void storedValueWithNoMatchingItemChecksNone() {
        // 5 matches neither item, whose values are 0 and 1.
        Preference.setSort(5);
        Setting setting = startSetting();
        setting.findViewById(R.id.layout_sort).performClick();
        assertFalse(setting.item1.isChecked() || setting.item2.isChecked());
    }

    @Test
    public void defaultThemeStoresAndRepaintsBothBars() {
        Preference.setThemeColor(Color.RED);
        // Starts from the custom theme in red, so picking Default has something to undo.
        Preference.setThem(1);
        MainActivity main = startMain();
        Setting setting = startSetting();
        setting.findViewById(R.id.layout_theme).performClick();
        assertTrue(setting.item2.isChecked());
        pick((MenuItemImpl) setting.item1);
        assertEquals(0, Preference.getThem());
        assertEquals(DEFAULT_THEME, Preference.getThemeColor());
        // Both bars must repaint: the settings screen's own bar and MainActivity's through its
        // static bar.
        assertEquals(DEFAULT_THEME, MainActivityTest.barColor(setting));
        assertEquals(DEFAULT_THEME, MainActivityTest.barColor(main));
    }

    @Test
    public void customThemeStoresPickedColourOnOkAndNothingOnCancel() {
        MainActivity main = startMain();
        Setting setting = startSetting();
        int before = Preference.getThemeColor();
        setting.findViewById(R.id.layout_theme).performClick();
        pick((MenuItemImpl) setting.item2);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Child 3 of the picker's view is taken as a colour swatch; its background colour is what
        // OK should store.
        View swatch = ((ViewGroup) shadowOf(picker).getView()).getChildAt(3);
        swatch.performClick();
        // Cancel must leave both the colour and theme 0 untouched.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(before, Preference.getThemeColor());
        assertEquals(0, Preference.getThem());

        // Opens the colour picker directly instead of going through the popup.
        setting.changeThemeColor();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        swatch = ((ViewGroup) shadowOf(picker).getView()).getChildAt(3);
        swatch.performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Read after OK from the same swatch, so the expected value is whatever colour that swatch
        // holds.
        int chosen = ((ColorDrawable) swatch.getBackground()).getColor();
        assertEquals(1, Preference.getThem());
        assertEquals(chosen, Preference.getThemeColor());
        assertEquals(chosen, MainActivityTest.barColor(setting));
        assertEquals(chosen, MainActivityTest.barColor(main));
    }
}
