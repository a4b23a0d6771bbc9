/*
 * Shows a feedback form whose send button builds an e-mail intent and lets the user pick the app
 * that sends it. The subject is the app name plus " feedback", and the body is the text typed at
 * the moment of the tap.
 */
package com.example.hp.contacts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Takes the user's feedback and hands it to an e-mail app.
 */
public class Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Preference.getThemeColor()));

        // Final so the click listener can read the field when the button is tapped, not when the
        // screen is built.
        final EditText feedback_text = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI offers only apps that handle e-mail, and
                // since no recipient is set the user enters one there.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
                email.putExtra(Intent.EXTRA_TEXT, feedback_text.getText().toString());
                startActivity(Intent.createChooser(email, "Send feedback"));
            }
        });
    }
}
