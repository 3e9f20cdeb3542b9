/*
 * Collects an appeal (region, case type, phone, description, two yes/no options and up to three
 * photos) and posts it as one multipart request. onCreate starts two background threads that fetch
 * the region list and the case-type list; their handlers parse the JSON on the main thread and
 * fill the two pickers whose listeners set address and type. Each photo slot is chosen by
 * picLocation, filled from the camera or the gallery in onActivityResult, recompressed into a slot
 * file, and flagged for upload. Submit checks the inputs in a fixed order, disables the button,
 * runs uploadFile on a worker thread, and handlerSubmit either finishes the screen or re-enables
 * the button.
 */
package com.yh.zhonglvzhongchou.ui.user.first.appeal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.util.StreamUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawTypeEntity;
import com.yh.zhonglvzhongchou.entity.QuEntity;
import com.yh.zhonglvzhongchou.entity.ShengEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.self.MyAppeal;
import com.yh.zhonglvzhongchou.util.Check;
import com.yh.zhonglvzhongchou.util.HttpUtils;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.PictureUtil;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上诉
 */
public class AppealActivity extends Activity implements OnClickListener {
	@ViewInject(R.id.appeal_imgv_return)
	private ImageView appeal_return;
	@ViewInject(R.id.appeal_ll_region)
	private LinearLayout ll_region;
	@ViewInject(R.id.appeal_tv_region)
	private TextView tv_region;
	@ViewInject(R.id.appeal_ll_type)
	private LinearLayout ll_type;
	@ViewInject(R.id.appeal_tv_type)
	private TextView tv_type;
	@ViewInject(R.id.appeal_ll_otherplace)
	private LinearLayout ll_otherplace;
	@ViewInject(R.id.appeal_cb_otherplace)
	private CheckBox cb_otherplace;
	@ViewInject(R.id.appeal_ll_placecost)
	private LinearLayout ll_placecost;
	@ViewInject(R.id.appeal_cb_placecost)
	private CheckBox cb_placecost;
	@ViewInject(R.id.appeal_imgv1)
	private ImageView imgv1;
	@ViewInject(R.id.appeal_imgv2)
	private ImageView imgv2;
	@ViewInject(R.id.appeal_imgv3)
	private ImageView imgv3;
	@ViewInject(R.id.appeal_edt_tel)
	private EditText edt_tel;
	@ViewInject(R.id.appeal_edt_content)
	private EditText edt_content;
	@ViewInject(R.id.appeal_bt_submit)
	private Button bt_submit;
	@ViewInject(R.id.imgv_my_calculator)
	private ImageView imgv_calculator;
	@ViewInject(R.id.imgv_my_appeal)
	private ImageView imgv_my_appeal;

	/**
	 * Two-level picker for province and city; it has no items until handlerCity fills it, so
	 * opening it earlier shows an empty picker.
	 */
	private OptionsPopupWindow pwOptions;// 省市区
	/**
	 * One-level picker for case types; it is filled by handlerGetBrand.
	 */
	private OptionsPopupWindow pwOptionsBrand;// 案件类型
	private ArrayList<String> options1Items;
	/**
	 * Parallel to options1Items: entry i holds the city names of province i, so both lists must
	 * grow together.
	 */
	private ArrayList<ArrayList<String>> options2Items;
	private ArrayList<String> options1ItemsBrand;
	private LoginShare share;
	public final static String ADDRESS = "ADDRESS";
	/**
	 * Set only by the region picker as "province,city"; an empty value blocks submission.
	 */
	private String address = "";// 地址
	/**
	 * Set only by the case-type picker; an empty value blocks submission.
	 */
	private String type = "";// 案件类型

	private Bitmap paizhao_bitmap_appeal, xiangce_bitmap_appeal;
	private static final int Request_paizhao_appeal = 0;// 拍照
	private static final int Request_xiangce_appeal = 1;// 相册
	private String paizhao_appeal1 = "appeal1.jpg";
	private String paizhao_appeal2 = "appeal2.jpg";
	private String paizhao_appeal3 = "appeal3.jpg";
	private FileOutputStream fos_appeal;
	private File file_appeal1, file_appeal2, file_appeal3;
	/**
	 * Flag per slot, set only after a photo has been written to its slot file; uploadFile sends a
	 * slot's file only when its flag is true.
	 */
	private boolean imgv1_is = false, imgv2_is = false, imgv3_is = false;
	/**
	 * 0 until a slot is tapped, then 1, 2 or 3; the camera path and onActivityResult both read it
	 * to pick the slot's file and ImageView.
	 */
	private int picLocation = 0;// 要设置的圖片是哪個

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_appeal);
		ViewUtils.inject(this);
		share = new LoginShare(AppealActivity.this);
		// Prefills the phone field with the stored mobile number.
		edt_tel.setText(share.getMobile());
		// The camera app can push this activity out of memory; the slot number and file paths come
		// back from onSaveInstanceState so the camera result can still be matched to its slot.
		if (savedInstanceState != null) {
			picLocation = savedInstanceState.getInt("picLocation");
			file_appeal1 = restoreFile(savedInstanceState, "file_appeal1");
			file_appeal2 = restoreFile(savedInstanceState, "file_appeal2");
			file_appeal3 = restoreFile(savedInstanceState, "file_appeal3");
		}

		options1Items = new ArrayList<String>();
		options2Items = new ArrayList<ArrayList<String>>();
		options1ItemsBrand = new ArrayList<String>();
		// 省市
		new Thread() // 获取省市
		{
			public void run() {
				// Runs off the main thread because the GET blocks; the result string is handed to
				// handlerCity, which parses it on the main thread.
				String url = "https://backend.example/api/common/city_list";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				AppealActivity.this.handlerCity.sendMessage(m);
			};
		}.start();
		// 案件类型
		new Thread() {
			public void run() {
				String url = "https://backend.example/api/common/all_type";
				String result = HttpUtils.getStringFromServerByGet(url);
				Message m = new Message();
				m.obj = result;
				AppealActivity.this.handlerGetBrand.sendMessage(m);
			};
		}.start();

		pwOptions = new OptionsPopupWindow(this);
		pwOptionsBrand = new OptionsPopupWindow(this);
		// 省市选择时
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// options2Items is indexed per province, so option2 is a city within
						// province options1; for province "P" and city "C" the label shows "PC"
						// and address becomes "P,C".
						String tx = options1Items.get(options1)
								+ options2Items.get(options1).get(option2);
						tv_region.setText(tx);
						address = options1Items.get(options1) + ","
								+ options2Items.get(options1).get(option2);
					}
				});
		// 案件类型选择时
		pwOptionsBrand
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// 返回的分别是三个级别的选中位置
						String tx = options1ItemsBrand.get(options1);
						// Both type and the label are set; uploadFile later reads the label text
						// rather than this field, so the two must stay in step.
						type = tx;
						tv_type.setText(tx);
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The file paths are stored as strings, or null for a slot that has no file yet;
		// restoreFile reverses this.
		outState.putInt("picLocation", picLocation);
		outState.putString("file_appeal1", file_appeal1 == null ? null
				: file_appeal1.getAbsolutePath());
		outState.putString("file_appeal2", file_appeal2 == null ? null
				: file_appeal2.getAbsolutePath());
		outState.putString("file_appeal3", file_appeal3 == null ? null
				: file_appeal3.getAbsolutePath());
	}

	@OnClick({ R.id.appeal_imgv_return, R.id.appeal_bt_submit,
			R.id.appeal_imgv1, R.id.appeal_imgv2, R.id.appeal_imgv3,
			R.id.appeal_tv_region, R.id.appeal_tv_type,
			R.id.appeal_ll_otherplace, R.id.appeal_ll_placecost,
			R.id.appeal_ll_region, R.id.appeal_ll_type,
			R.id.imgv_my_appeal, R.id.imgv_my_calculator })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appeal_imgv_return:
			finish();
			break;
		case R.id.imgv_my_calculator:// 计算器
			Intent i = new Intent(this, LitigationCalActivity.class);
			startActivity(i);
			break;
		case R.id.imgv_my_appeal:
			Intent intent = new Intent(this, MyAppeal.class);
			startActivity(intent);
			break;
		case R.id.appeal_ll_region:
			pwOptions.showAtLocation(ll_region, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.appeal_tv_region:
			pwOptions.showAtLocation(tv_region, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.appeal_ll_type:
			pwOptionsBrand.showAtLocation(ll_type, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.appeal_tv_type:
			pwOptionsBrand.showAtLocation(tv_type, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.appeal_ll_otherplace:
			// Flips the checkbox so a tap anywhere on the row toggles it.
			cb_otherplace.setChecked(!cb_otherplace.isChecked() ? true : false);
			break;
		case R.id.appeal_ll_placecost:
			cb_placecost.setChecked(!cb_placecost.isChecked() ? true : false);
			break;
		case R.id.appeal_imgv1:
			// getPic only shows the chooser dialog and returns at once, so picLocation is already
			// set by the time the user taps camera or album.
			getPic();
			picLocation = 1;
			break;
		case R.id.appeal_imgv2:
			getPic();
			picLocation = 2;
			break;
		case R.id.appeal_imgv3:
			getPic();
			picLocation = 3;
			break;
		case R.id.appeal_bt_submit:
			if (isLogin()) {
				// Checks run in this order and stop at the first failure: region, case type, phone
				// format, then description length.
				if (address.equals("")) {
					Toast.makeText(AppealActivity.this, "请选择上诉区域",
							Toast.LENGTH_SHORT).show();
				} else if (type.equals("")) {
					Toast.makeText(AppealActivity.this, "请选择案件类型",
							Toast.LENGTH_SHORT).show();
				} else if (!Check.PhoneNumCheck(edt_tel.getText().toString()
						.trim())) {
					Toast.makeText(AppealActivity.this, "请输入正确的电话号码",
							Toast.LENGTH_SHORT).show();
					// Clears an invalid phone number so the user types it again.
					edt_tel.setText("");
				} else {
					String content = edt_content.getText().toString().trim();
					// The trimmed description must be 10 to 400 characters inclusive: 9 is
					// rejected as too short, 400 is accepted and 401 is rejected as too long.
					if (content.length() < 10) {
						Toast.makeText(AppealActivity.this, "案件描述过少",
								Toast.LENGTH_SHORT).show();
					} else if (content.length() > 400) {
						Toast.makeText(AppealActivity.this, "案件描述过长",
								Toast.LENGTH_SHORT).show();
					} else {
						if (cb_otherplace.isChecked()) {
							// The checkbox states are sent as the strings "1" or "0".
							remote_lawyer = "1";
						} else {
							remote_lawyer = "0";
						}
						if (cb_placecost.isChecked()) {
							travel_expenses = "1";
						} else {
							travel_expenses = "0";
						}
						// Stays disabled while the upload runs; handlerSubmit enables it again on
						// every failure path, and on success the activity finishes instead.
						bt_submit.setEnabled(false);
						new Thread() {

							@Override
							public void run() {
								// The view texts are read on this worker thread; the result string
								// ("error" on any exception) goes to handlerSubmit.
								String s = uploadFile(address, tv_type
										.getText().toString().trim(),
										remote_lawyer, travel_expenses,
										edt_content.getText().toString().trim(),
										edt_tel.getText().toString().trim());
								Message m = new Message();
								m.obj = s;
								handlerSubmit.sendMessage(m);
							}

						}.start();
					}
				}
			} else {
				// Without a stored user id the form is not checked; the login screen opens
				// instead.
				Intent i_login = new Intent(this, LoginActivity.class);
				startActivity(i_login);
			}

			break;
		}
	}

	/**
	 * 获取图片
	 */
	private void getPic() {
		final Dialog dialog = new Dialog(AppealActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v1 = View.inflate(AppealActivity.this, R.layout.dialog_bg, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog spans the full screen width and is 400 pixels tall, anchored to the
		// bottom-left.
		LayoutParams params = new LayoutParams(dm.widthPixels, 400);
		dialog.addContentView(v1, params);
		dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.BOTTOM;
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.ab_toggle_bg);
		dialog.getWindow().setWindowAnimations(R.style.popwin_anim_style);

		Button bt_aibull = (Button) v1.findViewById(R.id.reg_bt_album);
		Button bt_camera = (Button) v1.findViewById(R.id.reg_bt_camera);
		Button bt_cancle = (Button) v1.findViewById(R.id.reg_bt_cancle);
		bt_aibull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery result arrives in onActivityResult as Request_xiangce_appeal; the
				// dialog is dismissed after the picker is started.
				startActivityForResult(i, Request_xiangce_appeal);
				dialog.dismiss();
			}
		});
		bt_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				paizhaoHead();
			}
		});
		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 拍照获取图片
	 */
	protected void paizhaoHead() {
		// Writes the capture into the current slot's file under MyHeadBitmap on external storage,
		// creating the directory and an empty file first.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/MyHeadBitmap/");
		f.mkdirs();
		if (picLocation == 1) {
			file_appeal1 = new File(f, paizhao_appeal1);
		} else if (picLocation == 2) {
			file_appeal2 = new File(f, paizhao_appeal2);
		} else if (picLocation == 3) {
			file_appeal3 = new File(f, paizhao_appeal3);
		}
		try {
			if (picLocation == 1) {
				file_appeal1.createNewFile();
			} else if (picLocation == 2) {
				file_appeal2.createNewFile();
			} else if (picLocation == 3) {
				file_appeal3.createNewFile();
			}
		} catch (IOException e1) {
			// A failed createNewFile is only logged; the capture intent is still launched.
			e1.printStackTrace();
		}
		// 看sd卡是否为空
		if (PictureUtil.hasSdcard()) {
			if (picLocation == 1) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file_appeal1));
			} else if (picLocation == 2) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file_appeal2));
			} else if (picLocation == 3) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file_appeal3));
			}
		} else {
			Toast.makeText(AppealActivity.this, "没有SDcard", Toast.LENGTH_SHORT)
					.show();
		}
		startActivityForResult(intent, Request_paizhao_appeal);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing, so a slot keeps its earlier photo and flag.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case Request_paizhao_appeal:
				// Camera path: the photo is decoded at reduced size, rotated by the angle read
				// from the file, then shown.
				if (picLocation == 1) {
					Bitmap bitmap = PictureUtil
							.getSmallBitmap_dynamic(file_appeal1
									.getAbsolutePath());
					int degree = PictureUtil.readPictureDegree(file_appeal1
							.getAbsolutePath());
					paizhao_bitmap_appeal = PictureUtil.rotaingImageView(degree,
							bitmap);
				} else if (picLocation == 2) {
					Bitmap bitmap = PictureUtil
							.getSmallBitmap_dynamic(file_appeal2
									.getAbsolutePath());
					int degree = PictureUtil.readPictureDegree(file_appeal2
							.getAbsolutePath());
					paizhao_bitmap_appeal = PictureUtil.rotaingImageView(degree,
							bitmap);
				} else if (picLocation == 3) {
					Bitmap bitmap = PictureUtil
							.getSmallBitmap_dynamic(file_appeal3
									.getAbsolutePath());
					int degree = PictureUtil.readPictureDegree(file_appeal3
							.getAbsolutePath());
					paizhao_bitmap_appeal = PictureUtil.rotaingImageView(degree,
							bitmap);
				}
				if (picLocation == 1) {
					imgv1.setImageBitmap(paizhao_bitmap_appeal);
					imgv1_is = true;
					// Writes the rotated, downscaled bitmap back over the same slot file at
					// quality 100, so the upload sends this version and not the raw capture.
					PictureUtil.compressBmpToFile(paizhao_bitmap_appeal,
							file_appeal1, 100);
				} else if (picLocation == 2) {
					imgv2.setImageBitmap(paizhao_bitmap_appeal);
					imgv2_is = true;
					PictureUtil.compressBmpToFile(paizhao_bitmap_appeal,
							file_appeal2, 100);
				} else if (picLocation == 3) {
					imgv3.setImageBitmap(paizhao_bitmap_appeal);
					imgv3_is = true;
					PictureUtil.compressBmpToFile(paizhao_bitmap_appeal,
							file_appeal3, 100);
				}

				break;
			case Request_xiangce_appeal:
				if (data != null) {
					// Gallery path: the image's file path is read from the MediaStore DATA column
					// of the returned Uri.
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String picturePath = c.getString(columnIndex);
					// 压缩图
					if (picLocation == 1) {
						// Gallery images get the same slot file name as camera captures; the
						// cursor is closed once the path has been read.
						file_appeal1 = appealFile(paizhao_appeal1);
						c.close();
						// Unlike the camera path, no rotation is applied here; the decoded bitmap
						// is shown and compressed into the slot file as is.
						xiangce_bitmap_appeal = PictureUtil
								.getSmallBitmap_dynamic(picturePath);
						imgv1.setImageBitmap(xiangce_bitmap_appeal);
						imgv1_is = true;
						PictureUtil.compressBmpToFile(xiangce_bitmap_appeal,
								file_appeal1, 100);
					} else if (picLocation == 2) {
						file_appeal2 = appealFile(paizhao_appeal2);
						c.close();
						xiangce_bitmap_appeal = PictureUtil
								.getSmallBitmap_dynamic(picturePath);
						imgv2.setImageBitmap(xiangce_bitmap_appeal);
						imgv2_is = true;
						PictureUtil.compressBmpToFile(xiangce_bitmap_appeal,
								file_appeal2, 100);
					} else if (picLocation == 3) {
						file_appeal3 = appealFile(paizhao_appeal3);
						c.close();
						xiangce_bitmap_appeal = PictureUtil
								.getSmallBitmap_dynamic(picturePath);
						imgv3.setImageBitmap(xiangce_bitmap_appeal);
						imgv3_is = true;
						PictureUtil.compressBmpToFile(xiangce_bitmap_appeal,
								file_appeal3, 100);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Filled by handlerCity with the cities of every province in one flat list.
	 */
	private List<QuEntity> qu;
	private List<ShengEntity> sheng;
	/**
	 * Holds the id and name of each case type from the server, in the same order as
	 * options1ItemsBrand.
	 */
	private List<LawTypeEntity> brand = new ArrayList<LawTypeEntity>();// 案件类型
	/**
	 * Created as a field, so it is bound to the thread that builds the activity and handles the
	 * result of the case-type thread.
	 */
	private Handler handlerGetBrand = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// An empty response counts as a network failure.
			if (s.equals("")) {
				Toast.makeText(AppealActivity.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					// Status 0 means success; any other status shows the server's info text.
					switch (status) {
					case 0:
						JSONArray arr = o.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							LawTypeEntity entity = new LawTypeEntity();
							JSONObject temp = (JSONObject) arr.get(i);
							entity.setId(temp.getString("id"));
							entity.setName(temp.getString("name"));
							// The names are appended and never cleared, so a second successful
							// response would list every type twice.
							options1ItemsBrand.add(temp.getString("name"));
							brand.add(entity);
						}
						// The picker is filled only after the loop, and the first entry is
						// preselected.
						pwOptionsBrand.setPicker(options1ItemsBrand);
						pwOptionsBrand.setSelectOptions(0);
						break;
					default:
						// An expired-token reply is shown as "account logged in elsewhere"; every
						// other message is shown as sent.
						if (info.equals("令牌过期")) {
							Toast.makeText(AppealActivity.this, "您的账户已在另一端登录",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AppealActivity.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, so the type picker stays empty.
					e.printStackTrace();
				}
			}
		};
	};
	// 获取省市区
	private Handler handlerCity = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("")) {
				Toast.makeText(AppealActivity.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				// The entity lists are rebuilt on each reply, but options1Items and options2Items
				// are only appended to.
				sheng = new ArrayList<ShengEntity>();
				qu = new ArrayList<QuEntity>();
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						JSONArray json = o.getJSONArray("data");
						for (int i = 0; i < json.length(); i++) {
							ShengEntity entity_sheng = new ShengEntity();
							JSONObject o_sheng = json.getJSONObject(i);
							entity_sheng.setId(o_sheng.getString("id"));
							entity_sheng.setName(o_sheng.getString("name"));
							// The raw city_list JSON is kept on the province entity and also
							// parsed by Gson into QuEntity objects for the second picker column.
							entity_sheng.setCity_list(o_sheng.getJSONArray(
									"city_list").toString());
							sheng.add(entity_sheng);
							options1Items.add(o_sheng.getString("name"));

							Type type = new TypeToken<ArrayList<QuEntity>>() {
							}.getType();
							Gson gson = new Gson();
							ArrayList<QuEntity> list = gson.fromJson(
									o_sheng.getJSONArray("city_list")
											.toString(), type);
							ArrayList<String> options2Items_i = new ArrayList<String>();
							for (int j = 0; j < list.size(); j++) {
								QuEntity entity_qu = list.get(j);
								options2Items_i.add(entity_qu.getName());
								qu.add(entity_qu);
							}
							options2Items.add(options2Items_i);
						}
						// The third argument links the columns, so the second column follows the
						// province chosen in the first.
						pwOptions.setPicker(options1Items, options2Items, true);
						pwOptions.setLabels("省/市", "市/区");
						pwOptions.setSelectOptions(0, 0);
						break;
					default:
						// Unlike the case-type handler, an expired-token reply is silent here.
						if (!info.equals("令牌过期")) {
							Toast.makeText(AppealActivity.this, info,
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	private String remote_lawyer = "";// 是否要求律师到异地开展业务 0否 1是
	private String travel_expenses = "";// 律师是否垫付差旅费 0否 1是

	// 提交
	private Handler handlerSubmit = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			// "error" is uploadFile's failure value; "-1" is also treated as a network failure.
			if (s.equals("-1") || s.equals("error")) {
				bt_submit.setEnabled(true);
				Toast.makeText(AppealActivity.this, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					int status = o.getInt("status");
					switch (status) {
					case 0:
						// On success the screen closes and the toast still shows, since it is tied
						// to the application window rather than this view.
						finish();
						Toast.makeText(AppealActivity.this, "上诉提交成功,24小时内回复。",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						bt_submit.setEnabled(true);
						Toast.makeText(AppealActivity.this, info,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON re-enables the button so the user can retry.
					e.printStackTrace();
					bt_submit.setEnabled(true);
					Toast.makeText(AppealActivity.this, R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * Builds the multipart/form-data body by hand and returns the trimmed response text, or
	 * "error" on any exception.
	 */
	private String uploadFile(String address, String type,
			String remote_lawyer, String travel_expenses,
			String case_description, String mobile) {
		String end = "\r\n";
		String s = "error";
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		InputStreamReader is = null;
		try {
			String twoHyphens = "--";
			// Each part starts with "--*****" and CRLF, and the body ends with "--*****--"; the
			// boundary must match the Content-Type header.
			String boundary = "*****";
			URL url = new URL("https://backend.example/api/appeal/appeal");
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false); // Don't use a cached copy.
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			StringBuilder sb = new StringBuilder();
			Map<String, String> params = new HashMap<String, String>();
			// Token and uid come from the stored login, and the other fields come from the
			// arguments; the HashMap sends them in no fixed order, so the server must read them by
			// name.
			params.put("token", share.getToken());
			params.put("uid", share.getId());
			params.put("address", address);
			params.put("type", type);// 案件类型
			params.put("mobile", mobile);// 电话号码
			params.put("remote_lawyer", remote_lawyer);// 是否要求律师到异地开展业务
														// 0否
														// 1是
			params.put("travel_expenses", travel_expenses);// 律师是否垫付差旅费
															// 0否 1是
			params.put("case_description", case_description);// 案件描述

			// 循环添加表单数据
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(twoHyphens);
				sb.append(boundary);
				sb.append(end);
				// For example, the mobile field becomes the lines "--*****", the
				// Content-Disposition line with name "mobile", the two type and encoding lines, a
				// blank line, the number, then CRLF.
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + end);
				sb.append("Content-Type: text/plain; charset=UTF-8" + end);
				sb.append("Content-Transfer-Encoding: 8bit" + end);
				sb.append(end);
				sb.append(entry.getValue());
				sb.append(end);
			}

			ds = new DataOutputStream(con.getOutputStream());
			// The text parts are encoded as UTF-8 in one write so that non-ASCII values survive;
			// writeBytes, used for the image headers, keeps only the low byte of each char.
			ds.write(sb.toString().getBytes("UTF-8"));
			// 上传图片--------------------------------------------
			if (imgv1_is) {
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; name=\"image_1\"; filename=\"image_1.jpg\""
						+ end);
				ds.writeBytes(end);
				FileInputStream fStream = new FileInputStream(
						file_appeal1.getAbsolutePath());
				try {
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					// Copies the slot file into the request body 1024 bytes at a time, and the
					// CRLF after the loop ends the part.
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
					ds.writeBytes(end);
				} finally {
					fStream.close();
				}
			}

			if (imgv2_is) {
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; name=\"image_2\"; filename=\"image_2.jpg\""
						+ end);
				ds.writeBytes(end);
				FileInputStream fStream = new FileInputStream(
						file_appeal2.getAbsolutePath());
				try {
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
					ds.writeBytes(end);
				} finally {
					fStream.close();
				}
			}

			if (imgv3_is) {
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; name=\"image_3\"; filename=\"image_3.jpg\""
						+ end);
				ds.writeBytes(end);
				FileInputStream fStream = new FileInputStream(
						file_appeal3.getAbsolutePath());
				try {
					int bufferSize = 1024;
					byte[] buffer = new byte[bufferSize];
					int length = -1;
					while ((length = fStream.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
					ds.writeBytes(end);
				} finally {
					fStream.close();
				}
			}
			// The closing boundary has two trailing hyphens; without it the server cannot find the
			// end of the last part.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();
			is = new InputStreamReader(con.getInputStream(), "UTF-8");
			StringBuffer b = new StringBuffer();
			int ch;
			// Reads the response one char at a time until end of stream; the text is trimmed
			// before it reaches handlerSubmit.
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			ds.close();
			return b.toString().trim();
		} catch (Exception e) {
			return s;
		} finally {
			// Runs after both the return and the catch, releasing the writer and reader and
			// dropping the connection.
			StreamUtil.closeQuietly(ds, is);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * Reverses onSaveInstanceState: a missing or null path gives a null File.
	 */
	private static File restoreFile(Bundle b, String key) {
		String p = b.getString(key);
		return p == null ? null : new File(p);
	}

	/**
	 * Uses the same MyHeadBitmap directory as paizhaoHead, creating it if needed, so slot file
	 * names match across the camera and gallery paths.
	 */
	private File appealFile(String name) {
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/MyHeadBitmap/");
		f.mkdirs();
		return new File(f, name);
	}

	/**
	 * Logged in means the stored user id is not an empty string.
	 */
	private boolean isLogin() {
		boolean is = false;
		if (!share.getId().equals("")) {
			is = true;
		}
		return is;
	}
}
