/*
 * Broadcast receiver that gives a single flash blink for each broadcast it receives, as long as
 * both the general and the SMS alert switches are on. There is no blink count; the flash stays lit
 * for the configured interval once.
 */
package com.example.hp.contacts.callandsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IncomingSmsHandler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean alertsEnabled = prefs.getBoolean(Constants.ALERTS_KEY, true);
        boolean smsAlertsEnabled = prefs.getBoolean(Constants.SMS_ALERTS_KEY, true);
        int interval = prefs.getInt(Constants.FLASH_INTERVAL_KEY, Constants.FLASH_INTERVAL_DEFAULT_VALUE);
        // The stored offset becomes milliseconds: the default 300 gives 500 ms, and the maximum
        // 1800 gives 2000 ms.
        interval += Constants.FLASH_INTERVAL_MIN_VALUE;
        if(alertsEnabled && smsAlertsEnabled) {
            try {
                CameraFlash.turnFlashLightOn(context);
                // Sleeps on the receiver's own thread, so onReceive returns only after the flash
                // is off again.
                Thread.sleep(interval);
                CameraFlash.turnFlashLightOff();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
