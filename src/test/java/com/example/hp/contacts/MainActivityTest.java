/*
 * Checks MainActivity right after start-up: its three tabs, that the action bar and call button
 * carry Preference.getThemeColor, that READ_CONTACTS was requested and ServiceOfcallDo started,
 * and that the call button opens the dialer.
 */
package com.example.hp.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.example.hp.contacts.announcer.ServiceOfcallDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The colour that the activity's support action bar is painted in. */
    static int barColor(Activity activity) {
        View container = activity.findViewById(R.id.action_bar_container);
        // Reads the container's private mBackground field by reflection; the cast assumes the bar
        // was painted with a plain ColorDrawable.
        return ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor();
    }

    @Test
    public void startsWithTabsThemeColourPermissionsAndCallAnnouncer() {
        MainActivity activity = ContactsAndSettingTest.startMain();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Contacts", tabs.getTabAt(0).getText());
        assertEquals("Favourites", tabs.getTabAt(1).getText());
        assertEquals("Recent", tabs.getTabAt(2).getText());

        int theme = Preference.getThemeColor();
        assertEquals(theme, barColor(activity));
        assertEquals(theme, MainActivity.btn_call.getBackgroundTintList().getDefaultColor());

        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_CONTACTS));
        // getNextStartedService takes the oldest start not yet read, so this expects the announcer
        // to be the first service the activity started.
        assertEquals(ServiceOfcallDo.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // btn_call is read through the class, so it is the button of the most recently created
        // MainActivity.
        MainActivity.btn_call.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
