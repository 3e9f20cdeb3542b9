/*
 * Lets the user view and edit their profile: nickname, phone and head picture are read from
 * LoginShare, and a new head image can come from the gallery or the camera. A picked image is
 * downsampled, shown in the head view, saved as a JPEG snapshot of that view, and uploaded by
 * multipart POST on a worker thread; handler stores the returned head_pic key. The confirm button
 * posts token, nickname, password and that key to the edit endpoint, and handler_modify writes the
 * reply back into LoginShare. The order matters: onActivityResult posts saveAndUpload,
 * saveHeadImageView sets headPath, uploadFile reads it, handler sets head_pic, and only then does
 * a confirm include the new picture.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.StreamUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.UserHeadEntity;
import com.yh.zhonglvzhongchou.ui.fragment.self.info.ModifyPwd;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.PictureUtil;
import com.yh.zhonglvzhongchou.util.headimgv.CustomShapeImageView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfo extends Activity implements View.OnClickListener{

	// 拍照头像
	private static final int Request_paizhao_head = 0;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * the camera result (0) from the gallery result (1).
	 */
	private static final int Request_xiangce_head = 1;
	private FileOutputStream fos_head;
	/**
	 * Current source image: the empty file created by paizhaoHead for the camera to fill, or the
	 * gallery file resolved from the picked URI.
	 */
	private File file_head;
	private Bitmap paizhao_bitmap_head;
	private Bitmap xiangce_bitmap_head;
	/**
	 * File name inside the MyHeadBitmap directory on external storage that the camera is asked to
	 * write to.
	 */
	private String paizhao_head = "paizhao_head.png";

	/**
	 * Set only by a successful saveHeadImageView and read by uploadFile; it stays null until the
	 * first save succeeds.
	 */
	private String headPath; // 头像图片本地路劲

	@ViewInject(R.id.selfinfo_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.selfinfo_imgv_head)
	private CustomShapeImageView imgv_head;
	@ViewInject(R.id.selfinfo_tv_nick_name)
	private TextView tv_nick_name;
	@ViewInject(R.id.selfinfo_tv_phonenum)
	private TextView tv_phonenum;
	@ViewInject(R.id.selfinfo_bt_sure)
	private Button bt_sure;
	@ViewInject(R.id.selfinfo_modify_ll_head)
	private LinearLayout ll_modify_head;
	@ViewInject(R.id.selfinfo_modify_ll_nick_name)
	private LinearLayout ll_modify_nick_name;
	@ViewInject(R.id.selfinfo_modify_ll_passwd)
	private LinearLayout ll_modify_passwd;


	private LoginShare share;
	/**
	 * Server key from the last successful upload; while empty, confirm omits the head_pic
	 * parameter and handler_modify leaves the stored picture alone.
	 */
	private String head_pic = "";
	/**
	 * Rebuilt on every confirm click and kept in a field so the worker thread started there can
	 * read it.
	 */
	private List<BasicNameValuePair> params_modify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_self_info);
		// Binds the @ViewInject fields and the @OnClick handler by looking them up in the layout,
		// so it must come after setContentView.
		ViewUtils.inject(this);

		share = new LoginShare(this);

		// BitmapUtils loads the stored picture URL into the head view; with an empty value the
		// layout's own image stays.
		if(!share.getHeadPic().equals("")){ // 有头像直接GET
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(imgv_head, share.getHeadPic());
		}

		tv_nick_name.setText(share.getNickname()); // 显示用户原本的昵称
		tv_phonenum.setText(share.getPhone()); // 显示用户的手机号

	}

	@Override
	@OnClick({R.id.selfinfo_imgv_return,R.id.selfinfo_bt_sure,R.id.selfinfo_modify_ll_head,R.id.selfinfo_modify_ll_nick_name,R.id.selfinfo_modify_ll_passwd})
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.selfinfo_imgv_return:
			SelfInfo.this.finish();
			break;

		case R.id.selfinfo_bt_sure: // 确定
			// Nickname and password are taken as stored in LoginShare, so the request always
			// carries the full set of editable fields.
			params_modify = new ArrayList<BasicNameValuePair>();
			params_modify.add(new BasicNameValuePair("token", share.getToken()));
			params_modify.add(new BasicNameValuePair("nick_name", share.getNickname()));
			params_modify.add(new BasicNameValuePair("passwd", share.getPasswd()));
			if(!head_pic.equals("")){
				params_modify.add(new BasicNameValuePair("head_pic", head_pic));
			}
			// The POST runs off the main thread; handler_modify was created on the main thread, so
			// its reply handling can touch views.
			new Thread(){
				public void run() {
					MyHttpRequest http = new MyHttpRequest();
					String s = http.getHttpPost("https://app.example/api/uc/edit", params_modify);
					Message m = new Message();
					m.obj = s;
					handler_modify.sendMessage(m);
				};
			}.start();
			break;
		case R.id.selfinfo_modify_ll_head: // 头像
			// Bottom sheet offering album, camera or cancel; it is built fresh on each click.
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final View dialogView = View.inflate(this, R.layout.dialog_bg, null);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The content spans the full screen width and is a fixed 400 pixels tall.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, 400);
			dialog.addContentView(dialogView, params);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
			window.setWindowAnimations(R.style.popwin_anim_style);

			Button bt_aibull = (Button) dialogView.findViewById(R.id.reg_bt_album);
			Button bt_camera = (Button) dialogView.findViewById(R.id.reg_bt_camera);
			Button bt_cancle = (Button) dialogView.findViewById(R.id.reg_bt_cancle);

			bt_aibull.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Gallery pick; the chosen image comes back to onActivityResult as a content
					// URI under request code 1.
					Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(pickIntent,Request_xiangce_head);
					dialog.dismiss();
				}
			});
			bt_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
		case R.id.selfinfo_modify_ll_passwd: // 修改密码
			Intent i_modify_pwd = new Intent(SelfInfo.this,ModifyPwd.class);
			startActivity(i_modify_pwd);
			break;
		}

	}

	/**
	 * Creates an empty file in MyHeadBitmap and, when a card is present, passes its URI as
	 * EXTRA_OUTPUT so the camera writes the full image there; otherwise it only toasts and still
	 * launches the camera without an output target.
	 */
	protected void paizhaoHead() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(Environment.getExternalStorageDirectory().getPath()+"/MyHeadBitmap/");
		path.mkdirs();
		file_head = new File(path,paizhao_head);
		try {
			file_head.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (PictureUtil.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file_head));
		}else{
			Toast.makeText(SelfInfo.this, "没有SDcard", Toast.LENGTH_SHORT).show();
		}
		startActivityForResult(intent, Request_paizhao_head);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, leaving the view, file_head and head_pic as they
		// were.
		if(resultCode==Activity.RESULT_OK){
			switch(requestCode){
			case Request_xiangce_head:
				if(data != null){
					Uri selectedImage = data.getData();
					String[] filePathColumns={MediaStore.Images.Media.DATA};
					// Asks the media provider for the DATA column to turn the content URI into a
					// file path that BitmapFactory can decode.
					Cursor c = getContentResolver().query(selectedImage,filePathColumns, null,null, null);
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String picturePath = c.getString(columnIndex);
					c.close();
					// No file path means nothing to decode, so the view is left unchanged and no
					// upload starts.
					if (picturePath == null) {
						break;
					}
					file_head = new File(picturePath);
					xiangce_bitmap_head = compressImageFromFile(file_head.getAbsolutePath());
					imgv_head.setImageBitmap(xiangce_bitmap_head);
					// Posted rather than run now so the view has drawn the new bitmap before its
					// drawing cache is captured.
					imgv_head.post(saveAndUpload);
				}
				break;
			case Request_paizhao_head://拍照
				try {
					// Decodes the camera file downsampled, shows it, then hands the smaller bitmap
					// and the same file to PictureUtil.compressBmpToFile at quality 100.
					paizhao_bitmap_head = compressImageFromFile(file_head.getAbsolutePath());
					imgv_head.setImageBitmap(paizhao_bitmap_head);
					PictureUtil.compressBmpToFile(paizhao_bitmap_head, file_head,100);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even if decoding threw, in which case the snapshot holds whatever the
				// view last showed.
				imgv_head.post(saveAndUpload);
				break;
			}
		}
	}


	/**
	 * Runs on a worker thread and returns the first line of the server reply, or "-1" if any step
	 * throws.
	 */
	protected String uploadFile() {
		String end = "\r\n";
		String twoHyphens = "--";
		// Body layout: "--*****" CRLF, the part header naming field head_pic, a blank line, the
		// file bytes, CRLF, then "--*****--" CRLF.
		String boundary = "*****";
		String actionUrl = "https://app.example/api/uc/upload_law_pic";
		Log.e("aa", "actionUrl");
		String s = "-1";
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		FileInputStream fStream_laz = null;
		BufferedReader bd = null;
		try {
			URL url = new URL(actionUrl);
			con = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			/* 设置传送的method=POST */
			con.setRequestMethod("POST");
			/* setRequestProperty */
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			/* 设置DataOutputStream */
			con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
			ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"head_pic\"; filename=\"head_pic.jpg\"" + end);
			ds.writeBytes(end);

			/* 取得文件的FileInputStream */
			fStream_laz = new FileInputStream(headPath);
			/* 设置每次读取10240bytes */
			int bufferSize = 10240;
			byte[] buffer_laz = new byte[bufferSize];
			int length_laz = -1;
			/* 从文件读取数据至缓冲区 */
			while ((length_laz = fStream_laz.read(buffer_laz)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer_laz, 0, length_laz);
			}
			// The CRLF ending the file part must come before the closing boundary line.
			ds.write(end.getBytes());
			/* close streams */
			fStream_laz.close();

			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.flush();

			bd = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			// Only one line is read; handler parses it as the whole JSON reply.
			s = bd.readLine();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			StreamUtil.closeQuietly(fStream_laz, ds, bd);
			if (con != null) {
				con.disconnect();
			}
		}
		return s;

	}

	// Runs once the new head picture is laid out, so the view's drawing cache holds it.
	private Runnable saveAndUpload = new Runnable() {
		public void run() {
			bt_sure.setEnabled(false); // no saving until the upload has answered
			// Runs on the main thread before the worker starts, so headPath already points at the
			// new snapshot when uploadFile opens it.
			saveHeadImageView(imgv_head);
			new Thread() {
				public void run() {
					String s = uploadFile();
					Message m = new Message();
					m.obj = s;
					handler.sendMessage(m);
				};
			}.start();
		}
	};

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Re-enabled on every reply, success or not, so a failed upload does not lock the
			// confirm button.
			bt_sure.setEnabled(true);
			// "-1" is the value uploadFile returns when any step throws, not a server status.
			String s = msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(SelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					// Status 0 means success; any other status just shows the server's info text.
					switch (o.getInt("status")) {
					case 0:
						Gson gson = new Gson();
						JSONObject o1 = o.getJSONObject("data");
						UserHeadEntity entity = gson.fromJson(o1.toString(), UserHeadEntity.class);
						// Kept for the next confirm click, which sends it as head_pic.
						head_pic = entity.getHead_pic();
						String head_pic_show = entity.getHead_pic_show();
						Log.e("aa", "headpath" + head_pic + "-----------"+ head_pic_show);
						break;
					default:
						Toast.makeText(SelfInfo.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	private Handler handler_modify = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				Toast.makeText(SelfInfo.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					switch (o.getInt("status")) {
					case 0:
						JSONObject o1 = o.getJSONObject("data");
						// The stored picture is replaced only when an upload succeeded in this
						// session; nickname and password are always overwritten from the reply.
						if(!head_pic.equals("")){
							share.setHeadPic(o1.getString("head_pic")); // 存入登录用户个人信息
						}
						share.setNickname(o1.getString("nick_name"));
						share.setPassWd(o1.getString("passwd"));
						Toast.makeText(SelfInfo.this, info,Toast.LENGTH_SHORT).show();
						// Closing on success returns the user to the previous screen with
						// LoginShare already updated.
						finish();
						break;
					default:
						Toast.makeText(SelfInfo.this, info,Toast.LENGTH_SHORT).show();
						break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	// ********************************************《=图片压缩=》*******************************************************
	private Bitmap compressImageFromFile(String srcPath) {
		// The first decode reads only the image size; the second decodes pixels with a sample size
		// that keeps the long side near 720 (landscape) or 1280 (portrait). Example: a 3000x4000
		// photo has w<h and h>1280, so be=(int)(4000/1280)=3, which the decoder may round down to
		// 2. A square image takes neither branch and decodes at full size.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;

		float hh = 1280f;// 这里设置高度为1280f
		float ww = 720f;// 这里设置宽度为720f
		int be = 1;
		if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}

	// ********************************************《/=图片压缩=/》*******************************************************

	/**
	 * 保存view为图片 保存目录 外部存储/testSaveView/
	 *
	 * @param imgv
	 *            实现对象
	 */
	@SuppressWarnings("deprecation")
	private void saveHeadImageView(ImageView imgv) {
		Bitmap b = null;
		imgv.setDrawingCacheEnabled(true);
		// The cache is copied into a new bitmap before it is disabled, because disabling it
		// discards the cached bitmap.
		b = Bitmap.createBitmap(imgv.getDrawingCache());
		imgv.setDrawingCacheEnabled(false);
		// A millisecond timestamp gives each save its own file under testSaveView.
		String path = "/testSaveView/" + System.currentTimeMillis() + ".png";
		// When storage is not mounted nothing is written and headPath keeps its previous value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdCardDir = Environment.getExternalStorageDirectory();
			FileOutputStream fos = null;
			try {
				File file = new File(sdCardDir, path);
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				fos = new FileOutputStream(file);
				if (null != fos) {
					// Writes the snapshot of the view, not the source file, as a JPEG at quality
					// 30.
					b.compress(Bitmap.CompressFormat.JPEG, 30, fos);
					fos.flush();
				}
				headPath = file.getAbsolutePath();
			} catch (Exception e) {
				Log.e("Save test", "save bitmap error : " + e);
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("Save test", "finally error : " + e);
					}
				}
			}
		}
	}


}
