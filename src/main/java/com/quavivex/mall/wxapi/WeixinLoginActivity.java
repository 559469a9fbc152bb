/*
 * Starts a WeChat sign-in and shares web pages through one static IWXAPI. onCreate registers the
 * app and sends an authorization request with the snsapi_userinfo scope. It then closes at once
 * without waiting for the answer.
 */
package com.quavivex.mall.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavivex.base.activity.QuaviVexActivity;
import com.quavivex.mall.R;

public class WeixinLoginActivity extends QuaviVexActivity
{
    /**
     * Public and static so it outlives this short-lived activity; it stays null until onCreate
     * runs, and wechatShare depends on that.
     */
    public static IWXAPI wxApi;// 微信 登陆需要的api

    private SendAuth.Req req;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
	
        req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_state";
        
        boolean r=wxApi.sendReq(req);
        System.out.println(r);
        finish();

    }
    /**
     * A flag of 0 sends to a chat session and any other value to the timeline; the current time in
     * milliseconds serves as the transaction id.
     */
    public void wechatShare(int flag){

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "这里填写链接url";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这里填写标题";
        msg.description = "这里填写内容";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

}
