/*
 * Runs one of many small deferred actions on whatever thread executes it, choosing the action by
 * kind and casting target and payload to the types that kind expects. Kinds 0 to 2 report a name,
 * a video size or an error through an EventDispatcher's player, kind 3 swaps a video surface, 4
 * shows a date-format error, 5 and 6 resolve injected providers, 8 and 9 wrap thread setup and
 * callable futures, 10 to 14 drive app screens, and 15 to 18 forward to static helpers of ad
 * classes. Kind 13 writes a CSV and then posts kind 14 to the UI thread to hand the file on; it is
 * the one case that builds another TaskRunnable. Kind 7 and any number without a case take the
 * default branch.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Surface;

import androidx.core.content.FileProvider;
import androidx.preference.c0_2;

import com.android.billingclient.api.x_2;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.android.material.datepicker.h0_2;
import com.google.android.material.textfield.TextInputLayout;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.CheckPremiumActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.moloco.sdk.internal.publisher.m0_2;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.store.core.api.Store;

import app.calc.history.ShoppingHistoryMenuListener;
import app.calc.history.EnumHelper;

import app.playback.AnalyticsCollector;
import app.playback.ErrorAction;
import app.playback.HostPlayer;
import app.playback.NamedAction;

import calc.util.PriorityThreadFactory;
import calc.util.ResultFuture;

import callbacks.EventCallback;

import components.DeferredProvider;
import components.LazyValueSet;

import futures.BaseFuture;

import inject.ProviderHandler;
import inject.ValueProvider;

import java.io.File;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import media.PlatformInfo;

import app.calc.ui.ShoppingActionListener;
import app.calc.ui.ShoppingListFragment;

import player.PlayerComponentListener;
import player.PlayerCore;

import res.PickerStrings;

import storage.BackupSession;

import tasks.AdMeta;

public final class TaskRunnable implements Runnable {

    /**
     * Selects the branch in run(); nothing checks it, so a value with no case, such as 7 or 19,
     * reaches the default branch and its Integer and String casts.
     */
    public final int kind;
    /**
     * Target and payload types depend on kind; a mismatch only surfaces when run() casts them, as
     * a ClassCastException on the running thread.
     */
    public final Object target;
    public final Object payload;

    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Kinds 15 to 18 do no work of their own and only pass target and payload to static
            // helpers of the target's class.
            case 18:
                ShowOperationState.b((ShowOperationState) this.target, (String) this.payload);
                return;
            case 17:
                ShowOperationState.a((ShowOperationState) this.target, (UnityAds.UnityAdsShowCompletionState) this.payload);
                return;
            case 16:
                BiddingBaseManager.c((BiddingBaseManager) this.target, (BiddingSignals) this.payload);
                return;
            case 15:
                BiddingBaseManager.b((BiddingBaseManager) this.target, (String) this.payload);
                return;
            case 14:
                // Kind 14 is posted by kind 13 and passes the CSV Uri to a helper together with
                // the localized send-CSV title.
                ShoppingActionListener shoppingActionListener = (ShoppingActionListener) this.target;
                Uri uri = (Uri) this.payload;
                shoppingActionListener.getClass();
                int index = ShoppingListFragment.initialIndex;
                ShoppingListFragment shoppingListFragment = shoppingActionListener.owner;
                m0_2.o0(shoppingListFragment.activity, shoppingListFragment.getString(R.string.menu_send_csv), uri);
                return;
            case 13:
                ShoppingActionListener shoppingActionListener2 = (ShoppingActionListener) this.target;
                String fileName = (String) this.payload;
                shoppingActionListener2.getClass();
                int index2 = ShoppingListFragment.initialIndex;
                ShoppingListFragment shoppingListFragment2 = shoppingActionListener2.owner;
                // The CSV path is the session directory plus the name, so a name of list gives
                // dirPath/list.csv.
                BackupSession backupSession = new BackupSession(shoppingListFragment2.context, 5);
                String csvPath = EnumHelper.concat(new StringBuilder(), backupSession.dirPath, "/", fileName, ".csv");
                // A Uri is built and passed on only when the helper call on that path returns
                // true; otherwise the task ends without feedback.
                if (x_2.f2(m0_2.S(shoppingListFragment2.activity, null, shoppingListFragment2.options), csvPath)) {
                    Uri fileUri = null;
                    File file = new File(csvPath);
                    try {
                        // getUriForFile throws IllegalArgumentException when the file lies outside
                        // the provider's configured paths, and the catch then falls back to a
                        // plain file Uri.
                        fileUri = FileProvider.getUriForFile(shoppingListFragment2.getActivity().getApplicationContext(), "com.bellatia.calc.fileprovider", file);
                        Objects.toString(fileUri);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        fileUri = Uri.fromFile(file);
                        Objects.toString(fileUri);
                    }
                    // runOnUiThread runs kind 14 at once when already on the UI thread and queues
                    // it there otherwise.
                    shoppingListFragment2.activity.runOnUiThread(new TaskRunnable(14, shoppingActionListener2, fileUri));
                    return;
                }
                return;
            case 12:
                // Kind 12 mirrors kind 14 for the history menu, using the host's main activity
                // instead of a fragment.
                ShoppingHistoryMenuListener historyMenuListener = (ShoppingHistoryMenuListener) this.target;
                Uri csvUri = (Uri) this.payload;
                MainActivity mainActivity = historyMenuListener.host.mainActivity;
                m0_2.o0(mainActivity, mainActivity.getString(R.string.menu_send_csv), csvUri);
                return;
            case 11:
                MyIabActivity myIabActivity = (MyIabActivity) this.target;
                String countText = (String) this.payload;
                int premiumType = MyIabActivity.NO_PREMIUM_TYPE;
                myIabActivity.getClass();
                int count = 0;
                try {
                    // Unparseable or null text makes parseInt throw, and the catch leaves count at
                    // 0 instead of aborting.
                    count = Integer.parseInt(countText);
                } catch (Exception ignored) {
                }
                Context applicationContext = myIabActivity.getApplicationContext();
                if (applicationContext != null) {
                    // The raw count is stored in private preferences whose name comes from a
                    // helper; apply writes asynchronously, and a null application context only
                    // skips the write.
                    SharedPreferences.Editor edit = applicationContext.getSharedPreferences(c0_2.a(applicationContext), 0).edit();
                    edit.putInt("apple_count", count);
                    edit.apply();
                }
                // The shown value is the stored count plus 1000: text 25 stores 25 and shows 1025,
                // while text abc stores 0 and shows 1000.
                count += 1000;
                myIabActivity.purchaseCountTextView.setText(x_2.Q0(String.valueOf(count)));
                return;
            case 10:
                CheckPremiumActivity checkPremiumActivity = (CheckPremiumActivity) this.target;
                String message = (String) this.payload;
                // Visibility 0 is View.VISIBLE, so the log panel appears with the first message
                // and each message becomes its own line.
                checkPremiumActivity.logLayout.setVisibility(0);
                checkPremiumActivity.logTextView.append(message);
                checkPremiumActivity.logTextView.append("\n");
                return;
            case 9:
                Callable callable = (Callable) this.target;
                AdMeta adMeta = (AdMeta) this.payload;
                // The callable's result or any Exception it throws is handed to the future held by
                // adMeta, through set or setException; an Error is not caught here.
                try {
                    Object call = callable.call();
                    BaseFuture future = (ResultFuture) adMeta.future;
                    future.set(call);
                    return;
                } catch (Exception e) {
                    BaseFuture future = (ResultFuture) adMeta.future;
                    future.setException(e);
                    return;
                }
            case 8:
                PriorityThreadFactory threadFactory = (PriorityThreadFactory) this.target;
                Runnable runnable = (Runnable) this.payload;
                // Priority and StrictMode policy are applied to the current thread before the
                // wrapped runnable runs, and nothing here restores them; a null policy leaves the
                // thread's existing one.
                android.os.Process.setThreadPriority(threadFactory.priority);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            default:
                // Handles kind 7 and every kind that has no case of its own.
                Store.a((Integer) this.target, (String) this.payload);
                return;
            case 6:
                LazyValueSet lazyValueSet = (LazyValueSet) this.target;
                ValueProvider valueProvider = (ValueProvider) this.payload;
                // Under the set's lock a provider is queued while values is still null and is
                // resolved at once with get() afterwards, so no provider is both queued and added.
                synchronized (lazyValueSet) {
                    if (lazyValueSet.values == null) {
                        lazyValueSet.providers.add(valueProvider);
                    } else {
                        lazyValueSet.values.add(valueProvider.get());
                    }
                }
                return;
            case 5:
                DeferredProvider deferredProvider = (DeferredProvider) this.target;
                ValueProvider valueProvider2 = (ValueProvider) this.payload;
                // A second provide is rejected before locking; the pending handler is detached
                // under the lock but called after the lock is released, so handler code never runs
                // while holding it.
                if (deferredProvider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                ProviderHandler pendingHandler;
                synchronized (deferredProvider) {
                    pendingHandler = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = valueProvider2;
                }
                pendingHandler.handle(valueProvider2);
                return;
            case 4:
                com.google.android.material.datepicker.g_2 dateWatcher = (com.google.android.material.datepicker.g_2) this.target;
                String datePattern = (String) this.payload;
                TextInputLayout textInputLayout = dateWatcher.b;
                Context context = textInputLayout.getContext();
                // The error has three lines: the invalid-format notice, the expected pattern, and
                // an example built from the current date in that format.
                String string = context.getString(PickerStrings.mtrl_picker_invalid_format);
                // Spaces become character 160, the no-break space, so the pattern and the example
                // are not wrapped in the middle.
                String format = String.format(context.getString(PickerStrings.mtrl_picker_invalid_format_use), datePattern.replace(' ', (char) 160));
                String string2 = context.getString(PickerStrings.mtrl_picker_invalid_format_example);
                long timeInMillis = h0_2.h().getTimeInMillis();
                textInputLayout.setError(string + "\n" + format + "\n" + String.format(string2, dateWatcher.d.format(new Date(timeInMillis)).replace(' ', (char) 160)));
                dateWatcher.a();
                return;
            case 3:
                SphericalGLSurfaceView sphericalGLSurfaceView = (SphericalGLSurfaceView) this.target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.payload;
                SurfaceTexture surfaceTexture2 = sphericalGLSurfaceView.i;
                Surface surface2 = sphericalGLSurfaceView.j;
                // A new Surface wraps the incoming texture and goes to each registered listener's
                // player before the previous texture and surface are released, so no player is
                // left pointing at a released surface.
                Surface surface = new Surface(surfaceTexture);
                sphericalGLSurfaceView.i = surfaceTexture;
                sphericalGLSurfaceView.j = surface;
                // The copy-on-write list lets listeners be added or removed during this loop
                // without a ConcurrentModificationException.
                for (PlayerComponentListener listener : (CopyOnWriteArrayList<PlayerComponentListener>) sphericalGLSurfaceView.b) {
                    listener.player.setVideoSurface(surface);
                }
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface2 != null) {
                    surface2.release();
                    return;
                }
                return;
            case 2:
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                Exception exc = (Exception) this.payload;
                eventDispatcher.getClass();
                int sdkInt2 = PlatformInfo.sdkInt;
                AnalyticsCollector collector2 = (AnalyticsCollector) ((PlayerComponentListener) eventDispatcher.mediaHolder).player.analytics;
                // Errors are stamped with the current event time and sent under code 1030 as an
                // ErrorAction.
                HostPlayer eventTime2 = collector2.createCurrentEventTime();
                collector2.sendEvent(eventTime2, 1030, new ErrorAction(eventTime2, exc, 0));
                return;
            case 1:
                EventDispatcher eventDispatcher2 = (EventDispatcher) this.target;
                VideoSize videoSize = (VideoSize) this.payload;
                eventDispatcher2.getClass();
                int sdkInt1 = PlatformInfo.sdkInt;
                PlayerCore playerCore = ((PlayerComponentListener) eventDispatcher2.mediaHolder).player;
                // The size is stored on the player before listeners are notified with event 25, so
                // a listener reading the player sees the new size.
                playerCore.videoSize = videoSize;
                playerCore.listeners.sendEvent(25, new EventCallback(videoSize, 22));
                return;
            case 0:
                EventDispatcher eventDispatcher3 = (EventDispatcher) this.target;
                String name = (String) this.payload;
                eventDispatcher3.getClass();
                int sdkInt0 = PlatformInfo.sdkInt;
                AnalyticsCollector collector = (AnalyticsCollector) ((PlayerComponentListener) eventDispatcher3.mediaHolder).player.analytics;
                // The name is sent under code 1019 and stamped with the current event time,
                // whereas ReportTask uses the reading period's time.
                HostPlayer eventTime = collector.createCurrentEventTime();
                collector.sendEvent(eventTime, 1019, new NamedAction(eventTime, name, 0));
                return;
        }
    }
}
