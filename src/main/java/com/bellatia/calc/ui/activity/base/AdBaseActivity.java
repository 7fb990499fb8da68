/*
 * Shows banner, native and interstitial ads around a subclass's layout, choosing the ad network
 * from Application.appMode. initAds is the entry point: in appMode 1 it keeps rescheduling itself,
 * when consent forbids requests it shows only a locally built house ad, and when ads were removed
 * it hides them. Otherwise it fills adBannerFrame with the house ad and then either initializes
 * the mode-3 SDK or the Google Mobile Ads SDK, whose branch goes on through setupAds to load the
 * banner or native banner and the interstitial. Subclasses must set adBannerFrame and
 * bannerContainer before calling initAds, because several paths size or add views to them without
 * null checks. The lifecycle overrides pause, resume and release the objects of whichever network
 * was used.
 */
package com.bellatia.calc.ui.activity.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.view.ViewCompat;

import com.PinkiePie;
import com.talralin.ads.ADXConfiguration;
import com.talralin.ads.ADXSdk;
import com.talralin.ads.BannerAd;
import com.talralin.ads.common.AdConstants;
import com.talralin.ads.nativeads.AdxCloseAdFactory;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.mopub.mobileads.MoPubInterstitial;
import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.Application;

import app.billing.ActivityFinisher;

import app.ads2.AdClickListener;
import app.ads2.AdDelayedAction;
import app.ads2.AdInitLogger;
import app.ads2.AdSdkInitListener;
import app.ads2.AdxNativeAdListener;
import app.ads2.AdxSecondaryNativeAdListener;
import app.ads2.BannerAdListener;
import app.ads2.BannerAdListener2;
import app.ads2.GoogleNativeAdLoadedListener;
import app.ads2.InterstitialEventListener;
import app.ads2.InterstitialLoadCallback;
import app.ads2.NativeAdCollector;
import app.ads2.NativeAdLoadHandler;

import app.backup.Logger;

import app.calc.prefs.StringUtils;

import app.ui.AndroidUtils;

import app.consent.ConsentManager;

import com.bellatia.libjee.utils.BDSystem;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public abstract class AdBaseActivity extends BaseActivity {
    private static final String TAG = "AdBaseActivity";

    /**
     * When set, the Google branch of initAds uses its activity to start loadNativeAd(0), and the
     * mode-3 branch uses it to set up close ads with the exit message.
     */
    public ActivityFinisher mainActivityHolder;
    /**
     * Created on the thread that constructs the activity, normally the main thread; it only runs
     * initRetryRunnable, and onDestroy removes any pending run.
     */
    public final Handler handler = new Handler();

    /**
     * Cleared by hideAds; nothing in this class sets it back to true.
     */
    public boolean adsVisible = true;
    public ViewGroup adBannerFrame; // 광고 배너 프레임
    public ViewGroup bannerContainer; // 안쪽에는 네이티브 배너 또는 -> 일반 배너를 토글시킨다.

    // for admob
    public AdView googleBannerAdView;
    public AdView googleBannerAdAlt;
    public NativeAdView googleNativeAdView;
    public NativeAdView googleNativeAdViewAlt;
    public InterstitialAd googleInterstitialAd;
    public com.google.android.gms.ads.nativead.NativeAd googleNativeAd;

    // for new ads
    public BannerAd adxBannerAd;
    public com.talralin.ads.nativeads.NativeAd adxNativeBannerAd;
    public View adxNativeAdView;
    /**
     * Kept in a final field so that the same instance that setupAds registers with
     * AdxNativeAdFactory is the one onDestroy removes.
     */
    public final AdxNativeAdListener adxBannerListener = new AdxNativeAdListener(this);
    /**
     * Counts the 500 ms retries that initAds makes while appMode is 1; no limit on retries is
     * applied here.
     */
    public int initRetryCount = 0;
    // retries the ad initialization after a delay
    public final Runnable initRetryRunnable = this::initAds;

    public final AdDelayedAction loadAdsTask = new AdDelayedAction(this, 0);

    public com.talralin.ads.nativeads.NativeAd adxNativeLargeAd;
    public View adxNativeLargeView;
    /**
     * Set by loadLargeNativeAd; while true, the non-mode-3 native path of setupAds returns at
     * once, which also skips the interstitial load at the end of that method.
     */
    public boolean largeNativeLoading = false;
    public final AdxSecondaryNativeAdListener adxNativeListener = new AdxSecondaryNativeAdListener(this);

    public final AdDelayedAction exitAdLoadTask = new AdDelayedAction(this, 1);

    public com.talralin.ads.InterstitialAd adxInterstitialAd;
    /** Set by the widget settings screen; the interstitial callbacks report a load and a close to it. */
    public MoPubInterstitial.InterstitialAdListener interstitialAdListener;

    /**
     * Set by loadGoogleNativeAd, so initAds requests the Google native ad only once per activity
     * instance.
     */
    public boolean nativeAdRequested = false;
    public com.google.android.gms.ads.nativead.NativeAd googleNativeAdPending;
    public int adRetryCount = 0;
    public final ArrayList<com.google.android.gms.ads.nativead.NativeAd> adList = new ArrayList<>();
    public int adRequestCount = 0;

    /**
     * Static, so it is shared by every activity of this class; it is set before
     * MobileAds.initialize runs and is never reset here.
     */
    public static boolean sdkInitialized;

    @Nullable
    public ConsentManager consentManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A consent manager exists only in appMode 2; one instance is shared across activities and
        // is built from the application context so it does not hold this activity.
        if (Application.appMode == 2) {
            Context context = getApplicationContext();
            if (ConsentManager.instance == null) {
                ConsentManager.instance = new ConsentManager(context);
            }
            consentManager = ConsentManager.instance;
        }
    }

    @Override
    public void onDestroy() {
        // Stops a queued initAds retry from running on a destroyed activity.
        handler.removeCallbacks(initRetryRunnable);
        if (Application.isAppMode3()) {
            adxNativeAdView = null;
            adxNativeLargeView = null;
            // Unregistering both listeners keeps the factory from calling into or holding this
            // activity after it is gone.
            AdxNativeAdFactory.removeListener(adxBannerListener);
            AdxNativeAdFactory.removeListener(adxNativeListener);

            if (adxBannerAd != null) {
                adxBannerAd.destroy();
                adxBannerAd = null;
            }
            if (adxNativeBannerAd != null) {
                adxNativeBannerAd.destroy();
                adxNativeBannerAd = null;
            }
            if (adxNativeLargeAd != null) {
                adxNativeLargeAd.destroy();
                adxNativeLargeAd = null;
            }
            if (adxInterstitialAd != null) {
                adxInterstitialAd.destroy();
            }
        } else {
            if (googleBannerAdView != null) {
                googleBannerAdView.destroy();
            }
            if (googleBannerAdAlt != null) {
                googleBannerAdAlt.destroy();
            }
            googleNativeAdView = null;
            googleNativeAdViewAlt = null;
        }
        // The base class recycles the content view tree, so the ad views are released first.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the Google banners have pause and resume here; the mode-3 banner is not paused.
        if (googleBannerAdView != null) {
            googleBannerAdView.pause();
        }
        if (googleBannerAdAlt != null) {
            googleBannerAdAlt.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (googleBannerAdView != null) {
            googleBannerAdView.resume();
        }
        if (googleBannerAdAlt != null) {
            googleBannerAdAlt.resume();
        }
    }

    /**
     * Applies only in mode 3 when a native view exists: it gets a 3 dp rounded rectangle in the
     * stored background colour.
     */
    public void applyAdBackground() {
        if (Application.isAppMode3() && adxNativeAdView != null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(AndroidUtils.dpToPx(3.0f));
            shape.setColor(AppPrefs.getBgColor(getApplicationContext()));
            adxNativeAdView.setBackground(shape);
        }
    }

    /**
     * Subclasses colour their own views after calling this; the ad background follows the theme
     * colour.
     */
    public void applyThemeColors() {
        applyAdBackground();
    }

    /**
     * Uses the same stored background colour as applyAdBackground, so tinted buttons match the ad
     * background.
     */
    public final void tintView(@NonNull View view) {
        int color = AppPrefs.getBgColor(getApplicationContext());
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    /**
     * Empty by default; subclasses override it.
     */
    public void onAdBound(@NonNull View adView) {
    }

    /**
     * Fills adLayout with a house ad for one of two apps, preferring the one not yet installed.
     * Neither installed gives a random pick; only the qrcode package missing gives "qrcode"; the
     * qrcode package installed gives "voice", including when both are present. Views missing from
     * the layout are skipped, so any layout with a subset of the ids works.
     */
    public final void showBackupAd(final ViewGroup adLayout) {
        boolean qrcodeInstalled = BDSystem.isPackageInstalled(this, "com.dek.qrcode");
        boolean voiceInstalled = BDSystem.isPackageInstalled(this, "com.dek.voice");
        String backupApp = "voice";
        if (!qrcodeInstalled && !voiceInstalled) {
            Random r = new Random();
            r.setSeed(System.currentTimeMillis());
            int randomInt = r.nextInt();
            // Integer.MIN_VALUE stays negative after negation, but its remainder by 2 is still 0,
            // so the parity test still picks "qrcode" for it.
            randomInt = (randomInt < 0) ? randomInt * (-1) : randomInt;
            if (randomInt % 2 == 0) {
                backupApp = "qrcode";
            }
        } else if (!qrcodeInstalled) {
            backupApp = "qrcode";
        }

        // Resources are found by name, so R.string needs backup_ad_<app> and
        // backup_ad_<app>_desc, and R.drawable needs ico_<app>, for both app names.
        int title_res_id = AndroidUtils.getStaticIntField(R.string.class, "backup_ad_" + backupApp);
        int desc_res_id = AndroidUtils.getStaticIntField(R.string.class, "backup_ad_" + backupApp + "_desc");
        int icon_res_id = AndroidUtils.getStaticIntField(R.drawable.class, "ico_" + backupApp);

        final ImageView iconView    = (ImageView) adLayout.findViewById(R.id.ad_app_icon);
        final TextView headlineView = (TextView) adLayout.findViewById(R.id.ad_headline);
        final View starsView = adLayout.findViewById(R.id.ad_stars);
        // The stars view is hidden because the house ad has no rating to show.
        if (starsView != null)
            starsView.setVisibility(View.GONE);
        final TextView bodyView = (TextView) adLayout.findViewById(R.id.ad_body);
        final Button actionView = (Button) adLayout.findViewById(R.id.ad_call_to_action);

        if (iconView != null) {
            iconView.setImageResource(icon_res_id);
            iconView.setOnClickListener(new AdClickListener(this, backupApp, 0));
        }
        if (headlineView != null) {
            headlineView.setText(title_res_id);
        }
        if (bodyView != null) {
            bodyView.setText(desc_res_id);
        }
        if (actionView != null) {
            actionView.setText(R.string.backup_ad_action);
            actionView.setOnClickListener(new AdClickListener(this, backupApp, 1));
            // The call-to-action button takes the theme background colour through tintView.
            tintView(actionView);
        }
    }

    //region MS
    public final void initAds() {
        // In appMode 1 no ads are set up; initAds is posted again after 500 ms and keeps doing so
        // until the mode changes or the activity is destroyed.
        if (Application.appMode == 1) {
            handler.postDelayed(initRetryRunnable, 500);
            initRetryCount++;
            return;
        } else {
            boolean consentInited = true;
            // The consent check runs only when a consent manager exists, which is only in appMode
            // 2; without one, requests are allowed.
            if (consentManager != null && !consentManager.consentInfo.canRequestAds()) {
                Logger.d("[Ads] initAds: ump consent is not allowed!!", TAG);
                consentInited = false;
            }

            if (!consentInited) {
                // With consent refused, only the house ad is shown and no SDK is initialized;
                // adBannerFrame must already be set, since its child views are looked up.
                showBackupAd(adBannerFrame);
                return;
            }
        }

        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }

        // With ads removed, bannerContainer has just been made visible but hideAds hides the outer
        // frame, so nothing shows.
        if (AppPrefs.isAdRemoved(getApplicationContext())) {
            hideAds();

        } else {
            // The house ad fills the frame before any SDK work starts, so the frame has content
            // before a network ad is added.
            showBackupAd(adBannerFrame);

            if (Application.isAppMode3()) {
                final ViewGroup.LayoutParams layoutParams = adBannerFrame.getLayoutParams();
                // The frame height depends on Application.useAdvNativeAd: the native-banner height
                // when true, the standard banner height otherwise.
                final int bannerHeight = getResources().getDimensionPixelSize(
                        Application.useAdvNativeAd ? R.dimen.ad_native_banner_height : R.dimen.ad_banner_height);
                layoutParams.height = bannerHeight;
                adBannerFrame.setLayoutParams(layoutParams);

                ADXConfiguration adxConfig = new ADXConfiguration.Builder()
                        .setAppId("YOUR_ADX_APP_ID")
                        .setGdprType(ADXConfiguration.GdprType.POPUP_LOCATION)
                        .build();

                // The factory and its view binders are set up before the SDK is initialized; each
                // binder maps an ad unit to the layout and view ids that its native ads are drawn
                // into.
                AdxNativeAdFactory.init(this);

                {
                    AdxViewBinder nativeBannerViewBinder = new AdxViewBinder.Builder(R.layout.ad_native_banner_adx)
                            .iconImageId(R.id.ad_app_icon)
                            .titleId(R.id.ad_headline)
                            .textId(R.id.ad_body)
                            .adChoiceContainerId(R.id.ad_choices_container)
                            .callToActionId(R.id.ad_call_to_action)
                            .build();

                    AdxNativeAdFactory.setAdxViewBinder("YOUR_ADX_NATIVE_BANNER_UNIT_ID", nativeBannerViewBinder);
                }
                {
                    AdxViewBinder nativeLargeViewBinder = new AdxViewBinder.Builder(R.layout.ad_native_large_adx)
                            .mediaViewContainerId(R.id.mediaContainerId)
                            .iconImageId(R.id.iconImageId)
                            .titleId(R.id.titleId)
                            .adChoiceContainerId(R.id.ad_choices_container)
                            .callToActionId(R.id.ad_call_to_action)
                            .build();

                    AdxNativeAdFactory.setAdxViewBinder("YOUR_ADX_NATIVE_LARGE_UNIT_ID", nativeLargeViewBinder);
                }

                // AdSdkInitListener receives the initialization result; this branch starts no ad
                // loads itself.
                ADXSdk.getInstance().initialize(this, adxConfig, new AdSdkInitListener(this));

            } else {
                // INITIALIZE THE MOBILE ADS SDK.
                sdkInitialized = true;
                // An empty test-device list means no device is registered for test ads.
                RequestConfiguration config = new RequestConfiguration.Builder()
                        .setTestDeviceIds(new ArrayList<String>()).build();
                MobileAds.setRequestConfiguration(config);
                MobileAds.initialize(this, new AdInitLogger());
                // Ad audio plays at half of the app volume.
                MobileAds.setAppVolume(0.5f);

                setupAds(false);

                if (Application.isAppMode3()) {
                    AdxNativeAdFactory.addListener(adxNativeListener);
                    PinkiePie.DianePie();
                } else {
                    if (!nativeAdRequested) {
                        loadGoogleNativeAd();
                    }
                }

                // Close or exit ads are prepared only when a main activity holder has been set.
                if (this.mainActivityHolder != null) {
                    boolean isAdxMode = Application.isAppMode3();
                    if (isAdxMode) {
                        AdxCloseAdFactory.init(mainActivityHolder.activity,
                                "YOUR_ADX_CLOSE_AD_UNIT_ID", mainActivityHolder.activity.getString(R.string.msg_exit));
                        PinkiePie.DianePie();
                    } else {
                        mainActivityHolder.activity.loadNativeAd(0);
                    }
                }
            }
        }
    }

    /**
     * Stores the listener that the interstitial callbacks report loads and closes to.
     */
    public final void setInterstitialAdListener(MoPubInterstitial.InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    /**
     * Hides the frame and each ad view that exists, leaving the ad objects alive; bannerContainer
     * itself keeps its visibility.
     */
    public void hideAds() {
        if (adBannerFrame != null) {
            adBannerFrame.setVisibility(View.GONE);
        }
        if (adxBannerAd != null) {
            adxBannerAd.setVisibility(View.GONE);
        }
        if (adxNativeAdView != null) {
            adxNativeAdView.setVisibility(View.GONE);
        }
        if (googleBannerAdView != null) {
            googleBannerAdView.setVisibility(View.GONE);
        }
        if (googleNativeAdView != null) {
            googleNativeAdView.setVisibility(View.GONE);
        }
        adsVisible = false;
    }

    /**
     * Returns true when an interstitial is ready, which is a loaded one in mode 3 or a non-null
     * one otherwise, and records the current time in milliseconds under the key
     * last_int_ad_show_time. Both branches write the same key.
     */
    public final boolean tryShowInterstitial() {
        boolean isAdShowing = false;
        if (Application.isAppMode3()) {
            com.talralin.ads.InterstitialAd iad = adxInterstitialAd;
            if (iad != null && iad.isLoaded()) {
                isAdShowing = true;
                PinkiePie.DianePie();

                SharedPreferences.Editor editor = StringUtils.getEditor(getApplicationContext(), MODE_PRIVATE);
                editor.putLong("last_int_ad_show_time", System.currentTimeMillis());
                editor.apply();
            }

        } else {
            if (googleInterstitialAd != null) {
                isAdShowing = true;
                PinkiePie.DianePie();

                SharedPreferences.Editor editor = StringUtils.getEditor(getApplicationContext(), MODE_PRIVATE);
                editor.putLong("last_int_ad_show_time", System.currentTimeMillis());
                editor.apply();
            }
        }

        return isAdShowing;
    }

    /**
     * 전면광고를 보여준다.
     */
    public final void showInterstitialIfAllowed() {
        // Three gates in order: ads not removed, interstitial due by AppPrefs, and none ready;
        // only when the last fails is a new interstitial load started.
        if (!AppPrefs.isAdRemoved(getApplicationContext())) {
            if (AppPrefs.isIntAdDue(getApplicationContext())) {
                if (!tryShowInterstitial()) {
                    if (Application.isAppMode3()) {
                        if (adxInterstitialAd != null) {
                            PinkiePie.DianePie();
                        }
                    } else {
                        new AdRequest.Builder().build();
                        new InterstitialLoadCallback(AdBaseActivity.this, 0);
                        PinkiePie.DianePie();
                    }
                }
            }
        }
    }

    /**
     * Marks the request at once so a repeat call from initAds is suppressed even before the ad
     * arrives; NativeAdLoadHandler and BannerAdListener with kind 0 receive the outcome.
     */
    public final void loadGoogleNativeAd() {
        nativeAdRequested = true;
        new AdLoader.Builder(this, "")
                .forNativeAd(new NativeAdLoadHandler(AdBaseActivity.this))
                .withAdListener(new BannerAdListener(AdBaseActivity.this, 0)).build();
        new AdRequest.Builder().build();
        PinkiePie.DianePie();
    }

    /**
     * With forNative true the banner part is skipped and only the interstitial is set up again.
     * With forNative false the frame is resized and either the native banner or the standard
     * banner is loaded before the interstitial.
     */
    public final void setupAds(boolean forNative) {
        if (!forNative) {
            if (Application.useAdvNativeAd) {
                if (Application.isAppMode3()) {
                    AdxNativeAdFactory.addListener(adxBannerListener);
                    PinkiePie.DianePie();
                } else {
                    if (largeNativeLoading) {
                        return;
                    }
                }

                // adBannerFrame must be non-null here and must already have layout params.
                ViewGroup.LayoutParams layoutParams = adBannerFrame.getLayoutParams();
                final int bannerHeight = getResources().getDimensionPixelSize(R.dimen.ad_native_banner_height);
                layoutParams.height = bannerHeight;
                adBannerFrame.setLayoutParams(layoutParams);
                // In mode 3 the native banner comes through the registered adxBannerListener, so
                // the large native load runs only for Google.
                if (!Application.isAppMode3()) {
                    loadLargeNativeAd();
                }
            } else {
                ViewGroup.LayoutParams layoutParams = adBannerFrame.getLayoutParams();
                final int bannerHeight = getResources().getDimensionPixelSize(R.dimen.ad_banner_height);
                layoutParams.height = bannerHeight;
                adBannerFrame.setLayoutParams(layoutParams);
                loadBannerAd();
            }
        }

        // A new interstitial object is made on each call, and InterstitialEventListener receives
        // its events.
        if (Application.isAppMode3()) {
            adxInterstitialAd = new com.talralin.ads.InterstitialAd(AdBaseActivity.this, "YOUR_ADX_INTERSTITIAL_UNIT_ID");
            adxInterstitialAd.setInterstitialListener(new InterstitialEventListener(this));
            PinkiePie.DianePie();

        } else {
            new AdRequest.Builder().build();
            new InterstitialLoadCallback(AdBaseActivity.this, 0);
            PinkiePie.DianePie();
        }
    }

    /**
     * Replaces any existing banner: the old view is removed from bannerContainer and destroyed,
     * and the frame is shown again before the new banner is made.
     */
    public final void loadBannerAd() {
        if (Application.isAppMode3()) {
            if (adxBannerAd != null) {
                bannerContainer.removeView(adxBannerAd);
                adxBannerAd.destroy();
                adBannerFrame.setVisibility(View.VISIBLE);
            }
            adxBannerAd = new BannerAd(
                    this, "YOUR_ADX_BANNER_UNIT_ID", AdConstants.BANNER_AD_SIZE.AD_SIZE_320x50);
            adxBannerAd.setBannerListener(new BannerAdListener2(this));
            PinkiePie.DianePie();
            // The mode-3 banner view is added to bannerContainer; bannerContainer must be non-null
            // here.
            bannerContainer.addView(adxBannerAd);

        } else {
            if (googleBannerAdView != null) {
                bannerContainer.removeView(googleBannerAdView);
                googleBannerAdView.destroy();
                adBannerFrame.setVisibility(View.VISIBLE);
            }
            googleBannerAdView = new AdView(this);
            // SMART_BANNER lets the SDK pick the banner height from the screen.
            googleBannerAdView.setAdSize(AdSize.SMART_BANNER);
            googleBannerAdView.setAdUnitId("");
            new AdRequest.Builder().build();
            PinkiePie.DianePie();
            googleBannerAdView.setAdListener(new BannerAdListener(AdBaseActivity.this, 3));
        }
    }

    /**
     * NativeAdLoadedListener and BannerAdListener with kind 4 receive this request's result;
     * largeNativeLoading stays true from here on within this class.
     */
    public final void loadLargeNativeAd() {
        largeNativeLoading = true;
        new AdLoader.Builder(this, "")
                .forNativeAd(new GoogleNativeAdLoadedListener(AdBaseActivity.this))
                .withAdListener(new BannerAdListener(AdBaseActivity.this, 4)).build();
        new AdRequest.Builder().build();
        PinkiePie.DianePie();
    }

    /**
     * Does nothing in mode 3 or when retryCount is 3 or more, so only attempts numbered 0, 1 and 2
     * get through. The count is handed to NativeAdCollector; video ads start muted.
     */
    public final void loadNativeAd(final int retryCount) {
        if (Application.isAppMode3()) {
            return;
        }

        if (retryCount >= 3) {
            return;
        }

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        new AdLoader.Builder(this, "")
                .forNativeAd(new NativeAdCollector(this, retryCount))
                .withNativeAdOptions(adOptions)
                .withAdListener(new BannerAdListener(AdBaseActivity.this, 2)).build();
        new AdRequest.Builder().build();
        PinkiePie.DianePie();
    }

    /**
     * Does nothing once ads are removed. With refresh true and either view missing,
     * setupAds(false) reloads first. The container is then shown only when both the banner and the
     * native view exist; useAdvNativeAd decides which of the two is made visible.
     */
    public final void showAdViews(boolean refresh) {
        if (AppPrefs.isAdRemoved(getApplicationContext())) {
            return;
        }

        if (Application.isAppMode3()) {
            if (refresh && (adxBannerAd == null || adxNativeAdView == null)) {
                setupAds(false);
            }

            Objects.toString(adxBannerAd);
            Objects.toString(adxNativeAdView);
            Objects.toString(bannerContainer);
            if (adxBannerAd != null && adxNativeAdView != null) {
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    if (Application.useAdvNativeAd) {
                        adxNativeAdView.setVisibility(View.VISIBLE);
                    } else {
                        adxBannerAd.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            if (refresh && (googleBannerAdView == null || googleNativeAdView == null)) {
                setupAds(false);
            }

            if (googleBannerAdView != null && googleNativeAdView != null) {
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.VISIBLE);

                    if (Application.useAdvNativeAd) {
                        googleNativeAdView.setVisibility(View.VISIBLE);
                    } else {
                        googleBannerAdView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    //endregion
}
