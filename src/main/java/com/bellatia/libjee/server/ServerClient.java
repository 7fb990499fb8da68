package com.bellatia.libjee.server;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bellatia.calc.R;
import com.bellatia.libjee.utils.BdHttp;

/**
 * Base of the clients of the app's own server. The server address is the setting "server_url"
 * (default R.string.server_url, a server on this machine).
 */
public class ServerClient {
    protected Context context;
    protected String serverUrl;
    protected BdHttp httpClient = new BdHttp();

    public ServerClient(Context context, String appName, String storeName, String market) {
        this.context = context;
        serverUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("server_url", context.getString(R.string.server_url));
    }
}
