/*
 * Image load listener whose callbacks ignore both loaded bitmaps and failures; the adapter
 * argument is not used.
 */
package com.mintegral.msdk.mtgnative.adapter;

import android.graphics.Bitmap;

import com.mintegral.msdk.base.common.image.ImageLoadListener;

final class NoOpImageListener implements
        ImageLoadListener {

    NoOpImageListener(
            NativeAdapter nativeadapter) {
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
    }

    @Override
    public void onImageFailed(String arg1, String arg2) {
    }
}
