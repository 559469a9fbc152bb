/*
 * Stand-in for the old WeChat SDK (a sign-in and billing service that can't be had here): a
 * request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
