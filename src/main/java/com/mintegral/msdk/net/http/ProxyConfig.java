/*
 * Mutable holder for the connection type and proxy settings.
 */
package com.mintegral.msdk.net.http;

public final class ProxyConfig {

	public ProxyConfig() {
	}

	public String connectType;

	public String apn;

	public String proxyHost;

	public String proxyPort;

	public boolean useProxy;
}
