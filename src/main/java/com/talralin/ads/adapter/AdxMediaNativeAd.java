/*
 * Abstract base for native ads that supply their own media and AdChoices views, whose getters
 * AdxMediaAdRenderer reads to fill a layout. prepare and clear forward to register- and
 * unregisterViewForInteraction, and a private map stores extra values by key.
 */
package com.talralin.ads.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talralin.ads.nativeads.BaseNativeAd;

import java.util.HashMap;
import java.util.Map;

public abstract class AdxMediaNativeAd extends BaseNativeAd {
    private final Map<String, Object> mExtras;

    public AdxMediaNativeAd() {
        mExtras = new HashMap<>();
    }

    @Nullable
    public abstract String getTitle();

    @Nullable
    public abstract String getText();

    @Nullable
    public abstract String getCallToAction();

    @Nullable
    public abstract String getIconImageUrl();

    @Nullable
    public abstract Drawable getIconDrawable();

    @Nullable
    public abstract View getMediaView();

    @Nullable
    public abstract View getAdChoiceView();

    @Nullable
    public abstract String getAdvertiserName();

    public abstract void registerViewForInteraction(View view);

    public abstract void unregisterViewForInteraction(View view);

    @Override
    public void prepare(@NonNull final View view) {
        registerViewForInteraction(view);
    }

    @Override
    public void clear(@NonNull final View view) {
        unregisterViewForInteraction(view);
    }

    @Override
    public abstract void destroy();

    /**
     * Returns a shallow copy, so callers cannot change the stored map, though the stored objects
     * themselves are shared.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap<>(mExtras);
    }

    /**
     * Null keys are ignored; a repeated key replaces the earlier value.
     */
    public final void addExtra(String key, Object obj) {
        if (key == null) {
            return;
        }

        mExtras.put(key, obj);
    }
}
