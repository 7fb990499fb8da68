/*
 * Lists the regular files of the ad cache directory on a new background thread and hands their
 * name, size and last-modified time to the callback on the main looper. Every scan holds the
 * instance's lock, so scans started on the same scanner run one after another rather than in
 * parallel. A missing, non-directory or empty cache folder reports success with an empty list,
 * while an exception during the scan goes to postError instead.
 */
package com.tellalin.adpie.sdk.videoads.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellalin.adpie.sdk.util.VideoCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 동영상 캐시 파일 목록을 백그라운드 스레드에서 스캔하고 메인 스레드로 결과를 전달합니다.
 * lock 객체로 스캔이 동시에 실행되지 않도록 합니다.
 */
public class VideoCacheScanner {

    /**
     * Bound to the main looper, so both callbacks run on the UI thread whichever thread called
     * scanVideoCache.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();

    /**
     * 백그라운드 스레드에서 캐시 파일을 스캔한 후 메인 스레드로 결과를 전달합니다.
     *
     * @param context  Context
     * @param callback 스캔 완료/실패 콜백
     */
    public void scanVideoCache (final Context context, final VideoCacheScanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run () {
                // The lock belongs to this instance only, so two separate scanners can still scan
                // at the same time.
                synchronized (lock) {
                    List<VideoCacheFileInfo> result = new ArrayList<>();
                    try {
                        File cacheDir = VideoCacheUtil.getAdPieCacheDirectory(context);
                        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                            postSuccess(callback, result);
                            return;
                        }

                        File[] files = cacheDir.listFiles();
                        if (files == null || files.length == 0) {
                            postSuccess(callback, result);
                            return;
                        }

                        for (File file : files) {
                            // Subdirectories are skipped, but every regular file is listed
                            // whatever its extension.
                            if (file == null || !file.isFile()) continue;

                            result.add(new VideoCacheFileInfo(
                                    file.getName(),
                                    file.length(),
                                    file.lastModified()
                            ));
                        }

                        postSuccess(callback, result);

                    } catch (Exception e) {
                        postError(callback, e);
                    }
                }
            }
        }).start();
    }

    private void postSuccess (final VideoCacheScanCallback callback,
                              final List<VideoCacheFileInfo> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run () {
                // With a null callback the result is dropped without any error.
                if (callback != null) callback.onScanCompleted(result);
            }
        });
    }

    private void postError (final VideoCacheScanCallback callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run () {
                if (callback != null) callback.onScanFailed(e);
            }
        });
    }
}
