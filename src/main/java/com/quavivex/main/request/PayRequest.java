/*
 * Asks the server for the payment data of one order and passes the string map in the reply to the
 * inherited OnMessageResponse, keyed by the endpoint path.
 */
package com.quavivex.main.request;

import android.content.Context;

import com.quavivex.base.model.BaseRequest;
import com.quavivex.base.model.BaseRequestParams;
import com.quavivex.base.model.JsonResponse;
import com.quavivex.common.utils.LogUtil;

import java.util.Map;

import org.kymjs.kjframe.ui.ViewInject;
import org.xutils.common.Callback;
import org.xutils.x;

public class PayRequest extends BaseRequest {
	public PayRequest(Context c) {
		super(c);
	}

	/**
	 * The order id is sent as "sno". A null reply or one with code 0 ends with a toast and no
	 * listener call.
	 */
	public void tenpay(String orderId) {
		BaseRequestParams params = new BaseRequestParams(
				BaseRequestParams.bulidFullServerUrl("/app/mall/pay/tenpay/tenpayAjax.do"));

		params.addParameter("sno", orderId);
		getProgress().show();
		x.http().post(params, new Callback.CommonCallback<JsonResponse<Map<String, String>>>() {
			@Override
			public void onSuccess(JsonResponse<Map<String, String>> result) {
				getProgress().dismiss();
				if (result == null) {
					ViewInject.toast("数据获取错误!");
					return;
				} else if (result.getCode() == 0) {
					ViewInject.toast("请求失败!" + result.getCode());
					return;
				}
				OnMessageResponse("/app/mall/pay/tenpay/tenpayAjax.do", result);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				getProgress().dismiss();
				// Network failures are logged and toasted only; the listener is not called.
				LogUtil.e(ex.getMessage());
				ViewInject.toast("网络加载失败，请检查您的网络");

			}

			@Override
			public void onCancelled(CancelledException cex) {
				getProgress().dismiss();
			}

			@Override
			public void onFinished() {
				// onFinished runs after every outcome, so the dialog is dismissed again even after
				// success or error.
				getProgress().dismiss();
			}
		});
	}
}
