/*
 * Handles status 5 of a task on the main handler. It sets the adapter's currentFlag when the
 * listener's flag is true. It then reads and removes the "_post" entries that
 * PostCompletionRunnable may have set to true. It delivers a result with code 1 unless an entry it
 * read says a completion was already posted.
 */
package com.mintegral.msdk.mtgnative.adapter;

final class ProgressRunnable implements Runnable {
    final ProgressListener listener;

    ProgressRunnable(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A false flag leaves currentFlag as it is here, whereas PostCompletionRunnable also sets
        // it to false.
        if (this.listener.flag) {
            this.listener.outer.currentFlag = true;
        }
        // Stays false when no "_post" key exists, so the result is delivered.
        boolean hasLoad = false;
        if (this.listener.outer.callbackFlags != null
                && !this.listener.outer.callbackFlags.isEmpty()) {
            if (this.listener.outer.callbackFlags
                    .containsKey(this.listener.unitId + "_"
                            + this.listener.flag + "_post")) {
                hasLoad = (Boolean) this.listener.outer.callbackFlags
                        .get(this.listener.unitId + "_"
                                + this.listener.flag + "_post");
                this.listener.outer.callbackFlags
                        .remove(this.listener.unitId + "_"
                                + this.listener.flag + "_post");
            }
            // As in CountdownCallback, the request-scoped key is read last and overrides the
            // unit-level value. Both keys are removed, so a later run finds neither and delivers.
            if (this.listener.outer.callbackFlags
                    .containsKey(String
                            .valueOf(this.listener.requestId)
                            + this.listener.unitId + "_"
                            + this.listener.flag + "_post")) {
                hasLoad = (Boolean) this.listener.outer.callbackFlags
                        .get(String
                                .valueOf(this.listener.requestId)
                                + this.listener.unitId
                                + "_"
                                + this.listener.flag
                                + "_post");
                this.listener.outer.callbackFlags.remove(String
                        .valueOf(this.listener.requestId)
                        + this.listener.unitId
                        + "_"
                        + this.listener.flag
                        + "_post");
            }
        }
        // Uses the same code 1, timeout, position and tag that PostCompletionRunnable passes for
        // its countdown.
        if (!hasLoad) {
            this.listener.outer.deliverResult(1, this.listener.timeout,
                    this.listener.position, this.listener.tag);
        }
    }
}
