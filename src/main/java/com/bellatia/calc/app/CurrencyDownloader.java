/*
 * Fetches currency JSON files from the server, using the context, server URL and HTTP client
 * inherited from BillingManager. A single lazily created instance is shared by callers.
 * downloadCurrencyFiles first checks connectivity, then starts one download per currency code,
 * saves each as <code>.json in the given directory, and passes one result code to the listener.
 */
package com.bellatia.calc.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.billing.BillingManager;
import com.bellatia.libjee.utils.BdHttp;

public class CurrencyDownloader extends BillingManager {

    /**
     * Created on the first getInstance call with that call's context. Later calls return it and
     * ignore their context.
     */
    private static CurrencyDownloader instance = null;

    public CurrencyDownloader(Context context, String appName, String storeName, String market) {
        super(context, appName, storeName, market);
    }

    public static CurrencyDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new CurrencyDownloader(context,
                    "calc", "calc", Application.store.toString());
        }
        return instance;
    }

    public interface OnCurrencyDownloadListener {
        public void onResult(int result);
    }

    public void downloadCurrencyFiles(final String dirPath, final OnCurrencyDownloadListener listener) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isConnected = (info != null && info.isConnectedOrConnecting());
        // With no network nothing is downloaded and the listener gets -1 at once.
        if (isConnected == false) {
            if (listener != null) {
                listener.onResult(-1);
            }
            return;
        }

        // Each request appends ?currency_code=<code>. The download id is the array index, which
        // the callback uses to spot the last file.
        String downloadFileUrl = serverUrl + "/currency/download_currency.php";
        // Holds a single entry, so one file, USD.json, is fetched, and its id 0 is also the last
        // id.
        final String[] currencyList = {
                "USD",
        };
        for (int i = 0; i < currencyList.length; i++) {
            String url = downloadFileUrl + "?currency_code=" + currencyList[i];
            String log = "downloadCurrencyFiles, call download, id: " + i + ", currencyUrl: " + url;
            httpClient.download(url, null,
                    dirPath + "/" + currencyList[i] + ".json",
                    i, new BdHttp.DownloadListener() {
                        @Override
                        public void onProgress(int rate, int total, long id) {
                        }

                        @Override
                        public void onResult(BdHttp.NotifyCode nc, int errorCode, long id) {
                            // Only errorCode reaches the listener. The notify code nc is not
                            // passed on.
                            String resultLog = "onHttpDownloadResult, id: " + id + ", code: " + nc;

                            // only the last download reports the result
                            if (listener != null && id == currencyList.length - 1) {
                                listener.onResult(errorCode);
                            }
                        }
                    });
        }
    }
}
