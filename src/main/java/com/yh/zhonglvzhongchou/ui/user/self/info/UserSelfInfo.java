/*
 * Edits the signed-in user's nickname and avatar and links to the password screen. To change the
 * avatar, a bottom dialog starts the gallery picker or the camera. onActivityResult scales the
 * picture into file_head, and a worker thread uploads it as a multipart POST. handler stores the
 * returned head_pic and head_pic_show and re-enables the confirm button. Confirm then posts uid,
 * token, the nickname and, only if an upload succeeded, head_pic_show. handler_submit saves the
 * returned nickname and avatar into LoginShare and closes the screen. Both handlers treat a "-1"
 * reply as a network failure.
 */
package com.yh.zhonglvzhongchou.ui.user.self.info;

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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.util.StreamUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.PictureUtil;
import com.yh.zhonglvzhongchou.util.headimgv.CustomShapeImageView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSelfInfo extends Activity implements View.OnClickListener {

	@ViewInject(R.id.user_selfinfo_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.user_selfinfo_imgv_head)
	private CustomShapeImageView imgv_head;
	@ViewInject(R.id.user_selfinfo_bt_sure)
	private Button bt_sure;
	@ViewInject(R.id.user_selfinfo_edt_nick_name)
	private EditText edt_nick_name;
	@ViewInject(R.id.user_selfinfo_modify_ll_head)
	private LinearLayout ll_modify_head;
	@ViewInject(R.id.user_selfinfo_modify_ll_passwd)
	private LinearLayout ll_modify_passwd;
	/**
	 * Read here for the initial nickname, avatar, uid and token, and written back after a
	 * successful submit.
	 */
	private LoginShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_self_info);
		ViewUtils.inject(this);
		share = new LoginShare(UserSelfInfo.this);

		edt_nick_name.setText(share.getUser_name());
		edt_nick_name.requestFocus();
		// An empty stored avatar shows the bundled head drawable. Otherwise BitmapUtils loads the
		// stored value into the view.
		if (share.getAvatar().equals("")) {
			imgv_head.setImageResource(R.drawable.head);
		} else {
			BitmapUtils bitmapUtils = new BitmapUtils(UserSelfInfo.this);
			bitmapUtils.display(imgv_head, share.getAvatar());
		}

	}

	@Override
	@OnClick({ R.id.user_selfinfo_imgv_return, R.id.user_selfinfo_bt_sure,
			R.id.user_selfinfo_modify_ll_head,
			R.id.user_selfinfo_modify_ll_passwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_selfinfo_imgv_return:
			UserSelfInfo.this.finish();
			// Hides the soft keyboard for the nickname field, which takes focus in onCreate.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			break;
		case R.id.user_selfinfo_bt_sure:// 确认修改
			// A fresh list is built on each press, and the worker thread below reads this field.
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("uid", share.getId()));
			params.add(new BasicNameValuePair("token", share.getToken()));
			
			params.add(new BasicNameValuePair("nick_name", edt_nick_name
					.getText().toString().trim()));
			// head_pic is set only by a status-0 upload reply, but the value sent is head_pic_show
			// from that same reply. With no upload, the form carries only uid, token and
			// nick_name.
			if (!head_pic.equals("")) {
				params.add(new BasicNameValuePair("head_pic", head_pic_show));
			}
			new Thread() {
				public void run() {
					MyHttpRequest my = new MyHttpRequest();
					String result = my.getHttpPost("https://api.example/api/user/edit",
							params);

					Message msg = new Message();
					msg.obj = result;
					handler_submit.sendMessage(msg);
				};
			}.start();
			break;
		case R.id.user_selfinfo_modify_ll_head:// 修改头像
            final Dialog dialog = new Dialog(UserSelfInfo.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View v_bg = View.inflate(UserSelfInfo.this,
                    R.layout.dialog_bg, null);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The choice sheet spans the full screen width and is 400 pixels high, pinned
            // bottom-left by the gravity set next.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, 400);
            dialog.addContentView(v_bg, params);
            dialog.getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.BOTTOM;
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
            dialog.getWindow().setWindowAnimations(R.style.popwin_anim_style);

            Button bt_aibull = (Button) v_bg.findViewById(R.id.reg_bt_album);
            Button bt_camera = (Button) v_bg.findViewById(R.id.reg_bt_camera);
            Button bt_cancle = (Button) v_bg.findViewById(R.id.reg_bt_cancle);
            bt_aibull.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The gallery result returns to onActivityResult under Request_xiangce_head
                    // (1).
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, Request_xiangce_head);
                    dialog.dismiss();
                }
            });
            bt_camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For the camera, paizhaoHead prepares file_head and starts capture under
                    // Request_paizhao_head (0).
                    dialog.dismiss();
                    paizhaoHead();
                }
            });
            bt_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
			break;
		case R.id.user_selfinfo_modify_ll_passwd:// 修改密码
			// Password changes happen in ModifyPwd, which returns nothing to this screen.
			Intent i = new Intent(UserSelfInfo.this, ModifyPwd.class);
			UserSelfInfo.this.startActivity(i);
			break;

		default:
			break;
		}
	}

	// 头像信息
	private List<BasicNameValuePair> params;
	/**
	 * These stay empty until an upload reply with status 0 fills them. They keep their values
	 * across later uploads, so a failed second upload leaves the first upload's values in place.
	 */
	private String head_pic = "";
	private String head_pic_show = "";
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The confirm button was disabled before the upload started. It is re-enabled first,
			// so every outcome frees it, including network and JSON errors.
			bt_sure.setEnabled(true);
			String response = msg.obj.toString().trim();
			if (response.equals("-1")) {
				Toast.makeText(UserSelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject job_o = new JSONObject(response);
					String info = job_o.getString("info");
					int status = job_o.getInt("status");
					switch (status) {
					case 0:
						Gson gson = new Gson();
						// A status-0 reply must carry data.head_pic and data.head_pic_show. If
						// either is missing, the JSONException branch shows the network-error
						// toast and the old values stay.
						JSONObject job_data = job_o.getJSONObject("data");
						head_pic = job_data.getString("head_pic");
						head_pic_show = job_data.getString("head_pic_show");
						break;
					default:
						Toast.makeText(UserSelfInfo.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserSelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	// 提交信息
	private Handler handler_submit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String response = msg.obj.toString().trim();
			if (response.equals("-1")) {
				Toast.makeText(UserSelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					JSONObject job_o = new JSONObject(response);
					String info = job_o.getString("info");
					int status = job_o.getInt("status");
					switch (status) {
					// 提交成功
					case 0:
						JSONObject job_data = job_o.getJSONObject("data");
						// The stored avatar is replaced only when a picture was uploaded on this
						// screen. The nickname always comes from the server's data.nick_name, not
						// from the field.
						if (!head_pic.equals("")) {
							share.setAvatar(job_data.getString("head_pic"));
						}
						share.setUser_name(job_data.getString("nick_name"));
						Toast.makeText(UserSelfInfo.this, info, Toast.LENGTH_SHORT).show();
						UserSelfInfo.this.finish();
						break;

					default:
						Toast.makeText(UserSelfInfo.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserSelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/***************** 拍照换头 **************************/
	private static final int Request_xiangce_head = 1;
	/**
	 * onActivityResult switches on these codes: 1 for the gallery and 0 for the camera.
	 */
	private static final int Request_paizhao_head = 0;
	/**
	 * The same file name is used under external storage for camera shots and in the app cache for
	 * gallery picks, so each new picture overwrites the previous one there.
	 */
	private String paizhao_head = "paizhao_head.png";
	/**
	 * Points at the file that uploadHeadFile sends. paizhaoHead or a gallery pick reassigns it, so
	 * the latest pick decides what is uploaded.
	 */
	private File file_head;
	private Bitmap paizhao_bitmap_head;
	private Bitmap xiangce_bitmap_head;
	private FileOutputStream fos_head;

	protected void paizhaoHead() {
		// 调用系统的拍照功能
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory and an empty file are created before capture so the camera has a fixed
		// target. A createNewFile failure is only logged.
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/MyHeadBitmap/");
		f.mkdirs();
		file_head = new File(f, paizhao_head);
		try {
			file_head.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without an SD card the camera still starts, but with no EXTRA_OUTPUT, so it is not
		// pointed at file_head.
		if (PictureUtil.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_head));
		} else {
			Toast.makeText(UserSelfInfo.this, "没有SDcard", Toast.LENGTH_SHORT).show();
		}

		startActivityForResult(intent, Request_paizhao_head);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current avatar and button state
		// untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Request_paizhao_head:
				// bitmap是修改的原图
				Bitmap bitmap = PictureUtil.getSmallBitmap_dynamic(file_head
						.getAbsolutePath());
				// 正常的位图
				int degree = PictureUtil.readPictureDegree(file_head
						.getAbsolutePath());
				// The scaled bitmap is rotated by the degree read from the file and shown. It is
				// then given to compressBmpToFile with file_head and quality 100, which is the
				// file uploadHeadFile reads.
				paizhao_bitmap_head = PictureUtil.rotaingImageView(degree,
						bitmap);

				imgv_head.setImageBitmap(paizhao_bitmap_head);
				PictureUtil.compressBmpToFile(paizhao_bitmap_head,
						file_head, 100);
				// 上传处理
				bt_sure.setEnabled(false); // no saving until the upload has answered
				new Thread() {
					public void run() {
						try {
							// Waits 1000 ms before uploading. If the thread is interrupted, no
							// message reaches handler and bt_sure stays disabled.
							Thread.sleep(1000);
							String info = uploadHeadFile();
							Message msg = new Message();
							msg.obj = info;
							handler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();

				break;

			case Request_xiangce_head:
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					// Asks the media provider for the file-system path of the picked image. If
					// there is no row or no DATA column, picturePath stays null and the pick is
					// dropped before anything changes.
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					String picturePath = null;
					try {
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						if (c.moveToFirst() && columnIndex != -1) {
							picturePath = c.getString(columnIndex);
						}
					} finally {
						c.close();
					}
					if (picturePath == null) {
						break;
					}

					/*************************** 头像 ***********************/
					xiangce_bitmap_head = PictureUtil
							.getSmallBitmap_dynamic(picturePath);
					// Gallery picks are written into the app's cache directory, and file_head is
					// switched there so uploadHeadFile reads this copy.
					file_head = new File(getCacheDir(), paizhao_head);
					imgv_head.setImageBitmap(xiangce_bitmap_head);
					PictureUtil.compressBmpToFile(xiangce_bitmap_head,
							file_head, 100);
					bt_sure.setEnabled(false);
					new Thread() {
						public void run() {
							try {
								Thread.sleep(500);
								String info = uploadHeadFile();
								Message msg = new Message();
								msg.obj = info;
								handler.sendMessage(msg);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
				break;

			}
		}
	}

	/**
	 * Returns the trimmed response body, or "-1" on any exception, which handler shows as a
	 * network error. The body is framed as --*****, a Content-Disposition line naming field
	 * head_pic and file head_pic.jpg, a blank line, the file bytes, CRLF, and finally --*****-- as
	 * the closing boundary.
	 */
	private String uploadHeadFile() {
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		String urlpath = "https://api.example/api/user/upload_law_pic";
		String result;
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		InputStream is = null;
		try {
			URL url = new URL(urlpath);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);

			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + lineEnd);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"head_pic\"; filename=\"head_pic.jpg\"" + lineEnd);
			ds.writeBytes(lineEnd);

			fStream = new FileInputStream(
					file_head.getAbsolutePath());
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			// Copies file_head in 1024-byte chunks. read returns -1 at end of file, and the last
			// chunk writes only length bytes.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(lineEnd);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			fStream.close();
			ds.flush();

			// 这个是获得返回json
			is = con.getInputStream();
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			int ch;
			StringBuffer b = new StringBuffer();
			// Reads the reply one char at a time as UTF-8 until the end of the stream.
			while ((ch = reader.read()) != -1) {
				b.append((char) ch);
			}

			ds.close();
			result = b.toString().trim();
			return result;
		} catch (Exception e) {
			return "-1";
		} finally {
			// Runs on both the success and failure paths, closing the streams and then releasing
			// the connection.
			StreamUtil.closeQuietly(fStream, ds, is);
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
