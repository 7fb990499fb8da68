/*
 * Value type for media download settings: a chunk size, a streaming flag and a minimum playable
 * duration in seconds used on timeout. equals covers these three fields. hashCode and toString
 * also include a fixed disk clean-up limit that is not stored as a field.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

public final class MediaConfig
{
    public final int chunkSize;
    public final boolean isStreamingEnabled;
    public final double minStreamingPlayableDurationOnTimeoutSecs;
    
    public MediaConfig(final int chunkSize, final boolean isStreamingEnabled, final double minStreamingPlayableDurationOnTimeoutSecs) {
        super();
        this.chunkSize = chunkSize;
        this.isStreamingEnabled = isStreamingEnabled;
        this.minStreamingPlayableDurationOnTimeoutSecs = minStreamingPlayableDurationOnTimeoutSecs;
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaConfig)) {
            return false;
        }
        final MediaConfig mediaConfig = (MediaConfig)obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return this.chunkSize == mediaConfig.chunkSize && this.isStreamingEnabled == mediaConfig.isStreamingEnabled && Double.compare(this.minStreamingPlayableDurationOnTimeoutSecs, mediaConfig.minStreamingPlayableDurationOnTimeoutSecs) == 0;
    }
    
    /**
     * For 512000, false, 1.0: (512000*31+0)*31 = 492032000, plus Double.hashCode(1.0) = 1072693248
     * gives 1564725248. Times 31 wraps in int to 1261842432, and adding the limit gives
     * 1471557632.
     */
    @Override
    public int hashCode() {
        // The disk clean-up limit is fixed at 209715200 and folded in as a constant.
        return ((this.chunkSize * 31 + (this.isStreamingEnabled ? 1 : 0)) * 31 + Double.hashCode(this.minStreamingPlayableDurationOnTimeoutSecs)) * 31 + 209715200;
    }
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MediaConfig(chunkSize=");
        sb.append(this.chunkSize);
        sb.append(", isStreamingEnabled=");
        sb.append(this.isStreamingEnabled);
        sb.append(", minStreamingPlayableDurationOnTimeoutSecs=");
        sb.append(this.minStreamingPlayableDurationOnTimeoutSecs);
        sb.append(", mediaCacheDiskCleanUpLimit=209715200)");
        return sb.toString();
    }
}
