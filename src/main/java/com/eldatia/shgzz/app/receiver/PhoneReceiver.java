/*
 * Turns telephony broadcasts into one boolean for a single listener. Dialling out or any non-idle
 * phone state gives true, and the idle state gives false.
 */
package com.eldatia.shgzz.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells a player page when a phone call starts (incoming or outgoing) and when it ends.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private PausePhoneListener listener;

    public void setPausePhoneListener(PausePhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts arriving before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            listener.isCallState(true);
            return;
        }
        // For phone-state broadcasts, ringing and off-hook both count as in call; a missing state
        // reports nothing.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            listener.isCallState(false);
        } else if (state != null) {
            listener.isCallState(true);
        }
    }

    public interface PausePhoneListener {
        void isCallState(boolean call);
    }
}
