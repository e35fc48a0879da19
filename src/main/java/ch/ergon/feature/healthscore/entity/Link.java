package ch.ergon.feature.healthscore.entity;

import java.io.Serializable;

/**
 * A link of a server object, such as an achievement icon; the href is relative to the server.
 */
public class Link implements Serializable {

	/**
	 * Kept relative to the server. RewardsAdapter prepends the server base before loading it.
	 */
	private String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
