/*
 * Broadcast receiver that blinks the flash when the phone state reported in the intent extras is
 * ringing. It reads the alert switches, the interval offset and the zero-based blink count from
 * the default shared preferences. It turns these into milliseconds and a blink total. When both
 * switches are on and the state is ringing, it runs the blinks on a separate thread kept alive by
 * goAsync. It also records the incoming number in a public static field and clears the static
 * message.
 */
package com.example.hp.contacts.callandsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCallHandler extends BroadcastReceiver {
    /**
     * Static and rewritten from preferences on every broadcast, so they reflect the settings at
     * the last received call state.
     */
    public static boolean alertsEnabled, callAlertsEnabled;

    public static String senderNum = null, message = "";
    AudioManager am, audioManager;
    Message msg;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String incomeNumber = bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
        String state = bundle.getString(TelephonyManager.EXTRA_STATE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        alertsEnabled = prefs.getBoolean(Constants.ALERTS_KEY, true);
        callAlertsEnabled = prefs.getBoolean(Constants.CALL_ALERTS_KEY, true);

        int interval = prefs.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE);
        int blinkCount = prefs.getInt(Constants.BLINK_COUNT, Constants.BLINK_COUNT_DEFAULT_VALUE);
        // Example with the defaults: 300 + 200 = 500 ms and 2 + 1 = 3 blinks, which takes 3 s in
        // total.
        interval += Constants.FLASH_INTERVAL_MIN_VALUE;
        blinkCount++;

        if(alertsEnabled && callAlertsEnabled && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            // Runs blinkCount on/off cycles on a thread of their own; at the maximums that is 5 ×
            // 2 × 2000 ms = 20 s, too long for the receiver's thread. The broadcast stays pending
            // until the last cycle ends.
            final PendingResult result = goAsync();
            final int blinks = blinkCount, pause = interval;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts down from blinks to 1, so it runs exactly blinks on/off cycles. The
                    // first failure stops the remaining cycles.
                    for(int i = blinks;i>=1;i--) {
                        try {
                            CameraFlash.turnFlashLightOn(context);
                            Thread.sleep(pause);
                            CameraFlash.turnFlashLightOff();
                            Thread.sleep(pause);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                    // Reached after the loop ends, normally or through the break, so the pending
                    // broadcast is always released.
                    result.finish();
                }
            }).start();

        }

        if (bundle != null) {
            // Overwritten on each broadcast with the number from the extras, whatever the state.
            senderNum = incomeNumber;
            message="";
            if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                Log.e("Incoming", state+"---this.am.getRingerMode() : "+am.getRingerMode());
                // Every ringer mode branch is empty; the mode is only logged.
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        break;
                }
            }
        }
    }

}
