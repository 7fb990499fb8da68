package com.kakao.adfit.common.report;

import android.Manifest.permission;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.adfit.ads.AdFeatures;
import com.kakao.adfit.common.report.data.AppUtils;
import com.kakao.adfit.common.report.data.LogBuffer;
import com.kakao.adfit.common.report.data.ReportData;
import com.kakao.adfit.common.report.data.ReportKey;
import com.kakao.adfit.common.report.data.ReportManager;

import java.util.Map;

/**
 * 이 클래스는 Adfit Mobile SDK 크래시 및 오류 보고 라이브러리를 관리하기 위해서 사용됩니다.
 * CrashReporter Singleton 객체를 가져와야 합니다.<br>
 * <br>
 *
 * <pre><code>
 * // Adfit Mobile SDK 크래시 및 오류보고를 사용하려면
 * public void onCreate() {
 *     super.onCreate();
 *     CrashReporter.getInstance().initialize(this, &quot;myservice&quot;);
 * }
 * </code></pre>
 *
 * <code>myservice</code>는 보고 서비스명입니다.
 */
public final class CrashReporter {

    private boolean initialized;

    /**
     * volatile is needed for the double-checked lock in getInstance, so other threads never see a
     * partly constructed instance.
     */
    private static volatile CrashReporter instance;

    /**
     * CrashReporter singleton object를 가져옵니다.
     *
     * @return CrashReporter singleton object
     */
    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    private CrashReporter() {
        initialized = false;
    }

    /**
     * Adfit Mobile SDK의 크래시 및 오류보고 기능을 사용하기 위해 초기화합니다. 최초 1회만 수행되면 됩니다.
     *
     * @param context 초기화를 시작하는 Context. Application을 권장
     * @param serviceName 크래시 및 오류보고 식별값
     */
    public void initialize(Context context, String serviceName) {
        // The disabled and already-initialized checks come before argument validation. A null
        // context therefore throws only on a real first initialization.
        if (AdFeatures.disabled) {
            return;
        }

        if (initialized) {
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("Application is required");
        }

        if (TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("The service name for reporting is required");
        }

        // A missing permission returns silently and leaves the reporter uninitialized. Every other
        // method then stays a no-op, and a later initialize call can try again.
        if (!AppUtils.hasPermission(context, permission.INTERNET)) {
            return;
        }

        if (!AppUtils.hasPermission(context, permission.ACCESS_NETWORK_STATE)) {
            return;
        }

        // The flag is set only after all four steps succeed. On any Throwable the error is logged,
        // initialized stays false, and initialize may be retried.
        try {
            ReportManager.getInstance().initialize(context);
            ReportManager.getInstance().getDataBuilder().setServiceName(serviceName);
            ReportManager.getInstance().startReporting();
            LogBuffer.initialize();
            initialized = true;
        } catch (Throwable ex) {
            Log.e("MobileReportLib", '[' + "initializeLibrary" + "] " + ex.getLocalizedMessage());
        }
    }

    /**
     * 현재 보여지는 WebView의 URL을 저장합니다. WebViewClient#onPageFinished() 에서 매번 호출하면 가장 최근에 로드된 URL이
     * 설정됩니다.<br>
     * <br>
     *
     * <pre>
     * <code>
     * private class MyLoader extends WebViewClient {
     *     public void onPageFinished(WebView view, String url) {
     *         CrashReporter.getInstance().setCurrentWebViewUrl(url);
     *     }
     * }
     * @see WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     * </code>
     * </pre>
     *
     * @param referer 현재 보여지는 WebView URL
     */
    public void setCurrentWebViewUrl(String referer) {
        // Like every public method here, this does nothing until initialize has succeeded.
        if (!initialized) {
            return;
        }

        try {
            ReportManager.getInstance().getDataBuilder().setReferer(referer);
        } catch (Throwable ex) {
            Log.e("MobileReportLib", '[' + "setCurrentWebViewUrl" + "] " + ex.getLocalizedMessage());
        }

    }

    /**
     * catch된 Exception 정보를 서버로 전송합니다. 예외 발생 후 기타 정보를 수집해서 리포팅할 때 유용합니다.
     *
     * <pre>
     * <code>
     * try {
     *     // ...
     * } catch (Exception ex) {
     *     CrashReporter.getInstance().reportException(ex);
     * }
     * </code>
     * </pre>
     *
     * @param e catch된 exception
     */
    public void reportException(Throwable e) {
        // A null service name keeps the name set on the data builder at initialize.
        reportException(e, null);
    }

    /**
     * catch된 Exception 정보를 서버로 전송합니다. 예외 발생 후 기타 정보를 수집해서 리포팅할 때 유용합니다.
     *
     * <pre>
     * <code>
     * try {
     *     // ...
     * } catch (Exception ex) {
     *     CrashReporter.getInstance().reportException(ex, &quot;MY_SERVICE_NAME&quot;);
     * }
     * </code>
     * </pre>
     *
     * @param e catch된 exception
     * @param serviceName 특정 서비스 이름
     */
    public void reportException(Throwable e, String serviceName) {
        if (!initialized) {
            return;
        }

        if (e == null) {
            return;
        }

        try {
            final ReportManager manager = ReportManager.getInstance();
            // Null means the throwable's trace never mentions the SDK package. Such exceptions are
            // dropped without sending.
            final ReportData data = manager.getDataBuilder().createCrashData(e);
            if (data == null) {
                return;
            }

            if (!TextUtils.isEmpty(serviceName)) {
                data.put(ReportKey.SERVICE, serviceName);
            }

            // Overwrites the classification key the builder put in, so caught exceptions are
            // labelled separately from crashes.
            data.put(ReportKey.KEY, "AND_CUSTOM_CAUGHT_EXCEPTION");

            manager.sendReport(data);
        } catch (Throwable ex) {
            Log.e("MobileReportLib", '[' + "sendCrashReport" + "] " + ex.getLocalizedMessage());
        }
    }

    /**
     * 애플리케이션과 관련된 특별한 데이터 (일종의 예외정보)가 있을 때, 이를 Adfit Mobile SDK에 전달할 수 있습니다.<br>
     * 키-값 쌍을 map을 이용해 전달합니다. 예외 발생 시마다 호출하거나 처음에 호출해도 됩니다.
     *
     * @param data 여러 사용자 데이터의 key-value쌍을 가진 map
     */
    public void setCustomData(Map<String, String> data) {
        if (!initialized) {
            return;
        }

        try {
            ReportManager.getInstance().getDataBuilder().setCustomData(data);
        } catch (Throwable ex) {
            Log.e("MobileReportLib", '[' + "setCustomData" + "] " + ex.getLocalizedMessage());
        }
    }

    /**
     * 라이브러리 버전을 가져옵니다.
     *
     * @return 라이브러리 버전
     */
    public String getVersion() {
        // A fixed string. The builder copies it into every report as the library version.
        return "2.0.7-v7a";
    }

    /**
     * 실행된 로그를 저장합니다.<br>
     * <br>
     *
     * <pre>
     * <code>
     * CrashReporter.getInstance().addLogData(&quot;Task found&quot;);
     * CrashReporter.getInstance().addLogData(&quot;URL reaction checked&quot;);
     * CrashReporter.getInstance().addLogData(&quot;Finished&quot;);
     * </code>
     * </pre>
     * @param data 기록될 로그
     */
    public void addLogData(String data) {
        if (!initialized) {
            return;
        }

        try {
            LogBuffer.add(data);
        } catch (Throwable ex) {
            Log.e("MobileReportLib", '[' + "addLogData" + "] " + ex.getLocalizedMessage());
        }
    }

    /**
     * 아무 동작도 하지 않습니다.
     */
    public void reserved() {
    }

    /**
     * 현재 크래시 및 오류 보고 라이브러리의 초기화 여부.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Passes null instead of new data. What is sent, if anything, is left to ReportManager.
     */
    public void sendPendingCrashReport() {
        if (!initialized) {
            return;
        }

        try {
            ReportManager.getInstance().sendReport((ReportData)null);
        } catch (Throwable ex) {
            Log.e("MobileReportLib", '[' + "sendPendingCrashReport" + "] "
                    + ex.getLocalizedMessage());
        }
    }

}
