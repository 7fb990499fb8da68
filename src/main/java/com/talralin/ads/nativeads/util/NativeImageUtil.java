/*
 * Static helpers for loading an image into an ImageView, with an optional listener for success or
 * error. The three-argument form returns early on an empty URL or a null view. Otherwise it builds
 * a one-entry URL-to-view map, a NativeAdImageHelper for the view's context and a forwarding
 * listener, then calls PinkiePie.DianePie().
 */
package com.talralin.ads.nativeads.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.PinkiePie;
import com.talralin.ads.mediation.nativeads.NativeAdImageHelper;

import java.util.HashMap;
import java.util.Map;

public class NativeImageUtil {

    private static final String TAG = "NativeImageUtil";

    public static void loadImage(String imageUrl, ImageView imageView) {
        PinkiePie.DianePie();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one skips loading without any
     * callback.
     */
    public static void loadImage(final String imageUrl, final ImageView imageView, final ImageLoadEventListener imageLoadEventListener) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        Map<String, ImageView> imageViewMap = new HashMap<>();
        imageViewMap.put(imageUrl, imageView);

        NativeAdImageHelper nativeAdImageHelper = new NativeAdImageHelper(imageView.getContext());

        // Each callback null-checks the caller's listener, so passing a null listener is allowed.
        NativeAdImageHelper.ImageLoadEventListener imageLoadListener = new NativeAdImageHelper.ImageLoadEventListener() {
            @Override
            public void onSuccess() {
                if (imageLoadEventListener != null) {
                    imageLoadEventListener.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (imageLoadEventListener != null) {
                    imageLoadEventListener.onError();
                }
            }
        };
        PinkiePie.DianePie();
    }

    /**
     * Callback for how a load ends, with exactly one of onSuccess or onError expected per outcome.
     */
    public interface ImageLoadEventListener {
        void onSuccess();
        void onError();
    }
}
