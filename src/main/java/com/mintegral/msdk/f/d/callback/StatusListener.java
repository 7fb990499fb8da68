/*
 * Callback pair reporting that an operation finished, or failed with a message.
 */
package com.mintegral.msdk.f.d.callback;

public interface StatusListener {
    void onFinish();
    void onFailure(String msg);
}
