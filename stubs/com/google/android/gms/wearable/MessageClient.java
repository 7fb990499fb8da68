/*
 * Stand-in for com.google.android.gms.wearable.MessageClient (play-services-wearable, not served).
 * sendMessage delivers in this process: to every listener added with Wearable.MessageApi and to each
 * WearableListenerService the manifest declares.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class MessageClient {
    private final Context context;

    MessageClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Ignores nodeId and delivers synchronously before returning; the real client sends to the
     * named node asynchronously, its Task yielding a request id, while a success here yields 0.
     */
    public Task<Integer> sendMessage(String nodeId, final String path, final byte[] data) {
        MessageEvent event = new MessageEvent() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public byte[] getData() {
                return data == null ? new byte[0] : data;
            }

            @Override
            public String toString() {
                return "MessageEvent[" + path + "]";
            }
        };
        for (MessageApi.MessageListener listener : Wearable.MessageApi.listeners) {
            listener.onMessageReceived(event);
        }
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo info : services) {
                    Class<?> type = Class.forName(info.name);
                    if (WearableListenerService.class.isAssignableFrom(type)) {
                        ((WearableListenerService) type.getDeclaredConstructor().newInstance()).deliver(context, event);
                    }
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(0);
    }
}
