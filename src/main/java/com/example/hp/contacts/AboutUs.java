/*
 * Shows the app's about text in a padded text view, under an action bar titled About and tinted
 * with the stored theme colour.
 */
package com.example.hp.contacts;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Tells what the app is.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setPadding(32, 32, 32, 32);
        about.setText(R.string.about_text);
        setContentView(about);
        getSupportActionBar().setTitle("About");
        // The colour is read on each creation, so the bar takes whatever theme colour is stored
        // when the screen opens.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Preference.getThemeColor()));
    }
}
