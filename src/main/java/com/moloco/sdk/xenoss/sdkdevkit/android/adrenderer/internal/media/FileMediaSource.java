/*
 * A MediaSource variant that carries a single File, fixed at construction.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.File;

public final class FileMediaSource extends MediaSource {

    public final File file;


    public FileMediaSource(final File file) {
        super();
        if_.c_2.o(file, "file");
        this.file = file;
    }
}
