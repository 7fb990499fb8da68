/*
 * Packs many unrelated callback interfaces into one class. Each instance pairs a target object
 * with an integer type, and each method casts target to the class it expects, most of them
 * choosing that class by type. The constructors fix the pair: for example a heap-sized MemoryCache
 * (type 12), a numeric-input Pattern (7), the config read by enqueueRequest (9) or a PoolConfig
 * (24), while the (Object, int) constructor accepts any pair. The casts are unchecked, so calling
 * a method on an instance whose target has another class throws ClassCastException; callers must
 * match type, target and method.
 */
package app.billing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;

import androidx.work.e0_2;

import ads.IndexListener;
import app.path.PurchaseHandler;
import app.tip.ApiConfig;
import app.ui.AndroidUtils;
import cache.CacheUtils;
import cache.MemoryCache;
import callbacks.AdMeta;
import checks.ActionBarHelper;
import collections.readonly.CollectionUtils;
import collections.readonly.EmptySet;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.bellatia.calc.ui.activity.DevSupportActivity;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.acm.eventprocessing.DBRequestWorker;
import com.moloco.sdk.publisher.AdShowListener;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import listeners.CurrencyListener;
import listeners.SettingsListener;
import maps.MapUtils;
import mediation.AdapterRegistry;
import pooling.PoolConfig;
import prefs.PrefUtil;
import registry.DefinitionRegistry;
import scheduling.TaskQueue;
import slots.AdSlot;
import slots.SlotConfig;
import tuples.ValuePair;
import workqueue.WorkScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class CallbackDispatcher implements SettingsListener, IndexListener, app.tip.IndexListener, CurrencyListener, AdShowListener, AdSlot, OnUserEarnedRewardListener, org.chromium.net.c_2 {
    /**
     * Final once set, and its class depends on the constructor: for example a File for type 25 in
     * openChannel, or an ActivityFinisher for the default branches of onButtonClicked, onDismissed
     * and onShown. A null target makes those branches and the ad-show forwards do nothing.
     */
    public final Object target;
    // Selects which behaviour the shared callbacks perform for this instance.
    public int type;

    /**
     * Needs the type-9 config target. It takes the url from the config's field b and seven values
     * from its map e under matching keys, turns them into work input, and enqueues one
     * DBRequestWorker request for target.c on every call, with no check for a request already
     * queued.
     */
    public final void enqueueRequest() {
        Set triggers = new LinkedHashSet();
        // No entries are added to triggers here. On API 24 and above the empty set goes through
        // CollectionUtils.toSet; below that, EmptySet.INSTANCE replaces it.
        if (Build.VERSION.SDK_INT >= 24) {
            triggers = CollectionUtils.toSet(triggers);
        } else {
            triggers = EmptySet.INSTANCE;
        }
        androidx.work.d_2 constraints = new androidx.work.d_2(2, false, false, false, false, -1L, -1L, triggers);

        ValuePair[] pairs = new ValuePair[]{
                new ValuePair("url", ((com.moloco.sdk.acm.i_2) this.target).b),
                new ValuePair("AppKey", ((com.moloco.sdk.acm.i_2) this.target).e.get("AppKey")),
                new ValuePair("AppBundle", ((com.moloco.sdk.acm.i_2) this.target).e.get("AppBundle")),
                new ValuePair("AppVersion", ((com.moloco.sdk.acm.i_2) this.target).e.get("AppVersion")),
                new ValuePair("OS", ((com.moloco.sdk.acm.i_2) this.target).e.get("OS")),
                new ValuePair("osv", ((com.moloco.sdk.acm.i_2) this.target).e.get("osv")),
                new ValuePair("SdkVersion", ((com.moloco.sdk.acm.i_2) this.target).e.get("SdkVersion")),
                new ValuePair("Mediator", ((com.moloco.sdk.acm.i_2) this.target).e.get("Mediator"))
        };
        Map data = MapUtils.mapOf(pairs);
        androidx.work.h_2 inputData;
        try {
            // The map is read back as pairs in its iteration order, and each value goes to
            // builder.b ahead of its key, so every entry of data ends up in the input.
            ArrayList arrayList = new ArrayList(data.size());
            for (Map.Entry entry : (Set<Map.Entry>) data.entrySet()) {
                arrayList.add(new ValuePair(entry.getKey(), entry.getValue()));
            }
            ValuePair[] pairArray = (ValuePair[]) arrayList.toArray(new ValuePair[0]);
            ValuePair[] copied = Arrays.copyOf(pairArray, pairArray.length);
            androidx.work.g_2 builder = new androidx.work.g_2();
            for (int i = 0; i < copied.length; i++) {
                ValuePair pair = copied[i];
                String key = (String) pair.first;
                builder.b(pair.second, key);
            }
            inputData = builder.a();
        } catch (Exception e) {
            // Any exception while building is logged under DBPeriodicRequest with the whole data
            // map, and the null inputData makes the method return without enqueuing.
            Log.e("DBPeriodicRequest", e.getMessage() + ". Data: " + data);
            inputData = null;
        }
        if (inputData == null) {
            return;
        }
        e0_2 request = new androidx.work.u_2(DBRequestWorker.class);
        request.c.j = constraints;
        androidx.work.w_2 workRequest = request.c(inputData).b(1, TimeUnit.MILLISECONDS).a();
        WorkScheduler.getInstance(((com.moloco.sdk.acm.i_2) this.target).c).enqueue(workRequest);
    }

    /**
     * Type 25 reads target as a File and returns a channel over a new FileInputStream. Any other
     * type reads target as a ParcelFileDescriptor, wrapped in AutoCloseInputStream so that closing
     * the stream also closes the descriptor.
     */
    public final FileChannel openChannel() throws IOException {
        switch (this.type) {
            case 25:
                return new FileInputStream((File) this.target).getChannel();
            default:
                // getStatSize is -1 when the descriptor is not a file; the descriptor is closed
                // before the exception so it is not left open.
                if (((ParcelFileDescriptor) this.target).getStatSize() == -1) {
                    ((ParcelFileDescriptor) this.target).close();
                    throw new IllegalArgumentException("Not a file: " + ((ParcelFileDescriptor) this.target));
                }
                return new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) this.target).getChannel();
        }
    }

    /**
     * Sizes the cache at one seventh of the memory class in bytes, using the large memory class
     * when application flag bit 1048576 is set. A memory class of 256 MB gives 256 * 1048576 / 7 =
     * 38347922; multiplying as long keeps the product from overflowing int for large classes
     * before the division.
     */
    public CallbackDispatcher(Context context) {
        this((int) ((long) ((context.getApplicationInfo().flags & 1048576) != 0 ? ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()) * 1048576L / 7L));
        this.type = 12;
        CacheUtils.sharedBuilder.getClass();
    }

    public CallbackDispatcher(com.moloco.sdk.acm.i_2 initConfig) {
        this.type = 9;
        ActionBarHelper.checkNotNullParameter(initConfig, "initConfig");
        this.target = initConfig;
    }

    /**
     * Stores the pair unchecked. Callers must pick the type that later calls expect, such as 15 or
     * 18 for onUserEarnedReward, or 13 to 19 for registerFactory.
     */
    public CallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public CallbackDispatcher(PoolConfig poolConfig) {
        this.type = 24;
        this.target = poolConfig;
    }

    public CallbackDispatcher(TimeUnit timeUnit) {
        this(new PoolConfig(TaskQueue.DEFAULT, timeUnit));
        this.type = 24;
        ActionBarHelper.checkNotNullParameter(timeUnit, "timeUnit");
    }

    public CallbackDispatcher(int maxSize) {
        this.type = 12;
        this.target = new MemoryCache(maxSize);
    }

    /**
     * With 3 and 2 the regex is -?[0-9]{0,3}+((\.[0-9]{0,2})?)||(\.)?. Under a full match "12.34",
     * "-", "." and "" pass, while "1234" (four integer digits) and "1.234" (three fraction digits)
     * fail.
     */
    public CallbackDispatcher(int integerDigits, int fractionDigits) {
        this.type = 7;
        this.target = Pattern.compile("-?[0-9]{0," + integerDigits + "}+((\\.[0-9]{0," + fractionDigits + "})?)||(\\.)?");
    }

    /**
     * Type 24 gets a PoolConfig over TaskQueue.DEFAULT in minutes; any other type gets a new
     * DefinitionRegistry, which is the target register() needs. The Object argument is never read.
     */
    public CallbackDispatcher(int type, Object ignored) {
        this.type = type;
        if (type != 24) {
            this.target = new DefinitionRegistry();
            return;
        }
        ActionBarHelper.checkNotNullParameter(TimeUnit.MINUTES, "timeUnit");
        this.target = new PoolConfig(TaskQueue.DEFAULT, TimeUnit.MINUTES);
    }

    /**
     * Valid only when target is a DefinitionRegistry; the result of its register call goes to
     * PrefUtil.consume.
     */
    public final void register(PurchaseHandler definition) {
        ActionBarHelper.checkNotNullParameter(definition, "definition");
        PrefUtil.consume(((DefinitionRegistry) this.target).register(definition));
    }

    @Override
    public final void onAdClicked(MolocoAd molocoAd) {
        ActionBarHelper.checkNotNullParameter(molocoAd, "molocoAd");
        // Forwarded whatever the type; all four ad-show callbacks share this null-tolerant
        // pattern.
        AdShowListener interstitialAdShowListener = (AdShowListener) this.target;
        if (interstitialAdShowListener != null) {
            interstitialAdShowListener.onAdClicked(molocoAd);
        }
    }

    @Override
    public final void onAdHidden(MolocoAd molocoAd) {
        ActionBarHelper.checkNotNullParameter(molocoAd, "molocoAd");
        AdShowListener interstitialAdShowListener = (AdShowListener) this.target;
        if (interstitialAdShowListener != null) {
            interstitialAdShowListener.onAdHidden(molocoAd);
        }
    }

    @Override
    public final void onAdShowFailed(MolocoAdError molocoAdError) {
        ActionBarHelper.checkNotNullParameter(molocoAdError, "molocoAdError");
        AdShowListener interstitialAdShowListener = (AdShowListener) this.target;
        if (interstitialAdShowListener != null) {
            interstitialAdShowListener.onAdShowFailed(molocoAdError);
        }
    }

    @Override
    public final void onAdShowSuccess(MolocoAd molocoAd) {
        ActionBarHelper.checkNotNullParameter(molocoAd, "molocoAd");
        AdShowListener interstitialAdShowListener = (AdShowListener) this.target;
        if (interstitialAdShowListener != null) {
            interstitialAdShowListener.onAdShowSuccess(molocoAd);
        }
    }

    /**
     * The RewardItem is ignored. Type 15 notifies the first network's adapter callback, 18 the
     * second's, and any other type the third's.
     */
    @Override
    public final void onUserEarnedReward(RewardItem item) {
        switch (this.type) {
            case 15:
                ((firstnetwork.RewardedAdAdapter) this.target).callback.onUserEarnedReward();
                return;
            case 18:
                ((secondnetwork.RewardedAdAdapter) this.target).callback.onUserEarnedReward();
                return;
            default:
                ((thirdnetwork.RewardedAdAdapter) this.target).callback.onUserEarnedReward();
        }
    }

    /**
     * Posts to MainActivity's mainView so the work runs on the UI thread; the posted q_2 gets the
     * position, the constant 6 and this.
     */
    @Override
    public final void onPositionChanged(int position) {
        ((MainActivity) ((androidx.activity.i_2) this.target).c).mainView.post(new androidx.viewpager2.widget.q_2(position, 6, this));
    }

    /**
     * Type 0 reads target as DevSupportActivity and sends a request through ApiConfig with the
     * device id, null, -1 and an AdMeta built from this and 29. Any other type logs the
     * button_premium event and starts MyIabActivity from the finisher's MainActivity.
     */
    @Override
    public final void onButtonClicked() {
        switch (this.type) {
            case 0:
                ApiConfig.getInstance(((DevSupportActivity) this.target).getApplicationContext()).sendRequest(AndroidUtils.getDeviceId(((DevSupportActivity) this.target).getApplicationContext()), null, -1, new AdMeta(this, 29));
                return;
            default:
                ActivityFinisher finisher = (ActivityFinisher) this.target;
                if (finisher != null) {
                    MainActivity mainActivity = finisher.activity;
                    Application application = (Application) mainActivity.getApplication();
                    boolean rewardCalc = Application.useRewardCalc;
                    application.logEvent(0L, "main", "button_premium", "GOOGLEPLAY");
                    mainActivity.startActivity(new Intent(mainActivity, MyIabActivity.class));
                }
        }
    }

    /**
     * Types 0 and 4 ignore the event; any other type finishes the finisher's activity, exactly as
     * onShown does.
     */
    @Override
    public final void onDismissed() {
        switch (this.type) {
            case 0:
            case 4:
                break;
            default:
                ActivityFinisher finisher = (ActivityFinisher) this.target;
                if (finisher != null) {
                    finisher.activity.finish();
                }
        }
    }

    /**
     * Target here is a PromoCodeRedeemer; the index goes into a q_2 with the constant 5, posted on
     * its activity's rootView.
     */
    @Override
    public final void onSelected(int index) {
        ((PromoCodeRedeemer) this.target).activity.rootView.post(new androidx.viewpager2.widget.q_2(index, 5, this));
    }

    @Override
    public final void onShown() {
        switch (this.type) {
            case 0:
            case 4:
                break;
            default:
                ActivityFinisher finisher = (ActivityFinisher) this.target;
                if (finisher != null) {
                    finisher.activity.finish();
                }
        }
    }

    /**
     * Ignores both the view and the type; target must be an AdBaseActivity.
     */
    @Override
    public void onViewClicked(View view) {
        ((AdBaseActivity) this.target).finish();
    }

    /**
     * Target is an f_2 whose f is the AdapterRegistry, d the SlotConfig and c the loader, which is
     * stored in loaders under the slot id. Only the cast on c differs by type: 13 and 14 expect
     * the first network's AdLoader, 16 and 17 the second's, and 19 and any other type the third's.
     */
    public final void registerFactory() {
        switch (this.type) {
            case 13: {
                android.support.v4.media.f_2 registration = (android.support.v4.media.f_2) this.target;
                ((AdapterRegistry) registration.f).loaders.put(((SlotConfig) registration.d).id, (firstnetwork.AdLoader) registration.c);
                break;
            }
            case 14: {
                android.support.v4.media.f_2 registration = (android.support.v4.media.f_2) this.target;
                ((AdapterRegistry) registration.f).loaders.put(((SlotConfig) registration.d).id, (firstnetwork.AdLoader) registration.c);
                break;
            }
            case 16: {
                android.support.v4.media.f_2 registration = (android.support.v4.media.f_2) this.target;
                ((AdapterRegistry) registration.f).loaders.put(((SlotConfig) registration.d).id, (secondnetwork.AdLoader) registration.c);
                break;
            }
            case 17: {
                android.support.v4.media.f_2 registration = (android.support.v4.media.f_2) this.target;
                ((AdapterRegistry) registration.f).loaders.put(((SlotConfig) registration.d).id, (secondnetwork.AdLoader) registration.c);
                break;
            }
            case 19: {
                android.support.v4.media.f_2 registration = (android.support.v4.media.f_2) this.target;
                ((AdapterRegistry) registration.f).loaders.put(((SlotConfig) registration.d).id, (thirdnetwork.AdLoader) registration.c);
                break;
            }
            default: {
                android.support.v4.media.f_2 registration = (android.support.v4.media.f_2) this.target;
                ((AdapterRegistry) registration.f).loaders.put(((SlotConfig) registration.d).id, (thirdnetwork.AdLoader) registration.c);
            }
        }
    }
}
