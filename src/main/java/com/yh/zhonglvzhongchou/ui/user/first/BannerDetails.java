/*
 * Activity that shows one banner's details: a title, an image and an HTML body. onCreate reads the
 * "id" extra and calls getDetails, which sends it as data_id from a background thread and passes
 * the raw reply to handler. handler runs on the main thread. On status 0 it fills the title view,
 * loads the image through BitmapUtils and renders the HTML contents in the WebView. For other
 * statuses it shows the server's info text as a toast.
 */
package com.yh.zhonglvzhongchou.ui.user.first;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerDetails extends Activity {
    @ViewInject(R.id.banner_details_imgv_return)
    private ImageView imgv_return;
    
    @ViewInject(R.id.banner_details_imgv_banner)
    private ImageView imgv_banner;
    @ViewInject(R.id.banner_details_tv_description)
    private TextView tv_title;
    
    @ViewInject(R.id.banner_details_webview)
    private WebView web;
    
    /**
     * Built in getDetails before the thread starts, and read by that thread when it builds the
     * request.
     */
    private List<BasicNameValuePair> params;
    
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A response of "-1" means the request failed, and the network error is shown.
            String s = msg.obj.toString().trim();
            if (s.equals("-1")) {
                Toast.makeText(BannerDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    // Status 0 means success. Any other status goes to default, where info
                    // explains the failure.
                    switch (status) {
                    case 0:
                        JSONObject data = o.getJSONObject("data");
                        String title = data.getString("title");
                        String image = data.getString("image");
                        String contents = data.getString("contents");
                        
                        tv_title.setText(title);
                        BitmapUtils bitmapUtils = new BitmapUtils(BannerDetails.this);
                        // BitmapUtils loads the image from the URL in image into imgv_banner.
                        bitmapUtils.display(imgv_banner, image);
                        
                        web.getSettings().setDefaultTextEncodingName("UTF-8");
                        // The charset is given as the encoding passed to loadDataWithBaseURL, and
                        // the HTML string is loaded as is, without URL decoding.
                        web.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null);
                        break;
                    default:
                        // Every other info message is shown, but the token-expired message is not.
                        if (!info.equals("令牌过期")) {
                            Toast.makeText(BannerDetails.this, info, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_details);
        ViewUtils.inject(this);
        
        // The id is passed on unchecked. Without the extra, data_id is sent with a null value.
        String id = getIntent().getStringExtra("id");
        getDetails(id);
        
        imgv_return.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getDetails(String id) {
        params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("data_id", id));
        // The request runs off the main thread. The reply reaches handler as the message's obj and
        // is handled on the main thread.
        new Thread() {
            private String json1;

            public void run() {
                MyHttpRequest mhr = new MyHttpRequest();
                json1 = mhr.getHttpPost("https://lawyer.example/api/index/banner_view", params);
                Message m = new Message();
                m.obj = json1;
                handler.sendMessage(m);
            };
        }.start();
    }
}
