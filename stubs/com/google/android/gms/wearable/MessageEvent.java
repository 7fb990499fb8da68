/* Stand-in for com.google.android.gms.wearable.MessageEvent (play-services-wearable, not served). */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
