package com.mintegral.msdk.f.e.session;

import java.io.Serializable;

/**
 * The Class SessionExtra.
 */
public final class SessionExtra implements Serializable {
	
	/** The name. */
	private String name;
	
	/** The url. */
	private String url;
	
	/**
	 * Like name and url, type and id are stored exactly as given with no checks, and stay null
	 * until their setters are called.
	 */
	private String type;

	private String id;

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * The name.
	 * 
	 * @param name the new name
	 */
	public final void setName(final String name) {
		this.name = name;
	}

	/**
	 * Gets the url.
	 * 
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * The url.
	 * 
	 * @param url the new url
	 */
	public final void setUrl(final String url) {
		this.url = url;
	}

	public final String getType() {
		return type;
	}

	public final void setType(final String type) {
		this.type = type;
	}

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}
}
