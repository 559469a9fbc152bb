/*
 * A shop member. The app sets only name and passwd when it logs in; the other fields are read from
 * the server's answers.
 */
package com.quavivex.main.model;

import com.quavivex.base.model.Entity;

/**
 * A shop member as the server hands it back; passwd is the password's MD5 in hex.
 */
public class Member extends Entity {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * LoginActivity puts MD5.md5 of the typed password here, not the typed text itself.
	 */
	private String passwd;
	private String mobile;
	private String openId;
	private String trueName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOpenId() {
		return openId;
	}

	public String getTrueName() {
		return trueName;
	}
}
