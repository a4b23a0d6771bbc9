/*
 * Background service that keeps blinking the flash while a static flag stays set; the interval
 * dialog uses it as a live preview. Callers set the interval and the flag before starting the
 * service, and clear the flag to stop it. Each cycle lights the flash for flashInterval ms, turns
 * it off, and then waits the same time again.
 */
package com.example.hp.contacts.callandsms;

import android.app.IntentService;
import android.content.Intent;

public class FlashLightService extends IntentService {

    /**
     * Written from the UI thread and read on the worker thread, so volatile: the loop sees a change
     * at once.
     */
    private static volatile boolean continueFlash;
    /**
     * Read at every sleep, so seek bar moves change the running blink rate at once.
     */
    private static volatile int flashInterval;

    public FlashLightService() {
        super("FlashLightService");
    }

    public static void setContinueFlash(boolean cont) {
        FlashLightService.continueFlash = cont;
    }

    public static void setFlashInterval(int flashInterval) {
        FlashLightService.flashInterval = flashInterval;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            while (continueFlash) {
                CameraFlash.turnFlashLightOn(this);
                Thread.sleep(flashInterval);
                CameraFlash.turnFlashLightOff();
                // When the flag was cleared during the lit period, the trailing pause is skipped
                // and the intent ends as soon as the flash is off.
                if (continueFlash) {
                    Thread.sleep(flashInterval);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
