package app.webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.cache.WeakHolder;
import com.bellatia.calc.ui.activity.MoreAppsActivity;
import webbridge.WebBridge;
import webbridge.WebBridgeImpl;

/**
 * One WebViewClient serves three owners, and kind fixes both the owner's type and the behavior.
 * Kind 2 casts owner to MoreAppsActivity: it opens store links outside the WebView and hides the
 * loading view when a page finishes. Kinds 0 and 1 cast owner to NativeBridgeImpl and
 * WebBridgeImpl: they survive a renderer crash by dropping the bridge's WebView reference and
 * destroying the view. Other kinds get WebViewClient's default behavior. The owner passed in must
 * match its kind, or the cast throws ClassCastException.
 */
public final class NativeBridgeWebClient extends WebViewClient {
    public final Object owner;
    public final int kind;

    public NativeBridgeWebClient(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            case 2:
                MoreAppsActivity owner = (MoreAppsActivity) this.owner;
                if (!url.contains("https://play.google.com/store/apps/details") &&
                        !url.contains("http://tsto.re") &&
                        !url.contains("http://nstore.naver.com/appstore/web/detail.nhn?productNo") &&
                        !url.contains("http://app.mi.com/detail")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                owner.startActivity(i);
                return true;
            default:
                return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        switch (kind) {
            case 0:
                Log.w("NativeBridge", "WebView renderer gone: " + detail.toString() +
                        "for WebView: " + view);
                // Deallocate the Native bridge as it references the webview that is gone.
                NativeBridge bridge = (NativeBridgeImpl) owner;
                // The bridge is detached only if the WebView that died is its own; swapping in an
                // empty WeakHolder drops that reference.
                if (bridge.getWebView() == view) {
                    Log.w("NativeBridge", "Deallocating the Native bridge as it is unusable. No further events will be generated for this session.");
                    bridge.holder = new WeakHolder(null);
                }
                // The dead view is destroyed whether or not it belonged to the bridge.
                view.destroy();
                // Return true so the system doesn't kill the app.
                return true;
            case 1:
                Log.w("NativeBridge", "WebView renderer gone: " + detail.toString() +
                        "for WebView: " + view);
                // Deallocate the Native bridge as it references the webview that is gone.
                WebBridge webBridge = (WebBridgeImpl) owner;
                if (webBridge.getWebView() == view) {
                    Log.w("NativeBridge", "Deallocating the Native bridge as it is unusable. No further events will be generated for this session.");
                    webBridge.holder = new WeakHolder(null);
                }
                view.destroy();
                // Return true so the system doesn't kill the app.
                return true;

        }
        // Kinds other than 0 and 1 fall back to the default, which returns false and lets the
        // system end the app process.
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 2:
                ((MoreAppsActivity) owner).loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                break;
            default:
                super.onPageFinished(view, url);
                break;
        }
    }

}
