/*
 * BaseTask whose onFinish uses the adapter's shared callbackFlags map to decide whether to post a
 * PostCompletionRunnable to the adapter's main handler. The keys join the unit id, the boolean
 * flag and the suffix "_ttc", with or without the request UUID string in front. Each key that
 * exists is read and then removed, so one entry affects only one finish. The other fields are
 * carried unchanged for PostCompletionRunnable to use.
 */
package com.mintegral.msdk.mtgnative.adapter;

import com.mintegral.msdk.base.common.task.BaseTask;

import java.util.UUID;

/**
 * 倒计时回调
 */
final class CountdownCallback extends BaseTask {
    final NativeAdapter outer;

    final String unitId;

    final boolean flag;

    final UUID requestId;

    final BaseTask task;

    final long timeout;

    final int position;

    final String tag;

    CountdownCallback(NativeAdapter outer, String unitId, boolean flag, UUID requestId,
                   BaseTask task, long timeout,
                   int position, String tag) {
        super();
        this.outer = outer;
        this.unitId = unitId;
        this.flag = flag;
        this.requestId = requestId;
        this.task = task;
        this.timeout = timeout;
        this.position = position;
        this.tag = tag;
    }

    @Override
    public void onFinish() {
        // Stays false when neither key exists, so a missing entry means the completion is posted.
        boolean hasPosted = false;
        if (outer.callbackFlags != null && !outer.callbackFlags.isEmpty()) {
            if (outer.callbackFlags.containsKey(unitId + "_"
                    + flag + "_ttc")) {
                hasPosted = (Boolean) outer.callbackFlags.get(unitId
                        + "_" + flag + "_ttc");
                outer.callbackFlags.remove(unitId + "_"
                        + flag + "_ttc");
            }
            // The request-scoped key is checked second, so its value wins when both exist.
            // Example: unit "u" with flag true gives "u_true_ttc" and the UUID string followed by
            // "u_true_ttc".
            if (outer.callbackFlags
                    .containsKey(String.valueOf(requestId)
                            + unitId + "_" + flag + "_ttc")) {
                hasPosted = (Boolean) outer.callbackFlags.get(String
                        .valueOf(requestId)
                        + unitId + "_" + flag + "_ttc");
                outer.callbackFlags.remove(String.valueOf(requestId)
                        + unitId + "_" + flag + "_ttc");
            }
        }
        if (!hasPosted) {
            outer.mainHandler
                    .post(new PostCompletionRunnable(this));
        }
    }

    @Override
    public void onCancel() {
    }
}
