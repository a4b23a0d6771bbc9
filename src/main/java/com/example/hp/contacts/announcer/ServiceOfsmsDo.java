/*
 * Speaks an announcement for an incoming SMS, naming the sender from contacts or as unknown and
 * optionally reading the text. The sender and text come from the static senderNum and message
 * fields of IncomingDoSmsDo. The speech engine is created in onCreate, and the first announcement
 * runs from onInit once the engine is ready. Later starts of the running service reach
 * onStartCommand, which re-enters onInit when isInit is set. Each start id becomes the utterance
 * id of its announcement, and onUtteranceCompleted passes it to stopSelf so the service stops
 * after the latest announcement.
 */
package com.example.hp.contacts.announcer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.prefs.Preferences;

public class ServiceOfsmsDo extends Service implements TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener  {


    private static Preferences mPreferences;
    private static boolean isFlashOn = false;
    /**
     * Static, so one wake lock is shared by every instance; it is created lazily in
     * initializeCamera.
     */
    private static PowerManager.WakeLock mWakeLock = null;
    /**
     * Static ready flag, reset in onCreate because a static value outlives a destroyed instance
     * while the new engine is not yet ready.
     */
    private static boolean isInit = false;
    private TextToSpeech mTts;
    boolean on;
    private SharedPreferences sharedPref;
    int delay =100;
    boolean flag =true;
    /**
     * Start id of the most recent onStartCommand, used as the utterance id.
     */
    int lastStartId;


    public ServiceOfsmsDo() {
    }

    @Override
    public void onCreate() {
        isInit = false;
        // The completion listener is set right after construction, before any speech can be queued
        // from onInit.
        mTts = new TextToSpeech(this, this);
        mTts.setOnUtteranceCompletedListener(this);
        // Private preferences file holding the announcement switches and the speaking locale.
        sharedPref = getSharedPreferences("SpeakCallerName",
                Context.MODE_PRIVATE);
        try {
            sharedPref.getBoolean("flashAlertSMS", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            isInit = true;
            // isInit is set before the language check, so later starts call onInit again even when
            // the language fails; in that case nothing is spoken.
            int result = mTts.setLanguage(getSpeakingLocale(sharedPref.getString("speakingLocale", "default")));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                // Both switches lead to the same call, which reads smscontent itself to decide
                // whether to read the text. With sms and smscontent both false, nothing is
                // announced.
                if (sharedPref.getBoolean("sms", true))
                    announceMessageFrom(IncomingDoSmsDo.senderNum);
                else if (sharedPref.getBoolean("smscontent", true))
                    announceMessageFrom(IncomingDoSmsDo.senderNum);

            }
        } else {

        }
    }
    @Override
    public void onUtteranceCompleted(String uttId) {
        // Each announcement's last utterance carries its start id, so an announcement cut off by a
        // later SMS leaves the service running; the latest one ends it.
        stopSelf(Integer.parseInt(uttId));
    }


    @Override
    public void onDestroy() {
        try {
            Log.e("SMS destory", "Called");
            if (mTts != null) {
                mTts.stop();
                mTts.shutdown();
                Log.e("SMS destory", "Called inside");
            }

            super.onDestroy();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Maps the stored code to a locale; for example fr gives Locale.FRANCE and ja gives the
     * language-only Locale.JAPANESE. Any other value, including the default string, falls back to
     * the device configuration locale.
     */
    private Locale getSpeakingLocale(String prefLanguage) {

        return (prefLanguage.equals("de")) ? Locale.GERMANY
                : (prefLanguage.equals("zh")) ? Locale.CHINA
                : (prefLanguage.equals("fr")) ? Locale.FRANCE
                : (prefLanguage.equals("it")) ? Locale.ITALY
                : (prefLanguage.equals("ja")) ? Locale.JAPANESE
                : (prefLanguage.equals("us")) ? Locale.US
                : getResources().getConfiguration().locale;
    }














//--------------------------------Functions---------------------------------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
      return null;
    }

    /**
     * contactName also marks whether any contact row was read, which decides whether the
     * unknown-sender announcement follows.
     */
    public void announceMessageFrom(String phoneNumber)
    {
        String contactName = "";
        HashMap<String, String> utterance = new HashMap<>();
        // The current start id becomes the utterance id; start id 3 becomes utterance id 3 and
        // later stopSelf(3).
        utterance.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(lastStartId));

        // Without READ_CONTACTS no row is read, so the sender is announced as unknown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = getContentResolver().query(uri, new String[] { ContactsContract.Data.DISPLAY_NAME }, null, null, null);

            // Every matching contact row is spoken. QUEUE_FLUSH cuts off earlier rows, so only the
            // last row is heard, and only its utterance carries the id that ends the service.
            while (cursor.moveToNext())
            {

                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                if (sharedPref.getBoolean("smscontent",true))
                {
                    mTts.speak("You have a message from " + cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))+  " and message is " + IncomingDoSmsDo.message, TextToSpeech.QUEUE_FLUSH, cursor.isLast() ? utterance : null)   ;
                }
                else {

                    mTts.speak("You have a message from " + cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)), TextToSpeech.QUEUE_FLUSH, null);
                    mTts.speak("You have a message from " + cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)), TextToSpeech.QUEUE_FLUSH, cursor.isLast() ? utterance : null)   ;  
                }
            }
            cursor.close();
        }

        // Reference comparison with the literal, which holds only when no contact row assigned a
        // name. An empty message with an unknown sender announces nothing.
        if (contactName == "" && !IncomingDoSmsDo.message.equalsIgnoreCase("")) {

            if (sharedPref.getBoolean("smscontent", true))

                mTts.speak("You have a message from Unknown Number and message is " + IncomingDoSmsDo.message, TextToSpeech.QUEUE_FLUSH, utterance);
            else
                mTts.speak("You have a message from Unknown Number", TextToSpeech.QUEUE_FLUSH, utterance);

        }


    }

    /**
     * Creates a partial wake lock once and reuses it across instances; it is not acquired here.
     */
    @SuppressLint("NewApi")
    private void initializeCamera() {
        if (mWakeLock == null) {
            PowerManager _mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = _mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotifFlashlight");
        }
    }

    private void toggleFlashLight() {
    }

    private void stopCamera() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before announcing so the utterance id matches this start.
        lastStartId = startId;

        try {
            Log.e("Ser SMS from Onstart", "OnStart");
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A later SMS reaches the running service here; once speech is ready it is spoken too.
        if (isInit) {
            onInit(TextToSpeech.SUCCESS);
        }
        // Not sticky: if the process is killed, the service is not recreated until it is started
        // again.
        return START_NOT_STICKY;
    }

    }
