package lib.base.extra.util;

import android.content.Context;

import com.bellatia.libjee.utils.BDSystem;

/** Key-tap feedback of the watch's number input: a short vibration of the given length (ms), by BDSystem. */
public class Feedback {
    public static void keyTap(Context context, long durationMs) {
        BDSystem.vibrate(context, durationMs);
    }
}
