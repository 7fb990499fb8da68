/* Stand-in for com.google.android.gms.wearable.Node (play-services-wearable, not served): a connected device. */
package com.google.android.gms.wearable;

public interface Node {
    String getId();
}
