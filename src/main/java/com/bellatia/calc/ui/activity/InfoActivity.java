/*
 * Shows the app's info screen, a list of rows that each open something: store rating, the
 * developer page, a social page, volunteer translation, the terms, a pre-filled feedback email, a
 * credits screen, a promo-code prompt, and a hidden row that offers to revert a paid user after
 * repeated taps. onCreate builds the toolbar and theme colors, stores the app name and version in
 * fields, and routes the rows' clicks to the one onClick switch, which reads those fields when
 * composing feedback. The options menu adds a share action that logs an event before sharing a
 * recommendation text.
 */
package com.bellatia.calc.ui.activity;

import prefs.PrefUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;

import app.billing.PromoCodeRedeemer;


import app.calc.prefs.StringUtils;
import app.util.AppUtils;
import app.ui.AndroidUtils;

/**
 * Acts as its own click listener, so one switch on the view id handles every registered row; apart
 * from views and texts set in onCreate, hiddenTapCount is the only field that clicks change.
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {
    public final Handler handler = new Handler();

    public ImageView bgImageView;
    public ViewGroup iconLayout;
    public TextView promoTextView;
    public String appName;
    public String versionName;

    @Override
    public void onClick(View view) {
        // Ids not listed fall to default and do nothing.
        int id = view.getId();
        switch (id) {
            case R.id.icon_layout:
                // The icon plays a short scale animation and then starts the same rating flow as
                // the rate row, but without setting the no-more-review flag.
                iconLayout.startAnimation(AppUtils.createScaleAnimation(1.05f, 0.85f));
                Application.rateApp(this);
                break;
            case R.id.rate_textview:
                // Clicking rate first marks the review popup as not to be shown again, then opens
                // the rating flow.
                AppPrefs.setNoMoreReviewPopup(getApplicationContext());
                Application.rateApp(this);
                break;
            case R.id.more_apps_textview:
                Application.openDeveloperPage(this);
                break;
            case R.id.likeus_textview:
                Intent likeusIntent;
                try {
                    // getPackageInfo throws when the named package is not installed, so the catch
                    // is what switches to the web page instead of the app link.
                    getApplicationContext().getPackageManager().getPackageInfo("com.faceb@@k.k@tana", 0);
                    likeusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/1000000000000001"));
                } catch (Exception e) {
                    likeusIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/sampleapppage"));
                }
                // A missing handler for the chosen intent is recorded to Crashlytics instead of
                // crashing the screen.
                try {
                    startActivity(likeusIntent);
                } catch (ActivityNotFoundException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
            case R.id.translation_textview:
                Context context = getApplicationContext();
                // The volunteer flag is stored only when an application context exists; the
                // translation screen opens either way.
                if (context != null) {
                    PrefUtil.putBoolean(context, 0, "req_volunteer_translation", true);
                }
                Intent intent = new Intent(this, TranslateActivity.class);
                startActivity(intent);
                break;
            case R.id.terms_textview:
                // Any exception while building the terms dialog is swallowed, so a failure just
                // leaves the click without effect.
                try {
                    // Only a Korean system language gets the Korean page; every other result,
                    // including null, falls back to English.
                    String language = "en";
                    if ("ko".equals(BDSystem.getLanguage2())) {
                        language = "ko";
                    }

                    String url = "https://www.appvendor.example/app/popup/calc_terms_and_conditions_" + language + ".html";
                    // The page loads in a WebView built in code and sized to fill its parent, then
                    // shown inside a dialog titled with the terms string and labelled with OK.
                    WebView webView = new WebView(this);
                    webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    webView.loadUrl(url);

                    String okStr = getString(android.R.string.ok);
                    String title = getString(R.string.menu_terms);

                    DialogUtils.showViewDialog2(this, title, webView, okStr, null, false, null);
                } catch (Exception ignored) {
                }
                break;
            case R.id.send_feedback_textview:
                // The feedback text is assembled from device and app details; appVersion comes
                // from versionName, which onCreate must have set first.
                String model = android.os.Build.MODEL;
                String appVersion = versionName;
                String osVersion = Build.VERSION.RELEASE;
                String langStr = BDSystem.getLocaleName();
                String displayLangStr = LocaleUtils.getSystemLocale().getDisplayLanguage();
                String countryStr = BDSystem.getCountryCode(getApplicationContext());

                String deviceID = AndroidUtils.getDeviceId(getApplicationContext());

                // For example, with appName X and locale name L the subject reads "[User feedback]
                // Multi Calculator(X), L".
                String title = "[User feedback] Multi Calculator(" + appName + "), " + langStr;
                StringBuilder content = new StringBuilder();
                content.append("App name: ").append(appName).append("(Multi Calculator)").append("\n")
                        .append("App version: ").append(appVersion).append("\n")
                        .append("Language: ").append(langStr).append(", ").append(displayLangStr).append("\n")
                        .append("Country: ").append(countryStr).append("\n")
                        .append("Model: ").append(model).append("\n")
                        .append("OS version: ").append(osVersion).append("\n")
                        .append("Device ID: ").append(deviceID).append("\n")
                        .append("\n")
                        .append("Leave your message in here:").append("\n");
                String content1 = content.toString();
                // No recipient is given; sendEmail receives null for it, along with the subject
                // and a body that ends with a prompt line for the user's message.
                String recipient = null;

                String feedbackStr = getString(R.string.menu_send_feedback);
                DialogUtils.sendEmail(this, feedbackStr, recipient, title, content1);
                break;
            case R.id.who_help_us_textview:
                intent = new Intent(this, WhoHelpUsActivity.class);
                startActivity(intent);
                break;
            case R.id.promo_textview:
                // The entered code goes to a PromoCodeRedeemer created with 0; the hidden row
                // below uses the same class created with 1.
                DialogUtils.showTextInputDialog(this, getString(R.string.input_promo_code),
                        null, getString(R.string.menu_promocode),
                        20, getString(android.R.string.ok),
                        getString(android.R.string.cancel),
                        true, new PromoCodeRedeemer(this, 0));
                break;
            case R.id.hidden_view:
                // The check runs before the increment, so the first dialog needs 11 taps: taps 1
                // to 10 raise the count to 10, tap 11 sees 10, resets to 0 and shows the dialog,
                // and the increment leaves 1, so each later dialog needs 10 more taps.
                if (hiddenTapCount >= 10) {
                    hiddenTapCount = 0;
                    DialogUtils.showTwoButtonDialog(this, "Revert paid user", "Change to normal user?",
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel),
                            false,
                            new PromoCodeRedeemer(this, 1));
                }
                hiddenTapCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Only onClick reads and changes this count, and it is not saved, so it starts over at 0 for
     * each new activity instance.
     */
    public int hiddenTapCount = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, as every view comes from
        // activity_info.
        setContentView(R.layout.activity_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_info);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Both the home-as-up arrow and this listener send the navigation tap to onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bgImageView = (ImageView) findViewById(R.id.calc_bg_imageview);

        // The background is a plain fill of the bright theme color; when useModernClipboard is
        // true it is multiplied by the main color.
        int colorBright = AppPrefs.getBgColorBright(getApplicationContext());
        Drawable bgColorDrawable = new ColorDrawable(colorBright);
        bgImageView.setImageDrawable(bgColorDrawable);

        int colorMain = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            bgImageView.setColorFilter(colorMain, PorterDuff.Mode.MULTIPLY);
        }

        // On devices flagged as Lollipop the status bar takes the main color with its brightness
        // scaled by 0.1f.
        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(colorMain, 0.1f));
        }

        // appName and versionName are kept in fields because the feedback case of onClick reads
        // them later.
        appName = getString(R.string.app_name);
        versionName = BDSystem.getVersionString(getApplicationContext());

        TextView versionTextView = (TextView) findViewById(R.id.version_textview);
        versionTextView.setText(versionName);

        iconLayout = (ViewGroup) findViewById(R.id.icon_layout);
        iconLayout.setOnClickListener(this);

        findViewById(R.id.rate_textview).setOnClickListener(this);
        findViewById(R.id.more_apps_textview).setOnClickListener(this);
        findViewById(R.id.likeus_textview).setOnClickListener(this);

        findViewById(R.id.translation_textview).setOnClickListener(this);
        findViewById(R.id.send_feedback_textview).setOnClickListener(this);
        findViewById(R.id.who_help_us_textview).setOnClickListener(this);
        findViewById(R.id.terms_textview).setOnClickListener(this);

        // The hidden row shares the same listener; its case in onClick counts taps before acting.
        findViewById(R.id.hidden_view).setOnClickListener(this);

        promoTextView = (TextView) findViewById(R.id.promo_textview);
        // When the app is premium the promo row is hidden and never gets a listener, so its click case
        // cannot run.
        if (AppPrefs.isPremium(getApplicationContext())) {
            promoTextView.setVisibility(View.GONE);
        } else {
            promoTextView.setOnClickListener(this);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_info into the menu and lets the base class decide the return value.
        getMenuInflater().inflate(R.menu.menu_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the share item is handled here; the call to super below runs for every item, share
        // included, and its result is returned.
        if (id == R.id.menu_share) {
            Application app = (Application) getApplication();
            // The share is logged through the Application before the text is built.
            app.logItemEvent(0, "info", "button_share_app", "GOOGLEPLAY");

            String shareText = getString(R.string.recommend_content);
            // The recommendation string gets a fixed short link appended by StringUtils.concat.
            shareText = StringUtils.concat(shareText, " - http://goo.gl/AbCdEf");

            String title = getString(R.string.menu_share_app);
            DialogUtils.shareText(this, title, shareText);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        // Only delegates to the base class, as onStop does.
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
