/*
 * Lets a lawyer submit a first quote for the appeal whose id arrives in the data_id intent extra.
 * onCreate downloads a province/city list on a worker thread, and handlerCity turns it into two
 * index-aligned name lists for the OptionsPopupWindow picker. Picking a pair fills the address
 * text and the address field. The submit click collects the login token, lawyer id, data_id,
 * address and the three inputs, and posts them on a worker thread. handler_offer then shows the
 * server's info message and closes the screen on status 0.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawfirst.appeal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.QuEntity;
import com.yh.zhonglvzhongchou.entity.ShengEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交初步报价*/
public class AppealOffer  extends Activity  implements View.OnClickListener {

	@ViewInject(R.id.appeal_offer_imgv_return)
	private ImageView imgv_return;

	@ViewInject(R.id.appeal_offer_tv_address)
	private TextView tv_address;

	@ViewInject(R.id.appeal_offer_bt_submit)
	private Button bt_submit;
	
	@ViewInject(R.id.appeal_offer_ll_address)
	private LinearLayout ll_address;
	
	@ViewInject(R.id.appeal_offer_edt_the_law)
	private EditText edt_the_law;
	
	@ViewInject(R.id.appeal_offer_edt_the_money)
	private EditText edt_money;
	
	@ViewInject(R.id.appeal_offer_edt_advice)
	private EditText edt_advice;

	/**
	 * Holds the data_id extra read in onCreate and is sent unchanged with the offer.
	 */
	private String data_id = "";
	/**
	 * Rebuilt on every submit click and read by the posting thread.
	 */
	private List<BasicNameValuePair> params;
	private LawLoginShare share_lawyer;
	private List<ShengEntity> sheng;
	private List<QuEntity> qu;
	

	/**
	 * Province names in server order, and the outer index for options2Items.
	 */
	private ArrayList<String> options1Items;
	/**
	 * options2Items.get(i) holds the city names of province options1Items.get(i), so both lists
	 * must grow together.
	 */
	private ArrayList<ArrayList<String>> options2Items;
	public final static String ADDRESS = "ADDRESS";
	private OptionsPopupWindow pwOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_offer);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(this);
		
		data_id = getIntent().getStringExtra("data_id");

		
		 options1Items = new ArrayList<String>();
		 options2Items = new ArrayList<ArrayList<String>>();
		 // The download runs off the main thread because Android forbids network calls there. The
		 // result goes through handlerCity so that views are touched only on the main thread.
		 new Thread() {
				public void run() {
					String url = "https://service.example/api/common/city_list";
					String result = HttpUtils.getStringFromServerByGet(url);
					Message m = new Message();
					m.obj = result;
					handlerCity.sendMessage(m);
				}

			}.start();
		 
		 pwOptions = new OptionsPopupWindow(this);
	
		 // options1 picks the province and option2 picks a city inside it; options3 is ignored.
		 // For province "P" and city "C", the label shows "PC" and address becomes "P,C".
		 pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
				
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					String tx = options1Items.get(options1)
							+ options2Items.get(options1).get(option2);
					tv_address.setText(tx);
					address = options1Items.get(options1)+","+options2Items.get(options1).get(option2);
				}
			});
	}
	
	/**
	 * Stays "" and is sent as-is if the user never picks from the picker.
	 */
	private String address = "";

	@OnClick({ R.id.appeal_offer_imgv_return,R.id.appeal_offer_bt_submit,R.id.appeal_offer_ll_address,R.id.appeal_offer_tv_address})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appeal_offer_imgv_return://返回
			finish();
			break;
		case R.id.appeal_offer_bt_submit:
			// A new list is made on each click, so the texts are read and trimmed at click time.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair ("token",share_lawyer.getToken()));
			params.add(new BasicNameValuePair ("law_id",share_lawyer.getId()));
			params.add(new BasicNameValuePair ("data_id",data_id));
			params.add(new BasicNameValuePair ("address",address));
			params.add(new BasicNameValuePair ("firm",edt_the_law.getText().toString().trim()));
			params.add(new BasicNameValuePair ("price",edt_money.getText().toString().trim()));
			params.add(new BasicNameValuePair ("proposal",edt_advice.getText().toString().trim()));
			new Thread(){
				public void run() {
					MyHttpRequest http = new MyHttpRequest();
					String s = http.getHttpPost("https://service.example/api/appeal/offer", params);
					Message m = new Message();
					m.obj = s;
					handler_offer.sendMessage(m);
				};
			}.start();
			break;
		// The row and its text view both open the same picker at the bottom of the window.
		case R.id.appeal_offer_ll_address:
			pwOptions.showAtLocation(ll_address, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.appeal_offer_tv_address:
			pwOptions.showAtLocation(tv_address, Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * A reply of "-1" counts as a network error. Status 0 shows info and finishes the screen. Any
	 * other status only shows info, so the form stays open for another try. Unparsable JSON also
	 * shows the network error.
	 */
	private Handler handler_offer = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(AppealOffer.this,R.string.network_error,Toast.LENGTH_SHORT).show();
			}else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						Toast.makeText(AppealOffer.this, info, Toast.LENGTH_SHORT).show();
						finish();
						break;

					default:
						Toast.makeText(AppealOffer.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AppealOffer.this,R.string.network_error,Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	
	/**
	 * An empty reply shows a network error. On status 0, each province adds one name and one
	 * city-name list, then the picker gets its data, labels and a first selection. A JSONException
	 * is only logged.
	 */
	private Handler handlerCity = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(AppealOffer.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			} else {
				sheng = new ArrayList<ShengEntity>();
				qu = new ArrayList<QuEntity>();
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray json = o.getJSONArray("data");
						for(int i = 0;i<json.length();i++){
							ShengEntity entity_sheng = new ShengEntity();
							JSONObject o_sheng = json.getJSONObject(i);
							entity_sheng.setId(o_sheng.getString("id"));
							entity_sheng.setName(o_sheng.getString("name"));
							// The province's city_list is kept as its raw JSON text.
							entity_sheng.setCity_list(o_sheng.getJSONArray("city_list").toString());
							sheng.add(entity_sheng);
							
							options1Items.add(o_sheng.getString("name"));
							
							Type type = new TypeToken<ArrayList<QuEntity>>(){}.getType();
							// Gson maps each city_list element onto a QuEntity through the
							// TypeToken list type.
							ArrayList<QuEntity> list = new Gson().fromJson(o_sheng.getJSONArray("city_list").toString(), type);
							
							ArrayList<String> options2Items_i = new ArrayList<String>();
							for(int j = 0;j<list.size();j++){
								QuEntity entity_qu = list.get(j);
								options2Items_i.add(entity_qu.getName());
								qu.add(entity_qu);
							}
							// Appending exactly one inner list per province keeps the indexes
							// lined up with options1Items.
							options2Items.add(options2Items_i);
						}
						pwOptions.setPicker(options1Items, options2Items, true);
						pwOptions.setLabels("省/市", "市/区");
						// Starts the picker on the first province and its first city.
						pwOptions.setSelectOptions(0, 0);

						break;
					
					default:
						// Any non-zero status shows its info, except when info is exactly "令牌过期".
						if (!info.equals("令牌过期")) {
							Toast.makeText(AppealOffer.this, info,Toast.LENGTH_SHORT).show();
						}
						break;
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
}
