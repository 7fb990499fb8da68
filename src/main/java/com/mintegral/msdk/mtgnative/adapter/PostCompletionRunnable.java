/*
 * Runs on the adapter's main handler after CountdownCallback finishes. It sets any existing
 * "_post" entries in callbackFlags to true, which ProgressRunnable reads to skip its own delivery.
 * It then copies the countdown's flag to the adapter's currentFlag, runs the countdown's task when
 * a task manager exists, and delivers a result with code 1.
 */
package com.mintegral.msdk.mtgnative.adapter;

final class PostCompletionRunnable implements Runnable {
    final CountdownCallback countdown;

    PostCompletionRunnable(CountdownCallback countdown) {
        this.countdown = countdown;
    }

    @Override
    public void run() {
        if (this.countdown.outer.callbackFlags != null
                && !this.countdown.outer.callbackFlags.isEmpty()) {
            // Only keys that already exist are set, and absent keys are not created. So the skip
            // in ProgressRunnable applies only to keys that were registered beforehand.
            if (this.countdown.outer.callbackFlags
                    .containsKey(this.countdown.unitId + "_"
                            + this.countdown.flag + "_post")) {
                this.countdown.outer.callbackFlags.put(
                        this.countdown.unitId + "_"
                                + this.countdown.flag + "_post",
                        true);
            }
            if (this.countdown.outer.callbackFlags
                    .containsKey(String
                            .valueOf(this.countdown.requestId)
                            + this.countdown.unitId + "_"
                            + this.countdown.flag + "_post")) {
                this.countdown.outer.callbackFlags.put(
                        String.valueOf(this.countdown.requestId)
                                + this.countdown.unitId
                                + "_"
                                + this.countdown.flag
                                + "_post", true);
            }
        }

        // currentFlag is overwritten on both branches, so a countdown whose flag is false clears
        // an earlier true.
        if (this.countdown.flag) {
            this.countdown.outer.currentFlag = true;
        } else {
            this.countdown.outer.currentFlag = false;
        }
        if (this.countdown.outer.taskManager != null) {
            this.countdown.outer.taskManager.runTask(this.countdown.task);
        }
        this.countdown.outer.deliverResult(1, this.countdown.timeout,
                this.countdown.position, this.countdown.tag);
    }
}
