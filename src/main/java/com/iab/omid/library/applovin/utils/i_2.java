/*
 * Adds and removes named JavaScript web message listeners on a WebView.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

import webmessage.WebMessageCallback;
import webmessage.WebMessageCompat;

import webviewglue.WebViewFeature;
import webviewglue.WebViewGlue;

public class i_2 {
    public void a(@NonNull WebView webview, @NonNull String js_object_name) {
        int featureFlag = WebMessageCompat.featureFlag;
        // Removal needs WEB_MESSAGE_LISTENER support; without it, the exception from
        // WebViewFeature.unsupportedOperation is thrown.
        if (WebViewFeature.WEB_MESSAGE_LISTENER.isSupported())
            WebViewGlue.factory.createWebView(webview).removeWebMessageListener(js_object_name);
        else
            throw WebViewFeature.unsupportedOperation();
    }

    public void a(@NonNull WebView webview,
                  @NonNull String js_object_name,
                  @NonNull Set<String> allowed_origin_rules,
                  @NonNull WebMessageCallback listener) {
        // Adding passes the name, origin rules and callback straight to WebMessageCompat.
        WebMessageCompat.addWebMessageListener(webview, js_object_name, allowed_origin_rules, listener);
    }
}
