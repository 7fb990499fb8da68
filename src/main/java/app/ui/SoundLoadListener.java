/*
 * Starts playback as soon as a sound finishes loading, using the stored volume for both channels,
 * priority 0, loop 0 and rate 1.0. The call does not depend on sampleId or status, and its return
 * value is written to b0_2.o.
 */
package app.ui;

import android.media.SoundPool;

import io.ktor.utils.io.b0_2;

//사운드 로드가 끝나면 바로 재생하는 클래스
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
  public final float volume;
  public final int loop;

  public SoundLoadListener(float volume) {
    this.volume = volume;
    loop = 0;
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    b0_2.o = b0_2.l.play(b0_2.m, volume, volume, 0, loop, 1.0f);
  }
}
