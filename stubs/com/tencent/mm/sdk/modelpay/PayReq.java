/*
 * Stand-in for the old WeChat SDK (a sign-in and billing service that can't be had here): the pay
 * request (type 5) with the server's prepay fields.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return PayResp.TYPE;
	}
}
