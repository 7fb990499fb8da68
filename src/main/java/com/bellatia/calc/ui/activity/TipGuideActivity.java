/*
 * Shows a tip guide web page in a WebView and supports searching within it. onCreate picks the
 * page language from the saved locale and enables JavaScript. On Android Q and later it also sets
 * forced dark from the system night mode, and then it loads the page. The search view built in
 * onCreateOptionsMenu sends queries to a TipGuideQueryListener, while a TipGuideFindListener
 * receives the WebView's find results. The prev and next buttons step through the matches via
 * onClick, and the same address can be opened in an external browser from the options menu.
 */
package com.bellatia.calc.ui.activity;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.billing.TipGuideFindListener;
import app.billing.TipGuideQueryListener;
import app.ui.AndroidUtils;

import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.prefs.AppPrefs;

import java.util.Locale;

public class TipGuideActivity extends AdBaseActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public WebView webView;
    /**
     * Built once in onCreate and reused by openBrowser, so the in-app page and the browser page
     * use the same language parameter.
     */
    public String url;
    public SearchView searchView;
    public ViewGroup findNavigationLayout;
    public ImageButton findPrevButton;
    public ImageButton findNextButton;
    public ImageView backgroundImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tip_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tip_guide_by_country);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        backgroundImage = findViewById(R.id.calc_bg_imageview);
        applyAdBackground();

        // Only Korean gets its own page; every other language falls back to "en". For example, a
        // saved locale of ko_KR yields lang=ko, and fr_FR yields lang=en.
        String lang = "en";
        Locale locale = AppPrefs.getLocale(this);
        if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            lang = "ko";
        }
        url = "https://tips.example/multicalc/tip-guide.html?lang=" + lang;

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The night mode is read here but used only inside the API level check below.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        int mode = uiModeManager.getNightMode();
        // setForceDark is available only from API 29. Only MODE_NIGHT_YES turns forced dark on;
        // NO, AUTO and any other value leave it off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int darkModeType = WebSettings.FORCE_DARK_OFF;
            if (mode == UiModeManager.MODE_NIGHT_YES) {
                darkModeType = WebSettings.FORCE_DARK_ON;
            } else if (mode == UiModeManager.MODE_NIGHT_NO) {
                darkModeType = WebSettings.FORCE_DARK_OFF;
            } else if (mode == UiModeManager.MODE_NIGHT_AUTO) {
                darkModeType = WebSettings.FORCE_DARK_OFF;
            }
            webView.getSettings().setForceDark(darkModeType);
        }
        // Attached before loadUrl, so the WebView already has the listener before any search runs.
        webView.setFindListener(new TipGuideFindListener(this));
        webView.loadUrl(url);

        findNavigationLayout = findViewById(R.id.find_navigation_layout);
        // Starts hidden, and this class never makes it visible again.
        findNavigationLayout.setVisibility(View.GONE);

        findPrevButton = findViewById(R.id.find_prev_button);
        findNextButton = findViewById(R.id.find_next_button);
        findPrevButton.setOnClickListener(this);
        findNextButton.setOnClickListener(this);

        // Both find arrows are tinted with the user's background color so they match the themed
        // screen.
        ImageViewCompat.setImageTintList(findPrevButton, ColorStateList.valueOf(AppPrefs.getBgColor(getApplicationContext())));
        ImageViewCompat.setImageTintList(findNextButton, ColorStateList.valueOf(AppPrefs.getBgColor(getApplicationContext())));

        bannerContainer = findViewById(R.id.ad_layout);
        adBannerFrame = findViewById(R.id.ad_empty_layout);
        initAds();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tip_guide, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The action view can be null if the menu item defines none; searchView then stays null
        // and no query listener is set.
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.menu_search));
            searchView.setOnQueryTextListener(new TipGuideQueryListener(this));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the browser item is handled here; every other item, including home, goes to the
        // superclass.
        if (id == R.id.menu_open_browser) {
            openBrowser();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openBrowser() {
        // ACTION_VIEW with the page address lets the system pick which app opens it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public final void applyAdBackground() {
        // Fills the background with the main color and, when useModernClipboard is set, multiplies
        // the image by that same color. When isLollipop is set, the status bar gets the color
        // after scaleColorBrightness with 0.1.
        super.applyAdBackground();

        int bgColorBright = AppPrefs.getBgColor(getApplicationContext());
        backgroundImage.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useModernClipboard) {
            getApplicationContext();
            backgroundImage.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }

        if (com.bellatia.libjee.utils.AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.1f));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.find_prev_button:
                // false searches backward and true searches forward from the current match of the
                // WebView's last find.
                webView.findNext(false);
                break;
            case R.id.find_next_button:
                webView.findNext(true);
                break;
            default:
                break;
        }
    }

}
