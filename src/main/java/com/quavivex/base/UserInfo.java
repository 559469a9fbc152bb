/*
 * Keeps the signed-in user's session in one object shared by the whole process. A login fills it
 * through the setters, and loginOut empties it again.
 */
package com.quavivex.base;

import android.content.Context;

/**
 * The signed-in user of this run, filled in by the session login.
 */
public class UserInfo {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller sees the
	 * same fields.
	 */
	private static final UserInfo instance = new UserInfo();

	private Context context;
	private boolean login;
	private String sid;
	private String userId;
	private String userName;
	private String userMd5Password;
	private int navigationBarHight;

	public static UserInfo getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * Clears the login flag and the four identity fields, but leaves context and
	 * navigationBarHight as they were.
	 */
	public void loginOut() {
		login = false;
		sid = null;
		userId = null;
		userName = null;
		userMd5Password = null;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserMd5Password(String userMd5Password) {
		this.userMd5Password = userMd5Password;
	}

	public void setNavigationBarHight(int navigationBarHight) {
		this.navigationBarHight = navigationBarHight;
	}
}
