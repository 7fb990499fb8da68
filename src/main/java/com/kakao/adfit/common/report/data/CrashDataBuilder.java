/*
 * Assembles a ReportData of key/value strings that describes a throwable and the device state at
 * the moment of the report. The referer, service name and custom data are mutable fields set
 * through the setters and read only when createCrashData runs, so they should be set beforehand.
 * createCrashData returns null for a throwable whose stack trace never mentions com.kakao.adfit.
 * With a null throwable it fills only the device part. On any failure during collection it logs
 * the error and returns whatever entries were already added.
 */
package com.kakao.adfit.common.report.data;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.kakao.adfit.common.report.CrashReporter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CrashDataBuilder {

    private final Context context;
    /**
     * Start time of the app, formatted into the start-date entry of every report.
     */
    private final Time time;

    private String referer;
    private String serviceName;
    private Map<String, String> customData;

    public CrashDataBuilder(Context context, Time time) {
        this.referer = null;
        this.serviceName = null;
        this.customData = null;
        this.context = context;
        this.time = time;
    }

    /**
     * Picks the error key. When a referer is set, any stack frame whose lower-cased class name
     * contains webkit or webview makes it a WebView error. Otherwise the throwable type decides,
     * using instanceof so subclasses match, and everything else is a general error.
     */
    private String getErrorKey(Throwable e) {
        String errorKey = null;

        if (this.referer != null) {
            for (StackTraceElement error : e.getStackTrace()) {
                if (error.getClassName().toLowerCase().contains("webkit") || error.getClassName().toLowerCase().contains("webview")) {
                    errorKey = "AND_JAVA_WEBVIEW_ERROR";
                    break;
                }
            }
        }

        if (errorKey == null) {
            if (e instanceof NullPointerException) {
                errorKey = "AND_JAVA_NULL_POINTER_ACCESS";
            } else if (e instanceof OutOfMemoryError) {
                errorKey = "AND_JAVA_OUT_OF_MEMORY";
            } else {
                errorKey = "AND_JAVA_GENERAL_ERROR";
            }
        }

        return errorKey;
    }

    private static String stackTraceToString(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Appends the printed trace of the throwable and then of each cause in turn until getCause
        // returns null.
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        // Closing the PrintWriter flushes it into the StringWriter before its text is read.
        printWriter.close();
        return writer.toString();
    }

    private String getNetworkType() {
        if (this.context == null) {
            return "Context was not given";
        }

        Context context = this.context;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return "Couldn't get the connection manager";
        }

        NetworkInfo mNetwork = connMgr.getActiveNetworkInfo();
        // A missing or disconnected active network is reported as a plain sentence rather than as
        // a type.
        if (mNetwork == null || !mNetwork.isConnected()) {
            return "No network activated";
        } else {
            // Only the type name MOBILE maps to mobile; every other connected type, such as
            // ethernet, is reported as wifi.
            if (mNetwork.getTypeName().equals("MOBILE")) {
                return "mobile";
            } else {
                return "wifi";
            }
        }
    }

    /**
     * Returns an empty string when there is no referer and null when the referer is not a valid
     * URL; createCrashData treats both as having no host.
     */
    private String getHost2() {
        if (this.referer == null) {
            return "";
        }

        String host = null;
        try {
            URL url = new URL(referer);
            host = url.getHost();
        } catch (MalformedURLException e) {
            // the message is built but never logged
            String message = '[' + "getHost" + "] " + e.getLocalizedMessage();
        }
        return host;
    }

    public ReportData createCrashData(Throwable e) {
        String key = null;

        ReportData data = new ReportData();

        try {
            // Service
            data.put(ReportKey.SERVICE, this.serviceName);
            data.put(ReportKey.__REPORT_LIB_VERSION, CrashReporter.getInstance().getVersion());
            data.put(ReportKey.__OS, "android");

            // 예외 처리 내용
            if (e != null) {
                final String stackTrace = stackTraceToString(e);

                // Throwables whose trace never mentions the com.kakao.adfit package are not
                // reported: the method returns null and none of the device data below is gathered.
                if (stackTrace != null && stackTrace.indexOf("com.kakao.adfit") != -1) {
                    key = getErrorKey(e);
                    data.put(ReportKey.KEY, key);

                    String host = getHost2();
                    // Host and referer are added together, and only when the referer parses to a
                    // non-empty host.
                    if (!TextUtils.isEmpty(host)) {
                        data.put(ReportKey.HOST, host);
                        data.put(ReportKey.REFERER, this.referer);
                    }

                    data.put(ReportKey.__STACK_TRACE, stackTraceToString(e));
                } else {
                    return null;
                }
            }

            // customData
            if (this.customData != null && this.customData.size() > 0) {
                // Custom data is written as one JSON object string; a null or empty map adds no
                // entry.
                data.put(ReportKey.__USER_CUSTOM_DATA, new JSONObject(this.customData).toString());
            }

            // 패키지 이름
            data.put(ReportKey.__PACKAGE_NAME, "com.kakao.adfit.ads");

            // 앱 시작 일자. RFC3339 형식을 따름
            data.put(ReportKey.__APP_START_DATE, this.time.format3339(false));

            // 검색된 안드로이드 폰 모델
            data.put(ReportKey.__PHONE_MODEL_ID, android.os.Build.MODEL);

            // 검색된 안드로이드 폰 브랜드
            data.put(ReportKey.__BRAND, android.os.Build.BRAND);

            // 검색된 안드로이드 런타임(SDK)
            data.put(ReportKey.__SDK_VERSION, android.os.Build.VERSION.RELEASE);

            // CPU 플랫폼 정보
            data.put(ReportKey.__CPU_ABI, android.os.Build.CPU_ABI);

            data.put(ReportKey.__CPU_ABI2, android.os.Build.CPU_ABI2);

            // Build.DISPLAY
            data.put(ReportKey.__DISPLAY, android.os.Build.DISPLAY);

            // UI 방향: 세로/가로
            if (context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Any orientation other than portrait, including undefined, is reported as
                // Landscape.
                data.put(ReportKey.__UI_ORIENTATION, "Portrait"); // 세로
            } else {
                data.put(ReportKey.__UI_ORIENTATION, "Landscape");// 가로
            }

            // 비어 있는 메모리 (%)
            data.put(ReportKey.__FREE_RAM_PERCENT,
                    String.format("%.1f%%", MemoryInfo.getFreeRamPercent(context)));

            // 비어 있는 메모리 (MB)
            data.put(ReportKey.__FREE_RAM_SIZE,
                    String.format("%.1f MB", MemoryInfo.getFreeRamSize(context)));

            // 전체 메모리 (MB)
            data.put(ReportKey.__TOTAL_RAM_SIZE,
                    String.format("%.1f MB", MemoryInfo.getTotalRamSize()));

            // Storage figures are formatted in GB while memory uses MB, each with one decimal.
            data.put(ReportKey.__FREE_SPACE_PERCENT,
                    String.format("%.1f%%", StorageInfo.getFreeSpacePercent()));
            data.put(ReportKey.__FREE_SPACE_SIZE,
                    String.format("%.1f GB", StorageInfo.getFreeSpaceSize()));
            data.put(ReportKey.__TOTAL_SPACE_SIZE,
                    String.format("%.1f GB", StorageInfo.getTotalSpaceSize()));

            // 크래시가 발생한 현재 시간. RFC3339 형식을 따름
            Time now = new Time();
            // Crash time is taken now, separately from the app start time held in the time field.
            now.setToNow();
            data.put(ReportKey.__APP_CRASH_DATE, now.format3339(false));

            // 설치 ID
            data.put(ReportKey.__INSTALLATION_ID, getInstallationId());

            // 기기가 가진 속성
            data.put(ReportKey.__DEVICE_FEATURES,
                    DeviceFeatures.getFeatures(this.context));

            // 환경 정보
            data.put(ReportKey.__ENVIRONMENT,
                    ReflectionUtils.getClassInfo(android.os.Environment.class));

            // 포맷된 앱 버전
            data.put(ReportKey.__APP_VERSION_NAME, "3.0.11");

            // 네트워크 유형
            data.put(ReportKey.__NETWORK, getNetworkType());

            // 앱 버전
            data.put(ReportKey.__APP_VERSION_CODE, "1");

            // 배터리 잔량
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));

            // registerReceiver with a null receiver returns the last sticky battery broadcast
            // without registering anything; level 45 with scale 100 gives 45 / 100 * 100 = 45.0%,
            // and a missing extra gives N/A.
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            if (level != -1 && scale != -1) {
                data.put(ReportKey.__BATTERY_STATUS,
                        String.format("%.1f%%", level / (float)scale * 100.0f));
            } else {
                data.put(ReportKey.__BATTERY_STATUS, "N/A");
            }

            // Plugged in
            Intent intent = context.registerReceiver(null, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));
            int pluggedStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only AC and USB count as plugged in; wireless charging and the -1 default both give
            // No.
            if (pluggedStatus == BatteryManager.BATTERY_PLUGGED_AC
                    || pluggedStatus == BatteryManager.BATTERY_PLUGGED_USB) {
                data.put(ReportKey.__PLUGGED_IN, "Yes");
            } else {
                data.put(ReportKey.__PLUGGED_IN, "No"); // 충전기에 연결되어 있지
                // 않음 또는 알 수
                // 없음
            }

            // 디버거 연결 여부
            if (Debug.isDebuggerConnected()) {
                data.put(ReportKey.__DEBUGGER_ATTACHED, "Yes");
            } else {
                data.put(ReportKey.__DEBUGGER_ATTACHED, "No");
            }

            // 단말기 Locale
            data.put(ReportKey.__REPORT_LOCALE, context.getApplicationContext().getResources().getConfiguration().locale.getDisplayName());

            // 단말 Timezone
            data.put(ReportKey.__TIME_ZONE, this.getTimeZoneName());

            // 앱 Screen 너비, 높이
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);

            data.put(ReportKey.__SCREEN_WIDTH, Integer.toString(metrics.widthPixels));
            data.put(ReportKey.__SCREEN_HEIGHT, Integer.toString(metrics.heightPixels));

            // 단말 전체 화면 밝기
            float brightnessValue = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, -1);

            // The 0 to 255 setting is divided by 256: 255 gives 99.6%, 128 gives 50.0%, and the -1
            // default gives -0.4%.
            data.put(ReportKey.__SCREEN_BRIGHTNESS,
                    String.format("%.1f%%", brightnessValue / (255.0 + 1.0) * 100.0));

            // 단말 부팅 후 경과 시간 표시
            long uptimeMillis = SystemClock.elapsedRealtime();
            // Elapsed time since boot, including sleep, is split into calendar parts: 90,061,000
            // ms gives 1 day, 1 hour and 1 minute, formatted as 01 days 01:01; days wrap after
            // 365.
            long minutes = uptimeMillis / (1000 * 60) % 60;
            long hours = uptimeMillis / (1000 * 60 * 60) % 24;
            long days = uptimeMillis / (1000 * 60 * 60 * 24) % 365;

            // uptime
            data.put(ReportKey.__UPTIME,
                    String.format("%02d days %02d:%02d", days, hours, minutes));

            // 단말 기본 통화 기호
            NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
            // Symbol of the currency of the default locale.
            data.put(ReportKey.__CURRENCY, currencyFormat.getCurrency().getSymbol());

            // 근접 센서
            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            Sensor proxSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proxSensor != null) {
                data.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "Yes");
            } else {
                data.put(ReportKey.__PROXIMITY_SENSOR_ENABLED, "No"); // 근접
                // 센서가
                // 없음
                // 또는
                // 알수
                // 없음
            }
            // Adds whatever LogBuffer.getLog returns, from the buffer that
            // CrashReporter.addLogData writes to.
            data.put(ReportKey.__CUSTOM_LOG_DATA, LogBuffer.getLog());
            // The host app's own package name and version, next to the fixed SDK package name and
            // version strings above; a null version name becomes not set.
            data.put(ReportKey.ADFIT_PACKAGE_NAME, context.getPackageName());
            final String version = AppUtils.getVersionName(context);
            data.put(ReportKey.ADFIT_APP_VERSION_NAME, version == null ? "not set" : version);
        } catch (Throwable ex) {
            // Failures are only logged, and execution falls through, so the partly filled data is
            // still returned rather than null.
            Log.e("MobileReportLib", '[' + "createCrashData" + "] " + ex.getMessage());
        }

        return data;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Stores the map reference as given; it is serialized only when a report is built.
     */
    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    /**
     * A non-null referer both enables the WebView error check and adds host and referer entries to
     * reports.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getInstallationId() {
        return DeviceIdProvider.getInstallationId(context);
    }

    public String getTimeZoneName() {
        final TimeZone timezone = TimeZone.getDefault();
        // Looks the zone up again by the default zone's ID and returns its long display name in
        // the default locale, which is the standard-time name even during daylight saving.
        return TimeZone.getTimeZone(timezone.getID()).getDisplayName();
    }

    public String getAppVersionName() {
        return AppUtils.getVersionName(context);
    }

    public String getAppVersionCode() {
        final int versionCode = AppUtils.getVersionCode(context);
        // Formats the integer version code as plain decimal text.
        return String.format("%d", versionCode);
    }

    /**
     * Keeps only non-null, non-empty lines and ends each kept line with a newline, so "a", "", "b"
     * becomes "a" and "b", each followed by a newline.
     */
    public String joinLines(String[] lines) {
        final StringWriter writer = new StringWriter();
        for (final String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                writer.write(line);
                writer.append('\n');
            }
        }

        return writer.toString();
    }

}
