/*
 * Background service that speaks the caller's name or number while the phone rings. onCreate calls
 * Call, which creates the speech engine and registers one PhoneStateListener. On a ringing state
 * with the announcer preference on, the listener looks up the number in contacts and starts a
 * countdown timer that repeats the announcement. Off-hook and idle states stop speech and cancel
 * that timer whatever the preference says. The timer field ccd and contactName are shared between
 * these callbacks, and onDestroy unregisters the listener and shuts the engine down.
 */
package com.example.hp.contacts.announcer;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.example.hp.contacts.Loger;
import com.example.hp.contacts.callandsms.Constants;

import java.util.Locale;

public class ServiceOfcallDo extends Service implements TextToSpeech.OnInitListener {
    boolean PauseRingtone;
    TextToSpeech tts;
    /**
     * Name found for the ringing number, or null so the number itself is spoken.
     */
    String contactName;
    /**
     * Running announcement timer, or null when none. Both stop paths check it before cancelling.
     */
    CountDownTimer ccd;
    PhoneStateListener callStateListener;

    /**
     * Static, set by initHandler on each bind; null until the service is first bound.
     */
    public static Handler handler;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // onCreate has already run Call(), so this call registers nothing more.
        Call();
        initHandler();
        return null;
    }
    public void Call(){
        // One speech engine and one call-state listener, or each ring would start two timers.
        if (callStateListener != null) {
            return;
        }
        // The engine initializes asynchronously and reports to onInit on this service.
        tts = new TextToSpeech(ServiceOfcallDo.this,this);
        TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        callStateListener=new PhoneStateListener(){
            public void onCallStateChanged(int state,final String incomingNumber){

                // The preference is read on every state change, so toggling the announcer applies
                // to the next ring without restarting the service.
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Defaults to enabled when unset.
                boolean announcerEnabled = mPreferences.getBoolean(Constants.CALL_ANNOUNCER_KEY, true);

                if (announcerEnabled) {

                    // Ringing: announce the caller repeatedly
                    if (state == TelephonyManager.CALL_STATE_RINGING) {

                        Loger.print("state : "+state);


                        // Cleared on every ring so a previous caller's name is never spoken for an
                        // unknown number, or without READ_CONTACTS, when the number is spoken.
                        contactName = null;

                        // The lookup needs READ_CONTACTS. PhoneLookup matches the encoded number
                        // against stored numbers, and only the first row's display name is used.
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                                    Uri.encode(incomingNumber));
                            Cursor cursor = getApplicationContext().getContentResolver().query(uri,
                                    new String[] { ContactsContract.Data.DISPLAY_NAME }, null, null, null);

                            cursor.moveToFirst();

                            if (cursor.getCount() > 0) {
                                contactName = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                            }
                            cursor.close();
                        }



                        // Runs 120000 ms with a 6000 ms interval, so the announcement repeats
                        // about every 6 seconds for up to 2 minutes unless a stop state cancels
                        // it. QUEUE_FLUSH drops any unfinished previous announcement.
                        ccd = new CountDownTimer(2 * 60000, 6000) {

                            public void onTick(long millisUntilFinished) {

                                PauseRingtone = true;

                                if (contactName != null) {
                                    tts.speak(contactName + " calling you", TextToSpeech.QUEUE_FLUSH, null);
                                } else {

                                    tts.speak(incomingNumber + " calling you", TextToSpeech.QUEUE_FLUSH, null);

                                }

                            }

                            public void onFinish() {

                            }

                        }.start();

                    // This toast appears only while the announcer is enabled.
                    Toast.makeText(getApplicationContext(),"Phone is Ringing : "+incomingNumber,Toast.LENGTH_LONG).show();


                }
                }


                    // These checks sit outside the preference test, so a running timer is stopped
                    // on answer or hang-up even if the announcer was turned off mid-ring.
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        Toast.makeText(getApplicationContext(),"Phone in a Call or Call picked",Toast.LENGTH_LONG).show();

                    // tts.stop silences the current utterance and cancel stops further ticks.
                    // Nulling ccd makes a later state change skip this teardown.
                    if (ccd != null) {
                        tts.stop();
                        ccd.cancel();
                        ccd = null;
                    }

                   }



                // Idle follows a call that ended or was missed; the teardown is the same as for
                // off-hook.
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (ccd != null) {
                        tts.stop();
                        ccd.cancel();
                        ccd = null;

                    }
                    }
            }
        };
        // Subscribes only to call-state changes; until this runs the listener receives nothing.
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    //TextToSpeech Preparation
    @Override
    public void onInit(int status) {
        // Sets the language to US English. Missing-data or unsupported results are only logged,
        // and later speak calls still go to the engine.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }
    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
    @Override
    public void onCreate() {
     // Registration happens at creation, so starting the service is enough for announcements.
     Call();


    }

    // Audio Focus
    private boolean requestAudioFocusForMyApp( Context _c)
    {
        // Requests gain of audio focus on the music stream with no focus-change listener. Returns
        // true only when the request is granted; otherwise it logs the result code and returns
        // false.
        boolean bRet = false;

        AudioManager  mAm = ( AudioManager )_c.getSystemService(Context.AUDIO_SERVICE );

            int nFocusResult = mAm.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if( nFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED )
            {
                Log.d( "AudioFocus", "Audio focus received" );

                bRet = true;
            }
            else
            {
                Log.d( "AudioFocus", "Audio focus NOT received : " + String.valueOf( nFocusResult ) );
            }


        return( bRet );
    }

    public void initHandler()
    {
        // The callback returns false for every message, so the default Handler.handleMessage also
        // runs. what 111 is tested but nothing is done.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what==111)
                {

                }
                return false;
            }
        });
    }

}
