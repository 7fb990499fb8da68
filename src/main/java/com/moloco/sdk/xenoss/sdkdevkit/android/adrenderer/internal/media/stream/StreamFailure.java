/*
 * Terminal StreamState that wraps the MediaError describing why streaming stopped. Equality, hash
 * and the "Failure(...)" text all depend on that error alone.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import checks.ActionBarHelper;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaError;

public final class StreamFailure extends StreamState {

    public final MediaError failure;

    public StreamFailure(MediaError failure) {
        this.failure = failure;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamFailure)) return false;

        final StreamFailure that = (StreamFailure) other;
        if (!ActionBarHelper.areEqual(this.failure, that.failure)) return false;
        return true;
    }

    /**
     * The hash is the error's own hash, which keeps it consistent with equals comparing only the
     * error.
     */
    public int hashCode() {
        int result = this.failure.hashCode();
        return result;
    }

    public String toString() {
        return "Failure(failure=" + this.failure + ")";
    }
}
