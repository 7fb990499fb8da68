/*
 * Continuation for the static MediaDownloader.writeToFile, keeping the owner, a reader and the
 * target File across suspensions. invokeSuspend saves the resumed value and calls writeToFile
 * again with the outer downloader and this object.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;
import java.io.IOException;
import rf.Continuation;
import tf.ContinuationImpl;

public final class MediaWriteContinuation extends ContinuationImpl {
    public Object result;
    public MediaDownloader owner;
    public io.ktor.utils.io.m_2 reader;
    public File file;
    public int label;
    public final MediaDownloader outer;

    public MediaWriteContinuation(MediaDownloader outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    /**
     * Declares IOException, so code resuming this continuation must handle or pass it on.
     */
    @Override
    public final Object invokeSuspend(Object result) throws IOException {
        this.result = result;
        // Marks the state machine as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return MediaDownloader.writeToFile(this.outer, null, null, this);
    }
}
