package com.welnetia.phonebook.helper;

/**
 * Cast target for the object returned by the reflected getITelephony call.
 */
public interface ITelephony {
    boolean endCall();
    void answerRingingCall();
    void silenceRinger();
}
