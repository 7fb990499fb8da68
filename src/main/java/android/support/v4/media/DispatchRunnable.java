/*
 * Runs one of many unrelated small tasks, chosen by an integer kind, so a single Runnable class
 * can be posted to handlers, executors and queues for font callbacks, fragment effects, work
 * scheduling, billing requests, WebView scripts, signal results and a download worker. Each
 * instance holds three untyped slots (target, source, payload) whose meaning depends entirely on
 * the kind, and run() casts them to the types that branch expects. Kind 3 builds a kind 2 instance
 * to deliver a Callable's result on a Handler's thread. Kind 15 is a long-running loop that drains
 * a RequestManager's download queue with retries.
 */
package android.support.v4.media;

import work.ExecutionListener;
import work.StartToken;
import work.WorkScheduler;

import app.backup.ResourceOwner;
import app.backup.WorkGenerationalId;

import util.PrefUtil;

import android.content.ComponentName;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.FontCallbackHolder;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.SpecialEffectsInfo;
import androidx.fragment.app.SpecialEffectsOperation;

import consumer.ResultConsumer;
import app.billing.CallbackDispatcher;
import download.DownloadRequest;
import app.ui.RequestHeader;
import app.ui.RequestManager;
import app.ui.TaskList;
import events.EventQueue;
import font.FontCallback;
import future.ResultFuture;
import helper.ActionBarHelper;
import layout.ViewAttacher;
import listeners.ListenerQueue;
import observers.ObserverQueue;
import app.path.PurchaseHandler;
import query.BackupSession;
import signals.SignalsCallback;
import app.tip.ValueWithNames;
import web.ScriptBridge;
import webview.ScriptRunner;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.BillingService;
import com.android.billingclient.api.BillingWorker;
import com.android.billingclient.api.RequestListener;
import com.android.billingclient.api.RequestParams;

import com.google.android.exoplayer2.ui.SignalsResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Immutable task record; the caller must pair each kind with the argument types its branch casts
 * to, or run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(); kinds 0 to 21 have their own cases and any other value,
     * including negatives, takes the default branch.
     */
    public final int kind;
    /**
     * Role varies by kind: a Handler for kind 3, the RequestManager for kind 15, a listener or
     * controller elsewhere.
     */
    public final Object target;
    public final Object source;
    public final Object payload;

    /**
     * Arguments in (kind, target, source, payload) order; kind 3 uses this form to build its
     * follow-up kind 2 task.
     */
    public DispatchRunnable(int kind, Object target, Object source, Object payload) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.payload = payload;
    }

    /**
     * Same fields in a different parameter order, with kind last, so callers holding the values in
     * this order need no reordering.
     */
    public DispatchRunnable(Object source, Object payload, Object target, int kind) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case returns on its own, so the branches never fall through into one another.
        switch (this.kind) {
            case 0:
                {
                    // The path taken depends on CurrencyClickListener's debug flag; when it is
                    // off, the handler is told which callback reported the problem.
                    boolean flag = CurrencyClickListener.debug;
                    Object binder = this.payload;
                    Object handler = this.target;
                    if (!flag) {
                        ((ServiceConnectionHandler) handler).reportFailure("onServiceConnected");
                        throw null;
                    }
                    Objects.toString((ComponentName) this.source);
                    Objects.toString((IBinder) binder);
                    PrefUtil.inspect(((ServiceConnectionHandler) handler).target);
                    throw null;
                }
            case 1:
                {
                    // Delivers a retrieved typeface to the session's callback, if one is
                    // registered.
                    FontCallbackHolder session = (FontCallbackHolder) this.source;
                    Typeface typeface = (Typeface) this.payload;
                    FontCallback callback = (FontCallback) session.callback;
                    // A holder without a callback silently drops the typeface.
                    if (callback != null) {
                        callback.onFontRetrieved(typeface);
                        return;
                    }
                    return;
                }
            // Second half of kind 3: runs on the Handler's thread and passes the computed value,
            // which may be null, to the consumer.
            case 2:
                ((ResultConsumer) this.source).accept(this.payload);
                return;
            case 3:
                {
                    // Stays null when the Callable throws, so the consumer gets null instead of an
                    // exception.
                    Object result = null;
                    try {
                        result = ((Callable) this.source).call();
                    } catch (Exception ignored) {
                    }
                    // Posting a kind 2 task moves delivery onto the Handler's thread, while call()
                    // ran on whichever thread runs this task.
                    ResultConsumer callback = (ResultConsumer) this.payload;
                    ((Handler) this.target).post(new DispatchRunnable(2, this, callback, result));
                    return;
                }
            case 4:
                {
                    // Applies container changes for an operation only if it is still pending in
                    // the shared list.
                    List list = (List) this.source;
                    SpecialEffectsOperation fragment = (SpecialEffectsOperation) this.payload;
                    // Removing it first means a second task for the same operation finds it gone
                    // and does nothing, so changes are applied at most once.
                    if (list.contains(fragment)) {
                        list.remove(fragment);
                        ((DefaultSpecialEffectsController) this.target).getClass();
                        DefaultSpecialEffectsController.applyContainerChanges(fragment);
                        return;
                    }
                    return;
                }
            case 5:
                ((SpecialEffectsInfo) this.source).completeSpecialEffect();
                // Level 2 is Log.VERBOSE; the operation is only turned into a string when verbose
                // FragmentManager logging is on.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Objects.toString((SpecialEffectsOperation) this.payload);
                }
                return;
            case 6:
                {
                    // Starts true so an interrupted or failed future still reports success to the
                    // listener.
                    boolean success = true;
                    try {
                        success = (Boolean) ((ResultFuture) this.target).get();
                    } catch (InterruptedException | ExecutionException ignored) {
                    }
                    ((ExecutionListener) this.source).onExecuted((WorkGenerationalId) this.payload, success);
                    return;
                }
            // Starts the given token's work on the scheduler's processor, with the target as the
            // resource owner.
            case 7:
                ((WorkScheduler) this.source).processor.startWork((StartToken) this.payload, (ResourceOwner) this.target);
                return;
            case 8:
                {
                    BillingService service = (BillingService) this.source;
                    PurchaseHandler handler = (PurchaseHandler) this.payload;
                    BackupSession session = (BackupSession) this.target;
                    service.getClass();
                    // Always reports the shared failure result: it is logged with the service's
                    // codes and then handed to the purchase handler.
                    BillingResult result = BillingResults.failureResult;
                    service.logResult(24, 4, result);
                    // The getClass() calls throw NullPointerException early if the session or
                    // handler is missing, before the static handler call runs.
                    session.getClass();
                    handler.getClass();
                    PurchaseHandler.handleResult(result);
                    return;
                }
            // Kinds 9 to 11 only forward to the billing worker, with payload and target in the
            // argument order each method takes.
            case 9:
                ((BillingWorker) this.source).performRequest((RequestParams) this.payload, (RequestListener) this.target);
                return;
            case 10:
                ((BillingWorker) this.source).performSessionRequest((BackupSession) this.payload, (PurchaseHandler) this.target);
                return;
            case 11:
                ((BillingWorker) this.source).performSessionQuery((BackupSession) this.payload, (PurchaseHandler) this.target);
                return;
            // Attaches the source view into the payload FrameLayout through the target attacher.
            case 12:
                ((ViewAttacher) this.target).attach((View) this.source, (FrameLayout) this.payload);
                return;
            case 13:
                {
                    // Runs the payload script text in the source WebView through the static
                    // ScriptBridge helper; kind 14 does the same through ScriptRunner.
                    ScriptBridge bridge = (ScriptBridge) this.target;
                    WebView webView = (WebView) this.source;
                    String text = (String) this.payload;
                    bridge.getClass();
                    ScriptBridge.runScript(webView, text);
                    return;
                }
            case 14:
                {
                    ScriptRunner bridge = (ScriptRunner) this.target;
                    WebView webView = (WebView) this.source;
                    String text = (String) this.payload;
                    bridge.getClass();
                    ScriptRunner.runScript(webView, text);
                    return;
                }
            // Download worker: takes requests one at a time from the manager's queue, fetches each
            // URL into its file, reports the outcome and returns once the queue is empty or a
            // download is aborted.
            case 15:
                ((RequestManager) this.target).cancelled = true;
                nextRequest: while (true) {
                    Object self;
                    // The manager is read back from the field on each pass, and its workerLock
                    // guards the queue and the active flag.
                    Object lockOwner = self = this.target;
                    // The wait is skipped whenever cancelled is true; since it is set just before
                    // the loop, the first pass goes straight to the queue unless another thread
                    // has cleared the flag.
                    if (!((RequestManager) self).cancelled) {
                        try {
                            synchronized (((RequestManager) lockOwner).workerLock) {
                                ((RequestManager) this.target).worker.wait();
                            }
                        } catch (InterruptedException interruptedException) {
                            // An interrupted wait is reported and the loop carries on to the
                            // queue.
                            ActionBarHelper.report(interruptedException);
                        }
                    }
                    DownloadRequest request;
                    synchronized (((RequestManager) this.target).workerLock) {
                        TaskList queue = ((RequestManager) this.target).queue;
                        // Takes the oldest request, or null when the queue is empty, under the
                        // lock so producers adding requests do not race with the removal.
                        request = (DownloadRequest) (queue.size() == 0 ? null : queue.remove(0));
                    }
                    // A null request ends the loop and falls through to marking the manager active
                    // and returning.
                    if (request != null) {
                        // statusCode drives the retry loop, attempts counts tries, and
                        // headerStatus holds the server's x-statusCode value when present, taking
                        // priority in the failure report.
                        int statusCode = 0;
                        int attempts = 0;
                        int headerStatus = 0;
                        while (true) {
                            attemptsDone: {
                                // At most five tries, stopping early on 200; a 500 or an
                                // authentication failure also leaves the loop from inside.
                                if (attempts < 5 && statusCode != 200) {
                                    // The same destination file is reopened and overwritten on
                                    // each try.
                                    File file = new File(request.path);
                                    afterAttempt: {
                                        closeFailed: {
                                            BufferedOutputStream lastOutput = null;
                                            InputStream lastInput = null;
                                            IOException closeError;
                                            cleanup: {
                                                boolean needsRetry;
                                                authChecked: {
                                                    OutputStream abortedOutput;
                                                    InputStream finalInput;
                                                    abortDownload: {
                                                        closeInput: {
                                                            BufferedOutputStream openOutput = null;
                                                            OutputStream finalOutput;
                                                            InputStream openInput = null;
                                                            try {
                                                                try {
                                                                    openInput = null;
                                                                    openOutput = null;
                                                                    lastInput = null;
                                                                    lastOutput = null;
                                                                    // Every try opens a new connection, and each stream
                                                                    // handle is reset first so cleanup never closes a
                                                                    // handle left over from the previous try.
                                                                    HttpURLConnection httpConnection = (HttpURLConnection) new URL(request.url)
                                                                            .openConnection();
                                                                    requestDone: {
                                                                        if (httpConnection != null) {
                                                                            // Only the connect phase has a 30 second limit;
                                                                            // reads use the connection's default timeout.
                                                                            httpConnection.setConnectTimeout(30000);
                                                                            httpConnection.setRequestMethod("GET");
                                                                            httpConnection.setDoInput(true);
                                                                            Object headers;
                                                                            // Source holds an optional RequestHeader array; null
                                                                            // means no extra headers are sent.
                                                                            Object headersView = headers = this.source;
                                                                            if ((RequestHeader[]) headers != null) {
                                                                                for (RequestHeader header : (RequestHeader[]) headersView) {
                                                                                    httpConnection.setRequestProperty(header.name, header.value);
                                                                                }
                                                                            }
                                                                            // getResponseCode() performs the request, and its
                                                                            // result decides success, retry or the code reported
                                                                            // on failure.
                                                                            statusCode = httpConnection.getResponseCode();
                                                                            // Integer.parseInt throws NumberFormatException on a
                                                                            // non-numeric header; that is not an IOException, so
                                                                            // it reaches the outer Throwable handler, which
                                                                            // closes streams and rethrows out of run().
                                                                            String headerField = httpConnection.getHeaderField("x-statusCode");
                                                                            if (headerField != null) {
                                                                                headerStatus = Integer.parseInt(headerField);
                                                                            }
                                                                            // Any other code leaves requestDone with both stream
                                                                            // handles null, so the try ends up in the retry step
                                                                            // below.
                                                                            if (statusCode == 200) {
                                                                                httpConnection.getContentLength();
                                                                                finalInput = httpConnection.getInputStream();
                                                                                openInput = finalInput;
                                                                                lastInput = finalInput;
                                                                                // Output and input are stored in several variables
                                                                                // so each exit path (success, abort, exception) can
                                                                                // close whatever was opened.
                                                                                BufferedOutputStream fileOutput = new BufferedOutputStream(new FileOutputStream(file),
                                                                                        102400);
                                                                                openOutput = fileOutput;
                                                                                lastOutput = fileOutput;
                                                                                byte[] buffer = new byte[102400];
                                                                                while (true) {
                                                                                    // Copies the body in chunks of up to 102400 bytes,
                                                                                    // the same size as the output buffer.
                                                                                    int count = finalInput.read(buffer, 0, 102400);
                                                                                    // End of stream: the file is complete, so streams
                                                                                    // close and the manager receives completion code 1
                                                                                    // with the header status and request id.
                                                                                    if (count < 0) {
                                                                                        fileOutput.flush();
                                                                                        fileOutput.close();
                                                                                        finalInput.close();
                                                                                        httpConnection.disconnect();
                                                                                        RequestManager.dispatchCompletion((RequestManager) this.target, 1, headerStatus, request.id,
                                                                                                (ValueWithNames) this.payload);
                                                                                        finalOutput = fileOutput;
                                                                                        break requestDone;
                                                                                    }
                                                                                    // The manager's active flag is checked after every
                                                                                    // chunk; when set, the partial file is deleted and
                                                                                    // completion code 5 is reported.
                                                                                    if (((RequestManager) this.target).active) {
                                                                                        fileOutput.flush();
                                                                                        fileOutput.close();
                                                                                        finalInput.close();
                                                                                        httpConnection.disconnect();
                                                                                        file.delete();
                                                                                        RequestManager manager = (RequestManager) this.target;
                                                                                        long completionId = request.id;
                                                                                        ValueWithNames values = (ValueWithNames) this.payload;
                                                                                        abortedOutput = fileOutput;
                                                                                        RequestManager.dispatchCompletion(manager, 5, headerStatus, completionId, values);
                                                                                        // An abort exits run() completely after closing the
                                                                                        // streams, so requests still queued are not
                                                                                        // processed and the active flag is not set again.
                                                                                        break abortDownload;
                                                                                    }
                                                                                    fileOutput.write(buffer, 0, count);
                                                                                    RequestManager manager = (RequestManager) this.target;
                                                                                    // Both branches only check that the manager is
                                                                                    // non-null; the payload's presence changes nothing
                                                                                    // here.
                                                                                    if ((ValueWithNames) this.payload == null) {
                                                                                        manager.getClass();
                                                                                    } else {
                                                                                        manager.getClass();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        // Reached only when the connection is null or the
                                                                        // status is not 200: with nothing to close, the try
                                                                        // ends as a retryable failure.
                                                                        finalInput = null;
                                                                        finalOutput = null;
                                                                    }
                                                                    // Null means the non-200 path; otherwise the
                                                                    // successful stream is closed again below, and a
                                                                    // repeated close on these streams has no further
                                                                    // effect.
                                                                    if (finalOutput == null) {
                                                                        break closeInput;
                                                                    }
                                                                } catch (IOException exception) {
                                                                    // Points the cleanup handles at whatever streams
                                                                    // were opened before the failure.
                                                                    openInput = lastInput;
                                                                    openOutput = lastOutput;
                                                                    ActionBarHelper.report(exception);
                                                                    String message = exception.getMessage();
                                                                    if (message != null) {
                                                                        // An authentication challenge in the message means
                                                                        // retrying cannot help, so it ends the attempts;
                                                                        // other messages lead to a retry.
                                                                        needsRetry = message.contains("authentication challenge");
                                                                        break authChecked;
                                                                    }
                                                                    // A message-less IOException goes to generic cleanup
                                                                    // and is retried like any other failure.
                                                                    break cleanup;
                                                                }
                                                            } catch (Throwable failure) {
                                                                IOException suppressed;
                                                                // Non-IO failures close whatever streams are open
                                                                // and are rethrown, ending run() without reporting
                                                                // completion for the request.
                                                                if (openOutput != null) {
                                                                    try {
                                                                        openOutput.close();
                                                                    } catch (IOException closeException) {
                                                                        suppressed = closeException;
                                                                        throw failure;
                                                                    }
                                                                }
                                                                if (openInput != null) {
                                                                    try {
                                                                        openInput.close();
                                                                    } catch (IOException closeException) {
                                                                        suppressed = closeException;
                                                                    }
                                                                }
                                                                throw failure;
                                                            }
                                                            try {
                                                                // Success path: closing the output again has no
                                                                // further effect, and the input is closed next.
                                                                finalOutput.close();
                                                            } catch (IOException exception) {
                                                                closeError = exception;
                                                                break closeFailed;
                                                            }
                                                        }
                                                        if (finalInput != null) {
                                                            try {
                                                                finalInput.close();
                                                            } catch (IOException exception) {
                                                                closeError = exception;
                                                            }
                                                        }
                                                        // Leaves with statusCode still 200, so the loop
                                                        // condition ends the tries and no failure is
                                                        // reported.
                                                        break afterAttempt;
                                                    }
                                                    // Abort path: the streams were already closed before
                                                    // code 5 was sent; these closes only make sure, and
                                                    // any error is ignored.
                                                    try {
                                                        abortedOutput.close();
                                                        finalInput.close();
                                                        return;
                                                    } catch (IOException exception) {
                                                        return;
                                                    }
                                                }
                                                // Authentication failure: the streams close and the
                                                // status is forced to 401, which leaves the tries at
                                                // once and is reported as code 3 unless the server
                                                // sent a header status.
                                                if (needsRetry) {
                                                    closeStreams: {
                                                        IOException streamError;
                                                        if (lastOutput != null) {
                                                            try {
                                                                lastOutput.close();
                                                            } catch (IOException exception) {
                                                                streamError = exception;
                                                                break closeStreams;
                                                            }
                                                        }
                                                        if (lastInput != null) {
                                                            try {
                                                                lastInput.close();
                                                            } catch (IOException exception) {
                                                                streamError = exception;
                                                            }
                                                        }
                                                    }
                                                    statusCode = 401;
                                                    break attemptsDone;
                                                }
                                            }
                                            // Generic IOException cleanup: statusCode ends at 0 on
                                            // every branch here, so the try is retried and, if
                                            // tries run out, 0 is reported unless headerStatus is
                                            // set.
                                            if (lastOutput != null) {
                                                try {
                                                    statusCode = 0;
                                                    lastOutput.close();
                                                } catch (IOException exception) {
                                                    closeError = exception;
                                                    break closeFailed;
                                                }
                                            }
                                            if (lastInput != null) {
                                                try {
                                                    statusCode = 0;
                                                    lastInput.close();
                                                    statusCode = 0;
                                                } catch (IOException exception) {
                                                    closeError = exception;
                                                }
                                            } else {
                                                statusCode = 0;
                                            }
                                        }
                                    }
                                    // A 500 leaves the loop at once without sleeping; any other
                                    // non-200 result waits and counts one more try.
                                    if (statusCode != 500) {
                                        if (statusCode != 200 && statusCode != 500) {
                                            try {
                                                // Linear backoff: with attempts at 0, 1, 2, 3, 4 the
                                                // sleeps are 2, 4, 6, 8 and 10 seconds, so five
                                                // failures spend 30 seconds waiting, the last sleep
                                                // happening even though no try follows.
                                                Thread.sleep((attempts + 1) * 2000);
                                            } catch (InterruptedException interruptedException) {
                                                ActionBarHelper.report(interruptedException);
                                            }
                                        }
                                        ++attempts;
                                        continue;
                                    }
                                }
                            }
                            // Failure is reported once per request as code 3, with the header
                            // status preferred; for example a 404 with header "7" reports 7, and
                            // without the header reports 404.
                            if (statusCode != 200) {
                                RequestManager.dispatchCompletion((RequestManager) this.target, 3, (headerStatus == 0 ? statusCode : headerStatus), request.id, (ValueWithNames) this.payload);
                            }
                            // Goes on to the next queued request whether this one succeeded or
                            // failed.
                            continue nextRequest;
                        }
                    }
                    // Queue empty: the active flag is set under the lock before the worker
                    // returns.
                    synchronized (((RequestManager) this.target).workerLock) {
                        ((RequestManager) this.target).active = true;
                    }
                    return;
                }
            case 16:
                {
                    // Signals arrive as a map plus an optional error string.
                    SignalsResult signals = (SignalsResult) this.payload;
                    Map map = signals.signals;
                    int size = map.size();
                    Object callback = this.source;
                    // A non-empty map wins over any error and is sent to the callback as a JSON
                    // object string.
                    if (size > 0) {
                        JSONObject object = new JSONObject(map);
                        ((SignalsCallback) callback).onSignalsCollected(object.toString());
                    } else {
                        String error = signals.error;
                        // With no signals and no error, the callback is still called on its
                        // success path, with an empty string.
                        if (error == null) {
                            ((SignalsCallback) callback).onSignalsCollected("");
                        } else {
                            ((SignalsCallback) callback).onSignalsCollectionFailed(error);
                        }
                    }
                    return;
                }
            // Kinds 17 to 21 and the default wrap this task in a CallbackDispatcher with its own
            // sub-kind number, so the queue runs the matching callback later.
            case 17:
                ((EventQueue) this.source).post(new CallbackDispatcher(this, 13));
                return;
            case 18:
                ((EventQueue) this.source).post(new CallbackDispatcher(this, 14));
                return;
            case 19:
                ((ListenerQueue) this.source).dispatch(new CallbackDispatcher(this, 16));
                return;
            case 20:
                ((ListenerQueue) this.source).dispatch(new CallbackDispatcher(this, 17));
                return;
            case 21:
                ((ObserverQueue) this.source).dispatch(new CallbackDispatcher(this, 19));
                return;
            // Handles every kind not matched above, not only 22, by dispatching sub-kind 20 to an
            // ObserverQueue.
            default:
                ((ObserverQueue) this.source).dispatch(new CallbackDispatcher(this, 20));
        }
    }
}
