/* Stand-in for com.google.android.gms.wearable.WearableListenerService (play-services-wearable, not served). */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    public void onMessageReceived(MessageEvent messageEvent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Used by MessageClient: a fresh service instance on the app context receives one message. */
    void deliver(Context context, MessageEvent event) {
        attachBaseContext(context);
        onCreate();
        onMessageReceived(event);
        onDestroy();
    }
}
