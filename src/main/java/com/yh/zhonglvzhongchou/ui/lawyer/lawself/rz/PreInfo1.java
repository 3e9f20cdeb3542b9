/*
 * Collects two pictures for the lawyer certification step, an ID card and a lawyer's certificate,
 * and posts them to the server. Tapping either image opens a bottom dialog offering the gallery or
 * the camera. The chosen picture comes back through onActivityResult, is shown, and is written to
 * a local file referenced by file_id or file_lawyer. Next requires both files and then runs
 * uploadFile on a worker thread, which sends a multipart POST with the stored token and id plus
 * both files and returns the response text or "-1". The handler reads that reply on the UI thread
 * and, on status 0, opens PreInfo2 with the same stat.
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.util.StreamUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawRzDetailsEntity;
import com.yh.zhonglvzhongchou.util.ActivityCollector;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.PictureUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the picked image files as fields shared between the result callback and the upload thread;
 * Next is re-enabled only once the handler has processed a reply or a validation check fails.
 */
public class PreInfo1 extends Activity implements OnClickListener {
	/**
	 * Request codes for camera and gallery, for the ID card and for the certificate;
	 * onActivityResult routes on them, so the four values must stay distinct.
	 */
	private static final int Request_paizhao_id = 0;
	private static final int Request_xiangce_id = 1;
	private static final int Request_paizhao_lawyer = 2;
	private static final int Request_xiangce_lawyer = 3;
	@ViewInject(R.id.pre_info1_imgv_return)
	private ImageView imgv_return;
	@ViewInject(R.id.pre_info1_bt_next)
	private Button bt_next;
	// 身份证
	@ViewInject(R.id.pre_info1_imgv_idcard)
	private ImageView imgv_idcard;
	// 律师证
	@ViewInject(R.id.pre_info1_imgv_lawyer_card)
	private ImageView imgv_lawyer_card;

	/**
	 * Camera result after downscaling and rotation; this bitmap is also what gets compressed back
	 * into the capture file.
	 */
	private Bitmap paizhao_bitmap_id;
	// 相册获得的Bitmap
	private Bitmap xiangce_bitmap_id;
	// 拍照保存文件名
	private String paizhao_id = "paizhao_id.png";

	// 照相图片路径
	private String paizhao_id_path;

	private Bitmap paizhao_bitmap_lawyer;
	// 相册获得的Bitmap
	private Bitmap xiangce_bitmap_lawyer;
	// 拍照保存文件名
	private String paizhao_lawyer = "paizhao_lawuer.png";
	private List<BasicNameValuePair> params;

	// 照相图片路径
	private String paizhao_lawyer_path;

	// 保存照片路径
	private File file_id;
	private File file_lawyer;
	private FileOutputStream fos_id;
	private FileOutputStream fos_lawyer;

	/**
	 * Supplies the token and law_id form fields sent by uploadFile.
	 */
	private LawLoginShare share_lawyer;
	/**
	 * Set only when stat is "0"; forwarded unchanged to PreInfo2.
	 */
	private LawRzDetailsEntity entity = null;
	/**
	 * Mode flag taken from the launching intent and passed on to PreInfo2.
	 */
	private String stat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pre_info1);
		ViewUtils.inject(this);
		ActivityCollector.addActivity(this);
		share_lawyer = new LawLoginShare(PreInfo1.this);
		if (savedInstanceState != null) { // rebuilt while the camera was open: its photo goes where it was asked for
			paizhao_id_path = savedInstanceState.getString("paizhao_id_path");
			paizhao_lawyer_path = savedInstanceState.getString("paizhao_lawyer_path");
		}
		Intent i = getIntent();
		stat = i.getStringExtra("stat");
		// In mode "0" the previously stored pictures are loaded from their addresses for display
		// only; file_id and file_lawyer stay null, so Next still demands freshly picked pictures.
		if (stat.equals("0")) {
			entity = (LawRzDetailsEntity) i.getSerializableExtra("entity");
			// An empty picture field means none was stored, so that view keeps its layout image.
			if (!entity.getIdpic().equals("")) {
				BitmapUtils bitmapUtilsId = new BitmapUtils(PreInfo1.this);
				bitmapUtilsId.display(imgv_idcard, entity.getIdpic());
			}
			if (!entity.getQualification_pic().equals("")) {
				BitmapUtils bitmapUtilsLawyer = new BitmapUtils(PreInfo1.this);
				bitmapUtilsLawyer.display(imgv_lawyer_card,
						entity.getQualification_pic());
			}

		} else if (stat.equals("1")) {

		}


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onActivityResult builds a File from these paths; without restoring them after
		// recreation, new File(null) would throw a NullPointerException.
		outState.putString("paizhao_id_path", paizhao_id_path);
		outState.putString("paizhao_lawyer_path", paizhao_lawyer_path);
	}

	@Override
	@OnClick({ R.id.pre_info1_imgv_return, R.id.pre_info1_bt_next,
			R.id.pre_info1_imgv_idcard, R.id.pre_info1_imgv_lawyer_card })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre_info1_imgv_return:
			finish();
			break;
		case R.id.pre_info1_bt_next:
			// Disabled to block a second upload while one runs; each validation exit below and
			// each branch of the handler turns it back on.
			bt_next.setEnabled(false);
			if (file_id == null) {
				Toast.makeText(PreInfo1.this, R.string.pre_info1_id_not_null,
						Toast.LENGTH_SHORT).show();
				bt_next.setEnabled(true);
				break;
			}
			if (file_lawyer == null) {
				Toast.makeText(PreInfo1.this,
						R.string.pre_info1_lawyer_not_null, Toast.LENGTH_SHORT).show();
				bt_next.setEnabled(true);
				break;
			}

			// Network I/O must stay off the main thread, so the result is handed back through
			// handler instead of touching views here.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);

						// uploadFile does not throw; it returns the response text or "-1", which
						// becomes the message object.
						String str = uploadFile();
						Message m = new Message();

						m.obj = str;
						handler.sendMessage(m);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
			break;
		case R.id.pre_info1_imgv_idcard:
			// Bottom sheet offering gallery, camera or cancel for the ID card; the lawyer branch
			// below builds the same dialog with its own request codes.
			final Dialog dialog = new Dialog(PreInfo1.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view_id = View.inflate(PreInfo1.this, R.layout.dialog_bg, null);
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) PreInfo1.this).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			// Full screen width by 400 pixels tall.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dm.widthPixels, 400);
			dialog.addContentView(view_id, params);
			WindowManager.LayoutParams l = dialog.getWindow().getAttributes();
			// Anchored bottom-left so that, with the full width, it covers the bottom edge.
			l.gravity = Gravity.BOTTOM | Gravity.LEFT;
			Window w = dialog.getWindow();
			w.setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
			dialog.getWindow().setWindowAnimations(R.style.popwin_anim_style);
			Button bt_aibull = (Button) view_id.findViewById(R.id.reg_bt_album);
			Button bt_camera = (Button) view_id
					.findViewById(R.id.reg_bt_camera);
			Button bt_cancle = (Button) view_id
					.findViewById(R.id.reg_bt_cancle);
			bt_aibull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, Request_xiangce_id);
					dialog.dismiss();
				}
			});
			// Dismissed before paizhaoid, so no dialog is left open even if paizhaoid returns
			// early.
			bt_camera.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					paizhaoid();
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
		case R.id.pre_info1_imgv_lawyer_card:
			final Dialog dialog_lawyer = new Dialog(PreInfo1.this);
			dialog_lawyer.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view_lawyer = View.inflate(PreInfo1.this, R.layout.dialog_bg,
					null);
			DisplayMetrics dm_lawyer = new DisplayMetrics();
			((Activity) PreInfo1.this).getWindowManager().getDefaultDisplay()
					.getMetrics(dm_lawyer);
			LinearLayout.LayoutParams params_lawyer = new LinearLayout.LayoutParams(
					dm_lawyer.widthPixels, 400);
			dialog_lawyer.addContentView(view_lawyer, params_lawyer);
			WindowManager.LayoutParams l_lawyer = dialog_lawyer.getWindow()
					.getAttributes();
			l_lawyer.gravity = Gravity.BOTTOM | Gravity.LEFT;
			Window w_lawyer = dialog_lawyer.getWindow();
			w_lawyer.setBackgroundDrawableResource(R.drawable.ab_toggle_bg);
			dialog_lawyer.getWindow().setWindowAnimations(
					R.style.popwin_anim_style);
			Button bt_aibull_lawyer = (Button) view_lawyer
					.findViewById(R.id.reg_bt_album);
			Button bt_camera_lawyer = (Button) view_lawyer
					.findViewById(R.id.reg_bt_camera);
			Button bt_cancle_lawyer = (Button) view_lawyer
					.findViewById(R.id.reg_bt_cancle);
			bt_aibull_lawyer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, Request_xiangce_lawyer);
					dialog_lawyer.dismiss();
				}
			});
			bt_camera_lawyer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_lawyer.dismiss();
					paizhaolawyer();
				}
			});
			bt_cancle_lawyer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog_lawyer.dismiss();
				}
			});
			dialog_lawyer.show();
			break;
		}
	}

	/**
	 * Prepares the fixed capture file MyIdBitmap/paizhao_id.png on external storage and launches
	 * the camera with it as EXTRA_OUTPUT so the full picture lands there. createNewFile just
	 * returns false when the file exists, so repeated captures reuse and overwrite the same file.
	 * The path is stored before launch because onActivityResult reads it back.
	 */
	protected void paizhaoid() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/" + "MyIdBitmap" + "/");
		f.mkdirs();
		File file_paizhao = new File(f, paizhao_id);
		try {
			file_paizhao.createNewFile();
			paizhao_id_path = file_paizhao.getAbsolutePath();
		} catch (IOException e1) {
			e1.printStackTrace();
			Toast.makeText(PreInfo1.this, "没有SDcard", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without storage the camera is still started, but with no output location.
		if (PictureUtil.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_paizhao));
		} else {
			Toast.makeText(PreInfo1.this, "没有SDcard", Toast.LENGTH_SHORT).show();
		}
		startActivityForResult(intent, Request_paizhao_id);
	}

	/**
	 * Same steps as paizhaoid, using MyLawyerBitmap/paizhao_lawuer.png and the lawyer request
	 * code.
	 */
	protected void paizhaolawyer() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/" + "MyLawyerBitmap" + "/");
		f.mkdirs();
		File file_paizhao = new File(f, paizhao_lawyer);
		try {
			file_paizhao.createNewFile();
			paizhao_lawyer_path = file_paizhao.getAbsolutePath();
		} catch (IOException e1) {
			e1.printStackTrace();
			Toast.makeText(PreInfo1.this, "没有SDcard", Toast.LENGTH_SHORT).show();
			return;
		}
		if (PictureUtil.hasSdcard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_paizhao));
		} else {
			Toast.makeText(PreInfo1.this, "没有SDcard", Toast.LENGTH_SHORT).show();
		}
		startActivityForResult(intent, Request_paizhao_lawyer);
	}

	/**
	 * Cancelled results are ignored, leaving the previous file and preview untouched. Camera
	 * results reload the captured file downscaled, rotate it and write that bitmap back over the
	 * same file at quality 100, so the upload sends the rotated, smaller image. Gallery results
	 * resolve the content URI to a path, load it downscaled and write a copy into the cache dir,
	 * so the user's own picture is never overwritten.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Request_paizhao_id:
				file_id = new File(paizhao_id_path);
				paizhao_bitmap_id = PictureUtil
						.getSmallBitmap_dynamic(paizhao_id_path);
				// Angle read from the captured file, used to rotate the bitmap before it is shown
				// and saved.
				int degree = PictureUtil.readPictureDegree(paizhao_id_path);
				paizhao_bitmap_id = PictureUtil.rotaingImageView(degree,
						paizhao_bitmap_id);
				imgv_idcard.setImageBitmap(paizhao_bitmap_id);
				PictureUtil.compressBmpToFile(paizhao_bitmap_id, file_id,
						100);
				break;
			case Request_xiangce_id:
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					// The MediaStore DATA column gives a file-system path for the picked URI; a
					// null cursor or null path breaks out and leaves file_id as it was.
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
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
					file_id = new File(picturePath);
					// 将图片保存成本地文件

					xiangce_bitmap_id = PictureUtil.getSmallBitmap_dynamic(file_id
							.getAbsolutePath());
					imgv_idcard.setImageBitmap(xiangce_bitmap_id);
					// From here file_id points to the cache copy, not the gallery file; the fixed
					// name means each pick replaces the previous copy.
					file_id = new File(getCacheDir(), "xiangce_id.png");
					PictureUtil.compressBmpToFile(xiangce_bitmap_id, file_id, 100);
				}
				break;
			case Request_paizhao_lawyer:
				file_lawyer = new File(paizhao_lawyer_path);
				paizhao_bitmap_lawyer = PictureUtil
						.getSmallBitmap_dynamic(file_lawyer.getAbsolutePath());
				int degree_lawyer = PictureUtil
						.readPictureDegree(file_lawyer.getAbsolutePath());
				paizhao_bitmap_lawyer = PictureUtil.rotaingImageView(
						degree_lawyer, paizhao_bitmap_lawyer);
				imgv_lawyer_card.setImageBitmap(paizhao_bitmap_lawyer);
				PictureUtil.compressBmpToFile(paizhao_bitmap_lawyer,
						file_lawyer, 100);
				break;
			// Same resolution and copy steps as the ID card gallery case, writing
			// xiangce_lawyer.png into the cache dir.
			case Request_xiangce_lawyer:
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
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
					file_lawyer = new File(picturePath);
					// 将图片保存成本地文件

					xiangce_bitmap_lawyer = PictureUtil
							.getSmallBitmap_dynamic(file_lawyer.getAbsolutePath());
					imgv_lawyer_card.setImageBitmap(xiangce_bitmap_lawyer);
					file_lawyer = new File(getCacheDir(), "xiangce_lawyer.png");
					PictureUtil.compressBmpToFile(xiangce_bitmap_lawyer,
							file_lawyer, 100);
				}
				break;
			}
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update views and start
	 * activities. "-1" is uploadFile's failure value; anything else must be JSON with "info" and
	 * "status", and a missing key or non-JSON text falls into the JSONException branch with the
	 * same network-error toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String s = msg.obj.toString().trim();
			if (s.equals("-1")) {
				bt_next.setEnabled(true);
				Toast.makeText(PreInfo1.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else {
				JSONObject object;
				try {
					object = new JSONObject(s);
					String msg_info = object.getString("info");
					int status = object.getInt("status");
					// Status 0 moves to PreInfo2 carrying stat, plus entity in mode "0"; any other
					// status shows the server's info text and stays on this screen.
					switch (status) {
					case 0:
						bt_next.setEnabled(true);
						Intent i = new Intent(PreInfo1.this, PreInfo2.class);
						if (stat.equals("0")) {
							i.putExtra("stat", "0");
							i.putExtra("entity", entity);
						} else if (stat.equals("1")) {
							i.putExtra("stat", "1");
						}
						startActivity(i);
						break;
					default:
						bt_next.setEnabled(true);
						Toast.makeText(PreInfo1.this, msg_info, Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					bt_next.setEnabled(true);
					Toast.makeText(PreInfo1.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/*
	 * 上传文件
	 */
	private String uploadFile() {
		// Builds multipart/form-data by hand: each part is --boundary CRLF, its headers, a blank
		// line, the content and a CRLF, and the body ends with --boundary-- CRLF.
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		// Returned unchanged when any exception occurs, which the handler shows as a network
		// error.
		String s = "-1";
		HttpURLConnection con = null;
		DataOutputStream ds = null;
		InputStream is = null;
		try {
			// 申明URL
			URL url = new URL("https://api.example/api/user/lawyer_certification");
			// 获取连接
			con = (HttpURLConnection) url.openConnection();
			// 使用输入输出流
			con.setDoInput(true);
			con.setDoOutput(true);
			// 禁止缓存
			con.setUseCaches(false);
			// post方式
			con.setRequestMethod("POST");
			// 设置属性
			con.setRequestProperty("Connection", "Keep-Alive");
			// 字符集
			con.setRequestProperty("Charset", "UTF-8");
			// 头
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			// 获取输出流
			ds = new DataOutputStream(con.getOutputStream());

			StringBuilder sb = new StringBuilder();

			// HashMap fixes no order, so token and law_id may be written in either order.
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", share_lawyer.getToken());
			params.put("law_id", share_lawyer.getId());
			// Example part for the token: "--*****", then Content-Disposition with name="token",
			// the Content-Type and Content-Transfer-Encoding lines, a blank line, the token value
			// and a CRLF.
			for (Entry<String, String> entry : params.entrySet()) {
				sb.append(twoHyphens);
				sb.append(boundary);
				sb.append(end);
				sb.append("Content-Disposition: form-data; " + "name=\""
						+ entry.getKey() + "\"" + end);
				sb.append("Content-Type: text/plain; charset=" + "UTF-8" + end);// //设置提交的参数编码
				sb.append("Content-Transfer-Encoding: 8bit" + end);
				sb.append(end);
				sb.append(entry.getValue());
				sb.append(end);
			}
			// getBytes uses the platform default charset, while each part header declares UTF-8.
			ds.write(sb.toString().getBytes());

			if (file_id != null) {
				int len;
				byte[] buf;
				// 向服务器写头
				ds.writeBytes(twoHyphens + boundary + end);
				// writeBytes keeps only the low byte of each char, which suits these headers
				// because they and the fixed filenames are ASCII.
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"idpic\"; filename=\"" + "idpic.png" + "\""
						+ end);
				ds.writeBytes(end);
				FileInputStream fis;
				// 获取文件的输入流
				fis = new FileInputStream(file_id.getAbsolutePath());
				try {
					// 设置每次上传的byte数
					buf = new byte[1024];

					// len记录读取的字节数
					while ((len = fis.read(buf)) != -1) {
						// 从此处开始写入
						ds.write(buf, 0, len);
					}
					// 本段结束, 结束标志在最后一段之后
					ds.writeBytes(end);// 换行
				} finally {
					fis.close();
				}
			}

			// No closing delimiter follows the ID card part because this part comes after it; Next
			// only starts the upload when both files are set.
			if (file_lawyer != null) {
				int len;
				byte[] buf;
				// 向服务器写头
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"qualification_pic\"; filename=\""
						+ "qualification_pic.png" + "\"" + end);
				ds.writeBytes(end);
				FileInputStream fis;
				// 获取文件的输入流
				fis = new FileInputStream(file_lawyer.getAbsolutePath());
				try {
					// 设置每次上传的byte数
					buf = new byte[1024];

					// len记录读取的字节数
					while ((len = fis.read(buf)) != -1) {
						// 从此处开始写入
						ds.write(buf, 0, len);
					}
					// 向服务器发送结束标志
					ds.writeBytes(end);// 换行
					// The closing delimiter --*****-- ends the whole body after the last part.
					ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
				} finally {
					fis.close();
				}
			}

			// getInputStream sends the request and waits for the reply; an error status makes it
			// throw, which ends in the catch and yields "-1".
			ds.flush();
			// 获取响应流
			is = con.getInputStream();

			int ch;
			StringBuffer b = new StringBuffer();
			// Response decoded as UTF-8 in chunks of up to 1024 chars.
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			char[] cbuf = new char[1024];
			while ((ch = reader.read(cbuf)) != -1) {
				b.append(cbuf, 0, ch);
			}

			ds.close();
			// The finally block still runs after this return, closing the streams and
			// disconnecting.
			return b.toString().trim();
		} catch (Exception e) {

		} finally {
			StreamUtil.closeQuietly(ds, is);
			if (con != null) {
				con.disconnect();
			}
		}
		return s;
	}

}
