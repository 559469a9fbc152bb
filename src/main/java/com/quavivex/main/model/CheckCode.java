/*
 * Bean sent to the server, with only the fields a given call uses filled in; the rest stay null.
 * It is Serializable through Entity, so it can be passed between screens.
 */
package com.quavivex.main.model;

import com.quavivex.base.model.Entity;

/**
 * What the SMS code, phone login, bind and WeChat login calls send.
 */
public class CheckCode extends Entity {
	/**
	 * A fixed version number, so the serialized form does not hang on a hash computed from the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String mobile;
	private String code;
	private String wxOpenId;
	private String name;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWxOpenId() {
		return wxOpenId;
	}

	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
