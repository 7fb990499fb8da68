/*
 * A ServiceConnection whose kind a chooses how bound-service events reach owner b: kind 1 serves a
 * multi-instance invalidation client, kind 2 (set by the g0_2 constructor) tracks a billing
 * override service, and any other kind feeds a ForegroundListener's messenger. On connect each
 * branch stores a handle on the owner. On disconnect it clears that handle, and kind 1 also
 * submits the client's disconnect task.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;

import com.android.billingclient.api.g0_2;
import com.android.billingclient.api.j0_2;
import com.google.android.gms.internal.play_billing.zzau;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzkd;

import coroutine.CoroutineUtil;

import app.backup.PromoHolder;

import errors.FailureUtil;

import app.runtime.ForegroundListener;
import foreground.ForegroundRunner;

import java.util.ArrayList;
import java.util.Objects;

import lang.KotlinUtil;

import multiinstance.ClientConstants;
import multiinstance.InvalidationService;
import multiinstance.MultiInstanceClient;
import multiinstance.MultiInstanceServiceProxy;

public final class h_2 implements ServiceConnection {
	public final int a;
	public final Object b;

	public h_2(Object target, int kind) {
		this.a = kind;
		this.b = target;
	}

	public h_2(g0_2 client) {
		this.a = 2;
		this.b = client;
	}

	public final boolean a(String message) {
		FailureUtil.fail(this.b);
		throw null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder iBinder) {
		switch (this.a) {
			case 1:
				KotlinUtil.checkNotNull(name, "name");
				KotlinUtil.checkNotNull(iBinder, "service");
				int i = ClientConstants.INTERFACE_ID;
				// Uses the binder's local interface when it is in-process and implements
				// InvalidationService; otherwise it wraps the binder in a proxy. The service is
				// stored before connectTask is submitted, so the task can read it.
				IInterface queryLocalInterface = iBinder.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService");
				InvalidationService service;
				if (queryLocalInterface != null && queryLocalInterface instanceof InvalidationService) {
					service = (InvalidationService) queryLocalInterface;
				} else {
					MultiInstanceServiceProxy proxy = new MultiInstanceServiceProxy();
					service = proxy;
					proxy.remote = iBinder;
				}
				((MultiInstanceClient) this.b).service = service;
				((MultiInstanceClient) this.b).executor.execute(((MultiInstanceClient) this.b).connectTask);
				return;

			case 2:
				zze.zzk("BillingClientTesting", "Billing Override Service connected.");
				((g0_2) this.b).C = zzau.zzc(iBinder);
				((g0_2) this.b).B = 2;
				// Kind 2 keeps the stub in C and sets B to 2 (it goes back to 0 on disconnect),
				// then logs code 26, failing if j0_2.d returns null.
				g0_2 client = (g0_2) this.b;
				client.getClass();
				zzkd ofCode = j0_2.d(26);
				Objects.requireNonNull(ofCode, "ApiSuccess should not be null");
				((PromoHolder) client.h).logApiSuccess(ofCode);
				return;

			default:
				// Creates the messenger before draining, then moves every message queued so far
				// into one list and launches a ForegroundRunner on the listener's scope with that
				// batch.
				ForegroundListener foregroundListener = (ForegroundListener) this.b;
				foregroundListener.pendingMessages.size();
				foregroundListener.messenger = new Messenger(iBinder);
				ArrayList arrayList = new ArrayList();
				foregroundListener.pendingMessages.drainTo(arrayList);
				CoroutineUtil.launch(CoroutineUtil.getScope(foregroundListener.coroutineContext), null, 0, new ForegroundRunner(foregroundListener, arrayList, null), 3);
				return;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		switch (this.a) {
			case 1:
				KotlinUtil.checkNotNull(name, "name");
				((MultiInstanceClient) this.b).executor.execute(((MultiInstanceClient) this.b).disconnectTask);
				((MultiInstanceClient) this.b).service = null;
				return;

			case 2:
				zze.zzl("BillingClientTesting", "Billing Override Service disconnected.");
				((g0_2) this.b).C = null;
				((g0_2) this.b).B = 0;
				return;

			default:
				((ForegroundListener) this.b).messenger = null;
				return;
		}
	}
}
