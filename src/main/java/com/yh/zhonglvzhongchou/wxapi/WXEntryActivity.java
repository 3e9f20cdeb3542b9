/*
 * Receives the WeChat SDK's reply and, for a successful authorization, signs the user into the app
 * in a chain of steps. AsynctaskToken trades the auth code for a token, getWeixinUserinfo fetches
 * the nickname and avatar on a worker thread, reg() posts them to the app's login endpoint, and
 * handlersan reads the reply on the main thread, storing the account in LoginShare and logging
 * into the Easemob chat service. The fields name, sanId and head_pic carry data between these
 * steps. Failures either send "-1" to handlersan or set Who_San to "3" directly and finish. A
 * loading dialog is shown from onCreate.
 */
package com.yh.zhonglvzhongchou.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.ui.BinDingPhone;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.bean.JsonUtil;
import com.yh.zhonglvzhongchou.util.bean.WeiXinLoginGetTokenBean;
import com.yh.zhonglvzhongchou.util.bean.WeiXinLoginGetUserinfoBean;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * These three start empty, are written by the token and profile steps on worker threads, and
     * are read by reg() to build the login request.
     */
    private String name = "";//昵称
    private String sanId = "";//微信id
    private String head_pic = "";//头像
    private LoginShare share_user;
    private Context mContext;
    /**
     * Rebuilt by each call to reg() and read by the worker thread that call starts.
     */
    private List<BasicNameValuePair> params_san;
    /**
     * Shown in onCreate; only the Easemob login callbacks in handlersan dismiss it.
     */
    private Dialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        share_user = new LoginShare(WXEntryActivity.this);
        // The third argument true turns on the SDK's signature check; the same app ID string is
        // used in the token URL in onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Dispatches the launching intent to this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
        dialog = createLoadingDialog(this);
        dialog.show();

    }


    private IWXAPI api;

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // With ShareWx "0" the reply is cast to a SendAuth login response; with "1" the
                // flag is reset to "0" and the screen closes without signing in. Any other flag
                // value, or a null code, leaves the activity open.
                if (share_user.getShareWx().equals("0")) {
                    String code = ((SendAuth.Resp) resp).code;
                    if (code != null) {
                        AsynctaskToken asynctaskToken = new AsynctaskToken();
                        // The code is exchanged on a background thread, and the reply comes back
                        // in AsynctaskToken.onPostExecute on the main thread.
                        asynctaskToken.execute(
                                "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID" +
                                        "&secret=YOUR_WX_APP_SECRET" +
                                        "&grant_type=authorization_code" +
                                        "&code=" +
                                        code

                        );
                    }
                } else if (share_user.getShareWx().equals("1")) {
                    share_user.setShareWx("0");
                    finish();
                }
                break;
            // Cancel, denial and every other error code mark Who_San "3" and finish without a
            // toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                share_user.setWho_San("3");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default: // any other failure ends here too, not under the spinner
                share_user.setWho_San("3");
                finish();
                break;
        }
    }

    /**
     * Runs on a worker thread. The five-argument URI constructor quotes characters not allowed in
     * each part, and access_token and openid travel as a UTF-8 form body. A 200 reply must hold
     * nickname and headimgurl: these fill the fields and reg() starts the login. Any other status,
     * a network error or a missing key falls through to the "-1" message below.
     */
    private void getWeixinUserinfo(String URI, List<BasicNameValuePair> params) {
        try {
            UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(params, "UTF-8");
            URL u = new URL(URI);
            URI uri = new URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(), null);
            HttpPost post = new HttpPost(uri);
            post.setEntity(p_entity);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String request = EntityUtils.toString(response.getEntity(), "UTF-8");
                JSONObject jo = new JSONObject(request);
                name = jo.getString("nickname");
                head_pic = jo.getString("headimgurl");
                reg();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlersan.sendMessage(handlersan.obtainMessage(0, "-1")); // no profile: the sign-in fails too
    }

    /**
     * Fetches urls[0] by GET and parses the URL-decoded body into a local
     * WeiXinLoginGetUserinfoBean.
     */
    class AsynctaskInfo extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... urls) {
            HttpGet httpRequest = null;
            httpRequest = new HttpGet(urls[0].toString());
            String response = "";
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    response = "请求出错";
                }
                return response;
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object datas) {
            super.onPostExecute(datas);
            WeiXinLoginGetUserinfoBean weixinBean = null;
            try {
                // String.valueOf turns a null result from doInBackground into the text "null"
                // before decoding.
                String info = URLDecoder.decode(String.valueOf(datas), "UTF-8");
                weixinBean = (WeiXinLoginGetUserinfoBean) JsonUtil.toObjectByJson(info, WeiXinLoginGetUserinfoBean.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Exchanges the auth code for an access token with a GET to urls[0], then starts the profile
     * request.
     */
    class AsynctaskToken extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... urls) {
            HttpGet httpRequest = null;
            // Returns the body on a 200 status, the fixed error text on any other status, and null
            // when execute throws, so onPostExecute may receive any of the three.
            httpRequest = new HttpGet(urls[0].toString());
            String response = "";
            try {
                HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    response = EntityUtils.toString(httpResponse.getEntity());
                } else {
                    response = "请求出错";
                }
                return response;
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object datas) {
            super.onPostExecute(datas);
            WeiXinLoginGetTokenBean weixinBean = null;
            try {
                // A null result reaches JsonUtil as the text "null"; only a null bean or an
                // IOException leads to the failure branch below.
                weixinBean = (WeiXinLoginGetTokenBean) JsonUtil.toObjectByJson(String.valueOf(datas), WeiXinLoginGetTokenBean.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (weixinBean == null) { // no token: the sign-in fails as a failed login request does
                handlersan.sendMessage(handlersan.obtainMessage(0, "-1"));
                return;
            }
            // The openid is later sent by reg() as wxuid and saved as WxUid.
            sanId = weixinBean.getOpenid();
            String url = "https://api.weixin.qq.com/sns/userinfo?" +
                    "access_token=" + weixinBean.getAccess_token() +
                    "&openid=" + weixinBean.getOpenid() +
                    "&lang=zh_CN";
            List<BasicNameValuePair> WXparams = new ArrayList<BasicNameValuePair>();
            WXparams.add(new BasicNameValuePair("access_token", weixinBean.getAccess_token()));
            WXparams.add(new BasicNameValuePair("openid", weixinBean.getOpenid()));
            // onPostExecute runs on the main thread, where Android forbids network calls, so the
            // profile request moves to a new thread. reg() is then called from that thread and
            // starts one more.
            new Thread() {
                @Override
                public void run() {
                    getWeixinUserinfo("https://api.weixin.qq.com/sns/userinfo?", WXparams);
                }
            }.start();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Called from the profile thread. It saves WxUid and marks Who_San "2" before the request is
     * sent, so a failure reported later in handlersan overwrites that mark with "3".
     */
    public void reg() {
        params_san = new ArrayList<BasicNameValuePair>();
        params_san.add(new BasicNameValuePair("user_name", name));
        params_san.add(new BasicNameValuePair("wxuid", sanId));
        share_user.setWxUid(sanId);
        share_user.setWho_San("2");
        params_san.add(new BasicNameValuePair("avatar", head_pic));
        new Thread() {
            @Override
            public void run() {
                MyHttpRequest myHttpRequest_Head_san = new MyHttpRequest();
                // The raw reply text goes to handlersan, which reads "-1" as failure, the same
                // marker the token and profile steps send.
                String loginsan = MyHttpRequest.getHttpPost("https://app.example/api/user/wx_login", params_san);
                Message msg_san = new Message();
                msg_san.obj = loginsan;
                handlersan.sendMessage(msg_san);
            }
        }.start();
    }

    /* 三方登录 */
    private Handler handlersan = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so messages
        // from the worker threads are handled there. A reply of "-1" fails the sign-in with a
        // network-error toast. Otherwise the JSON status decides: 0 signs in, and anything else
        // shows the server's info text.
        public void handleMessage(Message msg) {
            String info = msg.obj.toString().trim();
            Log.e("aa", "loginsan" + info);
            if (info.equals("-1")) {
                share_user.setWho_San("3");
                finish();
                Toast.makeText(WXEntryActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jo1 = null;
                try {
                    jo1 = new JSONObject(info);
                    // Both keys must be present, or the JSONException catch below ends the
                    // sign-in.
                    String mark = jo1.getString("info");
                    int result = jo1.getInt("status");
                    switch (result) {
                        case 0:
                            JSONObject jo1data = jo1.getJSONObject("data");
                            // An account with an empty mobile goes to BinDingPhone instead, and
                            // none of its fields are stored on that path.
                            if (jo1data.getString("mobile").equals("")) {
                                Intent intent = new Intent(WXEntryActivity.this, BinDingPhone.class);
                                startActivity(intent);
                                finish();
                            } else {
                                share_user.setWho_San("2");
                                share_user.setIs_San("1");
                                /* 律师登录 */
                                share_user.setIs_law("0");
                                // Each key read here must be in data, or the catch ends the
                                // sign-in with the earlier fields already stored. Id and hx_pass
                                // are stored before the chat login, which reads them back from
                                // share_user.
                                share_user.setId(jo1data.getString("id"));
                                share_user.setPassWd(jo1data.getString("passwd"));
                                share_user.setMobile(jo1data.getString("mobile"));
                                share_user.setSex(jo1data.getString("sex"));
                                share_user.setUser_status(jo1data.getString("user_status"));
                                share_user.setAvatar(jo1data.getString("avatar"));
                                share_user.setUser_name(jo1data.getString("user_name"));
                                share_user.setUser_type(jo1data.getString("user_type"));
                                share_user.setHx_pass(jo1data.getString("hx_pass"));
                                share_user.setToken(jo1data.getString("token"));
                                /* 环信 */
                                EMChatManager.getInstance().login(
                                        share_user.getId(),
                                        share_user.getHx_pass(),
                                        new EMCallBack() {//回调
                                            // All three callbacks dismiss the dialog and finish,
                                            // so whichever arrives first ends the screen.
                                            @Override
                                            public void onSuccess() {
                                                finish();
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {
                                                dialog.dismiss();
                                                finish();
                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                            }
                            break;
                        // Any non-zero status clears Is_San and Is_law, marks Who_San "3", and
                        // shows the server's info text.
                        default:
                            /* 三方登录 */
                            share_user.setWho_San("3");
                            share_user.setIs_San("0");
                            /* 律师登录 */
                            share_user.setIs_law("0");
                            finish();
                            Toast.makeText(WXEntryActivity.this, mark, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or one missing a key, ends here without a toast.
                    e.printStackTrace();
                    share_user.setWho_San("3");
                    finish();
                }
            }
        }

        ;
    };

    /**
     * Builds the spinner dialog shown in onCreate: the loading_dialog layout with
     * loading_animation running on its image, set to fill the parent in the loading_dialog style.
     * It is static, so it needs only a Context.
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                context, R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        return loadingDialog;
    }
}
