/*
 * Runs one of many unrelated small tasks from a single Runnable by switching on the code in b. The
 * constructor stores the target object in c and the code in b, and run() casts c to whatever type
 * the chosen branch expects. The tasks include deferred activity calls, toolbar menu rebuilding,
 * scroll and drag settling, a table-invalidation check, start-up and serving of a local proxy
 * server, billing and promo callbacks, a config refresh and a retry loop for ad initialization.
 * Branches share nothing beyond c. If the code and the object's type don't match, the cast throws
 * ClassCastException.
 */
package androidx.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.w0_2;
import androidx.appcompat.app.x0_2;
import androidx.appcompat.app.y0_2;
import androidx.appcompat.widget.DecorToolbar;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.viewpager.widget.ViewPager;

import compat.ViewCompat;

import com.android.billingclient.api.l0_2;
import com.bytedance.sdk.component.qsH.DSW;
import com.bytedance.sdk.component.qsH.vc_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.CheckPremiumActivity;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.internal.publisher.m0_2;

import player.AdViewHost;

import app.tip.ApiConfig;
import app.billing.CallbackDispatcher;
import app.billing.WidgetSettingsUiListener;
import app.backup.BackupManager;
import app.backup.PromoHolder;
import app.backup.ResourceOwner;
import collections.readonly.EmptySet;
import callbacks.ContinuationFunction;
import proxy.PingCallable;
import proxy.ProxyClientRunnable;
import proxy.ProxyConfig;
import proxy.ProxyHttpRequest;
import proxy.ProxySelectorImpl;
import proxy.ProxyServer;
import proxy.ProxyWorker;
import proxy.StartProxyTask;
import cache.CacheStrategy;
import graphics.DrawableWrapper;
import proxylog.ProxyLogger;
import drag.ViewDragHelper;
import adload.AdLoadController;
import intrinsics.ActionBarHelper;
import room.InvalidationObserver;
import room.InvalidationTracker;
import iteration.ConcurrentIterator;
import ioutil.IOUtils;
import sqlite.SimpleSQLiteQuery;
import sqlite.SupportSQLiteDatabase;
import sqlite.SupportSQLiteOpenHelper;
import promo.PromoCodeState;
import builders.IntSet;
import logging.BackgroundLogger;
import activityutil.ActivityUtils;
import adshow.AdShowController;
import continuations.PreferenceChangeHandler;
import fetch.ConfigLoader;
import refresh.RefreshState;
import refresh.TimeBasedRefresher;
import checks.PrefUtil;
import release.ResourceReleaser;
import holder.ResourceHolder;
import meta.AdMeta;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;

import media.MediaSession;
import media.MediaTrack;

// Runs one of several small tasks, picked by b, against the object held in c.
public final class i_2 implements Runnable {
    /**
     * Picks the branch of run(). Any value without its own case, 10 included, falls through to the
     * default ad-initialization branch, which casts c to AdBaseActivity.
     */
    public final int b;
    /**
     * Target of the chosen branch. Its runtime type must match the cast in that branch, and
     * several branches reach into its fields directly.
     */
    public final Object c;

    /**
     * The arguments come in the order object, then code, which is the reverse of the field order.
     */
    public i_2(Object obj, int what) {
        this.b = what;
        this.c = obj;
    }

    // Takes the pending value, resets it to the unset marker and delivers it.
    private void b() {
        Object value;
        // The read and the reset happen in one block synchronized on a, so code synchronized on
        // the same monitor never sees the value after it was taken but before it was reset. g runs
        // after the lock is released.
        synchronized (((androidx.lifecycle.a0_2) this.c).a) {
            value = ((androidx.lifecycle.a0_2) this.c).f;
            ((androidx.lifecycle.a0_2) this.c).f = androidx.lifecycle.a0_2.k;
        }
        ((androidx.lifecycle.a0_2) this.c).g(value);
    }

    /**
     * Collects column 0 of every log row flagged invalidated = 1 into an IntSet and passes the set
     * through b0_2.k. If the result is non-empty, it calls execute() on the open helper. Case 12
     * calls this inside a write transaction, so the query and the helper call both run within that
     * transaction.
     */
    public final IntSet a() {
        InvalidationTracker invalidationTracker = (InvalidationTracker) this.c;
        IntSet intSet = new IntSet();
        Closeable closeable = (Closeable) invalidationTracker.database.query(new SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            Cursor cursor = (Cursor) closeable;
            while (cursor.moveToNext()) {
                intSet.add(cursor.getInt(0));
            }
        } catch (Throwable th) {
            // On any failure the cursor is closed with the thrown error handed to closeFinally,
            // and the error is then rethrown. On success the close after the try passes null
            // instead.
            try {
                throw th;
            } finally {
                ActionBarHelper.closeFinally(closeable, th);
            }
        }
        ActionBarHelper.closeFinally(closeable, null);
        IntSet result = io.ktor.utils.io.b0_2.k(intSet);
        // An empty result skips the helper entirely, so a null helper causes no error when nothing
        // was flagged.
        if (!result.elements.isEmpty()) {
            if (invalidationTracker.helper == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            SupportSQLiteOpenHelper supportSQLiteOpenHelper = invalidationTracker.helper;
            if (supportSQLiteOpenHelper == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            supportSQLiteOpenHelper.execute();
        }
        return result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Set rawQuery;
        ProxyServer proxyServer;
        Socket socket = null;
        switch (this.b) {
            case 0:
                // Only two exceptions are swallowed, and they are matched by exact message text:
                // the state has already been saved, and the host handler is null. In those cases
                // the deferred call does nothing. Any other IllegalStateException or
                // NullPointerException, or the same type with different text, is rethrown.
                try {
                    ComponentActivity.access$001((ComponentActivity) this.c);
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e) {
                    if (TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e;
                }
            case 1:
                y0_2 appCompatWindowDelegate = (y0_2) this.c;
                Window.Callback callback = appCompatWindowDelegate.d;
                // Flag g makes sure the toolbar's menu callbacks are installed only once, not on
                // every rebuild.
                if (!appCompatWindowDelegate.g) {
                    appCompatWindowDelegate.c.setMenuCallbacks(new w0_2(appCompatWindowDelegate), new x0_2(appCompatWindowDelegate));
                    appCompatWindowDelegate.g = true;
                }
                DecorToolbar decorToolbar = appCompatWindowDelegate.c;
                Menu menu = decorToolbar.getMenu();
                // When the menu is a p_2 builder, z() is called before the rebuild and y() after
                // it. y() is also called on the exception path, so the pair stays balanced even if
                // a panel callback throws.
                androidx.appcompat.view.menu.p_2 menuBuilder = menu instanceof androidx.appcompat.view.menu.p_2 ? (androidx.appcompat.view.menu.p_2) menu : null;
                if (menuBuilder != null) {
                    menuBuilder.z();
                }
                try {
                    menu.clear();
                    // If the callback declines to create or prepare panel 0, the menu is cleared
                    // again, so it ends up empty instead of partly filled.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                    if (menuBuilder == null) {
                        return;
                    }
                    menuBuilder.y();
                    return;
                } catch (Throwable th) {
                    if (menuBuilder != null) {
                        menuBuilder.y();
                    }
                    throw th;
                }
            case 2:
                DrawableWrapper drawableWrapper = (DrawableWrapper) this.c;
                drawableWrapper.update(true);
                drawableWrapper.invalidateSelf();
                return;
            case 3:
                AndroidComposeView androidComposeView = (AndroidComposeView) this.c;
                // Drops any other pending posts of this same runnable, so the stored event is
                // re-sent only once per run.
                androidComposeView.removeCallbacks(this);
                MotionEvent motionEvent = androidComposeView.f0;
                if (motionEvent == null) {
                    return;
                }
                // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE. A mouse event is re-sent unless it
                // was hover exit (10) or up (1); for other tools only up is skipped. Hover move
                // (7) and hover enter (9) are re-sent as 7, and everything else as move (2). For
                // example, a finger down (0) is re-sent as 2, and a mouse hover enter as 7.
                boolean isMouse = motionEvent.getToolType(0) == 3;
                int actionMasked = motionEvent.getActionMasked();
                if (isMouse ? (actionMasked != 10 && actionMasked != 1) : actionMasked != 1) {
                    androidComposeView.E(motionEvent, (actionMasked == 7 || actionMasked == 9) ? 7 : 2, androidComposeView.g0_3, false);
                }
                return;
            case 4:
                androidx.core.widget.h_2 edgeEffectHelper = (androidx.core.widget.h_2) this.c;
                // One auto-scroll tick. It runs only while q is set and reposts itself with
                // postOnAnimation each frame until a stop condition clears q.
                if (edgeEffectHelper.q) {
                    // On the first tick after o is set, the scroller's start and last-delta times
                    // are set to now and g is set to -1, meaning no stop has begun.
                    if (edgeEffectHelper.o) {
                        edgeEffectHelper.o = false;
                        androidx.core.widget.a_2 scrollerCompat = edgeEffectHelper.b;
                        scrollerCompat.e = AnimationUtils.currentAnimationTimeMillis();
                        scrollerCompat.g = -1L;
                        scrollerCompat.f = scrollerCompat.e;
                        scrollerCompat.h = 0.5f;
                    }
                    androidx.core.widget.a_2 scrollerCompat2 = edgeEffectHelper.b;
                    // Stops scrolling if a stop time g was recorded and more than i ms have passed
                    // since it, or if e() returns false. In both cases q is cleared and no repost
                    // happens.
                    if ((scrollerCompat2.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scrollerCompat2.g + scrollerCompat2.i) || !edgeEffectHelper.e()) {
                        edgeEffectHelper.q = false;
                        return;
                    }
                    // On the first scrolling tick a synthetic ACTION_CANCEL (3) is sent to the
                    // view once, which ends the view's own handling of the current gesture.
                    if (edgeEffectHelper.p) {
                        edgeEffectHelper.p = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        edgeEffectHelper.d.onTouchEvent(obtain);
                        obtain.recycle();
                    }
                    // f is the time of the previous delta. A value of 0 means the start time was
                    // never recorded.
                    if (scrollerCompat2.f == 0) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                    float interpolation = scrollerCompat2.a(currentAnimationTimeMillis);
                    long elapsed = currentAnimationTimeMillis - scrollerCompat2.f;
                    scrollerCompat2.f = currentAnimationTimeMillis;
                    // The delta is elapsed ms × (4i − 4i²) × d, where i is the interpolated value.
                    // The middle factor is 0 at i = 0 or 1 and peaks at 1 when i = 0.5. For
                    // example, 16 ms elapsed, i = 0.5 and d = 2 gives 16 × 1 × 2 = 32, which is
                    // passed to scrollListBy (the int cast truncates).
                    edgeEffectHelper.s.scrollListBy((int) (elapsed * ((interpolation * 4.0f) + ((-4.0f) * interpolation * interpolation)) * scrollerCompat2.d));
                    View view = edgeEffectHelper.d;
                    WeakHashMap weakHashMap = ViewCompat.viewMap;
                    view.postOnAnimation(this);
                    return;
                }
                return;
            case 5:
                ((ViewDragHelper) this.c).setDragState(0);
                return;
            case 6:
                PrefUtil.verify(this.c);
                SystemClock.uptimeMillis();
                throw null;
            case 7:
                b();
                return;
            case 8:
                ((androidx.preference.e_2) this.c).i();
                return;
            case 9:
                ViewGroup viewGroup = ((androidx.preference.u_2) this.c).d;
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            case 11:
                ((androidx.preference.x_2) this.c).g();
                return;
            case 12:
                // The database read lock is held for the whole check, so it cannot overlap any
                // holder of the write lock. The finally block releases it even when the query
                // fails.
                Lock readLock = ((InvalidationTracker) this.c).database.readWriteLock.readLock();
                ActionBarHelper.checkNotNull(readLock, "readWriteLock.readLock()");
                readLock.lock();
                try {
                    // The query runs only if initialization succeeds, a refresh was pending and
                    // the writable database is not already in a transaction; otherwise the result
                    // is empty. compareAndSet clears the pending flag atomically, so concurrent
                    // runs query at most once per request.
                    if (!((InvalidationTracker) this.c).ensureInitialized() || !((InvalidationTracker) this.c).pendingRefresh.compareAndSet(true, false) || ((InvalidationTracker) this.c).database.getOpenHelper().getWritableDatabase().inTransaction()) {
                        rawQuery = EmptySet.INSTANCE;
                    } else {
                        SupportSQLiteDatabase writableDatabase = ((InvalidationTracker) this.c).database.getOpenHelper().getWritableDatabase();
                        // Because endTransaction is in finally, a failure in a() leaves the
                        // transaction unmarked as successful, so it does not commit.
                        writableDatabase.beginTransaction();
                        try {
                            rawQuery = a();
                            writableDatabase.setTransactionSuccessful();
                        } finally {
                            writableDatabase.endTransaction();
                        }
                    }
                } catch (IllegalStateException e) {
                    // A closed or unusable database surfaces as one of these two exceptions. They
                    // are logged and treated as "no tables changed" instead of propagating.
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    rawQuery = EmptySet.INSTANCE;
                } catch (SQLiteException e) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
                    rawQuery = EmptySet.INSTANCE;
                } finally {
                    readLock.unlock();
                    ((InvalidationTracker) this.c).getClass();
                }
                // Observers are notified only when the set is non-empty, while holding the
                // observers lock and after the read lock has been released.
                if (!((Collection) rawQuery).isEmpty()) {
                    InvalidationTracker invalidationTracker = (InvalidationTracker) this.c;
                    synchronized (invalidationTracker.observers) {
                        Iterator it = invalidationTracker.observers.iterator();
                        while (true) {
                            ConcurrentIterator concurrentIterator = (ConcurrentIterator) it;
                            if (concurrentIterator.hasNext()) {
                                ((InvalidationObserver) ((Map.Entry) concurrentIterator.next()).getValue()).onInvalidated(rawQuery);
                            } else {
                                return;
                            }
                        }
                    }
                }
                return;
            case 13:
                ViewPager viewPager = (ViewPager) this.c;
                // Scroll state 0 is ViewPager.SCROLL_STATE_IDLE. The pages are then repopulated
                // for the settled position.
                viewPager.setScrollState(0);
                viewPager.populate();
                return;
            case 14:
                com.android.billingclient.api.b0_2 billingClientImpl = (com.android.billingclient.api.b0_2) this.c;
                com.android.billingclient.api.c_2 billingService = billingClientImpl.b;
                billingService.W0(0);
                com.android.billingclient.api.i_2 billingResult = l0_2.l;
                billingService.g1(24, 6, billingResult);
                billingClientImpl.a(billingResult);
                return;
            case 15:
                ((ProxyWorker) this.c).getClass();
                return;
            case 16:
                vc_2.Sg(new StartProxyTask(this));
                return;
            case 17:
                try {
                    proxyServer = (ProxyServer) this.c;
                    ((ProxyServer) this.c).getClass();
                    // Port 0 lets the system choose a free port, with a backlog of 50, bound to
                    // the address from ProxyServer.host(). If binding fails, the server is stopped
                    // and the branch ends.
                    proxyServer.serverSocket = new ServerSocket(0, 50, InetAddress.getByName(ProxyServer.host()));
                } catch (IOException e) {
                    if (ProxyConfig.debug) {
                        Log.e("ProxyServer", "create ServerSocket error!  " + Log.getStackTraceString(e));
                    }
                    Log.getStackTraceString(e);
                    ((ProxyServer) this.c).stop();
                    return;
                }
                // getLocalPort returns -1 for an unbound socket, which is treated as a failed
                // start.
                proxyServer.port = proxyServer.serverSocket.getLocalPort();
                if (((ProxyServer) this.c).port == -1) {
                    ((ProxyServer) this.c).stop();
                    return;
                }
                ProxyServer proxyServer2 = (ProxyServer) this.c;
                proxyServer2.getClass();
                // Installs a process-wide default ProxySelector that points at this host and port.
                // Any code that consults ProxySelector.getDefault() from then on is routed to this
                // server.
                ProxySelector.setDefault(new ProxySelectorImpl(ProxyServer.host(), ((ProxyServer) this.c).port));
                final ProxyServer proxyServer3 = (ProxyServer) this.c;
                proxyServer3.getClass();
                String host = ProxyServer.host();
                int port = proxyServer3.port;
                // Self-test of the new socket. A PingCallable for the same host and port is
                // submitted to vc_2.tN(), while this thread accepts one connection and replies
                // "OK\n" only if the first line read is exactly "Ping". The read timeout is 2000
                // ms, and the socket is closed in finally whatever the outcome.
                PingCallable pingCallable = new PingCallable(host, port);
                FutureTask pingTask = new DSW<>(pingCallable, 5, 1);
                vc_2.tN().submit(pingTask);
                try {
                    socket = proxyServer3.serverSocket.accept();
                    socket.setSoTimeout(2000);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    if ("Ping".equals(bufferedReader.readLine())) {
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write("OK\n".getBytes(IOUtils.CHARSET));
                        outputStream.flush();
                    }
                } catch (IOException e) {
                    Log.getStackTraceString(e);
                } finally {
                    IOUtils.closeQuietly(socket);
                }
                try {
                    // get() blocks until the ping task finishes. A false result, or any throwable
                    // from the task, stops the server before serving begins.
                    if (!((Boolean) pingTask.get()).booleanValue()) {
                        Log.e("ProxyServer", "Ping error");
                        proxyServer3.stop();
                        return;
                    }
                    ProxyLogger proxyLogger = ProxyConfig.logger;
                } catch (Throwable th) {
                    Log.getStackTraceString(th);
                    proxyServer3.stop();
                    return;
                }
                // compareAndSet(0, 1) lets only one caller enter the accept loop. The loop runs
                // while state stays 1, so a change made elsewhere ends it once the current accept
                // returns.
                if (((ProxyServer) this.c).state.compareAndSet(0, 1)) {
                    AtomicInteger state = ((ProxyServer) this.c).state;
                    int acceptFailures = 0;
                    try {
                        while (((ProxyServer) this.c).state.get() == 1) {
                            Socket clientSocket;
                            try {
                                clientSocket = ((ProxyServer) this.c).serverSocket.accept();
                            } catch (IOException e) {
                                Log.getStackTraceString(e);
                                // Accept failures are counted over the whole loop and never reset
                                // after a success, and the fourth one exits. For example, three
                                // failures interleaved with successful accepts keep serving, but
                                // one more failure ends the loop.
                                if (++acceptFailures <= 3) {
                                    continue;
                                }
                                break;
                            }
                            CacheStrategy cacheStrategy = ((ProxyServer) this.c).cache;
                            // With a cache configured, each accepted socket is wrapped in a
                            // BackupManager holding the cache, socket and options, turned into a
                            // ProxyHttpRequest and run on the executor. Without a cache, the
                            // socket is closed at once.
                            if (cacheStrategy != null) {
                                BackupManager backupManager = new BackupManager();
                                backupManager.cache = cacheStrategy;
                                if (clientSocket == null) {
                                    throw new IllegalArgumentException("socket == null");
                                }
                                backupManager.socket = clientSocket;
                                backupManager.options = ((ProxyServer) this.c).options;
                                ProxyHttpRequest proxyHttpRequest = new ProxyHttpRequest(backupManager);
                                vc_2.tN().execute(new ProxyClientRunnable(this, proxyHttpRequest));
                                continue;
                            }
                            IOUtils.closeQuietly(clientSocket);
                        }
                    } catch (Throwable th) {
                        // Any unexpected throwable ends the loop. Whether the loop exits by break,
                        // by a state change or by this catch, stop() is called afterwards.
                        Log.e("ProxyServer", "proxy server crashed!  ".concat(String.valueOf(Log.getStackTraceString(th))));
                    }
                    ProxyLogger proxyLogger3 = ProxyConfig.logger;
                    ((ProxyServer) this.c).stop();
                }
                return;
            case 18:
                try {
                    ((Runnable) this.c).run();
                } catch (Exception e) {
                    BackgroundLogger.error("Executor", "Background execution failure.", e);
                }
                return;
            case 19:
                MediaSession mediaSession = (MediaSession) (AdViewHost) this.c;
                MediaTrack[] tracks = mediaSession.tracks;
                int trackCount = tracks.length;
                // Each track is reset, and its handle is released through its releaser. The
                // releaser and session are then cleared, so a second run releases nothing again.
                // After the tracks, the owner's resource is released and cleared, and its listener
                // is dropped.
                for (int index = 0; index < trackCount; index++) {
                    MediaTrack track = tracks[index];
                    track.reset(true);
                    ResourceReleaser releaser = track.releaser;
                    if (releaser != null) {
                        releaser.release(track.handle);
                        track.releaser = null;
                        track.session = null;
                    }
                }
                ResourceOwner resourceOwner = mediaSession.resourceOwner;
                ResourceHolder resourceHolder = (ResourceHolder) resourceOwner.resource;
                if (resourceHolder != null) {
                    resourceHolder.release();
                    resourceOwner.resource = null;
                }
                resourceOwner.listener = null;
                return;
            case 20:
                com.android.billingclient.api.g_2 bottomSheetHelper = (com.android.billingclient.api.g_2) this.c;
                // Clearing c first allows a new settle task to be posted. While the drag helper is
                // still settling, a(b) is called to continue toward target b. Once settling ends
                // and the behaviour is still in state 2, L(b) applies the target.
                bottomSheetHelper.c = false;
                ViewDragHelper viewDragHelper = ((BottomSheetBehavior) bottomSheetHelper.e).O;
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    bottomSheetHelper.a(bottomSheetHelper.b);
                    return;
                }
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) bottomSheetHelper.e;
                if (bottomSheetBehavior.N == 2) {
                    bottomSheetBehavior.L(bottomSheetHelper.b);
                    return;
                }
                return;
            case 21:
                View view2 = ((TextInputLayout) this.c).d.i;
                // jumpDrawablesToCurrentState makes the view's drawables show their final state
                // immediately, skipping the animations the click would start.
                view2.performClick();
                view2.jumpDrawablesToCurrentState();
                return;
            case 22:
                TimeBasedRefresher refresher = (TimeBasedRefresher) this.c;
                // Does nothing when disabled. While the current time falls before the stored
                // backoff end, only the next run is scheduled.
                if (refresher.isEnabled()) {
                    RefreshState refreshState = refresher.stateStore.getState();
                    long currentTimeMillis = refresher.clock.currentTimeMillis();
                    if (new Date(currentTimeMillis).before(refreshState.backoffEnd)) {
                        refresher.scheduleNext();
                    } else {
                        ConfigLoader configLoader = (ConfigLoader) refresher.fetcher;
                        // Active and default values load in parallel. whenAllComplete finishes
                        // even if either load fails, and PreferenceChangeHandler (code 7) then
                        // builds the next task on the refresher's executor. ContinuationFunction
                        // (code 21) runs after that task completes, successfully or not.
                        Task activeTask = configLoader.loadActive();
                        Task defaultsTask = configLoader.loadDefaults();
                        Task allTask = Tasks.whenAllComplete(activeTask, defaultsTask);
                        PreferenceChangeHandler preferenceChangeHandler = new PreferenceChangeHandler(7, refresher, activeTask, defaultsTask);
                        ScheduledExecutorService executor = refresher.executor;
                        Task resultTask = allTask.continueWithTask(executor, preferenceChangeHandler);
                        Tasks.whenAllComplete(resultTask).continueWith(executor, new ContinuationFunction(21, refresher, resultTask));
                    }
                }
                return;
            case 23:
                ((AdLoadController) this.c).listener.onLoaded();
                return;
            case 24:
                ((AdShowController) this.c).listener.onShown();
                return;
            case 25:
                com.android.billingclient.api.x_2.G2(((WidgetSettingsUiListener) this.c).activity.getApplicationContext(), false);
                return;
            case 26:
                CheckPremiumActivity checkPremiumActivity = (CheckPremiumActivity) this.c;
                int premiumState = CheckPremiumActivity.initState;
                // startCheck() runs before the request is issued. The reply returns through an
                // AdMeta that wraps this runnable with code 26.
                checkPremiumActivity.startCheck();
                ApiConfig.getInstance(checkPremiumActivity.getApplicationContext()).process(new AdMeta(this, 26));
                return;
            case 27:
                ((InfoActivity) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).activity).setResult(3001);
                ((InfoActivity) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).activity).promoView.setVisibility(8);
                com.android.billingclient.api.x_2.G2(((InfoActivity) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).activity).getApplicationContext(), true);
                String str = (String) ((PromoCodeState) ((CallbackDispatcher) this.c).target).message;
                if (str == null || str.length() <= 0) {
                    str = ((Context) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).context).getString(R.string.msg_promocode_valid);
                }
                m0_2.w0((Context) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).context, ((Context) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).context).getString(R.string.buy_no_ads_title), str, ((Context) ((PromoHolder) ((PromoCodeState) ((CallbackDispatcher) this.c).target).holder).context).getString(17039370), false, null);
                return;
            case 28:
                // The status reply returns through a CallbackDispatcher that wraps this runnable
                // with code 3.
                ActivityUtils.checkStatus(((MainActivity) this.c).getApplicationContext(), new CallbackDispatcher(this, 3));
                return;
            default:
                // While appMode is 1, the retry runnable is posted every 500 ms, at most 10 times.
                // At the limit, appMode is forced to 2 and initialization goes ahead anyway. For
                // example, count 9 posts the tenth retry; when that run finds count 10, it skips
                // the post, sets mode 2, calls initAds() and resumes whichever banner views exist.
                // Any other mode goes straight to initAds().
                int mode = Application.appMode;
                if (mode == 1 && ((AdBaseActivity) this.c).initRetryCount < 10) {
                    ((AdBaseActivity) this.c).handler.postDelayed(((AdBaseActivity) this.c).initRetryRunnable, 500);
                    ((AdBaseActivity) this.c).initRetryCount++;
                    return;
                }
                if (((AdBaseActivity) this.c).initRetryCount >= 10) {
                    Application.appMode = 2;
                }
                ((AdBaseActivity) this.c).initAds();
                if (((AdBaseActivity) this.c).googleBannerAdView != null) {
                    ((AdBaseActivity) this.c).googleBannerAdView.resume();
                }
                if (((AdBaseActivity) this.c).googleBannerAdAlt != null) {
                    ((AdBaseActivity) this.c).googleBannerAdAlt.resume();
                    return;
                }
                return;
        }
    }
}
