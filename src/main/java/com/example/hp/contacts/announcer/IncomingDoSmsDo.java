package com.example.hp.contacts.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.example.hp.contacts.callandsms.Constants;

/**
 * Keeps the sender and body of each received SMS for ServiceOfsmsDo and starts it to speak them,
 * unless the SMS announcer is off.
 */
public class IncomingDoSmsDo extends BroadcastReceiver {

    /**
     * These hold only the latest SMS; each broadcast overwrites both.
     */
    public static String senderNum = null, message = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the setting has never been stored, the announcer counts as on.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.SMS_ANNOUNCER_KEY, true)) {
            return;
        }
        // A long SMS arrives in several parts from one sender; the body is their text joined.
        StringBuilder body = new StringBuilder();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // The sender of the last part is the one kept.
            senderNum = sms.getDisplayOriginatingAddress();
            body.append(sms.getDisplayMessageBody());
        }
        message = body.toString();
        context.startService(new Intent(context, ServiceOfsmsDo.class));
    }
}
