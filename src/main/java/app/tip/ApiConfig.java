/*
 * Lazily built singleton holding the settings the app uses for its API: name, store, host, an API
 * URL built from the server_url preference, a code from BDSystem, and a RequestManager whose
 * header name comes from the app name. The first call to getInstance builds it from the given
 * Context; later calls ignore the argument and return the cached object.
 */
package app.tip;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.bellatia.calc.R;

import com.bellatia.calc.utils.Application;

import com.bellatia.libjee.utils.BDSystem;

import java.util.Locale;

import ads.PurchaseListener;
import ads.RequestCallback;

import app.ui.RequestManager;

public final class ApiConfig {
   public static ApiConfig instance;
   public String appName;
   public String apiUrl;
   public Context context;
   public RequestManager headers;

   public String countryCode;
   public String host;

   public String store;

   public static ApiConfig getInstance(Context context) {
      if (instance == null) {
         boolean rewardCalc = Application.useRewardCalc;
         ApiConfig config = new ApiConfig();
         // The first caller's Context is kept for the life of the instance and is used again by
         // BDSystem below.
         config.context = context;
         config.appName = "calc";
         config.store = "GOOGLEPLAY";
         config.host = "www.appvendor.example";
         StringBuilder url = new StringBuilder();
         // The app's server is the setting server_url (a server on this machine), as for ServerClient.
         url.append(PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", context.getString(R.string.server_url)));
         // The resulting URL is the configured server address followed directly by /app/api/calc.
         url.append("/app/api/calc");
         config.apiUrl = url.toString();
         String release = Build.VERSION.RELEASE;
         Locale.getDefault().getLanguage();
         config.countryCode = BDSystem.getVersionString(config.context);
         RequestManager requestManager = new RequestManager();
         config.headers = requestManager;
         // With appName set to calc, this header name becomes x-calc-statusCode.
         StringBuilder header = new StringBuilder();
         header.append("x-");
         header.append(config.appName);
         header.append("-statusCode");
         requestManager.headerName = header.toString();
         instance = config;
      }

      return instance;
   }

   public final void process(PurchaseListener listener) {
   }

   public final void sendRequest(String url, String params, int type, RequestCallback callback) {
   }
}
