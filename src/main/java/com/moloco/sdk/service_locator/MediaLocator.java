/*
 * Exposes media configuration and media storage through two static Lazy fields built from their
 * factory singletons; each getter reads its Lazy and casts the value to MediaConfig or MediaStore.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaStore;
import io.ktor.utils.io.b0_2;
import nf.Lazy;

public abstract class MediaLocator {
    public static final Lazy mediaConfigLazy = b0_2.u0(MediaConfigFactory.INSTANCE);
    public static final Lazy mediaStoreLazy = b0_2.u0(MediaStoreFactory.INSTANCE);

    public static final MediaStore getMediaStore() {
        return (MediaStore)mediaStoreLazy.getValue();
    }

    public static final MediaConfig getMediaConfigProvider() {
        return (MediaConfig)mediaConfigLazy.getValue();
    }
}
