/*
 * Configures an Apache HttpClient for a single URL. The constructor applies the shared proxy
 * settings, one timeout for connecting and reading, HTTP/1.1 with UTF-8 content, no client-side
 * retries and, for https URLs, an https scheme on port 443. createHttpParams runs when getParams
 * first builds the parameters, turning off Expect-continue before the constructor adds the rest.
 * close shuts the connection manager down once, using creationTrace as the not-yet-closed flag.
 */
package com.mintegral.msdk.net.http;

import android.text.TextUtils;

import java.security.KeyStore;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * The Apache/Android http client.
 */
public final class ProxyHttpClient extends DefaultHttpClient {

    /**
     * Non-null until close runs; close checks it so the shutdown happens only once.
     */
    private RuntimeException creationTrace;
	private ProxyConfig config;

    /**
     * Gets the scheme of an uri.
     *
     * @param absUri the absolute uri.
     * @return 2 for https, 1 otherwise.
     */
    public static int getScheme(String absUri) {
        String lcUri = absUri.toLowerCase(Locale.US);
        if (lcUri.startsWith("https")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Constructor.
     *
     * @param absUri   the absolute uri.
     * @param timeout  the connection and socket timeout in milliseconds.
     * @param proxyCfg the proxy configuration.
     */
    public ProxyHttpClient(String absUri, int timeout, ProxyConfig proxyCfg) {
        super();
        
        creationTrace = new IllegalStateException("QihooHttpClient created and never closed");
        int scheme = getScheme(absUri);

        HttpParams params = getParams();
        
        this.config = proxyCfg;

        // use proxy
        if (config.useProxy && !TextUtils.isEmpty(config.proxyHost)) {
            HttpHost proxyHost = new HttpHost(config.proxyHost, Integer.parseInt(config.proxyPort));
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
        }

        // The same timeout bounds both establishing the connection and each socket read.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // 循环重定向,默认false
        params.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);

        try {
            // common settings
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            // Zero retries here, so repeated attempts come only from the caller's own retry loop.
            setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

    } catch (Throwable er) {
    }

    String userAgent = null;
    if (!TextUtils.isEmpty(userAgent)) {
        HttpProtocolParams.setUserAgent(params, userAgent);
    }

    // Scheme 2 (https) registers the default SSLSocketFactory on port 443 with this client's
    // connection manager; any failure is swallowed and the registry keeps its existing schemes.
    if (scheme == 1) {
        // nothing to do
    } else if (scheme == 2) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            SchemeRegistry registry = getConnectionManager().getSchemeRegistry();
            registry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
        }
    }
}

    @Override
    protected final void finalize() throws Throwable {
    	super.finalize();
    	RuntimeException trace = creationTrace;
  	}
    
    /**
     * Idempotent: the first call shuts the connection manager down and clears creationTrace, and
     * later calls do nothing.
     */
    public final void close() {
    	if(this.creationTrace != null) {
    		try {
                getConnectionManager().shutdown();
    	    } catch (Throwable e) {
    	    	e.getStackTrace();
    	    } 
    		this.creationTrace = null;
    	} 
    }
    
    @Override
    protected final HttpParams createHttpParams() {
    	HttpParams params = null;
    	// If the superclass call throws, null is returned.
    	try{
    		 params = super.createHttpParams();
             // disable the Expect continue feature.
             HttpProtocolParams.setUseExpectContinue(params, false);
		} catch (Throwable e) {
        }
        return params;
    }
}
