/*
 * Shows three tappable icons and looks up the field id each icon must pass to ZscqLawyer.
 * onCreateView starts a background thread that fetches a skill list and posts the raw response to
 * a Handler. The Handler parses the id/name pairs into list and keeps the ids whose names match
 * the three fixed labels. On a tap, a logged-in user is sent to ZscqLawyer with the matching id
 * under the extra "id"; otherwise the login screen opens.
 */
package com.yh.zhonglvzhongchou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.GoodAtEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.fragment.zscq.ZscqLawyer;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zscq extends Fragment implements View.OnClickListener {
	@ViewInject(R.id.zscq_imgv_patent)
	private ImageView imgv_patent;
	@ViewInject(R.id.zscq_imgv_work)
	private ImageView imgv_work;
	@ViewInject(R.id.zscq_imgv_trademark)
	private ImageView imgv_trademark;

	private LoginShare share;

	/**
	 * Each id stays null until a response containing its name is handled, so a tap before that
	 * puts a null "id" extra.
	 */
	private String idTradmark, idWork, idPatent;

	private List<GoodAtEntity> list = new ArrayList<GoodAtEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.zscq, null);
		ViewUtils.inject(this, v);
		share = new LoginShare(getActivity());

		// The lookup runs again each time the view is created.
		getLawId();
		return v;
	}

	// 获取商标、著作权、专利对应的领域 id
	private void getLawId() {

		// The blocking HTTP call runs off the main thread; its result goes through the handler so
		// that toasts and parsing happen on the handler's thread.
		new Thread() {
			@Override
			public void run() {
				String url = "https://backend.example/api/common/get_skill_list";
				// An empty result is read by the handler as a network failure.
				String result = HttpUtils.getStringFromServerByGet(url);

				Message m = new Message();
				m.obj = result;
				handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The response can arrive after the fragment has left its activity; returning here
			// avoids building toasts with a null context.
			if (getActivity() == null) {
				return;
			}
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(getActivity(), R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					if (status == 0) {
						// Reading data with getString and parsing it again accepts it either as a
						// nested object or as a JSON text string; either way it must hold a "list"
						// array of objects with "id" and "name".
						String json = o.getString("data");
						JSONObject data = new JSONObject(json);
						JSONArray arr = data.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							GoodAtEntity entity = new GoodAtEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getInt("id"));
							entity.setName(temp.getString("name"));
							list.add(entity);
						}
					}
					// A nonzero status shows the server's info text instead of setting ids.
					switch (status) {
					case 0:
						for (GoodAtEntity goodAtEntity : list) {
							// Names are trimmed and compared exactly. For example,
							// {"id":5,"name":" 商标 "} sets idTradmark to "5". Other names are
							// ignored, and a repeated name keeps the last id seen.
							if (goodAtEntity.getName().trim().equals("商标")) {
								idTradmark = goodAtEntity.getId() + "";
							} else if (goodAtEntity.getName().trim()
									.equals("著作权")) {
								idWork = goodAtEntity.getId() + "";
							} else if (goodAtEntity.getName().trim()
									.equals("专利")) {
								idPatent = goodAtEntity.getId() + "";
							}
						}
						break;
					default:
						Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} catch (JSONException e) {
					// Malformed JSON or any missing key ends parsing and shows the same generic
					// network error as an empty response.
					e.printStackTrace();
					Toast.makeText(getActivity(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Same logged-in test as in Self: a non-null stored phone of exactly 11 characters.
	 */
	private boolean isLogin() {
		if (share.getPhone() == null || share.getPhone().length() != 11) {
			return false;
		}
		return true;
	}

	@OnClick({ R.id.zscq_imgv_trademark, R.id.zscq_imgv_work,
			R.id.zscq_imgv_patent })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each icon opens the same ZscqLawyer screen and differs only in which field id it passes.
		case R.id.zscq_imgv_trademark:
			if (isLogin()) {
				Intent iTrademark = new Intent(getActivity(), ZscqLawyer.class);
				iTrademark.putExtra("id", idTradmark);
				startActivity(iTrademark);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.zscq_imgv_work:
			if (isLogin()) {
				Intent iReg = new Intent(getActivity(), ZscqLawyer.class);
				iReg.putExtra("id", idWork);
				startActivity(iReg);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.zscq_imgv_patent:
			if (isLogin()) {
				Intent iPatent = new Intent(getActivity(), ZscqLawyer.class);
				iPatent.putExtra("id", idPatent);
				startActivity(iPatent);
			} else {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				startActivity(i);
			}
			break;
		}
	}
}
