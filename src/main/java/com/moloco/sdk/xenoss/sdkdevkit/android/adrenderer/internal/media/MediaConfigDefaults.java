/*
 * Holds the default MediaConfig: chunk size 512000, streaming off, and a 1.0 second minimum.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

public abstract class MediaConfigDefaults {
    public static final MediaConfig defaultConfig;

    static {
        defaultConfig = new MediaConfig(512000, false, 1.0);
    }
}
