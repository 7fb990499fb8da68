/*
 * Developer screen that shows the app version and device details, lets a premium or rewarded user
 * ask for the purchase to be removed, and controls a log file: start, stop, view, email and
 * delete. Logging is switched by the static Application.devLogging flag together with the
 * dev_logging preference, and every file action works on the path from Logger.getLogFilePath().
 * While logging is on and the screen is started, logHandler redraws the status line every three
 * seconds by posting message 1001 to itself again. onStop removes the pending message, so the loop
 * ends when the screen is no longer visible.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.backup.Logger;
import app.tip.ApiConfig;
import app.ui.AndroidUtils;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.base.BaseActivity;
import com.bellatia.calc.utils.Application;
import com.bellatia.calc.utils.LocaleUtils;
import com.bellatia.libjee.ui.DialogUtils;
import com.bellatia.libjee.utils.BDSystem;

import app.util.AppUtils;


import java.io.File;
import java.text.NumberFormat;

import prefs.PrefUtil;

public class DevSupportActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_VALUE;

    /**
     * Application context, used for preferences, toasts and the log header; it lives longer than
     * this activity.
     */
    public Context context;
    public TextView loggingTextView;

    /**
     * Runs on the main thread, so updateLogStatus may touch the views. Each 1001 message refreshes
     * the status and posts the next one 3000 ms later only while devLogging is true, so after Stop
     * the message already queued runs once more and then the chain ends.
     */
    public final Handler logHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                updateLogStatus();
                if (Application.devLogging)
                    sendEmptyMessageDelayed(1001, 3000);
            }
        }
    };

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_support);

        context = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        TextView versionTextView = (TextView) findViewById(R.id.version_textview);
        versionTextView.setText(BDSystem.getVersionString(this));
        TextView deviceTextView = (TextView) findViewById(R.id.device_textview);
        // Shows the device model and device id joined by an underscore.
        deviceTextView.setText(Build.MODEL + "_" + AndroidUtils.getDeviceId(this));

        View deletePremiumLayout = findViewById(R.id.delete_premium_layout);
        // The delete-premium row is only clickable for premium or rewarded users and is hidden for
        // everyone else.
        if (AppPrefs.isPremium(this)
                || AppPrefs.hasRewardActive(this)) {
            deletePremiumLayout.setOnClickListener(this);
        } else {
            deletePremiumLayout.setVisibility(View.GONE);
        }

        loggingTextView = (TextView) findViewById(R.id.logging_textview);
        updateLogStatus();

        findViewById(R.id.start_log_layout).setOnClickListener(this);
        findViewById(R.id.stop_log_layout).setOnClickListener(this);
        findViewById(R.id.view_log_layout).setOnClickListener(this);
        findViewById(R.id.send_log_file_layout).setOnClickListener(this);
        findViewById(R.id.remove_log_layout).setOnClickListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        // The refresh loop is restarted only if logging was already on; its first redraw comes 3 s
        // later, after the one onCreate already did.
        if (Application.devLogging)
            logHandler.sendEmptyMessageDelayed(1001, 3000);

        super.onStart();
    }

    @Override
    public final void onStop() {
        logHandler.removeMessages(1001);
        super.onStop();
    }

    /**
     * Size is the file length in bytes divided by 1024, and 0 when there is no path or no file; a
     * 2560-byte file shows 2.5, formatted for the default locale (2,5 in some locales). The text
     * is green while logging and red when stopped.
     */
    public final void updateLogStatus() {
        String path = Logger.getLogFilePath();
        double totalKB = 0;
        if (path != null && AppUtils.isFile2(path)) {
            File file = new File(path);
            totalKB = (double) file.length() / 1024;
        }
        String totalKBText = NumberFormat.getInstance().format(totalKB);
        String statusStr = String.format("%s: %s (KB)",
                (Application.devLogging ? "Logging started" : "Logging stopped"),
                totalKBText);
        loggingTextView.setText(statusStr);
        loggingTextView.setTextColor(Application.devLogging ?
                Color.rgb(69, 170, 53) : Color.rgb(215, 58, 58));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_premium_layout: {
                DialogUtils.showTwoButtonDialog(this, "Developer menu", "Delete premium version?",
                        getString(android.R.string.ok), getString(android.R.string.cancel),
                        false, new DialogUtils.TwoButtonCallback() {
                            // Asks the app's server to drop this device's purchase;
                            // ApiConfig.sendRequest has no body and no reply handler is passed, so
                            // nothing answers.
                            @Override
                            public void onPositive() {
                                ApiConfig.getInstance(getApplicationContext()).sendRequest(AndroidUtils.getDeviceId(getApplicationContext()), null, -1, null);
                            }

                            @Override
                            public void onNegative() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            }
            case R.id.start_log_layout: {
                if (context != null)
                    PrefUtil.putBoolean(context, 0, "dev_logging", true);
                Application.devLogging = true;

                Context logContext = context;
                // Two blank lines and a header with model, OS release, locale and app version set
                // each capture apart in the file.
                Logger.writeRaw("\n\n");
                String firstLog = String.format("[Log capture started] %s", Build.MODEL);
                firstLog += String.format(", %s", Build.VERSION.RELEASE);
                firstLog += String.format(", %s", BDSystem.getLocaleName());
                firstLog += String.format(", %s", BDSystem.getVersionString(logContext));
                Logger.writeLine(firstLog, logContext.getPackageName());
                Logger.writeRaw("\n");

                updateLogStatus();
                // Starts the three-second refresh loop that keeps the shown file size current
                // while logging.
                logHandler.sendEmptyMessageDelayed(1001, 3000);
                break;
            }
            case R.id.stop_log_layout: {
                if (context != null)
                    PrefUtil.putBoolean(context, 0, "dev_logging", false);
                // No message is removed here; the pending 1001 message sees devLogging false and
                // does not post again.
                Application.devLogging = false;

                updateLogStatus();
                break;
            }
            case R.id.view_log_layout: {
                String path = Logger.getLogFilePath();
                if (AppUtils.isFile2(path)) {
                    File file = new File(path);
                    Uri fileUri = null;
                    try {
                        // getUriForFile throws IllegalArgumentException when the file lies outside
                        // the provider's configured paths, and the code then falls back to a plain
                        // file Uri. The read grant lets the viewer app open a content Uri.
                        fileUri = FileProvider.getUriForFile(this, "com.bellatia.calc.fileprovider", file);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        fileUri = Uri.fromFile(file);
                    }

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setDataAndType(fileUri, "text/plain");
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i);
                } else {
                    Toast.makeText(context, "The log file does not exist!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.send_log_file_layout: {
                String path = Logger.getLogFilePath();
                if (AppUtils.isFile2(path)) {
                    File file = new File(path);

                    // The file is shared through the provider with a read grant, so the mail app
                    // can attach it without direct access to this app's storage.
                    Uri fileUri = FileProvider.getUriForFile(this, "com.bellatia.calc.fileprovider", file);

                    String model = Build.MODEL;
                    String osVersion = Build.VERSION.RELEASE;
                    String language = BDSystem.getLocaleName();
                    String displayLanguage = LocaleUtils.getSystemLocale().getDisplayLanguage();
                    String countryiso = BDSystem.getCountryCode(this.getApplicationContext());
                    String menufacturer = AndroidUtils.getDeviceId(getApplicationContext());

                    // Subject and body carry the app name, version, language, country, model, OS
                    // version and device id, followed by a line left for the user's own message.
                    String subject = String.format("[Log file] Multi Calculator(%s), %s", getString(R.string.app_name), language);
                    String contents = "App name: ";
                    contents += String.format("%s(Multi Calculator)\n", getString(R.string.app_name));
                    contents += String.format("App version: %s\n", BDSystem.getVersionString(this));
                    contents += String.format("Language: %s, %s\n", language, displayLanguage);
                    contents += String.format("Country: %s\n", countryiso);
                    contents += String.format("Model: %s\n", model);
                    contents += String.format("OS version: %s\n", osVersion);
                    contents += String.format("Device ID: %s\n", menufacturer);
                    contents += "\n";
                    contents += "Leave your message in here:\n";

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type points the chooser at apps that handle email.
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, contents);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Send log file"));
                } else {
                    Toast.makeText(context, "The log file does not exist!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.remove_log_layout: {
                String path = Logger.getLogFilePath();
                if (AppUtils.isFile2(path)) {
                    // The file is removed only after confirmation, and DeleteLogCallback receives
                    // the path that was checked here.
                    DialogUtils.showTwoButtonDialog(this, null, "Remove log file?",
                            getString(android.R.string.ok), getString(android.R.string.cancel),
                            true, new DeleteLogCallback(this, path));
                } else {
                    Toast.makeText(context, "The log file does not exist!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: break;
        }
    }
}
