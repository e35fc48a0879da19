/*
 * Serializable holder for three link strings, which UserDTO.parseUserDTO fills from the FB, BLOG
 * and TWITTER keys of the links sub-object.
 */
package ch.ergon.feature.accountInfo.entity;

import java.io.Serializable;

public class UserLinksDTO implements Serializable {

	private String FB;
	private String BLOG;
	private String TWITTER;

	public String getFB() {
		return FB;
	}

	public void setFB(String FB) {
		this.FB = FB;
	}

	public String getBLOG() {
		return BLOG;
	}

	public void setBLOG(String BLOG) {
		this.BLOG = BLOG;
	}

	public String getTWITTER() {
		return TWITTER;
	}

	public void setTWITTER(String TWITTER) {
		this.TWITTER = TWITTER;
	}
}
