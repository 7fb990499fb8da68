/*
 * Runs HTTP work on background threads and reports back through listener callbacks, which are
 * invoked on those threads rather than the caller's. One-shot requests each get their own thread
 * and return the whole response body as a string. Downloads and uploads are appended to per-kind
 * FIFO queues, each drained by a single worker thread. A new worker is started only when the
 * previous one has marked itself idle, so items added while a worker runs are picked up by that
 * same worker. Each worker reports progress and a final NotifyCode per item, tagged with the
 * caller's lParam, then marks itself idle and exits when its queue is empty.
 */
package com.bellatia.libjee.utils;

import app.util.AppUtils;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BdHttp {

    /**
     * Passed to ExceptionFormatter with every caught exception so logged stack traces carry a
     * common label.
     */
    private static final String TAG = "BDHttp";

    /**
     * Outcome category handed to listeners; the int passed next to it is either an HTTP response
     * code or an integer parsed from a response header, and it is 0 when an exception ended the
     * work.
     */
    public enum NotifyCode {
        HttpNotifyCode_Success,
        HttpNotifyCode_FileNotFound,
        HttpNotifyCode_NetworkFail,
        HttpNotifyCode_NoAuthFound,
        HttpNotifyCode_Cancel
    }

    /**
     * startRequest sends DELETE as a GET request line and PUT as POST, but still uses the enum
     * value to decide whether a body is written.
     */
    private enum HttpMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    /**
     * message is the response body only on HttpNotifyCode_Success and null for every other code.
     */
    public interface ResultListener {
        void onResult(BdHttp.NotifyCode resultCode, int localStatusCode, String message);
    }

    /**
     * nTotal comes from getContentLength, which is -1 when the server sends no length, so progress
     * may report a negative total.
     */
    public interface DownloadListener {
        void onProgress(int nDownloaded, int nTotal, long lParam);
        void onResult(NotifyCode resultCode, int localStatusCode, long lParam);
    }

    /**
     * nTotal is the local file length cast to int, and lParam echoes the value given to upload.
     */
    public interface UploadListener {
        void onProgress(int nUploaded, int nTotal, long lParam);
        void onResult(NotifyCode resultCode, int localStatusCode, long lParam);
    }

    /**
     * Shared by all download progress calls: while one onProgress is running, further progress
     * calls are dropped rather than queued.
     */
    private boolean callbackBusy = false;
    /**
     * Separate from callbackBusy so upload and download progress never suppress each other.
     */
    private boolean uploadCallbackBusy = false;
    /**
     * Holds the thread of the most recent requestGet or requestPost; each call replaces it, and
     * the running thread uses it both as a monitor and to check whether it is still the latest
     * request.
     */
    private Thread callThread = null;
    private Thread downloadThread = null;
    private Thread uploadThread = null;
    /**
     * Set false just before a request thread starts and back to true by that thread when it
     * finishes, but only if it is still the current callThread.
     */
    private boolean callThreadIdle = true;
    /**
     * False while a download worker runs; the worker sets it true when the queue is empty, and
     * download reads it to decide whether to start a new worker. The read loop also checks it and
     * cancels the current transfer when it is true.
     */
    private boolean downloadIdle = true;
    private boolean uploadIdle = true;
    /**
     * Name of a response header whose integer value replaces the HTTP status in request callbacks;
     * null disables the lookup, and only startRequest reads it.
     */
    private String statusHeader;
    /**
     * Set true when a download worker starts; while it is false the worker waits on the
     * downloadThread monitor before taking the next item.
     */
    private boolean downloadLoopActive = false;
    private boolean uploadLoopActive = false;

    /**
     * Name/value pair used both for request headers and for extra multipart form fields in upload.
     */
    public static class Header2 {
        private String name;
        private String value;

        public Header2(final String n, final String v) {
            name = n;
            value = v;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * One pending transfer. tag is the caller's lParam, echoed to every callback for that item,
     * and fileName becomes the multipart filename for uploads.
     */
    private class QueueItem {
        long tag;
        String url;
        String targetPath;
        String fileName;

        public QueueItem(final long tag, final String url, final String targetPath, final String fileName) {
            this.tag = tag;
            this.url = url;
            this.targetPath = targetPath;
            this.fileName = fileName;
        }

        /**
         * Produces e.g. "UpDownQueueItem[7] url: u, targetPath: p, filename: f" for log output.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("UpDownQueueItem[");
            sb.append(tag).append("] url: ").append(url).append(", targetPath: ").append(targetPath)
                    .append(", filename: ").append(fileName);
            return sb.toString();
        }
    }

    /**
     * Once a worker exists, these queues are read and written only while holding that worker's
     * Thread object as a monitor; removal at index 0 gives first-in, first-out order.
     */
    private ExtendedList<QueueItem> downloadQueue = new ExtendedList<>();
    private ExtendedList<QueueItem> uploadQueue = new ExtendedList<>();

    public BdHttp() {
    }

    /**
     * Listener null or a progress call already in flight means the update is silently skipped;
     * results bypass this guard, so they reach any non-null listener.
     */
    private void dispatchProgress(final int nProgressAmount, final int nMax, final long lParam, DownloadListener listener) {
        if (listener == null)
            return;
        if (callbackBusy)
            return;
        callbackBusy = true;
        listener.onProgress(nProgressAmount, nMax, lParam);
        callbackBusy = false;
    }

    private void dispatchProgress(final int nProgressAmount, final int nMax, final long lParam, UploadListener listener) {
        if (listener == null)
            return;
        if (uploadCallbackBusy)
            return;
        uploadCallbackBusy = true;
        listener.onProgress(nProgressAmount, nMax, lParam);
        uploadCallbackBusy = false;
    }

    /**
     * Result callbacks are delivered unconditionally unless the listener is null.
     */
    private void dispatchResult(final BdHttp.NotifyCode result, final int nLocalStatusCode, final long lParam, UploadListener listener) {
        if (listener == null)
            return;
        listener.onResult(result, nLocalStatusCode, lParam);
    }

    private void dispatchResult(final BdHttp.NotifyCode result, final int nLocalStatusCode, final long lParam, DownloadListener listener) {
        if (listener == null)
            return;
        listener.onResult(result, nLocalStatusCode, lParam);
    }

    /**
     * Used only by startRequest; message carries the body on success and null otherwise.
     */
    private void dispatchMessage(final NotifyCode result, final int nLocalStatusCode, final String message, ResultListener listener) {
        if (listener == null)
            return;
        listener.onResult(result, nLocalStatusCode, message);
    }

    /**
     * Returns at once without any callback when url is null or empty; otherwise all work,
     * including connecting, happens on a new thread. The outcome is reported exactly through
     * dispatchMessage from one of the branches below.
     */
    private void startRequest(final HttpMethod method, final String url, final Header2[] headers, final String _postData,
                              final ResultListener listener) {
        if (url == null || url.length() == 0)
            return;
        String logMsg = "callMethod, url: " + url;
        callThread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL u;
                HttpURLConnection conn = null;
                try {
                    u = new URL(url);
                    conn = (HttpURLConnection)u.openConnection();
                    // Both the connect timeout and the read timeout are 15000 ms; exceeding either
                    // throws an IOException that ends as NetworkFail with code 0.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // setRequestMethod must be called before the connection is used, so this
                    // precedes any header or body work.
                    conn.setRequestMethod(method == HttpMethod.GET || method == HttpMethod.DELETE ? "GET" : "POST");
                    // headers may be null; setRequestProperty replaces an earlier value with the
                    // same name, so a later duplicate wins.
                    if (headers != null) {
                        for (Header2 h : headers) {
                            conn.setRequestProperty(h.getName(), h.getValue());
                        }
                    }
                } catch (MalformedURLException e) {
                    // If URL parsing or opening fails, conn stays null, and the first call on conn
                    // below throws NullPointerException, which the final catch reports as
                    // NetworkFail with code 0.
                    ExceptionFormatter.formatStackTrace(TAG, e);
                } catch (IOException e) {
                    ExceptionFormatter.formatStackTrace(TAG, e);
                }

                int responseCode = -1;
                OutputStream os = null;
                InputStreamReader isr = null;
                try {
                    // For POST or PUT a null _postData throws NullPointerException inside
                    // getBytes, which also ends as NetworkFail with code 0.
                    if (method == HttpMethod.GET || method == HttpMethod.DELETE) {
                        responseCode = conn.getResponseCode();
                    } else if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                        // setDoOutput has to be set before getOutputStream, and the stream is
                        // closed before getResponseCode so the full body has been sent when the
                        // status is read.
                        conn.setDoOutput(true);
                        os = conn.getOutputStream();
                        os.write(_postData.getBytes("UTF-8"));
                        os.flush();
                        os.close();
                        responseCode = conn.getResponseCode();
                    }

                    // Example: with statusHeader "X-Code" and a response carrying "X-Code: 42",
                    // extraCode is 42; if the header is missing, empty, unparsable or "0",
                    // extraCode falls back to responseCode, e.g. 404.
                    int extraCode = 0;
                    if (statusHeader != null) {
                        String status = conn.getHeaderField(statusHeader);
                        if (status != null && status.length() > 0) {
                            try {
                                extraCode = Integer.parseInt(status);
                            }
                            catch (NumberFormatException nfe) {
                                ExceptionFormatter.formatStackTrace(TAG, nfe);
                            }
                        }
                    }
                    if (extraCode == 0)
                        extraCode = responseCode;

                    String logMsg = "url: " + url + ", responseCode: " + responseCode;

                    // Any status other than 200 or 201 marks this request idle, wakes any thread
                    // waiting on callThread, and reports NetworkFail with the derived extraCode.
                    if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
                        // Locks whatever thread callThread now refers to; if a newer request has
                        // replaced the field, the identity check fails and this thread leaves
                        // callThreadIdle unchanged.
                        synchronized (callThread) {
                            if (callThread == Thread.currentThread())
                                callThreadIdle = true;
                            callThread.notify();
                            logMsg = "end method thread, url: " + url + ", extraCode: " + extraCode;
                        }
                        conn.disconnect();
                        dispatchMessage(NotifyCode.HttpNotifyCode_NetworkFail, extraCode, null, listener);
                        return;
                    }

                    // A 200 or 201 response is discarded and reported as Cancel when
                    // callThreadIdle is already true while this thread is still the current
                    // callThread.
                    synchronized (callThread) {
                        if (callThreadIdle && callThread == Thread.currentThread()) {
                            callThread.notify();
                            logMsg = "end method thread, url: " + url + ", [user stop 1]";
                            conn.disconnect();
                            dispatchMessage(NotifyCode.HttpNotifyCode_Cancel, extraCode, null, listener);
                            return;
                        }
                    }

                    if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_CREATED) {
                        dispatchMessage(NotifyCode.HttpNotifyCode_FileNotFound, extraCode, null, listener);
                        return;
                    }

                    // readLine drops line terminators, so the lines are joined with no separator:
                    // a body "a\nb" reaches the listener as "ab". The reader uses the platform
                    // default charset.
                    isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    StringBuffer resultStr = new StringBuffer();
                    String line;

                    while ((line = br.readLine()) != null) {
                        resultStr.append(line);
                    }
                    isr.close();
                    // The success callback runs before the connection is closed and before
                    // callThreadIdle is set back to true.
                    dispatchMessage(NotifyCode.HttpNotifyCode_Success, extraCode, resultStr.toString(), listener);

                    conn.disconnect();
                    // Same idle bookkeeping as the error path, so a thread waiting on callThread
                    // is woken once the request has finished.
                    synchronized (callThread) {
                        if (callThread == Thread.currentThread())
                            callThreadIdle = true;
                        callThread.notify();
                        logMsg = "end method thread, success, url: " + url;
                    }
                } catch (IOException e) {
                    // IOException covers timeouts and connection failures; no body is read and the
                    // listener gets NetworkFail with code 0.
                    if (conn != null)
                        conn.disconnect();
                    dispatchMessage(NotifyCode.HttpNotifyCode_NetworkFail, 0, null, listener);
                    ExceptionFormatter.formatStackTrace(TAG, e);
                } catch (IllegalStateException e) {
                    if (conn != null)
                        conn.disconnect();
                    dispatchMessage(NotifyCode.HttpNotifyCode_NetworkFail, 0, null, listener);
                    ExceptionFormatter.formatStackTrace(TAG, e);
                } catch (Exception e) {
                    if (conn != null)
                        conn.disconnect();
                    dispatchMessage(NotifyCode.HttpNotifyCode_NetworkFail, 0, null, listener);
                    ExceptionFormatter.formatStackTrace(TAG, e);
                } finally {
                    // Closes any stream still open after an early exit; errors while closing are
                    // ignored because the outcome has already been reported.
                    try {
                        if (os != null)
                            os.close();
                        if (isr != null)
                            isr.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
        // Cleared before start so the request thread sees a running state from its first check.
        callThreadIdle = false;
        callThread.start();
    }

    /**
     * Affects only later requestGet and requestPost calls; download and upload read their own
     * fixed header names.
     */
    public void setStatusHeader(String header) {
        statusHeader = header;
    }

    /**
     * A GET with no body; the result arrives later on the request thread.
     */
    public void requestGet(final String url, final Header2[] headers, final ResultListener listener) {
        startRequest(HttpMethod.GET, url, headers, null, listener);
    }

    /**
     * postData is sent as UTF-8 bytes and must not be null.
     */
    public void requestPost(final String url, final Header2[] headers, final String postData, final ResultListener listener) {
        startRequest(HttpMethod.POST, url, headers, postData, listener);
    }

    /**
     * Returns false only for an empty url or a failed queue add; true means queued, not
     * downloaded. A worker keeps the headers and listener given to the call that started it, so
     * items queued while it runs use those, not the ones passed here.
     */
    public boolean download(final String url, final Header2[] headers, final String targetPath, final long lParam,
                            final DownloadListener listener) {
        if (url == null || url.length() == 0)
            return false;
        String logMsg = "download, url: " + url + ", targetPath: " + targetPath;
        boolean idle;
        boolean bRet;
        // Before the first download there is no worker to lock on, so the item is added without a
        // monitor and the worker is assumed idle.
        if (downloadThread != null) {
            synchronized (downloadThread) {
                bRet = downloadQueue.add(new QueueItem(lParam, url, targetPath, AppUtils.getFileName(targetPath)));
                idle = downloadIdle;
            }
        } else {
            bRet = downloadQueue.add(new QueueItem(lParam, url, targetPath, AppUtils.getFileName(targetPath)));
            idle = true;
        }
        if (!bRet)
            return false; // adding item to the queue failed

        // A new worker is started only when none is running; otherwise the running worker picks up
        // the item from the queue.
        if (idle) {
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    QueueItem item;
                    InputStream is = null;
                    HttpURLConnection conn = null;
                    downloadLoopActive = true;
                    // Each pass processes one queued item; the loop ends through the break on an
                    // empty queue or the return after a cancellation.
                    while (true) {
                        if (!downloadLoopActive) {
                            try {
                                synchronized (downloadThread) {
                                    downloadThread.wait();
                                }
                            } catch (InterruptedException e) {
                                ExceptionFormatter.formatStackTrace(TAG, e);
                            }
                        }
                        // Takes the head item under the same monitor download() holds while
                        // adding, so an add either lands before this removal or sees downloadIdle
                        // true and starts a new worker.
                        synchronized (downloadThread) {
                            item = downloadQueue.size() == 0 ? null : downloadQueue.remove(0);
                        }
                        if (item == null) {
                            synchronized (downloadThread) {
                                downloadIdle = true;
                            }
                            break;
                        }

                        // Per-item state: responseCode 0 means no response yet, and extraCode
                        // keeps the last parsed header value across attempts.
                        int responseCode = 0;
                        int extraCode = 0;
                        int tryCount = 0;
                        // At most five attempts; the loop also ends early on success, on a 500, or
                        // on an authentication failure.
                        while (tryCount < 5 && responseCode != HttpURLConnection.HTTP_OK) {
                            File targetFile = new File(item.targetPath);
                            BufferedOutputStream bos = null;
                            try {
                                conn = (HttpURLConnection)new URL(item.url).openConnection();
                                if (conn != null) {
                                    conn.setConnectTimeout(30000);
                                    conn.setRequestMethod("GET");
                                    conn.setDoInput(true);
                                    if (headers != null) {
                                        for (Header2 h : headers) {
                                            conn.setRequestProperty(h.getName(), h.getValue());
                                        }
                                    }
                                    responseCode = conn.getResponseCode();
                                    // A fixed header name is parsed here regardless of
                                    // statusHeader; a non-numeric value leaves extraCode
                                    // unchanged.
                                    String statusCode = conn.getHeaderField("x-statusCode");
                                    if (statusCode != null) {
                                        try {
                                            extraCode = Integer.parseInt(statusCode);
                                        } catch (NumberFormatException nfe) {
                                            ExceptionFormatter.formatStackTrace(TAG, nfe);
                                        }
                                    }
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        // Content-Length is read before the body; -1 means unknown
                                        // and is passed through as the progress total.
                                        int fileSize = conn.getContentLength();
                                        String s = "download file size: " + fileSize;
                                        is = conn.getInputStream();
                                        // The output stream and the read buffer both use 102400
                                        // bytes, so each read is written straight through.
                                        bos = new BufferedOutputStream(new FileOutputStream(targetFile), 102400);
                                        byte[] buf = new byte[102400];
                                        int downloadedSize = 0;
                                        int movedSize;

                                        // read returns -1 only at end of stream, so a zero-byte
                                        // read writes nothing and continues.
                                        while ((movedSize = is.read(buf, 0, buf.length)) >= 0) {
                                            // A true downloadIdle mid-transfer closes everything,
                                            // deletes the partial file and reports Cancel, then
                                            // the worker returns without touching the rest of the
                                            // queue; since downloadIdle stays true, the next
                                            // download call starts a fresh worker for the
                                            // remaining items.
                                            if (downloadIdle) {
                                                bos.flush();
                                                bos.close();
                                                is.close();
                                                conn.disconnect();
                                                targetFile.delete();
                                                dispatchResult(NotifyCode.HttpNotifyCode_Cancel, extraCode, item.tag, listener);
                                                return;
                                            } else {
                                                bos.write(buf, 0, movedSize);
                                                downloadedSize = downloadedSize + movedSize;
                                                dispatchProgress(downloadedSize, fileSize, item.tag, listener);
                                            }
                                        }
                                        // The complete file is flushed and closed before Success
                                        // is reported, and the break skips the retry logic.
                                        bos.flush();
                                        bos.close();
                                        is.close();
                                        conn.disconnect();
                                        dispatchResult(NotifyCode.HttpNotifyCode_Success, extraCode, item.tag, listener);
                                        break;
                                    }
                                    // Any status other than 200 falls through to the retry
                                    // decision below.
                                    String s2 = "download: " + responseCode + ", extraCode: " + extraCode;
                                    bos = null;
                                    is = null;
                                }
                            } catch (IOException e) {
                                // An IOException whose message mentions "authentication challenge"
                                // becomes 401; other I/O failures reset responseCode to 0 so the
                                // attempt is retried.
                                ExceptionFormatter.formatStackTrace(TAG, e);
                                String message = e.getMessage();
                                if (message != null && message.contains("authentication challenge")) {
                                    responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                                    // authentication failures are not retried
                                    break;
                                } else {
                                    responseCode = 0;
                                }
                            } finally {
                                try {
                                    if (bos != null)
                                        bos.close();
                                    if (is != null)
                                        is.close();
                                } catch (IOException e) {
                                }
                            }
                            // A 500 stops retrying. Any other non-200 result waits 2000 ms times
                            // the attempt number: 2, 4, 6, 8 and 10 seconds, including after the
                            // fifth attempt, for 30 seconds in total.
                            if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                break;
                            } else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            } else {
                                String s = "download: retry after " + ((tryCount + 1) * 2) + "sec";
                                try {
                                    Thread.sleep(2000 * (tryCount + 1));
                                } catch (InterruptedException e) {
                                    ExceptionFormatter.formatStackTrace(TAG, e);
                                }
                            }
                            tryCount++;
                        }
                        // Reports extraCode when nonzero, otherwise responseCode: a 404 without
                        // the header gives 404, five I/O failures give 0, an authentication
                        // failure gives 401.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            dispatchResult(NotifyCode.HttpNotifyCode_NetworkFail, (extraCode == 0 ? responseCode : extraCode), item.tag, listener);
                        }
                    }
                }
            });
            // Cleared on the caller's thread before start so later download calls queue onto this
            // worker instead of starting another.
            downloadIdle = false;
            downloadThread.start();
        }

        return true;
    }

    /**
     * Same queueing as download. Each item is sent as a multipart/form-data POST in which the
     * additionalFormData fields precede a part named "file"; headers, additionalFormData and
     * listener are the ones captured by the worker that sends them.
     */
    public boolean upload(final String url, final Header2[] headers,
                          final ArrayList<Header2> additionalFormData, final String targetPath,
                          final String fileName, final long lParam, final UploadListener listener) {
        if (url == null || url.length() == 0)
            return false;
        String logMsg = "upload, url: " + url + ", targetPath: " + targetPath + ", filename: " + fileName;
        boolean idle;
        boolean bRet;
        // Before the first upload there is no worker to lock on, so the item is added without a
        // monitor and idle is assumed.
        if (uploadThread != null) {
            synchronized (uploadThread) {
                bRet = uploadQueue.add(new QueueItem(lParam, url, targetPath, fileName));
                idle = uploadIdle;
            }
        } else {
            bRet = uploadQueue.add(new QueueItem(lParam, url, targetPath, fileName));
            idle = true;
        }
        if (!bRet)
            return false; // adding item to the queue failed

        // Starts a worker only when the previous one has marked itself idle.
        if (idle) {
            uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadLoopActive = true;
                    while (true) {
                        if (!uploadLoopActive) {
                            try {
                                synchronized (uploadThread) {
                                    uploadThread.wait();
                                }
                            } catch (InterruptedException e) {
                                ExceptionFormatter.formatStackTrace(TAG, e);
                            }
                        }
                        // Each part starts with a line "--*****"; the body ends with "--*****--".
                        // The boundary must match the one declared in the Content-Type header.
                        String newLine = "\r\n";
                        String prefix = "--";
                        String boundaryString = "*****";
                        QueueItem item;
                        // Dequeued under the uploadThread monitor, paired with the add in
                        // upload().
                        synchronized (uploadThread) {
                            item = uploadQueue.size() == 0 ? null : uploadQueue.remove(0);
                        }
                        if (item == null) {
                            synchronized (uploadThread) {
                                uploadIdle = true;
                            }
                            break;
                        } else {
                            // A missing local file is reported as FileNotFound with code 0, and
                            // the loop moves on to the next item.
                            if (!AppUtils.isFile2(item.targetPath)) {
                                // The existence check runs before any connection is opened, so a
                                // missing file costs no network round trip.
                                dispatchResult(NotifyCode.HttpNotifyCode_FileNotFound, 0, item.tag, listener);
                                continue;
                            }
                            File file = null;
                            FileInputStream fileInputStream = null;
                            HttpURLConnection conn;
                            DataOutputStream outputStream = null;
                            try {
                                file = new File(item.targetPath);
                                fileInputStream = new FileInputStream(file);
                                // When openConnection gives null, continue skips the item with no
                                // callback, and the finally block still closes the open file
                                // stream.
                                conn = (HttpURLConnection)new URL(item.url).openConnection();
                                if (conn == null)
                                    continue;
                                // Both timeouts are 30000 ms; a timeout surfaces as an IOException
                                // and becomes NetworkFail with code 0.
                                conn.setConnectTimeout(30000);
                                conn.setReadTimeout(30000);
                                conn.setRequestMethod("POST");
                                conn.setDoInput(true);
                                conn.setDoOutput(true);
                                conn.setUseCaches(false);

                                // Defaults are set first, so a caller header with the same name,
                                // such as Content-Type, replaces them.
                                conn.setRequestProperty("Connection", "Keep-Alive");
                                conn.setRequestProperty("Cache-Control", "no-cache");
                                conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundaryString);

                                if (headers != null) {
                                    for (Header2 h : headers) {
                                        conn.setRequestProperty(h.getName(), h.getValue());
                                    }
                                }

                                // getOutputStream connects, so every request property must already
                                // be set.
                                outputStream = new DataOutputStream(conn.getOutputStream());

                                // generate additional form data
                                if (additionalFormData != null) {
                                    // DataOutputStream.writeBytes keeps only the low eight bits of
                                    // each char, so names and values go out one byte per
                                    // character.
                                    for (Header2 h : additionalFormData) {
                                        outputStream.writeBytes(prefix + boundaryString + newLine);
                                        String s = "Content-Disposition: form-data; name=\"" +
                                                h.getName() + "\"" + newLine + newLine;
                                        outputStream.writeBytes(s);
                                        outputStream.writeBytes(h.getValue());
                                        outputStream.writeBytes(newLine);
                                    }
                                }

                                // Part header for the file: form field "file" with the queue
                                // item's fileName, followed by the blank line that separates
                                // headers from content.
                                outputStream.writeBytes(prefix + boundaryString + newLine);
                                String s = "Content-Disposition: form-data; name=\"" +
                                        "file" +"\";" + "filename=\"" + item.fileName + "\"" + newLine;
                                outputStream.writeBytes(s);
                                outputStream.writeBytes(newLine);

                                // The int cast limits the reported total to int range; it is used
                                // only as the progress total.
                                int fileSize = (int)file.length();
                                // Chunk size is the smaller of available() and 100 KiB. For a
                                // 250000-byte file with available() reporting the full remainder,
                                // reads return 102400, 102400 and 45200, then a zero-length read
                                // returns 0 and the loop ends; progress reaches 250000 of 250000.
                                // An empty file reads 0 at once and sends no content.
                                int iBytesRemaining = fileInputStream.available();
                                int iMaxBufferSize = 1024 * 100;
                                int iBytesRead = 0;
                                int iBytesMoved = 0;
                                int iBufferSize = Math.min(iBytesRemaining, iMaxBufferSize);
                                byte[] buf = new byte[iBufferSize];
                                iBytesRead = fileInputStream.read(buf, 0, iBufferSize);

                                while (iBytesRead > 0) {
                                    outputStream.write(buf, 0, iBufferSize);
                                    iBytesMoved = iBytesMoved + iBytesRead;
                                    dispatchProgress(iBytesMoved, fileSize, item.tag, listener);
                                    iBufferSize = Math.min(fileInputStream.available(), iMaxBufferSize);
                                    iBytesRead = fileInputStream.read(buf, 0, iBufferSize);
                                }

                                // CRLF ends the file content, and the closing boundary with the
                                // trailing "--" ends the multipart body.
                                outputStream.writeBytes(newLine);
                                outputStream.writeBytes(prefix + boundaryString + prefix + newLine);

                                // The body must be fully flushed and closed before
                                // getResponseCode; nulling the references keeps finally from
                                // closing them again.
                                outputStream.flush();
                                outputStream.close();
                                fileInputStream.close();
                                outputStream = null;
                                fileInputStream = null;

                                // The response is read only after the whole body is sent. A fixed
                                // header, distinct from the one download reads, supplies
                                // extraCode, which stays 0 when absent or non-numeric.
                                int responseCode = conn.getResponseCode();
                                String extraCodeStr = conn.getHeaderField("x-pet-statusCode");
                                int extraCode = 0;
                                if (extraCodeStr != null) {
                                    try {
                                        extraCode = Integer.parseInt(extraCodeStr);
                                    } catch (NumberFormatException nfe) {
                                        ExceptionFormatter.formatStackTrace(TAG, nfe);
                                    }
                                }
                                // Only 200 counts as success here, unlike startRequest, which also
                                // accepts 201; any other status is reported as FileNotFound with
                                // extraCode.
                                if (responseCode == HttpURLConnection.HTTP_OK) {
                                    dispatchResult(NotifyCode.HttpNotifyCode_Success, extraCode, item.tag, listener);
                                } else {
                                    String s2 = "upload fail: " + responseCode + ", extraCode: " + extraCodeStr + ", respMsg: " + conn.getResponseMessage();
                                    dispatchResult(NotifyCode.HttpNotifyCode_FileNotFound, extraCode, item.tag, listener);
                                }
                            } catch (IOException e) {
                                // An I/O failure is reported as NetworkFail with code 0, and the
                                // loop moves on to the next item.
                                ExceptionFormatter.formatStackTrace(TAG, e);
                                dispatchResult(NotifyCode.HttpNotifyCode_NetworkFail, 0, item.tag, listener);
                            } finally {
                                // Closes whichever stream an exception left open; close failures
                                // are ignored because the result has already been dispatched.
                                try {
                                    if (fileInputStream != null) {
                                        fileInputStream.close();
                                        fileInputStream = null;
                                    }
                                    if (outputStream != null) {
                                        outputStream.close();
                                        outputStream = null;
                                    }
                                } catch (IOException ioe) {
                                }
                            }
                        }
                    }
                }
            });
            // Cleared on the caller's thread so later upload calls add to this worker's queue
            // instead of starting another.
            uploadIdle = false;
            uploadThread.start();
        }
        // True means only that the item was queued; the upload outcome arrives through the
        // listener.
        return true;
    }

}
