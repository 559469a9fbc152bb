/*
 * Completes a WeChat sign-in inside the app. The SDK delivers the authorization result to onResp,
 * which passes the returned code to getAccess_token. That method runs on an xUtils background
 * task: it trades the code for an openid and access token, fetches the nickname, and sends both to
 * the backend through LoginRequest. OnMessageResponse then either logs the member in or opens
 * LoginBindActivity to bind a phone number, and the final login answer broadcasts success and
 * closes the screen. The progress dialog shown before the network calls is dismissed only when a
 * backend answer arrives.
 */
package com.quavivex.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quavivex.base.activity.QuaviVexActivity;
import com.quavivex.base.model.BusinessCallBack;
import com.quavivex.base.model.Entity;
import com.quavivex.base.model.JsonResponse;
import com.quavivex.common.utils.JsonUtils;
import com.quavivex.common.utils.StringUtils;
import com.quavivex.common.utils.ToastUtil;
import com.quavivex.main.activity.LoginBindActivity;
import com.quavivex.main.model.CheckCode;
import com.quavivex.main.model.Member;
import com.quavivex.main.request.LoginRequest;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.ViewInject;
import org.xutils.common.task.AbsTask;
import org.xutils.x;

/**
 * 微信登录
 */
public class WXEntryActivity extends QuaviVexActivity implements IWXAPIEventHandler, BusinessCallBack
{
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Built in onCreate with this activity as its listener, so every backend answer it produces
     * comes back through OnMessageResponse.
     */
    private LoginRequest request;

    /** 微信登录验证*/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The launching intent carries the SDK response; handleIntent dispatches it to onReq or
        // onResp on this activity.
        api.handleIntent(getIntent(), this);
        request = new LoginRequest(this);
        request.addResponseListener(this);
        // Listens for the same action that OnMessageResponse broadcasts once the final login
        // succeeds.
        registerBroadcast("com.quavivex.is_login_success");

    }



    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the newest SDK response when
        // the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Incoming requests are not handled; the screen just closes.
        finish();
    }

    /**
     * Every path here that does not reach the backend must finish the activity itself, because
     * only a backend answer closes the screen otherwise.
     */
    private void getAccess_token(String code){
        getProgress().show();
        //        在下面做获取 AccessToken ，获取用户个人信息（method：一个新的线程）
        final String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
            + "YOUR_WX_APP_ID"
            + "&secret="
            + "YOUR_WX_APP_SECRET"
            + "&code="
            + code
            + "&grant_type=authorization_code";
        x.task().start(new AbsTask<Entity>() {
            @Override
            protected Entity doBackground() throws Throwable {
                boolean loginSent = false;
                try
                {
                    // The first call swaps the authorization code for openid and access_token; a
                    // reply lacking either key makes getString throw a JSONException, which the
                    // outer catch turns into the failure toast.
                    JSONObject jsonObject = JsonUtils.initSSLWithHttpClinet(path);
                    if (null != jsonObject)
                    {
                        String openId = jsonObject.getString("openid").trim();
                        String access_token = jsonObject.getString("access_token").trim();
                        // The second call uses the fresh token and openid to read the user's
                        // profile, of which only the nickname is kept.
                        String path2 = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid="
                            + openId;
                        try
                        {
                            JSONObject jsonObject2 = JsonUtils.initSSLWithHttpClinet(path2);
                            if (null != jsonObject2)
                            {
                                String nickname = jsonObject2.getString("nickname");
                                CheckCode code1 = new CheckCode();
                                code1.setWxOpenId(openId);
                                code1.setName(nickname);
                                // Hands openid and nickname to the backend; its answer arrives in
                                // OnMessageResponse under the phoneWeixin.do address.
                                request.loginWeixin(code1);
                                loginSent = true;
                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ToastUtil.showLong(WXEntryActivity.this, "登录失败");
                        }
                    }
                    else
                    {
                        ToastUtil.showLong(WXEntryActivity.this, "登录失败");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtil.showLong(WXEntryActivity.this, "登录失败");
                }finally{
                    // After a sent login, its answer closes the screen.
                    if (!loginSent) {
                        finish();
                    }
                }
                // No result is needed, since the outcome travels through LoginRequest's listener,
                // so onSuccess stays empty.
                return null;
            }
            @Override
            protected void onSuccess(Entity result) {

            }
            @Override
            protected void onError(Throwable ex, boolean isOnCallback) {
                ViewInject.toast("登录失败");
            }
        });
    }

    @Override
    public void onResp(BaseResp resp)
    {
        System.out.println("resp.errCode=" + resp.errCode);
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showLong(this, "认证被否决");
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Responses of type 2 get the share wording; any other type gets the login
                // wording.
                if(2==resp.getType()){
                    ToastUtil.showShort(this, "分享取消");
                }else{
                    ToastUtil.showShort(this, "登录取消");
                }
                finish();
                break;

            // For a login success the activity stays open while getAccess_token works; only the
            // type 2 branch finishes here.
            case BaseResp.ErrCode.ERR_OK:
                if(2==resp.getType()){
                    ToastUtil.showLong(this, "分享成功");
                    finish();
                    break;
                }else{
                    /**用户授权成功后 在onResp（）方法中获取该code
                     * 然后用该code获得access_token和用户个人信息，
                     * 再调后台的微信登录接口
                     */
                    if (resp instanceof SendAuth.Resp)
                    {
                        SendAuth.Resp sendauth = (SendAuth.Resp) (resp);
                        String code = sendauth.code;
                        getAccess_token(code);
                    }
                    break;
                }
            default:
                // Any other error code is shown after the failure text, and the screen closes.
                ToastUtil.showLong(this, "微信登录失败："+resp.errCode);
                finish();
                break;
        }


    }

    @Override
    public void OnMessageResponse(String url, Object result)
    {
        getProgress().dismiss();

        // Backend answer to loginWeixin: a member that already has a mobile number goes straight
        // to the app login.
        if (url.endsWith("/app/open/v1/appmemberopenaction/phoneWeixin.do"))
        {
            JsonResponse<Member> reponse = (JsonResponse<Member>) result;


            if (reponse != null && reponse.getContent() != null)
            {
                if (!StringUtils.isNullOrEmpty(reponse.getContent().getMobile()))
                {
                    // The answer to this login comes back to this method under the
                    // j_spring_security_check address.
                    request.login(reponse.getContent());
                }
                else
                {
                    // With no mobile yet, the openid and the backend's trueName go to
                    // LoginBindActivity so the user can bind a phone, and this screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("wxOpenId", reponse.getContent().getOpenId());
                    intent.putExtra("wxNickName", reponse.getContent().getTrueName());
                    intent.setClass(WXEntryActivity.this, LoginBindActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
            else
            {
                ToastUtil.showLong(this, "登录失败");
                finish();
            }
        }

        // Last step of the bound-member path: announce success to listeners of the broadcast
        // action, then close.
        if (url.endsWith("j_spring_security_check"))
        {
            sendBroadcasMessage("com.quavivex.is_login_success");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes only when request code 1 returns RESULT_OK with a non-null intent.
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                if(data!=null){
                    finish();
                }
            }
        }
    }
}
