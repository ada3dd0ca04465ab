package com.welnetia.phonebook.helper;

/**
 * The methods PhoneCallStateListener calls, by reflection and by these names, on the object the
 * reflected getITelephony call returns.
 */
public interface ITelephony {
    boolean endCall();
    void answerRingingCall();
    void silenceRinger();
}
