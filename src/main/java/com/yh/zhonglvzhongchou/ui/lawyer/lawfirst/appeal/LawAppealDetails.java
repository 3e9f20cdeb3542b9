/*
 * Shows one appeal's details to the logged-in lawyer and opens AppealOffer when no quote has been
 * made yet. Each onResume posts data_id and the lawyer id on a worker thread. The handler parses
 * the reply on the main thread into a LawAppealDetailsEntity with Gson and fills the views from
 * it. It shows up to three case images and switches between the offer button and the
 * submitted-quote block by offer_status. The entity field links the loaded reply to the offer
 * click, which forwards the entity's id.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawAppealDetailsEntity;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上诉列表-上诉详情
 */
public class LawAppealDetails  extends Activity  implements View.OnClickListener {

	@ViewInject(R.id.law_appeal_details_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.law_appeal_details_imgv_user_head)//申诉者头像
	private ImageView imgv_head;
	
	@ViewInject(R.id.law_appeal_details_imgv_remote)//是否异地获取
	private ImageView imgv_remote;
	
	@ViewInject(R.id.law_appeal_details_imgv_travel)//是否承担差旅费
	private ImageView imgv_travel;
	
	@ViewInject(R.id.law_appeal_details_imgv1)//申诉者照片1
	private ImageView imgv1;
	
	@ViewInject(R.id.law_appeal_details_imgv2)//申诉者照片2
	private ImageView imgv2;
	
	@ViewInject(R.id.law_appeal_details_imgv3)//申诉者照片3
	private ImageView imgv3;

	@ViewInject(R.id.law_appeal_details_tv_user_name)//申诉者名字
	private TextView tv_name;
	
	@ViewInject(R.id.law_appeal_details_tv_user_phone)//申诉者电话
	private TextView tv_phone;
	
	@ViewInject(R.id.law_appeal_details_tv_address)//地区
	private TextView tv_address;
	
	@ViewInject(R.id.law_appeal_details_tv_type)//案件类型
	private TextView tv_type;
	
	@ViewInject(R.id.law_appeal_details_tv_description)//案情描述
	private TextView tv_description;

	@ViewInject(R.id.law_appeal_details_bt_offer)//报价按钮（只有未报价的律师才会显示）
	private Button bt_offer;
	
	@ViewInject(R.id.law_appeal_details_ll_reply)//报价后信息（未报价时隐藏）
	private LinearLayout ll_reply;
	
	@ViewInject(R.id.law_appeal_details_tv_reply_address)//报价后-地址
	private TextView tv_reply_address;

	@ViewInject(R.id.law_appeal_details_tv_reply_the_law)//报价后-事务所
	private TextView tv_reply_the_law;
	
	@ViewInject(R.id.law_appeal_details_tv_reply_first_offer)//报价后-初步报价
	private TextView tv_reply_first_offer;
	
	@ViewInject(R.id.law_appeal_details_tv_reply_advice)//报价后-处理建议
	private TextView tv_reply_advice;

	private List<BasicNameValuePair> params;
	private LawLoginShare share_lawyer;
	
	/**
	 * Set once in onCreate from the data_id extra and reused by every reload.
	 */
	private String data_id = "";
	/**
	 * Cleared before each refill, so repeated loads from onResume don't pile up URLs.
	 */
	private ArrayList<String> img_list = new ArrayList<String>();
	/**
	 * Assigned only when a status 0 reply is parsed; the offer click reads its id.
	 */
	private LawAppealDetailsEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_appeal_details);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(this);
		
		data_id = getIntent().getStringExtra("data_id");
	}
	
	/**
	 * Loading in onResume rather than onCreate means that coming back from AppealOffer fetches a
	 * fresh offer_status. The screen can then swap the button for the submitted quote.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		getDetails(data_id);
	}

	/**
	 * The data_id argument shadows the field of the same name. params is a field because the
	 * worker thread reads it after this method returns.
	 */
	private void getDetails(String data_id) {
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair ("data_id",data_id));
		params.add(new BasicNameValuePair ("law_id",share_lawyer.getId()));
		new Thread(){
			public void run() {
				MyHttpRequest http = new MyHttpRequest();
				String s = http.getHttpPost("https://service.example/api/appeal/appeal_view", params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}

	@OnClick({ R.id.law_appeal_details_imgv_return,R.id.law_appeal_details_bt_offer})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.law_appeal_details_imgv_return:
			finish();
			break;
		// Forwards the id from the loaded entity, which AppealOffer reads as its data_id extra.
		case R.id.law_appeal_details_bt_offer://初步报价，传数据id
			Intent i = new Intent(LawAppealDetails.this, AppealOffer.class);//申诉报价
			i.putExtra("data_id", entity.getId());
			startActivity(i);
			break;

		}
	}
	
	/**
	 * "-1" shows a network error, status 0 renders the details, and any other status shows the
	 * server's info. Unparsable JSON also shows the network error.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(LawAppealDetails.this,R.string.network_error,Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					 String info = o.getString("info");//提示信息
					 int status = o.getInt("status");//状态码
					 switch (status) {
					case 0://上诉详情
						 JSONObject o1 = o.getJSONObject("data");
						
						 // Gson fills the entity from the data object. image_list is read again
						 // below from the same JSONObject.
						 entity = new Gson().fromJson(o1.toString(), LawAppealDetailsEntity.class);
						 // An empty head_pic shows the bundled default head. Otherwise BitmapUtils
						 // loads the image from the given address into the view.
						 if (entity.getHead_pic().equals("")) {
							 imgv_head.setImageResource(R.drawable.head);
						}else{
							 BitmapUtils bitmapUtils_head = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils_head.display(imgv_head, entity.getHead_pic());
						}
						 
						 tv_name.setText(entity.getUser_name());
						 tv_phone.setText(entity.getMobile());
						 tv_address.setText(entity.getAddress());
						 tv_type.setText(entity.getType());
						 // "0" shows the error icon and "1" the correct icon. Any other value
						 // leaves the image as it was; the same rule applies to travel_expenses
						 // below.
						 if (entity.getRemote_lawyer().equals("0")) {
							 imgv_remote.setImageResource(R.drawable.error);
						}else if (entity.getRemote_lawyer().equals("1")) {
							imgv_remote.setImageResource(R.drawable.correct);
						}
						 
						 if (entity.getTravel_expenses().equals("0")) {
							 imgv_travel.setImageResource(R.drawable.error);
						}else if (entity.getTravel_expenses().equals("1")) {
							imgv_travel.setImageResource(R.drawable.correct);
						}
						 
						 tv_description.setText(entity.getCase_description());

						 // Each array element is turned into a string by concatenating it with "".
						 JSONArray array_img = o1.getJSONArray("image_list");
						 img_list.clear();
						 for(int i = 0;i<array_img.length();i++){
							 img_list.add(array_img.get(i)+"");
						 }
						 // Sizes 0 to 3 each set all three views. With 2 URLs, imgv1 shows
						 // img_list[0], imgv2 shows img_list[1] and imgv3 is gone. With more than
						 // three, no branch runs and the views keep their earlier state.
						 if (img_list.size() == 0) {//如果无图片，则不显示
							 imgv1.setVisibility(View.GONE);
							 imgv2.setVisibility(View.GONE);
							 imgv3.setVisibility(View.GONE);
						}else if (img_list.size() == 1) {//如果有一个图片，则只显示一个
							 imgv1.setVisibility(View.VISIBLE);
							 imgv2.setVisibility(View.GONE);
							 imgv3.setVisibility(View.GONE);
							 BitmapUtils bitmapUtils = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils.display(imgv1, img_list.get(0));
						}else if (img_list.size() == 2) {//如果有两个图片，则只显示两个
							 imgv1.setVisibility(View.VISIBLE);
							 imgv2.setVisibility(View.VISIBLE);
							 imgv3.setVisibility(View.GONE);
							 BitmapUtils bitmapUtils1 = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils1.display(imgv1, img_list.get(0));
							 BitmapUtils bitmapUtils2 = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils2.display(imgv2, img_list.get(1));
						}else if (img_list.size() == 3) {//如果有三个图片，则显示三个
							 imgv1.setVisibility(View.VISIBLE);
							 imgv2.setVisibility(View.VISIBLE);
							 imgv3.setVisibility(View.VISIBLE);
							 BitmapUtils bitmapUtils1 = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils1.display(imgv1, img_list.get(0));
							 BitmapUtils bitmapUtils2 = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils2.display(imgv2, img_list.get(1));
							 BitmapUtils bitmapUtils3 = new BitmapUtils(LawAppealDetails.this);
							 bitmapUtils3.display(imgv3, img_list.get(2));
						}

						// "0" shows the offer button and hides the quote block. "1" does the
						// reverse and fills the block from offer_info's address, firm, price and
						// proposal, which match the parameter names AppealOffer posts. Any other
						// value changes neither view.
						if (entity.getOffer_status().equals("0")) {//0待报价1已报价
							bt_offer.setVisibility(View.VISIBLE);//显示初步报价按钮
							ll_reply.setVisibility(View.GONE);
						}else if ((entity.getOffer_status()).equals("1")) {
							bt_offer.setVisibility(View.GONE);
							ll_reply.setVisibility(View.VISIBLE);//显示初步报价信息

							tv_reply_address.setText(entity.getOffer_info().getAddress());
							tv_reply_the_law.setText(entity.getOffer_info().getFirm());
							tv_reply_first_offer.setText(entity.getOffer_info().getPrice());
							tv_reply_advice.setText(entity.getOffer_info().getProposal());
						}
						
						 break;
					// For a non-zero status only the info message is shown, and the views keep
					// whatever they held before.
					default:
						Toast.makeText(LawAppealDetails.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(LawAppealDetails.this,R.string.network_error,Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

}
