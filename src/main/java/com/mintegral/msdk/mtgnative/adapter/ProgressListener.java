/*
 * Status listener for a BaseTask that reacts only to status 5. It posts a ProgressRunnable to the
 * adapter's main handler so the result check runs there, and carries its fields for that runnable.
 */
package com.mintegral.msdk.mtgnative.adapter;

import com.mintegral.msdk.base.common.task.BaseTask;

import java.util.UUID;

final class ProgressListener implements BaseTask.OnStatusListener {
    final NativeAdapter outer;

    final boolean flag;

    final String unitId;

    final UUID requestId;

    final long timeout;

    final int position;

    final String tag;

    ProgressListener(NativeAdapter outer, boolean flag, String unitId,
                     UUID requestId, long timeout, int position,
                     String tag) {
        this.outer = outer;
        this.flag = flag;
        this.unitId = unitId;
        this.requestId = requestId;
        this.timeout = timeout;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void onStatus(int step) {
        // Every other status is ignored.
        if (step == 5) {
            outer.mainHandler
                    .post(new ProgressRunnable(this));
        }
    }
}
