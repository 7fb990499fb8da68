/*
 * Plays a click sound once the SoundPool finishes loading, at a volume that follows the ring
 * stream's current level.
 */
package app.calc.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bellatia.libjee.utils.PApplication;

import io.ktor.utils.io.b0_2;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

    public SoundLoadListener() {
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {

        AudioManager audioManager =
                (AudioManager) ((PApplication) PApplication.instance).getSystemService(Context.AUDIO_SERVICE);
        float actualVolume = (float) audioManager
                .getStreamVolume(AudioManager.STREAM_RING);
        float maxVolume = (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING);
        PApplication application = (PApplication) PApplication.instance;
        // The volume is the ratio of current to maximum ring volume: 5 of 7 gives about 0.714, and
        // the same value is used for the left and right channels.
        float volume = actualVolume / maxVolume;
        SoundPool clickPool = b0_2.l;
        // Nothing plays while b0_2.l is null. Otherwise the stream id returned by play, which is 0
        // on failure, is kept in b0_2.o.
        if (clickPool != null) {
            // The sound plays at priority 0, with no loop and at the normal rate of 1.0.
            b0_2.o = clickPool.play(b0_2.m, volume, volume, 0, 0, 1.0F);
        }
    }
}
