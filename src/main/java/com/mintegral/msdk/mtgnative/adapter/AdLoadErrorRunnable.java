/*
 * Runnable that passes a stored load-error message to a NativeAdListener's onAdLoadError when run.
 * The NativeAdapter constructor argument is not kept.
 */
package com.mintegral.msdk.mtgnative.adapter;

import com.mintegral.msdk.out.NativeAdListener;

final class AdLoadErrorRunnable implements Runnable {
    final NativeAdListener listener;

    final String message;

    AdLoadErrorRunnable(NativeAdapter nativeAdapter, NativeAdListener listener,
                        String message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        this.listener.onAdLoadError(this.message);
    }
}
