package com.tellalin.adpie.sdk.videoads.cache;

import android.content.Context;

import com.tellalin.adpie.sdk.AdPieSDK;
import com.tellalin.adpie.sdk.util.AdPieLog;
import com.tellalin.adpie.sdk.util.VideoCacheUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Runs three cleanup passes over the AdPie cache directory. Each pass catches its own exceptions,
 * so a failure in one pass does not stop the passes after it.
 */
public class VideoCacheCleaner {

    private static final String TAG = "VideoCacheCleaner";

    // 임시 다운로드 파일 정리 조건
    private static final long MAX_TEMP_FILE_AGE_MS   = 1L * 24 * 60 * 60 * 1000; // 1일
    /**
     * 100 * 1024 = 102,400 bytes. The .mp4 pass below also uses this threshold.
     */
    private static final long MIN_TEMP_FILE_SIZE_BYTES = 100 * 1024;              // 100KB 미만 → 의미 없는 파일

    // 완성 동영상 파일 정리 조건
    private static final long OLD_VIDEO_EXPIRE_DAYS  = 30;
    /**
     * 30 days is 2,592,000,000 ms, which is above Integer.MAX_VALUE. The product is correct only
     * because OLD_VIDEO_EXPIRE_DAYS is a long.
     */
    private static final long OLD_VIDEO_EXPIRE_MS    = OLD_VIDEO_EXPIRE_DAYS * 24 * 60 * 60 * 1000;

    // 전체 용량 제한
    private final long maxCacheSizeBytes = 100 * 1024 * 1024; // 100MB

    // ─────────────────────────────────────────────────────────────────────────────
    // 진입점
    // ─────────────────────────────────────────────────────────────────────────────
    public void cleanOnInit (Context context) {
        long startTime = System.currentTimeMillis();

        try {
            File cacheDir = VideoCacheUtil.getAdPieCacheDirectory(context.getApplicationContext());
            AdPieLog.d(TAG, "cleanOnInit : " + (cacheDir == null ? "null" : cacheDir.getAbsolutePath()));
            // A missing or non-directory cache is not treated as an error. The method returns, and
            // the finally block still logs the elapsed time.
            if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) return;

            // The order matters: the age and size passes run first, so the size limit only totals
            // the files that survived them.
            cleanTempDownloadFiles(cacheDir);
            cleanCompletedFiles(cacheDir);
            enforceCacheSizeLimit(cacheDir);
        } catch (Exception e) {
            // Errors are logged only when SDK logging is enabled. The elapsed-time log in finally
            // is always written.
            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) AdPieLog.e(TAG, "cleanOnInit error", e);
        } finally {
            long elapsed = System.currentTimeMillis() - startTime;
            AdPieLog.d(TAG, "cleanOnInit elapsed=" + elapsed + "ms");
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 1. 임시 다운로드 파일 정리
    //
    //   - .download 확장자 파일 대상
    //   - 0바이트 / 비정상 크기: 데이터 없는 파일
    //   - 1일 이상 방치된 파일
    // ─────────────────────────────────────────────────────────────────────────────
    private void cleanTempDownloadFiles (File cacheDir) {
        long startTime = System.currentTimeMillis();
        AdPieLog.d(TAG, "cleanTempDownloadFiles");
        try {
            File[] tempFiles = cacheDir.listFiles((dir, name) -> name.endsWith(".download"));

            if (tempFiles == null) return;

            long now = System.currentTimeMillis();

            for (File file : tempFiles) {
                long fileSize = file.length();
                long lastModified = file.lastModified();

                // A lastModified in the future gives a negative age, so the age rule never deletes
                // such a file.
                boolean shouldDelete = false;

                // 0 바이트 파일 → 무조건 삭제
                if (fileSize == 0) { shouldDelete = true; }
                    // 의미 있는 최소 크기 미달
                else if (fileSize < MIN_TEMP_FILE_SIZE_BYTES) { shouldDelete = true; }
                    // 1일 이상 방치된 임시 파일
                else if ((now - lastModified) > MAX_TEMP_FILE_AGE_MS) { shouldDelete = true; }

                if (shouldDelete) {
                    String fileName = file.getName();
                    file.delete();
                }
            }
        } catch (Exception e) {
            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) AdPieLog.e(TAG, "cleanTempDownloadFiles error", e);
        } finally {
            long elapsed = System.currentTimeMillis() - startTime;
            AdPieLog.d(TAG, "cleanTempDownloadFiles elapsed=" + elapsed + "ms");
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 2. 완성 동영상 파일 정리 (.mp4)
    //
    //   - 조건 A (0바이트): 용량만 낭비하는 파일
    //   - 조건 B (최소 크기 미달): 캐시로 의미 없는 크기의 파일
    //   - 조건 C (오래된 파일): 오랜 기간 수정되지 않은 파일
    // ─────────────────────────────────────────────────────────────────────────────
    private void cleanCompletedFiles (File cacheDir) {
        long startTime = System.currentTimeMillis();
        AdPieLog.d(TAG, "cleanCompletedFiles");
        try {
            File[] mp4Files = cacheDir.listFiles((dir, name) -> name.endsWith(".mp4"));

            if (mp4Files == null) return;

            long now = System.currentTimeMillis();

            for (File file : mp4Files) {
                long fileSize = file.length();
                long lastModified = file.lastModified();

                // Same rules as the .download pass, except the age limit is 30 days.
                boolean shouldDelete = false;

                // A: 0바이트 완성 파일
                if (fileSize == 0) { shouldDelete = true; }
                    // B: 최소 크기 미달 완성 파일 → 의미 없는 크기
                else if (fileSize < MIN_TEMP_FILE_SIZE_BYTES) { shouldDelete = true; }
                    // C: 30일 이상 방치된 파일
                else if ((now - lastModified) > OLD_VIDEO_EXPIRE_MS) { shouldDelete = true; }

                if (shouldDelete) {
                    String fileName = file.getName();
                    file.delete();
                }
            }
        } catch (Exception e) {
            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) AdPieLog.e(TAG, "cleanCompletedFiles error", e);
        } finally {
            long elapsed = System.currentTimeMillis() - startTime;
            AdPieLog.d(TAG, "cleanCompletedFiles elapsed=" + elapsed + "ms");
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 3. 전체 캐시 용량 제한 (100MB 초과 시 오래된 파일부터 삭제)
    // ─────────────────────────────────────────────────────────────────────────────
    private void enforceCacheSizeLimit (File cacheDir) {
        long startTime = System.currentTimeMillis();
        AdPieLog.d(TAG, "enforceCacheSizeLimit");
        try {
            // Lists every entry in the directory, not only .download and .mp4 files, so all of
            // them count toward the limit.
            File[] allFiles = cacheDir.listFiles();
            if (allFiles == null || allFiles.length == 0) return;

            // 현재 총 용량 계산
            long totalSize = 0;
            for (File file : allFiles) totalSize += file.length();

            if (totalSize <= maxCacheSizeBytes) return; // 용량 정상 → 스킵

            // lastModified 기준 오름차순 정렬 (가장 오래된 파일 먼저)
            Arrays.sort(allFiles, new Comparator<File>() {
                @Override public int compare (File a, File b) {
                    // Uses the sign of the long difference instead of casting it to int. A cast
                    // could flip the sign when the timestamps are far apart.
                    long diff = a.lastModified() - b.lastModified();
                    return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
                }
            });

            // Deletes the oldest files first until the total is at or under the limit. A file that
            // fails to delete is skipped and not subtracted, so the loop can end with the total
            // still above the limit.
            for (File file : allFiles) {
                if (totalSize <= maxCacheSizeBytes) break; // 목표 용량 달성

                long fileSize = file.length();
                boolean deleted = file.delete();
                if (deleted) {
                    totalSize -= fileSize;
                    String fileName = file.getName();
                }
            }

        } catch (Exception e) {
            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) AdPieLog.e(TAG, "enforceCacheSizeLimit error", e);
        } finally {
            long elapsed = System.currentTimeMillis() - startTime;
            AdPieLog.d(TAG, "enforceCacheSizeLimit elapsed=" + elapsed + "ms");
        }
    }
}
