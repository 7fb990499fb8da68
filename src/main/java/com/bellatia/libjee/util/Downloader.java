/*
 * Downloads URLs to files on one background worker thread that drains a shared FIFO queue.
 * download() enqueues an item and starts a worker when none is running. The worker GETs each item,
 * retrying up to five times, streams the body into the target file and reports progress and a
 * final result through the Listener, tagged with the item's id. Queue access and the stopFlag that
 * marks the worker as finished are guarded by the downloadThread monitor, so each download() call
 * either hands its item to the live worker or starts a new one.
 */
package com.bellatia.libjee.util;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

    /**
     * One queued download: id is handed back in every callback, targetPath is where the body is
     * written, and fileName is the last path component of targetPath.
     */
    private class QueueItem {
        long id;
        String url;
        String targetPath; // full path of the downloaded file
        String fileName;

        public QueueItem(long id0, String url0, String targetPath0 ,String fileName0) {
            id = id0;
            url = url0;
            targetPath = targetPath0;
            fileName = fileName0;
        }
        public String toString() {
            return  "UpDownQueueItem["+ id + "]" +
                    " url: "         + url +
                    ", targetPath: " + targetPath +
                    ", filename: "   + fileName;
        }

    }
    /**
     * Each header is sent as a request property. Name and value are set by the constructor; there
     * are no setters.
     */
    public static class Header {
        private String name;
        private String value;

        public Header(String name0, String value0) {
            name = name0;
            value = value0;
        }

        public String getName(){
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Callbacks run on the worker thread. onProgress gets the bytes written so far and the
     * Content-Length, which is -1 when the server doesn't send one. onResult gets the outcome and
     * a sub-code.
     */
    public interface Listener {
        void onProgress(int currentProgress, int totalProgress, long id );
        void onResult(NotifyCode code, int sub_err, long id );
    }

    public enum NotifyCode {
        HttpNotifyCode_Success,
        HttpNotifyCode_FileNotFound,
        HttpNotifyCode_NetworkFail,
        HttpNotifyCode_NoAuthFound,
        HttpNotifyCode_Cancel,
    };

    private final String logTag        = "BDHttp";
    /**
     * Size in bytes of both the read buffer and the output buffer: 100*1024 = 102400.
     */
    private final int bufferSize      = (100*1024);
    /**
     * Connect timeout applied to each attempt: 30*1000 = 30000 ms.
     */
    private final int connectTimeoutMs = (30*1000);
    private final int readTimeoutMs    = (15*1000);
    private final int writeTimeoutMs   = (15*1000);

    private String prefix;

    /**
     * Guards onProgress against re-entry: a progress call made while the listener is still running
     * an earlier one is dropped.
     */
    private boolean notifying = false;
    private boolean reserved = false;
    private Thread uploadThread = null;
    private Thread downloadThread = null;
    private Thread requestThread = null;

    @SuppressWarnings("unused")
    private boolean cancelled = true;
    /**
     * True when no worker is draining the queue. The worker sets it when it finds the queue empty,
     * and download() clears it before starting a new worker. The worker also checks it between
     * reads to abandon the current file.
     */
    private boolean stopFlag    = true;
    private boolean uploadStopFlag = true;
    /**
     * While false, the worker parks on the downloadThread monitor before taking the next item.
     */
    private boolean active = false;
    private boolean closed = false;

    /**
     * Pending downloads, shared between download() and the worker and accessed under the
     * downloadThread monitor once a worker exists.
     */
    private FifoList<QueueItem> queue   = new FifoList<QueueItem>();
    private FifoList<QueueItem> uploadQueue = new FifoList<QueueItem>();

    public Downloader() {
    }
    
	private void notifyProgress(int currentProgress, int totalProgress, long id, Listener listener) {
        if (listener == null || notifying == true) {
        	return;
        }
        
        notifying = true;
        listener.onProgress(currentProgress, totalProgress, id );
        notifying = false;
    }

    private void notifyResult(NotifyCode code, int sub_err, long id, Listener listener) {
        if (listener == null ) {
        	return;
        }

        listener.onResult(code,sub_err,id);
    }

    /**
     * Closes a stream, ignoring null and printing rather than throwing an IOException, so the
     * catch block can release everything opened before the failure.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPrefix(String s)
    {
        prefix = s;
    }

    /**
     * Returns false for a null or empty url; otherwise returns the result of adding the item to
     * the queue. The worker, not the caller, reports the outcome through listener, identified by
     * id.
     */
    public boolean download(final String url, final Header[] headers, final String targetPath, final long id, final Listener listener) {
        if (url == null || url.length()==0) {
            return false;
        }

        DebugLog.log(logTag, "download, url: " + url + ", targetPath: " + targetPath);

        boolean result = false;
        boolean newThread = false;
        // With a worker already created, enqueue under its monitor and start a new one only if it
        // has marked itself finished. For example, a worker still downloading item 1 leaves
        // stopFlag false, so item 2 joins the queue and no thread is started.
        if (downloadThread != null) {
            synchronized(downloadThread) {
            	result = queue.enqueue(new QueueItem(id, url, targetPath, JsonFileUtil.getFileName(targetPath) ));
            	newThread = stopFlag;
            }
        } else {
        	// No worker has been created yet, so no other thread touches the queue and the item
        	// goes in unlocked.
        	result = queue.enqueue(new QueueItem(id, url, targetPath, JsonFileUtil.getFileName(targetPath) ));
        	newThread = true;
        }

        if (result == false)  {
        	return result;
        }

        if (newThread) {
            // headers and listener are captured from the call that creates this worker. They are
            // used for every item it dequeues, including items queued by later calls.
            downloadThread = new Thread(new Runnable() {
                public void run() {
                    DebugLog.log(logTag, "begin down thread");
                    active = true;
                    while(true) {
                        if (active != true ){
                            try {
                                synchronized (downloadThread) {
                                    DebugLog.log(logTag, "download, paused");
                                    // Woken only by a notify on this same downloadThread object.
                                    downloadThread.wait();
                                    DebugLog.log(logTag, "download, resumed");
                                }
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }

                        QueueItem task = null;
                        // Dequeue and set stopFlag in one locked step, so download() cannot
                        // enqueue between the empty check and the flag and be left with no worker.
                        synchronized(downloadThread) {
                        	task = (QueueItem) queue.dequeue();
                        	if (task == null) {
                        		stopFlag = true;
                        	}
                        }
                        if (task == null) {
                        	break;
                        }

                        URL conUrl = null;
                        HttpURLConnection httpConnection = null;
                        boolean trySuccess = false;
                        // Both start at 0 for each item. err_subcode keeps the last parsed
                        // x-statusCode across retries of this item, and responseCode holds the
                        // last HTTP status.
                        int err_subcode = 0;
                        int responseCode = 0;
                        // Up to five attempts per item, each with a new connection and a new
                        // output file that overwrites whatever an earlier attempt wrote.
                        for (int tryCount = 0; tryCount < 5 && trySuccess == false ; tryCount++) {
                            File destFile = new File(task.targetPath);
                            InputStream is = null;
                            FileOutputStream fos = null;
                            BufferedOutputStream buffOut = null;
                            try {
                                conUrl = new URL(task.url);
                                httpConnection = (HttpURLConnection)conUrl.openConnection();

                                if (httpConnection != null) {

                                    httpConnection.setConnectTimeout(connectTimeoutMs);
                                    httpConnection.setRequestMethod("GET");
                                    httpConnection.setDoInput(true);

                                    if(headers != null){
                                        for(Header h : headers){
                                            httpConnection.setRequestProperty(h.getName(),h.getValue());
                                        }
                                    }

                                    // Sends the request. Most statuses, including errors, come
                                    // back here as a number rather than an exception, so they
                                    // reach the retry checks below.
                                    responseCode = httpConnection.getResponseCode();
                                    {
                                        String err_code;
                                        // Optional server sub-code; a non-numeric value is logged
                                        // and the previous sub-code kept.
                                        err_code = httpConnection.getHeaderField("x-statusCode");
                                        if (err_code != null) {
                                            try {
                                                err_subcode = Integer.parseInt(err_code);
                                            } catch (NumberFormatException nfe) {
                                                nfe.printStackTrace();
                                            }
                                        }
                                    }

                                    if( responseCode == HttpURLConnection.HTTP_OK) {
                                        int fileSize;
                                        // Total for progress reports; -1 when the length is
                                        // unknown, and passed on unchanged.
                                        fileSize = httpConnection.getContentLength();
                                        DebugLog.log(logTag, "download file size: " + fileSize);

                                        int downloadSize = 0;
                                        is = httpConnection.getInputStream();
                                        fos = new FileOutputStream(destFile);
                                        buffOut = new BufferedOutputStream(fos, bufferSize);
                                        byte[] recvData = new byte[bufferSize];
                                        int byteRead = 0;
                                        // Copies until end of stream, reporting the running byte
                                        // count after each chunk. If every read fills the buffer,
                                        // a 250000-byte body reports 102400, 204800, then 250000.
                                        while ( (byteRead = is.read(recvData, 0, bufferSize)) >= 0 ) {
                                            // Cancellation between chunks: close everything,
                                            // delete the partial file, report Cancel and return
                                            // from run, which ends this worker.
                                            if (stopFlag) {
                                                //DO: cancel downloading process by user commit
                                                DebugLog.log(logTag, "download user cancel");
                                                buffOut.flush();
                                                buffOut.close();
                                                is.close();
                                                httpConnection.disconnect();
                                                destFile.delete();
                                                notifyResult(NotifyCode.HttpNotifyCode_Cancel, err_subcode, task.id, listener);
                                                return;
                                            }
                                            buffOut.write(recvData, 0, byteRead);

                                            // notification
                                            downloadSize += byteRead;
                                            notifyProgress(downloadSize, fileSize, task.id, listener);
                                        }
                                        buffOut.flush();
                                        buffOut.close();
                                        is.close();
                                        httpConnection.disconnect();
                                        // Success leaves responseCode at 200, so no failure is
                                        // reported below.
                                        trySuccess = true;
                                        notifyResult(NotifyCode.HttpNotifyCode_Success, err_subcode, task.id, listener);
                                        break;
                                    }
                                    // A non-200 status: drop the connection and fall through to
                                    // the retry checks.
                                    DebugLog.log(logTag, "download: " + responseCode + ", extraCode: " + err_subcode);
                                    httpConnection.disconnect();
                                }
                            } catch (IOException e) {
                                // Clears a status received before the failure, so a read error
                                // after a 200 is retried instead of counting as success.
                                responseCode = 0;
                                closeQuietly(buffOut);
                                closeQuietly(fos);
                                closeQuietly(is);
                                if (httpConnection != null) {
                                    httpConnection.disconnect();
                                }
                                e.printStackTrace();
                                String msg = e.getMessage();
                                // An IOException whose message mentions an authentication
                                // challenge is treated as 401 and ends the retries at once.
                                if (msg != null && msg.contains("authentication challenge")) {
                                    responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                                    break;
                                }
                            }
                            // A 500 also ends the retries without waiting.
                            if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                DebugLog.log(logTag, "download: http internal error (500)");
                                break;
                            }
                            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                break;
                            }

                            // Backoff grows by two seconds per attempt: 2, 4, 6, 8 and 10 s. The
                            // last wait follows the fifth failure, so an item that always fails
                            // waits 30 s in all.
                            DebugLog.log(logTag, "download: retry after " + (tryCount + 1) * 2 + "sec");
                            try {
                                Thread.sleep( (tryCount+1)*2000 );
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Any outcome but 200 is reported as NetworkFail, with the server sub-code
                        // when one was parsed and the HTTP status otherwise. A 404 with no
                        // x-statusCode reports 404, and a connection error reports 0.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            notifyResult(NotifyCode.HttpNotifyCode_NetworkFail, err_subcode != 0 ? err_subcode : responseCode, task.id, listener);
                        }
                    }
                    // stopFlag was set under the lock together with this worker's final
                    // dequeue, so download() sees a consistent value.
                    synchronized(downloadThread) {
                        DebugLog.log(logTag, "end down thread");
                    }
                }
            });
            DebugLog.log(logTag, "start down thread");
            // Cleared before start, so the new worker's cancellation check does not fire and later
            // download() calls see a worker running.
            stopFlag = false;
            downloadThread.start();
        }
        return result;
    }
}
