/*
 * Continuation for the static MediaDownloader.download. It keeps the owner, a channel and a File
 * across suspensions. invokeSuspend saves the resumed value and calls download again with the
 * outer downloader, two nulls and this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;
import rf.Continuation;
import tf.ContinuationImpl;

public final class MediaFileContinuation extends ContinuationImpl {
    public Object result;
    public MediaDownloader owner;
    public we.c_2 channel;
    public File file;
    public int label;
    public final MediaDownloader outer;

    public MediaFileContinuation(MediaDownloader outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the state machine as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return MediaDownloader.download(this.outer, null, null, this);
    }
}
