package com.example.hp.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.hp.contacts.announcer.ServiceOfcallDo;

/**
 * Launcher screen: Contacts, Favourites and Recent tabs under an action bar in the theme colour,
 * with a call button that opens the dialer. Starts the call announcer.
 */
public class MainActivity extends AppCompatActivity {

    /** Static so the settings screens can repaint them when the theme colour changes. */
    public static ActionBar bar;
    public static FloatingActionButton btn_call;

    static final String[] TITLES = {"Contacts", "Favourites", "Recent"};
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.CAMERA};
    /**
     * This stays null until the pager creates page 2. Fragments that the pager restores after
     * recreation do not pass through getItem.
     */
    RecentLogFragment recentLogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Preference.getThemeColor()));
        btn_call = (FloatingActionButton) findViewById(R.id.btn_call);
        btn_call.setBackgroundTintList(ColorStateList.valueOf(Preference.getThemeColor()));
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL));
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // All three lists are made at once, so the contact list's handler and the recent list
        // exist before any tab is opened.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages are 0 all contacts, 1 starred contacts and 2 recent calls, matching the
                // order of TITLES.
                if (position == 2) {
                    recentLogFragment = new RecentLogFragment();
                    return recentLogFragment;
                }
                return ContactListFragment.newInstance(position == 1);
            }

            @Override
            public int getCount() {
                // The tab count comes from TITLES, so adding a title also needs a matching page in
                // getItem.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // All permissions are requested together on every launch. The lists are built before the
        // user answers, so they show nothing until they query again.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        // The call announcer service is started each time this screen is created.
        startService(new Intent(this, ServiceOfcallDo.class));
    }

    /**
     * The recent list's "+" badge starts add-contact from this activity with request code 1; its
     * result is handed on so the list reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is passed on, and only once the recent list exists.
        if (requestCode == 1 && recentLogFragment != null) {
            recentLogFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
