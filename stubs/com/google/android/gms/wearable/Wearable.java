/* Stand-in for com.google.android.gms.wearable.Wearable (play-services-wearable, not served). */
package com.google.android.gms.wearable;

import android.content.Context;

/**
 * Hands out node and message clients, each call a new one; API is a plain Object here, unlike the
 * library's typed Api.
 */
public class Wearable {
    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient(context);
    }
}
