/*
 * Screen for writing a reply to the post whose id arrives in the "data_id" extra. The send button
 * checks that the text is not blank. It then posts data_id, the lawyer id and token from
 * LawLoginShare, and the trimmed text on a background thread. A Handler on the main thread reads
 * the JSON reply. On status 0 it shows info through showMyToast and finishes, which returns to
 * FriendsCommentList, whose onResume reloads the replies. Tapping the dialog text view closes the
 * screen without posting.
 */
package com.yh.zhonglvzhongchou.ui.user.friends;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDetailsComment extends Activity implements View.OnClickListener{
    @ViewInject(R.id.dialog_comment_tv)
    private TextView tv;
    @ViewInject(R.id.dialog_comment_edt_comment)
    private EditText edt_comment;
    @ViewInject(R.id.dialog_comment_bt_comment)
    private Button bt_go;
    private List<BasicNameValuePair> params_comment;
    private LawLoginShare share_lawyer;
    private String data_id="";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_details_comment);
		ViewUtils.inject(this);
		share_lawyer=new LawLoginShare(this);
		data_id=getIntent().getStringExtra("data_id");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
     @Override
	@OnClick({R.id.dialog_comment_tv,R.id.dialog_comment_bt_comment})
	public void onClick(View v) {
    	 switch(v.getId()){
    	 case R.id.dialog_comment_tv:
    		 finish();
    		 break;
    	 case R.id.dialog_comment_bt_comment:
    		 // Text that is empty or only whitespace shows a hint toast and sends nothing.
    		 if(edt_comment.getText().toString().trim().equals("")){
    			 Toast.makeText(FriendsDetailsComment.this, R.string.friends_details_edt_toast, Toast.LENGTH_SHORT).show();
 				 return; 
    		 }else{
    			 comment(); 
    		 }
    		 
    	 }
		
		
	}
 private void comment(){
	 params_comment = new ArrayList<BasicNameValuePair>();
	 params_comment.add(new BasicNameValuePair("data_id",data_id));
	 params_comment.add(new BasicNameValuePair("law_id",share_lawyer.getId()));
	 params_comment.add(new BasicNameValuePair("token",share_lawyer.getToken()));
	 // The same trimmed text that passed the blank check is what gets sent.
	 params_comment.add(new BasicNameValuePair("contents",edt_comment.getText().toString().trim()));
	 new Thread(){
			public void run(){
				  MyHttpRequest httpget = new MyHttpRequest();
				  String s = httpget.getHttpPost("https://api.example/api/law/reply", params_comment);
			      Message m=new Message();
			      m.obj=s;
			      handler_comment.sendMessage(m);
		}}.start();	
 }
 private Handler handler_comment=new Handler(){

		public void handleMessage(android.os.Message msg) {
			 String s=msg.obj.toString().trim();
			 // "-1" signals a network failure, as in the list screen.
			 if(s.equals("-1")){
					Toast.makeText(FriendsDetailsComment.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					return;
				}
			    JSONObject o;
				try {
						o = new JSONObject(s);
					    String info=o.getString("info");
					    int status=o.getInt("status");
					    switch (status) {
						case 0:
							final Toast toast=Toast.makeText(FriendsDetailsComment.this, info, Toast.LENGTH_LONG);
								// With cnt 500, the first show happens at once and the cancel
								// comes after 500 ms. The 3000 ms repeat therefore never fires,
								// and the long toast is cut to about half a second.
								showMyToast(toast, 500);
								// Finishing right away returns to the reply list, which reloads in
								// onResume.
								finish();
							break;
						default:
							 if (!info.equals("\u4ee4\u724c\u8fc7\u671f")) 
							     Toast.makeText(FriendsDetailsComment.this,info, Toast.LENGTH_SHORT).show();
							break;
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}   
		};
 };
	// Shows the toast repeatedly every 3 seconds and cancels it after cnt milliseconds
	public void showMyToast(final Toast toast, final int cnt) {
        // Each Timer runs its tasks on its own background thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {         
            @Override 
            public void run() { 
                    toast.show();      
            }                    
        }, 0, 3000);
        final Timer t = new Timer();
    	t.schedule(new TimerTask() { 
          @Override 
          public void run() {
                  toast.cancel();
                  // Cancelling both timers after the toast ends their threads, so the repeating
                  // show task stops.
                  t.cancel();
                  timer.cancel();            
                  
          } 
      }, cnt);
    }
 
 

	

}
