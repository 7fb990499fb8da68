package com.bellatia.iabhelper.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to notify its listener of billing updates.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    /**
     * An interface that the Activity using this receiver must implement
     * in order to receive messages from this receiver.
     */
    public interface Listener {
        /** Receive a broadcast indicating that items in our inventory may have changed */
        void onBroadcastReceived();
    }

    private final Listener listener;

    public IabBroadcastReceiver(Listener l) {
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onBroadcastReceived();
        }
    }
}
