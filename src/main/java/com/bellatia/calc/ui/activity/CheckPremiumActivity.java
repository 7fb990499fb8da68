/*
 * Diagnostic screen that reports premium status from two independent sources: the billing
 * inventory and the BillingManager server check. updatePremiumState clears the responded and
 * verified flags and then, one second later, sets up billing and asks the server. Each source's
 * callback stores its own result and calls updateReport. updateReport rebuilds the whole report
 * from both stored results and posts it to the UI thread, hiding the progress bar once either
 * source has answered. Billing errors count as an answer and are also appended to a log panel.
 * Purchase and already-owned callbacks are ignored.
 */
package com.bellatia.calc.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.bellatia.calc.R;
import com.bellatia.calc.app.CurrencyDownloader;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.IabAdBaseActivity;
import com.bellatia.iabhelper.utils.IabBroadcastReceiver;
import com.bellatia.iabhelper.utils.IabException;
import com.bellatia.iabhelper.utils.Purchase;
import com.bellatia.libjee.billing.BillingManager;
import com.bellatia.libjee.utils.AndroidUtils;

import java.util.Date;

import app.util.AppUtils;

public class CheckPremiumActivity extends IabAdBaseActivity implements View.OnClickListener, IabBroadcastReceiver.Listener {

    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Created along with the activity on the main thread, so the delayed work in
     * updatePremiumState runs there.
     */
    private Handler handler = new Handler();
    /**
     * Purchase from the latest inventory query; it is null when none was found or the query has
     * not answered yet.
     */
    private Purchase purchase;
    /**
     * Server-side state from verifyPaidUser. It is -1 until the server answers, which the report
     * shows as "No purchase record".
     */
    private int purchaseState = -1;
    /**
     * responded marks a billing answer (inventory or error) and verified marks a server answer;
     * either one lets the report hide the progress bar.
     */
    private boolean responded, verified;
    private ImageView iconView;

    private String reportText;
    private ViewGroup logLayout;
    private TextView logText;
    ViewGroup verifyButton;

    final void updatePremiumState() {
        // Both flags are cleared so that the progress bar stays up until the first answer of this
        // round.
        statusText.setText("Checking...");
        progressBar.setVisibility(View.VISIBLE);
        responded = false;
        verified = false;

        // Runs 1000 ms later. Each call, from onCreate or the prev button, sets up billing and
        // asks the server again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupIabHelper();

                BillingManager billingManager = CurrencyDownloader.getInstance(getApplicationContext());
                billingManager.verifyPaidUser(new BillingManager.OnVerifyPaidUserListener() {
                    @Override
                    public void onVerifyPaidUser(int response, boolean isPaidUser, int purchaseState) {
                        String log = "onVerifyPaidUser, isPaidUser: " + isPaidUser;
                        verified = true;

                        // Qualified with the outer class because the parameter of the same name
                        // hides the field.
                        CheckPremiumActivity.this.purchaseState = purchaseState;
                        updateReport();
                    }
                });
            }
        }, 1000);
    }

    private void updateReport() {
        // Rebuilt from scratch each time from both stored results, so the order in which the two
        // callbacks arrive does not change the final text.
        reportText = new StringBuilder("Device ID: ").append(AndroidUtils.getAndroidId(getApplicationContext())).append("\n\n").toString();
        reportText += "Google Payment History\n";
        if (purchase != null) {
            reportText += "- Item Type: " + purchase.getItemType();
            reportText += "\n- ID: " + purchase.getProductId();
            reportText += "\n- State: ";
            String state = "";
            // Billing state 0 is purchased and 1 is cancelled; any other value is printed as a
            // number, so 2 gives "Purchase state: 2".
            switch (purchase.getPurchaseState()) {
                case 0:
                    state = "Purchased";
                    break;
                case 1:
                    state = "Purchase cancelled";
                    break;
                default:
                    state = "Purchase state: " + purchase.getPurchaseState();
                    break;
            }
            reportText += state;
            reportText += "\n- Time: " + new Date(purchase.getPurchaseTime());
        } else {
            reportText += "- No purchase record";
        }
        reportText += "\n\n";

        reportText += "Service History\n";
        String state = "";
        // The server state adds 2 for refunded and 3 for promo. The initial -1 and any unknown
        // value both read as no record.
        switch (purchaseState) {
            case 0:
                state = "Purchased";
                break;
            case 1:
                state = "Purchase cancelled";
                break;
            case 2:
                state = "Purchase refunded";
                break;
            case 3:
                state = "Purchased (promo)";
                break;
            default:
                state = "No purchase record";
                break;
        }
        reportText += "- " + state + "\n";
        // A reward line follows, showing "1 Day Free" while AppPrefs reports an active reward.
        reportText = new StringBuilder()
                .append(reportText)
                .append("- Reward: ")
                .append(AppPrefs.hasRewardActive(getApplicationContext()) ? "1 Day Free" : "none")
                .toString();

        // Views are changed only inside runOnUiThread, because updateReport is called from billing
        // and server callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(reportText);

                // The bar is only ever hidden here; updatePremiumState is what shows it again.
                if (responded || verified) {
                    progressBar.setVisibility(View.GONE);
                }

                if (purchase != null) {
                    purchase.getPurchaseState();
                }
            }
        });
    }

    @Override
    protected void onError(int responseCode, String error) {
        // A billing error counts as a billing answer, so the report can complete. The error text
        // is appended to the log panel, which becomes visible on the first error.
        super.onError(responseCode, error);

        responded = true;
        updateReport();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logLayout.setVisibility(View.VISIBLE);
                logText.append(error);
                logText.append("\n");
            }
        });
    }

    /**
     * Purchase, already-owned and async-error events are ignored, since this screen only reports
     * status.
     */
    @Override
    protected void onPremiumPurchased(Purchase purchase) {

    }

    @Override
    protected void onInventoryQueried(boolean premiumPurchased, @Nullable Purchase purchase) {
        this.purchase = purchase;

        responded = true;
        updateReport();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyThemeColors() {
        super.applyThemeColors();

        int bgColor = AppPrefs.getBgColor(getApplicationContext());
        if (AndroidUtils.useNewClipboard) {
            iconView.setColorFilter(bgColor, AppPrefs.getBgPorterDuffMode(getApplicationContext()));
        }
        if (AndroidUtils.isLollipop) {
            getWindow().setStatusBarColor(AppUtils.scaleColorBrightness(bgColor, 0.2f));
        }
    }

    @Override
    protected void onItemAlreadyOwned() {

    }

    @Override
    protected void onIabAsyncError() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prev_btn:
                // Reruns the whole two-source check.
                updatePremiumState();
                break;

            case R.id.verify_btn:
                if (purchase != null) {
                    try {
                        // Consumes the stored purchase through the inherited helper, with
                        // ConsumePremiumListener receiving the outcome. An IabException only
                        // prints its stack trace.
                        helper.consume(purchase, new ConsumePremiumListener(this));
                    } catch (IabException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492893);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // hideAds is called instead of initAds, so this screen loads no ads.
        hideAds();

        View prevBtn = findViewById(R.id.prev_btn);
        prevBtn.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusText = (TextView) findViewById(R.id.status_text);

        logLayout = (ViewGroup) findViewById(R.id.log_layout);
        // The log panel stays hidden until onError reveals it.
        logLayout.setVisibility(View.GONE);
        logText = (TextView) findViewById(R.id.log_text);

        verifyButton = (ViewGroup) findViewById(R.id.verify_btn);
        verifyButton.setOnClickListener(this);
        verifyButton.setVisibility(View.GONE);

        iconView = (ImageView) findViewById(R.id.icon);
        // iconView is assigned just above because applyThemeColors tints it.
        applyThemeColors();

        // The first check starts only after statusText and progressBar are assigned, because
        // updatePremiumState uses them immediately.
        updatePremiumState();
    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
