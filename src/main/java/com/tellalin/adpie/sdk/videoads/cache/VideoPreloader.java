/*
 * Downloads ad videos over HTTP into the cache directory chosen by VideoCacheUtil, resuming from
 * earlier bytes by seeking a RandomAccessFile and sending a Range header. preload fetches only the
 * first targetBytes into the cache file, or into a ".download" file when no complete file exists.
 * preloadAll fetches the whole body into the ".download" file, renames it to the final name, and
 * then trims the directory. Each call shares an AtomicBoolean between a main-thread timeout
 * Runnable and a worker thread. Whichever side sets it first sends the single terminal callback,
 * and the other side then stops.
 */
package com.tellalin.adpie.sdk.videoads.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tellalin.adpie.sdk.util.VideoCacheUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 광고 동영상 prefetch 와 cache를 담당
 */
public class VideoPreloader {

    private static final String TAG = "VideoPreloader";

    /**
     * With a non-null callback, each call gets onPreloadStarted first, then progress calls, and at
     * most one of skipped, completed or error. These all run on the worker thread, except the
     * timeout error, which runs on the main thread.
     */
    public interface PreloadCallback {
        void onPreloadStarted(String url);
        void onPreloadProgress(String url, long loadedBytes);
        void onPreloadCompleted(String url, long totalBytes);
        void onPreloadSkipped(String url);
        void onPreloadError(String url, Exception e);
    }

    /**
     * Deletes the least recently modified regular files until the summed size fits maxSizeBytes,
     * never touching keepFile. The directory holds both final and ".download" files, so partial
     * downloads are counted and can be deleted too.
     */
    private void trimCacheDir(File cacheDir, long maxSizeBytes, File keepFile) {
        if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) return;

        File[] files = cacheDir.listFiles();
        if (files == null || files.length == 0) return;

        long totalSize = 0;
        for (File f : files) {
            if (f == null || !f.isFile()) continue;
            totalSize += f.length();
        }

        // A directory already within the limit is left untouched, which also skips the sort.
        if (totalSize <= maxSizeBytes) return;

        // 오래된 순서대로
        Arrays.sort(files, new Comparator<File>() {
            // The long difference is mapped to its sign rather than cast to int, so large
            // timestamp gaps cannot overflow into the wrong order.
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff < 0) return -1;
                if (diff > 0) return 1;
                return 0;
            }
        });

        // After sorting, files are visited oldest first. For example, 120 MB in total against a
        // 100 MB limit, with oldest files of 15 MB and 10 MB, deletes both and stops at 95 MB.
        for (File f : files) {
            if (totalSize <= maxSizeBytes) break;
            if (f == null || !f.isFile()) continue;

            // 방금 다운로드/검증 끝낸 파일은 삭제 금지
            if (keepFile != null && f.equals(keepFile)) continue;

            // The size is read before deleting, because a deleted file reports length 0.
            long sz = f.length();
            boolean ok = f.delete();

            // A failed delete leaves the total unchanged, so the loop goes on to newer files.
            if (ok) totalSize -= sz;
        }
    }

    /**
     * Caches only the first targetBytes bytes. A complete file already in the cache is skipped,
     * even when it is shorter. Otherwise bytes go into the ".download" file, starting from its current length.
     * timeoutMs counts from this call and needs the main Looper running to fire.
     */
    public void preload(final Context context,
                        final String originalUrl,
                        final long targetBytes,
                        final long timeoutMs,
                        final PreloadCallback callback) {
        // 이미 완료/중단됐는지 체크용
        final AtomicBoolean finished = new AtomicBoolean(false);

        // 타임아웃 타이머는 메인스레드에서 예약
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // If it fires first, it marks the call finished and reports a TimeoutException, and the
        // worker loop stops at its next check of the flag. Bytes already written stay on disk for
        // a later resume.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // 타임아웃 시점에 완료되지 않았다면 중단
                if (finished.compareAndSet(false, true)) {
                    Log.w(TAG, "Preload timeout. url=" + originalUrl);
                    if (callback != null) {
                        callback.onPreloadError(originalUrl,
                                new TimeoutException("Preload timeout: " + timeoutMs + "ms"));
                    }
                }
            }
        };
        mainHandler.postDelayed(timeoutRunnable, timeoutMs);

        // 담당 로직 본체는 백그라운드 스레드에서 실행
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These start as null so the finally block closes only what was actually opened.
                HttpURLConnection conn = null;
                BufferedInputStream bis = null;
                RandomAccessFile raf = null;

                try {
                    if (callback != null) {
                        callback.onPreloadStarted(originalUrl);
                    }

                    String fileName = VideoCacheUtil.generate(originalUrl); // 캐시 파일명
                    File cacheDir = VideoCacheUtil.getAdPieCacheDirectory(context);
                    File cacheFile = new File(cacheDir, fileName);
                    // The ".download" suffix marks a partial file, and only preloadAll ever
                    // renames one to the final name.
                    File partialFile = new File(cacheDir, fileName + ".download");

                    // 이미 다 받아놨으면 스킵
                    if (cacheFile.exists()) {
                        // An empty complete file does not pass the check below when targetBytes is
                        // positive, so it falls through and is written in place as the target
                        // file.
                        long exists = cacheFile.length();
                        Log.d(TAG, "Prefetch cache exists. size=" + exists);
                        // 캐시만 되면 스킵 (완성본은 targetBytes보다 짧아도 전체 파일)
                        if (exists >= targetBytes || exists > 0) {
                            if (finished.compareAndSet(false, true) && callback != null) {
                                callback.onPreloadSkipped(originalUrl);
                            }
                            // Early returns cancel the timer here as well as in finally, before
                            // the timeout can fire.
                            mainHandler.removeCallbacks(timeoutRunnable);
                            return;
                        }
                    } else {
                        // 완성본이 없으면 이어받기용 파일에 받는다
                        cacheFile = partialFile;
                    }

                    // 현재 디스크에 이미 있는 "부분 파일" 크기 (이어받기 지점)
                    long existingLength = cacheFile.exists() ? cacheFile.length() : 0L;
                    Log.d(TAG, "Resume from offset=" + existingLength + ", target=" + targetBytes + ", url=" + originalUrl);

                    // 이미 우리가 원하는 크기(targetBytes)를 채웠다면 스킵
                    if (existingLength >= targetBytes) {
                        Log.d(TAG, "Already have enough prefetched data: " + existingLength + " >= " + targetBytes);
                        if (finished.compareAndSet(false, true) && callback != null) {
                            callback.onPreloadSkipped(originalUrl);
                        }
                        mainHandler.removeCallbacks(timeoutRunnable);
                        return;
                    }

                    // targetBytes까지 채우려면 남은 바이트
                    long endByte = targetBytes - 1;               // inclusive
                    // For example, targetBytes 1048576 with 300000 bytes on disk sends
                    // "bytes=300000-1048575" and expects 748576 more bytes.
                    long remaining = targetBytes - existingLength;

                    long bytesRead;
                    Log.d(TAG, "Open connection to " + originalUrl);
                    URL url = new URL(originalUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // These 5-second limits apply to each connect and each read, separately from
                    // the overall timeoutMs.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    // Range 헤더: "bytes={현재받은길이}-{targetEnd}"
                    String rangeHeader = "bytes=" + existingLength + "-" + endByte;
                    conn.setRequestProperty("Range", rangeHeader);
                    conn.connect();

                    // 서버가 Range를 지원하면 일반적으로 206 Partial Content
                    int code = conn.getResponseCode();
                    // A 206 keeps the resume offset, so the returned bytes are written right after
                    // what is on disk.
                    if (code == HttpURLConnection.HTTP_PARTIAL) {
                        Log.d(TAG, "Server responded 206 Partial Content for prefetch.");
                    } else if (code == HttpURLConnection.HTTP_OK) {
                        // 서버가 Range 무시하고 전체 스트림 보내줌.
                        // 이 경우 처음부터 다시 쓰고, targetBytes만큼만 받는다.
                        existingLength = 0L;
                        // With 200 the body starts at byte 0, so writing restarts at offset 0 and
                        // reading is capped at targetBytes.
                        remaining = targetBytes;
                    } else {
                        // Any other status keeps the original offset and byte count.
                        // getInputStream throws for HTTP error statuses, so those reach the catch
                        // block.
                        Log.w(TAG, "Server does not support partial content properly. code=" + code);
                    }

                    bis = new BufferedInputStream(conn.getInputStream());

                    // 이어서 데이터를 붙일 파일 open ("rw" 모드로 열고 seek)
                    if (!cacheFile.getParentFile().exists()) {
                        // 캐시 디렉토리 생성 보장
                        cacheFile.getParentFile().mkdirs();
                    }

                    // Mode "rw" creates the file if it is missing and does not truncate it, which
                    // keeps earlier bytes for resuming.
                    raf = new RandomAccessFile(cacheFile, "rw");
                    // Writing starts at the resume offset, which is 0 when the server sent the
                    // whole body.
                    raf.seek(existingLength); // 이전까지 받은 부분 다음부터 이어쓰기
                    byte[] buffer = new byte[8 * 1024];
                    bytesRead = 0L;

                    // Reading stops at the byte target, at end of stream, or once the timeout has
                    // marked the call finished.
                    while (remaining > 0 && !finished.get()) {
                        // The cast cannot overflow because the length is capped at the 8 KB buffer
                        // size.
                        int read = bis.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                        if (read == -1) break;

                        raf.write(buffer, 0, read);
                        bytesRead += read;
                        remaining -= read;

                        // Progress counts bytes from the start of the file, not just the bytes
                        // from this connection.
                        long currentTotalLoaded = existingLength + bytesRead;

                        if (callback != null && !finished.get()) {
                            callback.onPreloadProgress(originalUrl, currentTotalLoaded);
                        }
                    }

                    if (!finished.get()) {
                        if (finished.compareAndSet(false, true) && callback != null) {
                            // The size reported is the file length on disk. It includes earlier
                            // bytes and may fall short of targetBytes if the stream ended early.
                            long finalTotal = cacheFile.length(); // 디스크에 실원본이 쌓였는지 기준
                            Log.d(TAG, "Preload completed for url=" + originalUrl + ", totalSize=" + finalTotal);
                            callback.onPreloadCompleted(originalUrl, finalTotal);
                        }
                    }

                } catch (final Exception e) {
                    // Failures from URL parsing, connecting, reading or writing all land here.
                    // They are reported only if neither the timeout nor another path has already
                    // finished the call.
                    Log.e(TAG, "Preload error for url: " + originalUrl, e);
                    if (finished.compareAndSet(false, true) && callback != null) {
                        callback.onPreloadError(originalUrl, e);
                    }
                } finally {
                    try {
                        // Cancelling the timer on every exit keeps a late timeout from sending an
                        // error after a terminal callback.
                        mainHandler.removeCallbacks(timeoutRunnable);
                    } catch (Exception ignore) {}

                    try {
                        if (raf != null) raf.close();
                    } catch (IOException ignore) {}

                    try {
                        if (bis != null) bis.close();
                    } catch (IOException ignore) {}

                    try {
                        if (conn != null) conn.disconnect();
                    } catch (Exception ignore) {}
                }
            }
        }).start();
    }

    /**
     * 다음 액션이 온전히 재재생되도록 완전 캐싱을 최대한 시도
     * - .download 파일로 이어받기
     * - 완료 시 최종 파일명으로 rename
     */
    public void preloadAll(final Context context,
                           final String originalUrl,
                           final long timeoutMs,
                           final PreloadCallback callback) {
        // The timeout and flag work the same as in preload, but the download here has no byte
        // limit.
        final AtomicBoolean finished = new AtomicBoolean(false);

        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (finished.compareAndSet(false, true)) {
                    Log.w(TAG, "Preload timeout. url=" + originalUrl);
                    if (callback != null) {
                        callback.onPreloadError(originalUrl,
                                new TimeoutException("Preload timeout: " + timeoutMs + "ms"));
                    }
                }
            }
        };
        mainHandler.postDelayed(timeoutRunnable, timeoutMs);

        new Thread(new Runnable() {
            @Override public void run() {
                HttpURLConnection conn = null;
                BufferedInputStream bis = null;
                RandomAccessFile raf = null;

                try {
                    if (callback != null) callback.onPreloadStarted(originalUrl);

                    // 파일명 규칙
                    // - 완성본: generate(url)
                    // - 이어받기용: generate(url) + ".download"
                    final String fileName = VideoCacheUtil.generate(originalUrl);
                    final File cacheDir = VideoCacheUtil.getAdPieCacheDirectory(context);
                    final File finalFile = new File(cacheDir, fileName);
                    // The partial file is the only write target, so the final file only appears
                    // through a rename of a finished download.
                    final File partialFile = new File(cacheDir, fileName + ".download");

                    // 1) 이미 완성본 있으면 스킵
                    if (finalFile.exists()) {
                        // Any existing final file counts as complete, whatever its length, and
                        // nothing is fetched.
                        long total = finalFile.length();
                        Log.d(TAG, "Prefetch cache exists. size=" + total);
                        if (finished.compareAndSet(false, true) && callback != null) {
                            callback.onPreloadSkipped(originalUrl);
                        }
                        mainHandler.removeCallbacks(timeoutRunnable);
                        return;
                    }

                    // 2) 부분 다운로드 이어받기 준비
                    long existingLength = partialFile.exists() ? partialFile.length() : 0L;
                    Log.d(TAG, "Resume from offset=" + existingLength + ", url=" + originalUrl);

                    // 3) HTTP 요청 (Range)
                    URL url = new URL(originalUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    // The Range header is sent only when resuming, so a fresh download is a plain
                    // GET.
                    if (existingLength > 0) {
                        conn.setRequestProperty("Range", "bytes=" + existingLength + "-");
                    }
                    conn.connect();

                    int code = conn.getResponseCode();

                    // 닫힌 범위이고 우리가 이미 끝까지 받았을 수 있으므로 416 처리
                    if (code == 416 && existingLength > 0) {
                        // A 416 for a non-empty partial file means its offset is not a valid
                        // start, so the partial file is discarded and the download restarts from
                        // byte 0.
                        Log.w(TAG, "416 Range Not Satisfiable. Delete partial cache and retry from beginning. url=" + originalUrl);
                        if (partialFile.exists()) {
                            boolean deleted = partialFile.delete();
                            Log.w(TAG, "Delete partial cache file: " + deleted);
                        }
                        // 처음부터 다시
                        conn.disconnect();
                        // A new connection is opened, because the one that received the 416 cannot
                        // be reused for another request.
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // 0바이트부터 새로 요청
                        conn.setRequestProperty("Range", "bytes=0-");
                        conn.connect();
                        // The retry's status code goes through the same 206 and 200 handling
                        // below.
                        code = conn.getResponseCode();
                        existingLength = 0L;
                    }

                    // Other statuses are only logged here. For error statuses, getInputStream
                    // throws and the call reports an error.
                    if (code == HttpURLConnection.HTTP_PARTIAL) {
                        Log.d(TAG, "Server responded 206 Partial Content.");
                    } else if (code != HttpURLConnection.HTTP_OK) {
                        Log.w(TAG, "Server does not support partial content properly. code=" + code);
                        // 그냥 계속 진행해서 가능한 만큼 받아보자
                    }
                    // 200이면 Range가 무시되어 전체가 오므로 처음부터 쓴다
                    if (code == HttpURLConnection.HTTP_OK) existingLength = 0L;

                    // The stream comes from whichever connection was last opened, the first one or
                    // the retry after a 416.
                    bis = new BufferedInputStream(conn.getInputStream());

                    // 4) 부분파일로 저장 (이어받기)
                    if (!partialFile.getParentFile().exists()) {
                        partialFile.getParentFile().mkdirs();
                    }

                    // The file is opened without truncating, and the seek below places new bytes
                    // after the kept prefix, or at 0 after a 200 or a restart.
                    raf = new RandomAccessFile(partialFile, "rw");
                    raf.seek(existingLength);

                    byte[] buffer = new byte[8 * 1024];
                    int read;
                    // This counts bytes from this connection only, and is added to the offset to
                    // report the total loaded.
                    long bytesReadThisRound = 0L;

                    // 이어쓰기 루프 (endByte 제한 없이 끝까지)
                    while (!finished.get() && (read = bis.read(buffer)) != -1) {
                        // Each chunk is written as it arrives, so a timeout or error leaves a
                        // usable partial file for the next call.
                        raf.write(buffer, 0, read);
                        bytesReadThisRound += read;

                        long currentTotalLoaded = existingLength + bytesReadThisRound;
                        if (callback != null && !finished.get()) {
                            callback.onPreloadProgress(originalUrl, currentTotalLoaded);
                        }
                    }

                    // The file is closed before the rename, and set to null so finally does not
                    // close it again.
                    raf.close();
                    raf = null;

                    // 타임아웃이 이미 터졌으면 rename/콜백은 건너뛴다
                    if (!finished.get()) {
                        // 5) 다운로드 완료 → 부분파일을 최종 파일명으로 변경
                        boolean renamed = partialFile.renameTo(finalFile);
                        // The rename happens only when the timeout has not fired. A download cut
                        // off by the timeout stays as ".download" and resumes next time.
                        Log.d(TAG, "Rename partial -> final: " + partialFile.getAbsolutePath() + " → " + finalFile.getAbsolutePath() + " =" + renamed);

                        // finalFile now exists, so later preload and preloadAll calls for this URL
                        // skip fetching.
                        if (renamed) {
                            if (!finished.get() && finished.compareAndSet(false, true) && callback != null) {
                                long total = finalFile.length();
                                Log.d(TAG, "Preload completed (full file). totalSize=" + total + ", url=" + originalUrl);
                                callback.onPreloadCompleted(originalUrl, total);
                            }
                        } else {
                            // 이 경우도 파일 자체는 partialFile에 남아있으므로 복구 가능
                            if (finished.compareAndSet(false, true) && callback != null) {
                                // The data is still in the partial file, so a later call resumes
                                // from its length.
                                Exception ex = new IOException("Failed to rename cache file: " +
                                        partialFile.getAbsolutePath() + " → " + finalFile.getAbsolutePath());
                                callback.onPreloadError(originalUrl, ex);
                            }
                        }
                    }

                    // 캐시 정리 힌트 (최대 100MB 유지, 새로 저장한 finalFile은 보호)
                    try {
                        // Trimming runs after a finished download, a failed rename or a timeout,
                        // but not after a skip or an exception. Only the final file is protected,
                        // so an unrenamed partial file can be deleted here.
                        trimCacheDir(cacheDir, 100L * 1024 * 1024, finalFile);
                    } catch (Exception e) {
                        // 정리 실패는 그냥 로그만 남기고 패스
                        Log.e(TAG, "trimCacheDir Error", e);
                    }

                } catch (Exception e) {
                    // Errors in the 416 retry or while writing the partial file also end here, and
                    // the partial bytes are kept.
                    Log.e(TAG, "Preload error for url: " + originalUrl, e);
                    if (finished.compareAndSet(false, true) && callback != null) {
                        callback.onPreloadError(originalUrl, e);
                    }
                } finally {
                    // Cleanup mirrors preload: the timer is cancelled first, then the file, stream
                    // and connection are closed, each one ignoring its own failure.
                    try { mainHandler.removeCallbacks(timeoutRunnable); } catch (Exception ignore) {}
                    try { if (raf != null) raf.close(); } catch (IOException ignore) {}
                    try { if (bis != null) bis.close(); }   catch (IOException ignore) {}
                    try { if (conn != null) conn.disconnect(); } catch (Exception ignore) {}
                }
            }
        }).start();
    }
}
