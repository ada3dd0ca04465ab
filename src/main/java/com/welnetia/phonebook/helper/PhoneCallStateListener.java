/*
 * Ends incoming calls from numbers stored as blocked. When the phone starts ringing, the ring
 * stream is muted and the database's block list is read; if the caller's number is in it, the
 * telephony service obtained through the hidden getITelephony method is silenced and told to end
 * the call. The stream is unmuted afterwards whether or not that succeeded.
 */
package com.welnetia.phonebook.helper;

import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.List;

public class PhoneCallStateListener extends PhoneStateListener {
    private Context context;

    public PhoneCallStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {


        PreferenceManager.getDefaultSharedPreferences(context);
        // Only the ringing state is handled; every other state passes straight to the superclass.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Muting first keeps the ringer quiet while the list is read and the call is ended.
            audioManager.setStreamMute(AudioManager.STREAM_RING, true);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                List<String> blockedNumbers = new ContactDataBaseHandler(context).getBlockNumber();

                // The match is exact string equality, so a stored number formatted differently
                // from incomingNumber does not match.
                if (blockedNumbers.contains(incomingNumber)) {
                    // The service is the system's own type, not this app's ITelephony, so its
                    // methods are looked up by the names ITelephony gives them.
                    Object iTelephony = m.invoke(tm);
                    Method silenceRinger = iTelephony.getClass().getDeclaredMethod("silenceRinger");
                    silenceRinger.setAccessible(true);
                    silenceRinger.invoke(iTelephony);
                    System.out.println(" in  " + blockedNumbers);
                    Method endCall = iTelephony.getClass().getDeclaredMethod("endCall");
                    endCall.setAccessible(true);
                    endCall.invoke(iTelephony);
                }

            } catch (Exception ex) { // Many things can go wrong with reflection calls
                // Any reflection or database error is shown as a toast and the call goes on; the
                // unmute below still runs.
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG)
                        .show();
            }
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
