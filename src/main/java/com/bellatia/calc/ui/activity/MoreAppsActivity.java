/*
 * Shows a screen with a toolbar and a WebView that lists related apps. The page is loaded from a
 * fixed address whose query carries the device language and the build's store. Links matching one
 * of four store detail patterns go to an ACTION_VIEW intent, so another app opens them; all other
 * links stay in the WebView. The progress bar hides once a page finishes. The back key steps
 * through WebView history before leaving the screen.
 */
package com.bellatia.calc.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.utils.AndroidUtils;
import com.bellatia.libjee.utils.BDSystem;
import app.util.AppUtils;

public class MoreAppsActivity extends BaseActivity {

    private ImageView headerImage;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_moreapps);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.info_more_apps);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow only finishes this activity, returning to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing shown here makes the bar visible again, so it stays hidden after the
                // first finished page.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These are substring checks, so a URL holding a pattern anywhere, even in its
                // query, is sent out; returning true stops the WebView from loading it itself.
                if (url.contains("https://play.google.com/store/apps/details")
                        || url.contains("http://tsto.re")
                        || url.contains("http://nstore.naver.com/appstore/web/detail.nhn?productNo")
                        || url.contains("http://app.mi.com/detail")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // Other links use the default handling and open inside this WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Language and store are appended as they are, without URL encoding.
        webView.loadUrl(new StringBuilder("http://www.apps.example/app/family.php?lang=").append(BDSystem.getLanguage2()).append("&appstore=").append(Application.store).append("&hasTitleBar=false").toString());

        headerImage = (ImageView) findViewById(R.id.image_view);

        // set color
        int headerColor = AppPrefs.getBgColor(getApplicationContext());
        // Both the header tint and the status bar color come from the same saved background color
        // and use the same flag.
        if (AndroidUtils.isLollipop) {
            headerImage.setColorFilter(headerColor, AppPrefs.getBgPorterDuffMode(getApplicationContext()));
        }
        if (AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(headerColor, 0.2f));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the pages visited inside the WebView, and closes the activity only when
        // none are left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
