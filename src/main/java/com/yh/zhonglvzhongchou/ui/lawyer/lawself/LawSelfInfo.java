/*
 * Lets a logged-in lawyer change their display name and avatar, then save both to the server.
 * onCreate fills the form from LawLoginShare. Picking a photo (camera or gallery) flows through
 * onActivityResult into a local file, `file_head`. A background thread uploads that file with
 * uploadHeadFile, and `handler` stores the returned server path in `head_pic`. The confirm button
 * posts the name, plus `head_pic` if an upload succeeded, on another thread. `handler_submit` then
 * writes the accepted values back to LawLoginShare and closes the screen. Saving includes the new
 * avatar only if an upload's reply arrived before the button was pressed.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;
import android.util.StreamUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.PictureUtil;
import com.yh.zhonglvzhongchou.util.headimgv.CustomShapeImageView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LawSelfInfo extends Activity implements OnClickListener {

	@ViewInject(R.id.lawyer_selfinfo_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.lawyer_selfinfo_imgv_head)
	private CustomShapeImageView imgv_head;
	@ViewInject(R.id.lawyer_selfinfo_edt_nick_name)
	private EditText edt_nick_name;
	@ViewInject(R.id.lawyer_selfinfo_bt_sure)
	private Button bt_sure;
	@ViewInject(R.id.lawyer_selfinfo_modify_ll_head)
	private LinearLayout ll_modify_head;

	/**
	 * Image file handed from the picking step to uploadHeadFile. A camera shot points it at the
	 * external-storage file. A gallery pick points it at a copy in the cache directory.
	 */
	private File file_head;
	private FileOutputStream fos_head;
	private Bitmap paizhao_bitmap_head, xiangce_bitmap_head;
	private static final int Request_paizhao_head = 0;
	private static final int Request_xiangce_head = 1;
	/**
	 * File name used for both the camera output and the gallery copy, so each new pick overwrites
	 * the previous one.
	 */
	private String paizhao_head = "paizhao_head.png";
	
	private List<BasicNameValuePair> params,params_modify;
	private LawLoginShare share_lawyer;
	
	/**
	 * Server-side path of the last successfully uploaded avatar. Empty means nothing was uploaded
	 * on this screen, so the save request leaves the avatar out.
	 */
	private String head_pic = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_self_info);
		ViewUtils.inject(this);
		share_lawyer = new LawLoginShare(this);
		edt_nick_name.setText(share_lawyer.getUser_name());
		edt_nick_name.requestFocus();
		// An empty stored avatar URL shows the bundled default head image. Otherwise the stored
		// URL is loaded into the view.
		if(share_lawyer.getAvatar().equals("")){
			imgv_head.setImageResource(R.drawable.head);
		}else{
			BitmapUtils bitmapUtils = new BitmapUtils(this);
			bitmapUtils.display(imgv_head, share_lawyer.getAvatar());
		}
	}

	/**
	 * Handles the back arrow, the confirm button and the avatar row. The annotation binds these
	 * three ids, and the switch picks the branch by view id.
	 */
	@OnClick({ R.id.lawyer_selfinfo_imgv_return, R.id.lawyer_selfinfo_bt_sure,
			R.id.lawyer_selfinfo_modify_ll_head })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lawyer_selfinfo_imgv_return:
			finish();
			break;
		case R.id.lawyer_selfinfo_modify_ll_head: {
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v1 = View.inflate(this, R.layout.dialog_bg, null);		
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The bottom sheet spans the full screen width and is 400 pixels tall.
			LinearLayout.LayoutParams params = new LayoutParams(dm.widthPixels, 400);
			dialog.addContentView(v1, params);
			dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM + Gravity.LEFT;
			dialog.getWindow().setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
			dialog.getWindow().setWindowAnimations(R.style.popwin_anim_style);
			Button bt_aibull = (Button)v1.findViewById(R.id.reg_bt_album);
			Button bt_camera = (Button)v1.findViewById(R.id.reg_bt_camera);
			Button bt_cancle = (Button)v1.findViewById(R.id.reg_bt_cancle);
			
			bt_aibull.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Request code 1 equals Request_xiangce_head, so the gallery result is handled
					// by that case in onActivityResult.
					Intent i = new Intent(android.content.Intent.ACTION_PICK,  
			                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					 startActivityForResult(i, 1);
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
			break;
		}
		case R.id.lawyer_selfinfo_bt_sure:
			// Built fresh on each press from the stored uid and token and the trimmed name field.
			// The thread below reads this field, so it must be filled before start().
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("uid",share_lawyer.getId()));
			params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
			params.add(new BasicNameValuePair("nick_name", edt_nick_name.getText().toString().trim()));
			if(!head_pic.equals("")){			
				params.add(new BasicNameValuePair("head_pic", head_pic));
			}
			// The POST runs off the UI thread, and the reply string is passed to handler_submit to
			// be handled on the UI thread.
			new Thread() {
				@Override
				public void run() {
					new MyHttpRequest();
					String s = MyHttpRequest.getHttpPost("https://service.example/api/user/edit", params);
					Message m = new Message();
					m.obj = s;
					handler_submit.sendMessage(m);
				}
			}.start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Creates (or reuses) MyHeadBitmap/paizhao_head.png on external storage and asks the camera
	 * app to write the photo there.
	 */
	protected void paizhaoHead(){

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/MyHeadBitmap" + "/");
		f.mkdirs();
		file_head = new File(f, paizhao_head);
		try {

			// If the file can't be created, a toast is shown and the camera is never launched.
			file_head.createNewFile();

		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "没有SDcard", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without an SD card the output location is not set, but the camera is still started after
		// the toast.
		if (PictureUtil.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_head));
		} else {
			Toast.makeText(this, "没有SDcard", Toast.LENGTH_SHORT).show();
		}
		startActivityForResult(intent, Request_paizhao_head);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed picks fall through and leave the avatar and file_head as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Request_paizhao_head:
				// Decodes a reduced bitmap from the photo and rotates it by the EXIF angle read
				// from the same file. It then shows the result and writes it back over the file at
				// quality 100, so the upload sends the upright image.
				Bitmap bitmap = PictureUtil.getSmallBitmap_dynamic(file_head
						.getAbsolutePath());
				int degree = PictureUtil.readPictureDegree(file_head
						.getAbsolutePath());
				paizhao_bitmap_head = PictureUtil
						.rotaingImageView(degree, bitmap);
				imgv_head.setImageBitmap(paizhao_bitmap_head);
				PictureUtil.compressBmpToFile(paizhao_bitmap_head,
						file_head, 100);
				bt_sure.setEnabled(false); // no saving until the upload has answered
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							String str = uploadHeadFile();
							Message m = new Message();
							m.obj = str;
							handler.sendMessage(m);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
				break;
			case Request_xiangce_head:
				if (data != null) {

					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = this
							.getContentResolver()
							.query(selectedImage, filePathColumns, null, null,
									null);
					// A null cursor or a null path leaves the screen unchanged and starts no
					// upload.
					if (c == null) {
						break;
					}
					c.moveToFirst();
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					String picturePath = c.getString(columnIndex);
					c.close();
					if (picturePath == null) {
						break;
					}
					file_head = new File(picturePath);

					xiangce_bitmap_head = PictureUtil.getSmallBitmap_dynamic(file_head
							.getAbsolutePath());
					imgv_head
							.setImageBitmap(xiangce_bitmap_head);
					// The reduced gallery image is re-encoded into the app's cache directory, and
					// that copy is uploaded, not the gallery file itself.
					file_head = new File(getCacheDir(), paizhao_head);
					PictureUtil.compressBmpToFile(xiangce_bitmap_head,
							file_head, 100);
					bt_sure.setEnabled(false);
					new Thread() {
						public void run() {
							try {
								Thread.sleep(500);
								String str = uploadHeadFile();
								Message m = new Message();
								m.obj = str;
								handler.sendMessage(m);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
				break;
			}
		}
	}
	
	/**
	 * Receives uploadHeadFile's result on the UI thread. "-1" means the request failed. Otherwise
	 * the reply is JSON with "status", "info" and, on status 0, "data".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Re-enabled on every reply, whether the upload succeeded or failed.
			bt_sure.setEnabled(true);
			String s = msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(LawSelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jo = new JSONObject(s);
					String info = jo.getString("info");
					int status = jo.getInt("status");					
					switch (status) {
					case 0:
						new Gson();
						JSONObject o = jo.getJSONObject("data");
						// Only a status-0 reply sets head_pic. Any other status shows the server's
						// info text and keeps the previous value.
						head_pic = o.getString("head_pic");
						o.getString("head_pic_show");
						break;
					default:
						Toast.makeText(LawSelfInfo.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		}
	};
	
	/**
	 * Handles the save reply. On status 0 it copies the server-confirmed values into LawLoginShare
	 * so other screens see them, then closes this screen.
	 */
	private Handler handler_submit = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if(s.equals("-1")){
				Toast.makeText(LawSelfInfo.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jo = new JSONObject(s);
					String info = jo.getString("info");
					int status = jo.getInt("status");					
					switch (status) {
					case 0:

						JSONObject o = jo.getJSONObject("data");
						// The avatar stored in LawLoginShare is updated only when this save
						// actually sent a head_pic.
						if(!head_pic.equals("")){			
							share_lawyer.setAvatar(o.getString("head_pic"));
						}
						share_lawyer.setUser_name(o.getString("nick_name"));
						Toast.makeText(LawSelfInfo.this, info, Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						Toast.makeText(LawSelfInfo.this, info, Toast.LENGTH_SHORT).show();
						break;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}			
			}
		}
	};

	/**
	 * Sends file_head as a single multipart/form-data part named "head_pic" and returns the
	 * trimmed UTF-8 response body. Any exception returns "-1", which the handler treats as a
	 * network error.
	 */
	private String uploadHeadFile() {

		String end = "\r\n";
		String s = "-1";
		DataOutputStream ds = null;
		FileInputStream fStream = null;
		InputStream is = null;

		try {
			String twoHyphens = "--";
			String boundary = "*****";
			URL url = new URL("https://service.example/api/user/upload_law_pic");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);

			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			ds = new DataOutputStream(con.getOutputStream());

			// The body written is "--*****\r\n", the Content-Disposition line, a blank line, the
			// raw file bytes, then "\r\n--*****--\r\n" to close the multipart body.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"head_pic\"; " + "filename=\"head_pic.jpg\"" + end);
			ds.writeBytes(end);

			fStream = new FileInputStream(file_head.getAbsolutePath());
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int length = -1;
			// Copies the file into the request in chunks of at most 1024 bytes, so a 2500-byte
			// file takes three writes: 1024, 1024 and 452.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}

			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.flush();

			is = con.getInputStream();
			int ch;
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// Reading the response stream completes the request. The body is collected byte by
			// byte and decoded as UTF-8 only at the end.
			while ((ch = is.read()) != -1) {
				b.write(ch);
			}

			ds.close();
			return new String(b.toByteArray(), "UTF-8").trim();

		} catch (Exception e) {
		} finally {
			// Runs on both success and failure, so the streams are closed even when an exception
			// skips the explicit close calls.
			StreamUtil.closeQuietly(is, fStream, ds);
		}
		return s;
	}
}
