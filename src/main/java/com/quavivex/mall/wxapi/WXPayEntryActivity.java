/*
 * Receives the WeChat payment result and turns it into a toast, usually paired with a broadcast
 * that other screens can read. The bundle key com.quavivex.mall carries either
 * BROADCAST_TYPE_TENPAYSUCCESS or BROADCAST_TYPE_TENPAYFAIL. onCreate and onNewIntent both hand
 * the current intent to the SDK, which calls onResp. Every response ends with the activity
 * finishing.
 */
package com.quavivex.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavivex.base.activity.QuaviVexActivity;
import com.quavivex.common.utils.ToastUtil;

public class WXPayEntryActivity extends QuaviVexActivity implements IWXAPIEventHandler
{

    private static final String TAG = "com.quavivex.mall.wxapi.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Requests are only logged, and the activity stays open.
        Log.d(TAG, "onPayFinish, errCode = ");
    }

    @Override
    public void onResp(BaseResp resp)
    {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        registerBroadcast("com.quavivex.mall");//注册广播
        String result;

        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK:
                // Only type 5 is treated as a completed payment; it alone sends the success
                // broadcast.
                if (resp.getType() == 5)//支付成功
                {
                    result = "微信支付成功";
                    Bundle bundle = new Bundle();
                    bundle.putString("com.quavivex.mall", "BROADCAST_TYPE_TENPAYSUCCESS");
                    sendBroadcasMessage(bundle);
                    ToastUtil.showLong(this, result);
                    finish();
                    return;
                }
                else if (resp.getType() == 1)//授权成功
                {
                    result = "微信支付授权成功";
                    ToastUtil.showLong(this, result);

                }
                break;

            // Every non-OK code sends the fail broadcast, so listeners hear about denial and
            // cancellation the same way as other errors.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "微信支付授权失败";
                ToastUtil.showLong(this, result);
                Bundle bundle = new Bundle();
                bundle.putString("com.quavivex.mall", "BROADCAST_TYPE_TENPAYFAIL");
                sendBroadcasMessage(bundle);
                finish();
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "微信支付取消";
                ToastUtil.showLong(this, result);
                bundle = new Bundle();
                bundle.putString("com.quavivex.mall", "BROADCAST_TYPE_TENPAYFAIL");
                sendBroadcasMessage(bundle);
                finish();
                return;
            // Unlike the cases above, this one breaks instead of returning and reaches the shared
            // finish below.
            default:
                ToastUtil.showLong(this, "微信支付失败" + resp.errCode);
                bundle = new Bundle();
                bundle.putString("com.quavivex.mall", "BROADCAST_TYPE_TENPAYFAIL");
                sendBroadcasMessage(bundle);
                break;
        }
        finish();
    }
}
