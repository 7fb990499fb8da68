/*
 * Immutable description of a video frame's width, height, rotation and pixel ratio, compared field
 * by field and serialised to a Bundle. DEFAULT is a zero-size frame with square pixels, ratio 1.0.
 */
package app.dispatch;

import android.os.Bundle;

import player.Bundleable;

public final class VideoSize implements Bundleable {

    public static final VideoSize DEFAULT = new VideoSize(0, 0, 0, 1.0f);
    public final int height;
    public final float pixelRatio;
    public final int rotationDegrees;
    public final int width;

    public VideoSize(int width, int height, int rotationDegrees, float pixelRatio) {
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.pixelRatio = pixelRatio;
    }

    @Override
    public final boolean equals(Object o2) {
        if (this == o2) {
            return true;
        }
        if (o2 instanceof VideoSize) {
            VideoSize videoSize = (VideoSize) o2;
            if (this.width != videoSize.width || this.height != videoSize.height || this.rotationDegrees != videoSize.rotationDegrees || this.pixelRatio != videoSize.pixelRatio) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the int fields with factor 31 and adds the ratio's raw bits; DEFAULT gives 217
        // times 31 cubed, 6464647, plus 1065353216, which is 1071817863.
        return Float.floatToRawIntBits(this.pixelRatio) + ((((((217 + this.width) * 31) + this.height) * 31) + this.rotationDegrees) * 31);
    }

    @Override
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Keys are the indices 0 to 3 written in base 36, which are simply the strings 0, 1, 2 and
        // 3.
        bundle.putInt(Integer.toString(0, 36), this.width);
        bundle.putInt(Integer.toString(1, 36), this.height);
        bundle.putInt(Integer.toString(2, 36), this.rotationDegrees);
        bundle.putFloat(Integer.toString(3, 36), this.pixelRatio);
        return bundle;
    }
}
