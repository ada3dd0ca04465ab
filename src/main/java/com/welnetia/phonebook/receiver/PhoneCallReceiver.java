package com.welnetia.phonebook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welnetia.phonebook.helper.PhoneCallStateListener;

public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * The application that has this receiver's listener, so one listener serves the process.
     */
    private static Context listening;

    @Override
    public void onReceive(Context context, Intent intent) {
         // The first broadcast registers a PhoneCallStateListener, requesting call-state events
         // only; later ones find it listening.
         TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
         if (listening != context.getApplicationContext()) {
                listening = context.getApplicationContext();
                telephony.listen(new PhoneCallStateListener(context), PhoneStateListener.LISTEN_CALL_STATE);
         }

    }
}
