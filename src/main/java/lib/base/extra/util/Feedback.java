package lib.base.extra.util;

import android.content.Context;
import android.os.Vibrator;

/** Key-tap feedback of the watch's number input: a short vibration of the given length (ms). */
public class Feedback {
    public static void keyTap(Context context, long durationMs) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(durationMs);
        }
    }
}
