/*
 * Keeps one process-wide record of the active network and the HTTP proxy it needs. getInstance
 * builds it once, holding the system connectivity service and an empty ProxyConfig. refreshProxy
 * reads the active network and rewrites that shared ProxyConfig in place; callers fetch it through
 * getProxyConfig and hand it to the HTTP client. isConnected asks the same connectivity service,
 * so a null context on the first getInstance call leaves refreshProxy doing nothing and
 * isConnected returning false.
 */
package com.mintegral.msdk.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.util.Locale;

/**
 * 网络状态数据
 * Network status.
 */
public final class NetworkStatus {

    /**
     * Stays null when the first getInstance call got a null context; nothing sets it later.
     */
    private ConnectivityManager connectivityManager;
    private ProxyConfig proxyConfig;

    private static NetworkStatus instance;

    /**
     * Gets the <code>NetworkStatus</code> instance.
     *
     * @param context a context.
     * @return The shared <code>NetworkStatus</code> instance.
     */
    public static synchronized NetworkStatus getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (null == instance) {
            instance = new NetworkStatus();
            if (null != context) {
                instance.connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            instance.proxyConfig = new ProxyConfig();
        }
        return instance;
    }

    // refresh: is proxy open, apn.
    public final void refreshProxy() {
        try {
            // Without the connectivity service the existing proxy fields are left unchanged.
            if (null == connectivityManager) {
                return;
            }

            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (null != netInfo) {
                // On wifi only connectType and useProxy change; apn, proxyHost and proxyPort keep
                // whatever an earlier refresh stored.
                if ("wifi".equals(netInfo.getTypeName().toLowerCase(Locale.US))) {
                    proxyConfig.connectType = "wifi";
                    proxyConfig.useProxy = false;
                } else {

                    if (netInfo.getExtraInfo() != null) {
                        String extra = netInfo.getExtraInfo().toLowerCase(Locale.US);
                        if (null != extra) {
                            // Known APN prefixes are matched first. Each match returns at once,
                            // either with a fixed proxy host on port 80 or with no proxy for the
                            // direct prefixes. The platform proxy below is therefore read only for
                            // unmatched APNs or networks without extra info.
                            if (extra.startsWith("cmwap") || extra.startsWith("uniwap")
                                    || extra.startsWith("3gwap")) {
                                proxyConfig.useProxy = true;
                                proxyConfig.apn = extra;
                                proxyConfig.proxyHost = "10.0.0.172";
                                proxyConfig.proxyPort = "80";
                                proxyConfig.connectType = proxyConfig.apn;
                                return;
                            } else if (extra.startsWith("ctwap")) {
                                proxyConfig.useProxy = true;
                                proxyConfig.apn = extra;
                                proxyConfig.proxyHost = "10.0.0.200";
                                proxyConfig.proxyPort = "80";
                                proxyConfig.connectType = proxyConfig.apn;
                                return;
                            } else if (extra.startsWith("cmnet") || extra.startsWith("uninet") ||
                                    extra.startsWith("ctnet") || extra.startsWith("3gnet")) {
                                proxyConfig.useProxy = false;
                                proxyConfig.apn = extra;
                                proxyConfig.connectType = proxyConfig.apn;
                                return;
                            }
                        }
                    }

                    // Fallback to the platform's default proxy settings when no APN prefix
                    // matched.
                    String proxyHost = Proxy.getDefaultHost();
                    int proxyPort = Proxy.getDefaultPort();
                    if (proxyHost != null && proxyHost.length() > 0) {// 有wap代理
                        proxyConfig.proxyHost = proxyHost;
                        if ("10.0.0.172".equals(proxyConfig.proxyHost.trim())) {
                            // CMWAP
                            proxyConfig.useProxy = true;
                            proxyConfig.proxyPort = "80";
                        } else if ("10.0.0.200".equals(proxyConfig.proxyHost.trim())) {
                            // CTWAP
                            proxyConfig.useProxy = true;
                            proxyConfig.proxyPort = "80";
                        } else {
                            // Any other host is recorded with the platform port, but useProxy
                            // stays false, so ProxyHttpClient will not route through it.
                            proxyConfig.useProxy = false;
                            proxyConfig.proxyPort = Integer.toString(proxyPort);
                        }
                    } else {
                        proxyConfig.useProxy = false;
                    }
                    // apn is not assigned on this path, so connectType takes the APN stored by an
                    // earlier refresh, or null if none was ever matched.
                    proxyConfig.connectType = proxyConfig.apn;
                }

                String msg = "current net connect type is " + proxyConfig.connectType;
            }
        } catch (Exception e) {
        }
    }

    public final boolean isConnected() {
        boolean isConnected = false;
        try {
            // A missing connectivity service raises a NullPointerException that is caught, giving
            // false; a network that is still connecting already counts as connected.
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            isConnected = (null != ni) && ni.isConnectedOrConnecting();
        } catch(Exception e) {
            e.printStackTrace();
        }

        return isConnected;
    }

    /**
     * Returns the shared mutable object itself, so later refreshProxy calls change what earlier
     * callers hold.
     */
    public final ProxyConfig getProxyConfig() {
        return proxyConfig;
    }
}
