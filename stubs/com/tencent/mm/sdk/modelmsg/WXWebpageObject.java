/*
 * Stand-in for the old WeChat SDK (a sign-in and billing service that can't be had here): a web
 * page to share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
