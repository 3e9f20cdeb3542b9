/*
 * Shows a video's title, price and cover from the serialized entity extra, and decides in onCreate
 * whether it is free. Free videos open at once in an outside player through an ACTION_VIEW intent.
 * Paid ones post the user's token, id and the video URL on a background thread to get an order.
 * The handler plays the video when pay_status is "1" and otherwise opens RechargeQuick with the
 * order's data_id as trade_no and its money. "-1" counts as a network failure, and any non-zero
 * status shows the server's info.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LWVideoEntity;
import com.yh.zhonglvzhongchou.ui.RechargeQuick;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学法普法-视频详情 (extra entity): 标题、价格、封面. 免费视频直接播放; 收费视频先下单,
 * 已付款的订单播放, 未付款的经快捷支付 (RechargeQuick) 付款, 订单号即交易号
 */
public class LWVideoDetails extends Activity implements View.OnClickListener {

	@ViewInject(R.id.lw_video_details_imgv)
	private ImageView imgv_picture;
	@ViewInject(R.id.lw_video_details_tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lw_video_details_tv_price)
	private TextView tv_price;
	@ViewInject(R.id.lw_video_details_bt_play)
	private Button bt_play;

	private LWVideoEntity entity;
	/**
	 * Set once in onCreate and read on every play tap, so the price is never checked again while
	 * the screen is open.
	 */
	private boolean free;
	private List<BasicNameValuePair> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lwvideo_details);
		ViewUtils.inject(this);
		entity = (LWVideoEntity) getIntent().getSerializableExtra("entity");
		tv_title.setText(entity.getTitle());
		// An empty price counts as free; otherwise the text is parsed, e.g. "0.00" parses to 0 and
		// is free while "9.9" is paid. A price that is not a number throws NumberFormatException
		// here.
		free = entity.getPrice().equals("") || Double.parseDouble(entity.getPrice()) == 0;
		tv_price.setText(free ? "免费" : entity.getPrice() + "元");
		bt_play.setText(free ? "播放" : "购买观看");
		new BitmapUtils(this).display(imgv_picture, entity.getImage_url());
	}

	@OnClick({ R.id.lw_video_details_imgv_return, R.id.lw_video_details_bt_play })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lw_video_details_imgv_return:
			finish();
			break;
		case R.id.lw_video_details_bt_play:
			if (free) {
				play();
				break;
			}
			LoginShare share = new LoginShare(this);
			// Rebuilt on each tap, so each request carries the token and id saved at that moment.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("token", share.getToken()));
			params.add(new BasicNameValuePair("uid", share.getId()));
			params.add(new BasicNameValuePair("video_url", entity.getVideo_url()));
			new Thread() {
				public void run() {
					Message m = new Message();
					m.obj = MyHttpRequest.getHttpPost("https://api.example/api/study/video_order", params);
					handler.sendMessage(m);
				};
			}.start();
			break;
		default:
			break;
		}
	}

	private void play() {
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(entity.getVideo_url()), "video/*"));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LWVideoDetails.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject o = new JSONObject(s);
				if (o.getInt("status") != 0) {
					Toast.makeText(LWVideoDetails.this, o.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject data = o.getJSONObject("data");
				// pay_status "1" marks a paid order, so a later tap on the same video plays it
				// instead of going to payment again.
				if (data.getString("pay_status").equals("1")) {
					play();
				} else {
					Intent i = new Intent(LWVideoDetails.this, RechargeQuick.class);
					// The keys are the same ones Recharge uses to open RechargeQuick: the order id
					// goes in as trade_no and the amount as money.
					i.putExtra("trade_no", data.getString("data_id"));
					i.putExtra("money", data.getString("money"));
					startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
