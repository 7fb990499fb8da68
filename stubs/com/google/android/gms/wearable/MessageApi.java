/*
 * Stand-in for com.google.android.gms.wearable.MessageApi (play-services-wearable, not served):
 * keeps the listeners registered in this process; MessageClient.sendMessage delivers to them.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }
}
