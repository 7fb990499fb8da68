/*
 * A Runnable that performs one of many short jobs, chosen by the integer b and fixed at
 * construction together with the two operands d and c. Each constructor sets all three fields, so
 * an instance can be built in one place and handed to anything that runs a Runnable. run switches
 * on b and casts d and c to the types that job needs. The jobs include backup entry tracking,
 * activity stop by reflection, bridging futures into continuations and settable futures, starting
 * and finishing work, billing fallbacks and timeouts, video player messages, header row inserts,
 * WebView teardown, and keyboard and cursor moves. toString gives a custom form only for kind 22.
 */
package android.support.v4.media;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.r_2;
import androidx.work.t_2;

import backup.BackupManager;

import bridge.WebBridgeImpl;

import cache.CacheStrategy;
import cache.HeaderEntry;

import com.android.billingclient.api.l0_2;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.bellatia.calc.billing.BillingClientLifecycle;

import concurrent.FutureSignal;
import concurrent.SettableFuture;

import coroutine.ResultContinuation;

import data.BackupEntry;
import app.backup.Logger;
import app.backup.ResourceOwner;

import dday.DdayTextUtil;

import errors.FailureUtil;

import frame.VideoFrame;

import app.calc.history.ShoppingDetailViewHolder;
import app.calc.history.UnitPriceViewHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import lang.KotlinUtil;

import app.path.PurchaseHandler;

import recreate.RecreateCallbacks;
import recreate.RecreateHelper;

import response.ResponseCallback;

import result.ResultCallback;
import result.ResultFuture;

import schedule.DeferredScheduler;

import share.ShareFragment;

import task.ProgressTaskFactory;
import task.SyncTask;
import task.WorkerTask;

import app.ui.AndroidUtils;

import video.VideoPlayerView;

import web.WebViewHost;

import work.DateHelper;

// Runs one of several small tasks, selected by b.
public final class g_2 implements Runnable {
	/**
	 * Selects the job in run and in toString; values 0 to 28 have their own case, and any other
	 * value falls to the default cursor-to-end case.
	 */
	public final int b;
	public final Object d;
	public final Object c;

	/**
	 * Stores target in d and self in c; the constructor taking (target, self, kind) stores them
	 * the other way round, so the constructor a caller picks decides which object each case casts
	 * as d or c.
	 */
	public g_2(int kind, Object target, Object self) {
		this.b = kind;
		this.d = target;
		this.c = self;
	}

	/**
	 * Fixes kind 23 and reads host.webView now, so run destroys the WebView the host held at
	 * construction, not whatever the field holds later.
	 */
	public g_2(WebViewHost host) {
		this.b = 23;
		this.d = host;
		this.c = host.webView;
	}

	public g_2(Object target, Object self, int kind) {
		this.b = kind;
		this.c = target;
		this.d = self;
	}

	/**
	 * Fixes kind 24 and, like the WebViewHost constructor, captures the bridge's webView at
	 * construction for run to destroy.
	 */
	public g_2(WebBridgeImpl bridge) {
		this.b = 24;
		this.d = bridge;
		this.c = bridge.webView;
	}

	/**
	 * Kind 10 looks up the entry whose id is c without holding the lock. Only a found entry that
	 * shouldTrack is added to both the map and the list. The listener is then given the whole
	 * tracked list, all inside the manager's lock, so other holders of that lock see the three
	 * steps together.
	 */
	private void a() {
		BackupEntry entry = ((BackupManager) this.d).store.entryDao.findById((String) this.c);
		if (entry != null && entry.shouldTrack()) {
			synchronized (((BackupManager) this.d).lock) {
				((BackupManager) this.d).entriesByKey.put(Logger.keyOf(entry), entry);
				((BackupManager) this.d).trackedEntries.add(entry);
				((BackupManager) this.d).listener.onEntriesChanged(((BackupManager) this.d).trackedEntries);
			}
		}
	}

	@Override
	public final void run() {
		switch (this.b) {
			case 0:
				boolean DEBUG = k_2.b;
				h_2 handler = (h_2) this.d;
				if (!DEBUG) {
					handler.a("onServiceDisconnected");
					throw null;
				}
				Objects.toString((ComponentName) this.c);
				toString();
				FailureUtil.fail(handler.b);
				throw null;

			case 1:
				((View) this.c).setNestedScrollingEnabled(true);
				return;

			case 2:
				((RecreateCallbacks) this.c).target = this.d;
				return;

			case 3:
				((Application) this.c).unregisterActivityLifecycleCallbacks((RecreateCallbacks) this.d);
				return;

			case 4:
				try {
					// Prefers performStopWithReason, which takes an extra reason string, and falls
					// back to performStop with only the activity and false when the first method
					// is null.
					Method method = RecreateHelper.performStopWithReason;
					Object activity = this.d;
					Object appCompatDelegate = this.c;
					if (method != null) {
						method.invoke(appCompatDelegate, activity, Boolean.FALSE, "AppCompat recreation");
					} else {
						RecreateHelper.performStop.invoke(appCompatDelegate, activity, Boolean.FALSE);
					}
				} catch (RuntimeException e) {
					// Rethrows only an exception whose class is exactly RuntimeException and whose
					// message starts with "Unable to stop". An IllegalStateException with that
					// message is therefore ignored, and other throwables, such as reflection
					// failures, are logged.
					if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
						throw e;
					}
				} catch (Throwable t) {
					Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
				}
				return;

			case 5:
				Object argument2 = this.c;
				ResultFuture future = (ResultFuture) this.d;
				try {
					// Kind 5 blocks on the future and resumes the continuation with its value. On
					// failure the cause is unwrapped, so an ExecutionException wrapping an
					// IOException delivers the IOException.
					Object result = future.get();
					((ResultContinuation) argument2).resumeWith(result);
				} catch (Throwable t) {
					Throwable th = t.getCause();
					if (th == null) {
						th = t;
					}
					// Tests t rather than the unwrapped th, so only a CancellationException thrown
					// directly by get cancels the continuation; every other failure resumes it
					// with a failure value.
					if (t instanceof CancellationException) {
						((ResultContinuation) argument2).cancel(th);
					} else {
						((ResultContinuation) argument2).resumeWith(KotlinUtil.createFailure(th));
					}
				}
				return;

			case 6:
				Object argument3 = this.c;
				Worker worker = (Worker) this.d;
				try {
					// Kind 6 moves the worker's foreground info, or whatever it throws, into the
					// settable future c, so anyone waiting on c sees the outcome.
					ForegroundInfo foregroundInfo = worker.getForegroundInfo();
					((SettableFuture) argument3).set(foregroundInfo);
				} catch (Throwable t) {
					((SettableFuture) argument3).setException(t);
				}
				return;

			case 7:
				// Kind 7 does nothing when resultFuture already holds a FutureSignal value.
				// Otherwise it waits on c first, so startWork runs only after c completes without
				// throwing. A failure in the wait or in startWork is stored in resultFuture.
				if (!(((DateHelper) this.d).resultFuture.value instanceof FutureSignal)) {
					try {
						((ResultFuture) this.c).get();
						t_2 log = t_2.c();
						String str = DateHelper.TAG;
						String str2 = ((DateHelper) this.d).spec.workerClassName;
						log.getClass();
						DateHelper worker2 = (DateHelper) this.d;
						worker2.resultFuture.setFuture(worker2.worker.startWork());
					} catch (Throwable t) {
						((DateHelper) this.d).resultFuture.setException(t);
					}
				}
				return;

			case 8:
				Object argument4 = this.c;
				DateHelper worker3 = (DateHelper) this.d;
				try {
					try {
						// Kind 8 waits for the work result. A null result is reported and never
						// stored, so worker3.result keeps its earlier value, and c is used as the
						// name string in the cancel and failure messages.
						r_2 result2 = (r_2) worker3.resultFuture.get();
						if (result2 == null) {
							t_2.c().a(DateHelper.TAG, worker3.spec.workerClassName + " returned a null result. Treating it as a failure.");
						} else {
							t_2 log2 = t_2.c();
							String str3 = DateHelper.TAG;
							String str4 = worker3.spec.workerClassName;
							result2.toString();
							log2.getClass();
							worker3.result = result2;
						}
					} catch (CancellationException e) {
						t_2 log5 = t_2.c();
						String str5 = DateHelper.TAG;
						String str6 = (String) argument4 + " was cancelled";
						if (log5.a <= 4) {
							Log.i(str5, str6, e);
						}
					} catch (InterruptedException | ExecutionException e) {
						t_2.c().b(DateHelper.TAG, (String) argument4 + " failed because it threw an exception/error", e);
					}
				} finally {
					// Runs on every path, including null, cancelled and failed results, so the
					// worker is always finished exactly once by this job.
					worker3.finish();
				}
				return;

			case 9:
				t_2 log3 = t_2.c();
				int logId = DeferredScheduler.LOG_ID;
				BackupEntry entry = (BackupEntry) this.c;
				String str8 = entry.id;
				log3.getClass();
				((DeferredScheduler) this.d).scheduler.schedule(entry);
				return;

			case 10:
				a();
				return;

			// Kind 11 runs d and then, even if d throws, schedules the next task under the
			// SyncTask lock, so a failing task does not stop later ones from being scheduled.
			case 11:
				try {
					((Runnable) this.d).run();
				} finally {
					synchronized (((SyncTask) this.c).lock) {
						((SyncTask) this.c).scheduleNext();
					}
				}
				return;

			case 12:
				// Kind 12 skips work when the task's future already holds a FutureSignal.
				// Otherwise it waits for c's foreground info and turns a null into an
				// IllegalStateException naming the worker class.
				if (!(((WorkerTask) this.d).future.value instanceof FutureSignal)) {
					try {
						ForegroundInfo foregroundInfo = (ForegroundInfo) ((SettableFuture) this.c).get();
						if (foregroundInfo == null) {
							throw new IllegalStateException("Worker was marked important (" + ((WorkerTask) this.d).spec.workerClassName + ") but did not provide ForegroundInfo");
						}
						t_2 log4 = t_2.c();
						int taskLogId = WorkerTask.LOG_ID;
						String str10 = ((WorkerTask) this.d).spec.workerClassName;
						log4.getClass();
						WorkerTask worker4 = (WorkerTask) this.d;
						SettableFuture future2 = worker4.future;
						androidx.work.k_2 foregroundUpdater = worker4.foregroundUpdater;
						ProgressTaskFactory progressTaskFactory = (ProgressTaskFactory) foregroundUpdater;
						Context context = ((WorkerTask) this.d).context;
						UUID id = ((WorkerTask) this.d).worker.getId();
						progressTaskFactory.getClass();
						// Builds a fresh future and runs a ShareFragment job (last argument 1) on
						// the factory's executor, then chains the task's future to it, so the task
						// completes when that job does; any throwable above goes into the task's
						// future instead.
						SettableFuture future3 = new SettableFuture();
						ShareFragment shareFragment = new ShareFragment(progressTaskFactory, future3, id, foregroundInfo, context, 1);
						((ResourceOwner) progressTaskFactory.executor).execute(shareFragment);
						future2.setFuture(future3);
					} catch (Throwable t) {
						((WorkerTask) this.d).future.setException(t);
					}
				}
				return;

			case 13:
				com.android.billingclient.api.c_2 service = (com.android.billingclient.api.c_2) this.c;
				com.android.billingclient.api.t_2 t4 = (com.android.billingclient.api.t_2) this.d;
				service.getClass();
				// Kinds 13, 15 and 17 each call g1 with 24 and a per-kind second argument (9, 7 or
				// 3) and the shared l0_2.l value, then report to the listener d without contacting
				// billing further.
				service.g1(24, 9, l0_2.l);
				zzco responseSkuDetails = zzco.zzl();
				((ResponseCallback) t4).a(responseSkuDetails);
				return;

			case 14:
				Future future5 = (Future) this.c;
				// Kind 14 acts only on a future that is still running: it cancels it with
				// interruption, logs, and runs the optional d. A future already finished leaves d
				// unrun.
				if (!future5.isDone() && !future5.isCancelled()) {
					Runnable timeOutRunnable = (Runnable) this.d;
					future5.cancel(true);
					zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
					if (timeOutRunnable != null) {
						timeOutRunnable.run();
					}
				}
				return;

			case 15:
				com.android.billingclient.api.c_2 service2 = (com.android.billingclient.api.c_2) this.c;
				com.android.billingclient.api.q_2 listener = (com.android.billingclient.api.q_2) this.d;
				service2.getClass();
				com.android.billingclient.api.i_2 billingResult = l0_2.l;
				service2.g1(24, 7, billingResult);
				ArrayList arrayList = new ArrayList();
				((BillingClientLifecycle) listener).k(billingResult, arrayList);
				return;

			case 16:
				com.android.billingclient.api.c_2 service3 = (com.android.billingclient.api.c_2) this.c;
				com.android.billingclient.api.i_2 billingResult2 = (com.android.billingclient.api.i_2) this.d;
				// Kind 16 forwards billing result d, with a null second argument, to the object
				// held in service3.f.b; without one it only logs.
				if (service3.f.b != null) {
					((BillingClientLifecycle) service3.f.b).l(billingResult2, null);
				} else {
					zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
				}
				return;

			case 17:
				com.android.billingclient.api.c_2 service4 = (com.android.billingclient.api.c_2) this.c;
				PurchaseHandler consumeResponseListener = (PurchaseHandler) this.d;
				service4.getClass();
				com.android.billingclient.api.i_2 billingResult3 = l0_2.l;
				service4.g1(24, 3, billingResult3);
				consumeResponseListener.getClass();
				PurchaseHandler.handleBillingResult(billingResult3);
				return;

			case 18:
				VideoPlayerView view = (VideoPlayerView) this.d;
				// Kinds 18, 19 and 20 first make sure the view is initialized, then send c to its
				// handler under codes 111, 110 and 107; when the handler is still null nothing is
				// sent.
				VideoPlayerView.ensureInitialized(view);
				if (VideoPlayerView.getHandler(view) != null) {
					VideoPlayerView.getHandler(view).obtainMessage(111, (SurfaceTexture) this.c).sendToTarget();
				}
				return;

			case 19:
				VideoPlayerView view2 = (VideoPlayerView) this.d;
				VideoPlayerView.ensureInitialized(view2);
				if (VideoPlayerView.getHandler(view2) != null) {
					VideoPlayerView.getHandler(view2).obtainMessage(110, (SurfaceHolder) this.c).sendToTarget();
				}
				return;

			case 20:
				VideoPlayerView view3 = (VideoPlayerView) this.d;
				VideoPlayerView.ensureInitialized(view3);
				if (VideoPlayerView.getHandler(view3) != null) {
					VideoPlayerView.getHandler(view3).obtainMessage(107, (VideoFrame) this.c).sendToTarget();
				}
				return;

			case 21:
				try {
					// Kind 21 compiles the insert statement once and keeps it on the
					// CacheStrategy; later runs clear the old bindings and reuse it. Values bind
					// in the SQL column order key, mime, contentLength, flag, extra.
					if (((CacheStrategy) this.d).insertStatement == null) {
						((CacheStrategy) this.d).insertStatement = ((CacheStrategy) this.d).dbHelper.getWritableDatabase().compileStatement("INSERT INTO video_http_header_t (key,mime,contentLength,flag,extra) VALUES(?,?,?,?,?)");
					} else {
						((CacheStrategy) this.d).insertStatement.clearBindings();
					}
					((CacheStrategy) this.d).insertStatement.bindString(1, ((HeaderEntry) this.c).key);
					((CacheStrategy) this.d).insertStatement.bindString(2, ((HeaderEntry) this.c).mime);
					((CacheStrategy) this.d).insertStatement.bindLong(3, ((HeaderEntry) this.c).contentLength);
					((CacheStrategy) this.d).insertStatement.bindLong(4, ((HeaderEntry) this.c).flag);
					((CacheStrategy) this.d).insertStatement.bindString(5, ((HeaderEntry) this.c).extra);
					((CacheStrategy) this.d).insertStatement.executeInsert();
				} catch (Throwable t) {
				}
				return;

			case 22:
				Object callback = this.d;
				Future f = (Future) this.c;
				Object result3;
				try {
					// Kind 22 waits for f and reports exactly one outcome. An ExecutionException
					// is unwrapped to its cause, while RuntimeException and Error go through
					// unchanged; the returns keep onSuccess from running after a failure.
					result3 = DdayTextUtil.awaitDone(f);
				} catch (ExecutionException e) {
					((ResultCallback) callback).onFailure(e.getCause());
					return;
				} catch (RuntimeException | Error e) {
					((ResultCallback) callback).onFailure(e);
					return;
				}
				((ResultCallback) callback).onSuccess(result3);
				return;

			case 23:
				((WebView) this.c).destroy();
				return;

			case 24:
				((WebView) this.c).destroy();
				return;

			case 25:
				// Kinds 25 and 26 show the keyboard for the view holder's input field.
				AndroidUtils.showKeyboard(((ShoppingDetailViewHolder) this.c).inputView);
				return;

			case 26:
				AndroidUtils.showKeyboard(((UnitPriceViewHolder) this.c).inputView);
				return;

			case 27:
				// EditText cursor end
				((EditText) this.c).setSelection(((EditText) this.c).getText().length());
				// Moves the caret past the last character: for text "12.5", length 4 gives
				// setSelection(4).
				return;

			case 28:
				((EditText) this.c).setSelection(((EditText) this.c).getText().length());
				return;

			default:
				((EditText) this.c).setSelection(((EditText) this.c).getText().length());
				return;
		}
	}

	@Override
	public final String toString() {
		// For kind 22 a new ResourceOwner holding callback d is linked after helper.f and becomes
		// the new f before the helper's string is returned; all other kinds use Object.toString.
		switch (this.b) {
			case 22:
				com.google.android.material.internal.a_2 helper = new com.google.android.material.internal.a_2(g_2.class.getSimpleName(), 0);
				ResultCallback callback = (ResultCallback) this.d;
				ResourceOwner holder = new ResourceOwner();
				((ResourceOwner) helper.f).next = holder;
				helper.f = holder;
				holder.value = callback;
				return helper.toString();

			default:
				return super.toString();
		}
	}
}
