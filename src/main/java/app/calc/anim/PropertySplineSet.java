/*
 * Applies one computed animation value to the view property that propertyIndex picks, fixed at
 * construction. Each call gets the value at t and time from the inherited computeValue, passing
 * the view and cache through. It writes that value with the matching setter and returns the
 * inherited needsUpdate flag.
 */
package app.calc.anim;

import android.view.View;

public final class PropertySplineSet extends ViewProperty {
    public final int propertyIndex;

    public PropertySplineSet(int propertyIndex) {
        this.propertyIndex = propertyIndex;
    }

    @Override
    public final boolean applyValue(float t, long time, View view, DetailCache cache) {
        // Indexes 0 to 8 select alpha, elevation, rotation, rotationX, rotationY, scaleX, scaleY,
        // translationX and translationY, in that order. Any other index, negative ones included,
        // falls through to translationZ.
        switch (propertyIndex) {
            case 0: {
                view.setAlpha(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 1: {
                view.setElevation(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 2: {
                view.setRotation(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 3: {
                view.setRotationX(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 4: {
                view.setRotationY(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 5: {
                view.setScaleX(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 6: {
                view.setScaleY(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 7: {
                view.setTranslationX(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            case 8: {
                view.setTranslationY(computeValue(t, time, view, cache));
                return needsUpdate;
            }
            default: {
                view.setTranslationZ(computeValue(t, time, view, cache));
                return needsUpdate;
            }
        }
    }

}
