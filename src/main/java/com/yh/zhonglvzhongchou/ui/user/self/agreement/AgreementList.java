/*
 * Each subclass fixes one status code. When its view is created, the fragment posts the user's
 * token and id on a background thread. Every tab fetches the same full list and filters it
 * locally, keeping entries whose status equals its code. Those entries replace list, the
 * empty-text view shows when none match, and a new adapter draws each entry's title, type, time
 * and money with a paid or unpaid mark. "-1" counts as a network failure, and any non-zero status
 * shows the server's info.
 */
package com.yh.zhonglvzhongchou.ui.user.self.agreement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MyAgreementEntity;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代理协议的一页: 我提交的合同订单 (编写合同) 中状态为 status 的那些
 */
public abstract class AgreementList extends Fragment {

	/**
	 * Compared with each entry's status read through getString, so a numeric 1 in the JSON still
	 * matches "1".
	 */
	private final String status;
	private ListView lv_agreement;
	private TextView tv_not_data;
	private List<MyAgreementEntity> list = new ArrayList<MyAgreementEntity>();

	/**
	 * Package-private, so only the tab classes here choose a status; when the system recreates a
	 * fragment it uses their public no-argument constructors, which pass the same code again.
	 */
	AgreementList(String status) {
		this.status = status;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout params of the root element are not applied.
		View v = inflater.inflate(R.layout.my_agreement_list, null);
		lv_agreement = (ListView) v.findViewById(R.id.my_agreement_list_lv);
		tv_not_data = (TextView) v.findViewById(R.id.my_agreement_list_tv_not_data);
		LoginShare share = new LoginShare(getActivity());
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", share.getToken()));
		params.add(new BasicNameValuePair("uid", share.getId()));
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.obj = MyHttpRequest.getHttpPost("https://api.example/api/agreement/my_agreement", params);
				handler.sendMessage(msg);
			};
		}.start();
		return v;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has been detached; getActivity() is then
			// null and there is nothing to show Toasts or views in, so the reply is dropped.
			if (getActivity() == null) {
				return;
			}
			String result = msg.obj.toString().trim();
			if (result.equals("-1")) {
				Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("status") != 0) {
					Toast.makeText(getActivity(), obj.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				}
				JSONArray arr = obj.getJSONArray("data");
				// Cleared before refilling, so a repeated load does not add duplicates.
				list.clear();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = arr.getJSONObject(i);
					// Entries are filtered here, e.g. with status "2", entries with statuses "0",
					// "2", "1" keep only the middle one.
					if (temp.getString("status").equals(status)) {
						MyAgreementEntity entity = new MyAgreementEntity();
						entity.setTitle(temp.getString("title"));
						entity.setType(temp.getString("type"));
						entity.setMoney(temp.getString("money"));
						entity.setPay_status(temp.getString("pay_status"));
						entity.setCtime(temp.getString("ctime"));
						list.add(entity);
					}
				}
				tv_not_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
				// A new adapter is set on each load; it reads the shared list directly.
				lv_agreement.setAdapter(new ListViewAdapter());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every text field is set below on each call, so a reused
			// row never shows stale text.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.my_agreement_list_item, null);
			}
			// pay_status "1" shows as paid and any other value as unpaid, e.g. money "200" with
			// pay_status "0" shows "200元 未支付".
			MyAgreementEntity entity = list.get(position);
			((TextView) convertView.findViewById(R.id.my_agreement_list_item_tv_title)).setText(entity.getTitle());
			((TextView) convertView.findViewById(R.id.my_agreement_list_item_tv_type)).setText(entity.getType());
			((TextView) convertView.findViewById(R.id.my_agreement_list_item_tv_time)).setText(entity.getCtime());
			((TextView) convertView.findViewById(R.id.my_agreement_list_item_tv_money)).setText(entity.getMoney() + "元 "
					+ (entity.getPay_status().equals("1") ? "已支付" : "未支付"));
			return convertView;
		}
	}
}
