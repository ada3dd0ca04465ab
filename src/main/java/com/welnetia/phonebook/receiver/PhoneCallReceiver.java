package com.welnetia.phonebook.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welnetia.phonebook.helper.PhoneCallStateListener;

public class PhoneCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
         // Each broadcast registers a new PhoneCallStateListener, requesting call-state events
         // only.
         TelephonyManager telephony = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(new PhoneCallStateListener(context), PhoneStateListener.LISTEN_CALL_STATE);

    }
}
