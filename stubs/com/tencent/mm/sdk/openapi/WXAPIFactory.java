/*
 * Stand-in for the old WeChat SDK (a sign-in and billing service that can't be had here). It
 * answers as a device without WeChat: registerApp succeeds, sendReq reaches nobody and answers
 * false, so no login, share or pay goes through. handleIntent reads an answer from the intent's
 * extras (EXTRA_TYPE, EXTRA_ERR_CODE, EXTRA_CODE), as only a test's own intent carries it, and
 * hands it to onResp as the resp class of its type.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
	public static final String EXTRA_CODE = "wx_resp_code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				switch (intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0)) {
					case SendAuth.TYPE:
						resp = new SendAuth.Resp();
						((SendAuth.Resp) resp).code = intent.getStringExtra(EXTRA_CODE);
						break;
					case SendMessageToWX.TYPE:
						resp = new SendMessageToWX.Resp();
						break;
					case PayResp.TYPE:
						resp = new PayResp();
						break;
					default:
						return false;
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
