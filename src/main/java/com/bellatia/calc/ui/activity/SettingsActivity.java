package com.bellatia.calc.ui.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a_2;
import androidx.fragment.app.q0_2;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.bellatia.calc.utils.Application;
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.ui.SettingsFragment;

import app.calc.history.EnumHelper;

import app.billing.SettingsColorListener;

import app.ui.AndroidUtils;

/**
 * Settings screen that hosts SettingsFragment in R.id.content, over the themed background, with
 * banner ads set up.
 */
public class SettingsActivity extends AdBaseActivity {

    public ImageView backgroundImageView;

    public static final int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_setting);
        m(toolbar);
        k().o0(true);
        k().p0();
        toolbar.setNavigationOnClickListener(v -> finish());

        backgroundImageView = findViewById(R.id.calc_bg_imageview);

        // The background has to be applied after backgroundImageView is looked up, or the call
        // would hit a null view.
        applyAdBackground();

        SettingsFragment fragment = new SettingsFragment();
        q0_2 fragmentManager = this.c.a();
        a_2 transaction = new a_2(fragmentManager);
        transaction.d(fragment, R.id.content);
        transaction.f(false);

        setupAds(true);
    }

    @Override
    public final void applyAdBackground() {
        int bgColorBright = x_2.t0(getApplicationContext());
        backgroundImageView.setImageDrawable(new ColorDrawable(bgColorBright));

        int bgColor = x_2.u0(getApplicationContext());
        // The multiply tint is applied only when AndroidUtils.useModernClipboard holds. Otherwise
        // the plain bright color shows.
        if (AndroidUtils.useModernClipboard) {
            backgroundImageView.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
        }
        if (AndroidUtils.supportsStatusBarColor) {
            getWindow().setStatusBarColor(m0_2.N(0.1f, bgColor));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_more_apps) {
            Application application = (Application) getApplication();
            // The event is logged before the popup opens, so it counts opens rather than
            // confirmations.
            application.logItemEvent(0L, "settings", "open_more_apps_popup", null);
            String title = getString(R.string.developer_other_app_title);
            String message = getString(R.string.developer_other_app_message);
            String ok = getString(android.R.string.ok);
            String cancel = getString(android.R.string.cancel);
            m0_2.D0(this, title, message, ok, cancel, true, new SettingsColorListener(this));
        }
        else if (id == R.id.menu_share) {
            Application application = (Application) getApplication();
            application.logItemEvent(0L, "settings", "button_share_app", "GOOGLEPLAY");
            String text = EnumHelper.concat2(getString(R.string.recommend_content), " - http://link.example/app");

            m0_2.p0(this, getString(R.string.menu_share_app), text);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
