/*
 * Shows one legal question, received as the serialized "entity" extra, together with the lawyer
 * replies fetched from the server. onResume clears the reply list and calls getDetails, which
 * posts question_id on a background thread and hands the raw response to the handler. On the main
 * thread the handler parses the response, fills user_id, user_name and list, and sets a new
 * LawyerListViewAdapter over that list. Login role flags decide whether the answer button shows
 * and where a tapped reply leads: ChatActivity for the asker or the answering lawyer, otherwise
 * LawyerDetails. The content text toggles between two lines and no line limit.
 */
package com.yh.zhonglvzhongchou.ui.user.first.ask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.AskItemDetailsLawyerEntity;
import com.yh.zhonglvzhongchou.entity.AskListEntity;
import com.yh.zhonglvzhongchou.ui.ChatActivity;
import com.yh.zhonglvzhongchou.ui.ChatAskActivity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 法律问答详情页面
 * 
 */
public class AskItemDetails extends Activity implements View.OnClickListener {

	//控件
	/**用户头像*/
	@ViewInject(R.id.ask_item_details_imgv_head)
	private ImageView user_imgv_head;
	/**用户姓名*/
	@ViewInject(R.id.ask_item_details_tv_name)
	private TextView tv_name;
	/**咨询类型*/
	@ViewInject(R.id.ask_item_details_tv_type)
	private TextView tv_type;
	/**咨询内容*/
	@ViewInject(R.id.ask_item_details_tv_content)
	private TextView tv_content;
	/**展开*/
	@ViewInject(R.id.ask_item_details_tv_show)
	private TextView tv_show;
	/**咨询时间*/
	@ViewInject(R.id.ask_item_details_tv_time)
	private TextView tv_time;
	/**返回button*/
	@ViewInject(R.id.ask_item_details_imgv_return)
	private ImageView imgv_return;
	/**马上解答button*/
	@ViewInject(R.id.ask_item_details_bt_answer)
	private Button bt_answer;
	/**律师listview*/
	@ViewInject(R.id.ask_item_details_lv)
	private ListView lawyer_lv;

	//文本显示状态判断
	private int mState = 1;
	/**
	 * mState above starts at SHRINK_UP_STATE, so the first tap on the show text expands the
	 * content.
	 */
	private static final int SHOW_CONTENT_NONE_STATE = 0;
	private static final int SHRINK_UP_STATE = 1;// 收起
	private static final int SPREAD_STATE = 2;// 展开
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 2;//收起状态下TextView的最大行数

	//共享参数保持登录状态
	/**共享参数lawyer*/
	private LawLoginShare share_lawyer;
	/**共享参数user*/
	private LoginShare share_user;
	
	/**
	 * The question passed in by the caller. Its id drives the detail request and its fields fill
	 * the header views, so it must be present before onCreate reads it.
	 */
	private AskListEntity entity;
	
    /**
     * Filled from the detail response and "" until that response arrives. The click routes treat
     * an empty user_id as a failed load.
     */
    private String user_id = "" ;
    private String user_name = "" ;
    
    private String questionId = "";
    
	/**
	 * Built by getDetails on the main thread, then read by the worker thread it starts.
	 */
	private List<BasicNameValuePair> params;
	
	/**
	 * Taken from the "where" extra. For a logged-in lawyer, "0" shows the answer button and "1"
	 * hides it.
	 */
	private String where = "";
	
	
	
	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, because the Handler is created during activity construction
		// there, so it may update views.
		public void handleMessage(android.os.Message msg) {

			String s = msg.obj.toString().trim();
			// A response of "-1" counts as a network failure. It only shows a toast and leaves the
			// list as it was.
			if (s.equals("-1")) {//网络异常

				Toast.makeText(AskItemDetails.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			
			}else{//正常
				try {
					JSONObject o = new JSONObject(s);
					String info = o.getString("info");
					// Status 0 means success. Any other status shows the server's info text.
					int status = o.getInt("status");
					
					switch (status) {

					case 0:// 0代表正常

						String json = o.getString("data");
						JSONObject o1 = new JSONObject(json);
						
						// user_id and user_name are kept for the chat and answer routes below.
						questionId = o1.getString("id");
						user_id = o1.getString("user_id");
						user_name = o1.getString("user_name");
						
						JSONArray arr = o1.getJSONArray("question_list");

						// An empty question_list sets no adapter, so the list view keeps any
						// earlier adapter, which onResume has already emptied.
						if(arr.length() != 0){
							for (int i = 0; i < arr.length(); i++) {

								// This local entity shadows the field of the same name and holds
								// one reply row.
								AskItemDetailsLawyerEntity entity = new AskItemDetailsLawyerEntity();
						
								JSONObject temp = (JSONObject) arr.get(i);
								
								entity.setId(temp.getString("id"));// 问题id
								entity.setQuestion_time(temp.getString("question_time"));//问题时间
								entity.setQuestion_content(temp.getString("question_content"));//问题内容
								entity.setIs_adopt(temp.getString("is_adopt"));//是否采纳是0否1是
								entity.setUser_name(temp.getString("user_name"));//用户名字
								entity.setHead_pic(temp.getString("head_pic"));//头像
								entity.setLaw_id(temp.getString("law_id"));//律师id

								// Rows are appended to list. onResume clears list before each
								// request, so returning to the page does not duplicate rows.
								list.add(entity);
							}

							// The adapter stores this same list object, so later changes to list
							// appear after notifyDataSetChanged.
							lawyer_lv.setAdapter(new LawyerListViewAdapter(list));
						}
						
						break;

					default:

						Toast.makeText(AskItemDetails.this, info,Toast.LENGTH_SHORT).show();
						break;

					}
				} catch (JSONException e) {
					// Parse errors are only printed, and the page shows no message.
					e.printStackTrace();
				}
			}
		}
	};
	
	private List<AskItemDetailsLawyerEntity> list = new ArrayList<AskItemDetailsLawyerEntity>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_item_details);
		// ViewUtils.inject fills the @ViewInject fields and binds @OnClick. It must run after
		// setContentView and before any injected field is used.
		ViewUtils.inject(this);
		
		//参数保存登录状态
		share_lawyer = new LawLoginShare(AskItemDetails.this);
		share_user = new LoginShare(AskItemDetails.this);
		
		Intent i = getIntent();
		// entity is used below without a null check, so callers must put an AskListEntity under
		// "entity".
		entity = (AskListEntity) i.getSerializableExtra("entity");
		
		where = i.getStringExtra("where");
		
		// is_law "0" means a user and "1" a lawyer. For any other value the answer button keeps
		// its layout visibility.
		if(share_user.getIs_law().equals("0")){//用户登录
			
			bt_answer.setVisibility(View.GONE);
			
		}else if(share_user.getIs_law().equals("1")){//是律师登录
			
			if(where.equals("0"))
			{
				
				bt_answer.setVisibility(View.VISIBLE);
				
			}else if(where.equals("1"))
			{
				
				bt_answer.setVisibility(View.GONE);
				
			}
		}
		
		//用户头像
		if (!entity.getHead_pic().equals("")) {
			// A non-empty head_pic is loaded into the view by BitmapUtils. An empty one falls back
			// to the bundled head drawable.
			BitmapUtils bitmapUtils = new BitmapUtils(AskItemDetails.this);
			bitmapUtils.display(user_imgv_head, entity.getHead_pic());
		} else {
			user_imgv_head.setImageResource(R.drawable.head);
		}
		//用户姓名tv
		tv_name.setText(entity.getUser_name());
		//咨询类型
		tv_type.setText(entity.getQuestion_type());
		//咨询问题内容
		tv_content.setText(entity.getQuestion_content());
		//咨询时间
		tv_time.setText(entity.getQuestion_time());
		
		lawyer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击item后跳转事件
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				// position indexes list directly, because the adapter's getItem returns null.
				if(share_user.getIs_law().equals("0")){//用户登录
					
					// A user who asked this question opens a chat with the lawyer of the tapped
					// reply. Anyone else opens that lawyer's profile.
					if(share_user.getId().equals(user_id)){//判断是否是自己的问题
						
						if(user_id.equals("")){
							Toast.makeText(AskItemDetails.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
						else{
							Intent i = new Intent(AskItemDetails.this,ChatActivity.class);
							i.putExtra("id", list.get(position).getLaw_id());
							i.putExtra("name", list.get(position).getUser_name());
							startActivity(i);
						}
					}
					else{//是别人的问题
						
						Intent i = new Intent(AskItemDetails.this,LawyerDetails.class);
						i.putExtra("id", list.get(position).getLaw_id());
						startActivity(i);
					}
					
				}else if(share_user.getIs_law().equals("1")){//是律师登录
					
					// A lawyer tapping their own reply opens a chat with the asker, using user_id
					// and user_name from the response. Any other reply opens the replying lawyer's
					// profile.
					if(share_lawyer.getId().equals(list.get(position).getLaw_id())){//判断是不是自己的回答
						
						if(user_id.equals("")){
							Toast.makeText(AskItemDetails.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
						else{
							Intent i = new Intent(AskItemDetails.this,ChatActivity.class);
							i.putExtra("id", user_id);
							i.putExtra("name", user_name);
							startActivity(i);
						}
					}
					else{//别人的回答
						
						Intent i = new Intent(AskItemDetails.this,LawyerDetails.class);
						i.putExtra("id", list.get(position).getLaw_id());
						startActivity(i);
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Clearing and notifying before the fetch empties the visible rows, so the new response
		// does not pile onto old ones.
		list.clear();
		if (lawyer_lv.getAdapter() != null) {
			((BaseAdapter) lawyer_lv.getAdapter()).notifyDataSetChanged();
		}
		
		getDetails();
	}
	
	/**
	 *  网络请求获取问题详情数据
	 */
	private void getDetails() {
		
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("question_id", entity.getId()));
		
		new Thread() {
			// The request blocks, so it runs off the main thread. Its result returns through
			// handler because views may only change on the main thread.
			public void run() {
				MyHttpRequest request = new MyHttpRequest();
				String s = request.getHttpPost("https://lawyer.example/api/questions/question_view",params);
				Message m = new Message();
				m.obj = s;
				handler.sendMessage(m);
			};
		}.start();
	}
	
	@OnClick({R.id.ask_item_details_bt_answer,R.id.ask_item_details_imgv_return,R.id.ask_item_details_tv_show})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_item_details_imgv_return://返回button

			this.finish();
			break;
		case R.id.ask_item_details_tv_show://展开

			// Each branch returns right after changing mState. Without the return, collapsing
			// would set SHRINK_UP_STATE and the next check would expand the text again at once.
			if(mState == SPREAD_STATE){//如果是展开状态
				
				// Collapsing limits the content to VIDEO_CONTENT_DESC_MAX_LINE, that is two lines.
				tv_content.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
				tv_content.requestLayout();
				mState = SHRINK_UP_STATE;
			
				tv_show.setText("展开");
				return;
				
			}
			if(mState == SHRINK_UP_STATE){//如果是收起状态
				
				// Integer.MAX_VALUE removes the line limit so the full content shows.
				tv_content.setMaxLines(Integer.MAX_VALUE); // 设置最多显示MaxLine行
				tv_content.requestLayout();
				mState = SPREAD_STATE;
				
				tv_show.setText("收起");
				
				return;
			}
			
			break;
		case R.id.ask_item_details_bt_answer://马上解答 button
			
			//跳转到ChatAskActivity
			Intent i = new Intent(AskItemDetails.this,ChatAskActivity.class);
			// user_id comes from the detail response and is "" if the button is tapped before it
			// arrives. The name and question id come from the passed entity.
			i.putExtra("id",user_id);//用户的id
			i.putExtra("name", entity.getUser_name());//用户的名称
			i.putExtra("question_id", entity.getId());//问题的id
			startActivity(i);
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Binds each reply in the given list to a row showing avatar, name, content, time and adopted
	 * mark.
	 */
	public class LawyerListViewAdapter extends BaseAdapter {

		private List<AskItemDetailsLawyerEntity> entity;

		public LawyerListViewAdapter(List<AskItemDetailsLawyerEntity> entity) {
			this.entity = entity;
		}

		@Override
		public int getCount() {

			return entity == null ? 0 : entity.size();
		}

		/**
		 * getItem and getItemId return placeholders, so callers read rows from list by position.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A null convertView gets a new row and holder. A recycled row reuses the holder
			// stored in its tag, so each bind must set every view.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(AskItemDetails.this,R.layout.activity_ask_item_details_lawyer, null);

				// 头像、姓名、采纳、回复内容、回复时间
				vh.imgv_head = (ImageView) convertView.findViewById(R.id.ask_list_item_details_lawyer_imgv_head);
				vh.tv_name = (TextView) convertView.findViewById(R.id.ask_list_item_details_lawyer_tv_name);
				vh.imgv_adopt = (ImageView) convertView.findViewById(R.id.ask_list_item_details_lawyer_imgv_adopt);
				vh.tv_content = (TextView) convertView.findViewById(R.id.ask_list_item_details_lawyer_tv_content);
				vh.tv_time = (TextView) convertView.findViewById(R.id.ask_list_item_details_lawyer_tv_time);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// 头像
			if (!entity.get(position).getHead_pic().equals("")) {
				BitmapUtils bitmapUtils = new BitmapUtils(AskItemDetails.this);
				bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
			} else {
				vh.imgv_head.setImageResource(R.drawable.head);
			}
			//用户姓名tv
			vh.tv_name.setText(entity.get(position).getUser_name());
			//回复内容tv
			vh.tv_content.setText(entity.get(position).getQuestion_content());
			//回复时间tv
			vh.tv_time.setText(entity.get(position).getQuestion_time());
			//是否采纳
			if(entity.get(position).getIs_adopt().equals("1")){
				// is_adopt "1" shows the adopted mark and "0" hides it.
				vh.imgv_adopt.setVisibility(View.VISIBLE);
			}
			else if(entity.get(position).getIs_adopt().equals("0")){
				vh.imgv_adopt.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class ViewHolder {
			ImageView imgv_head;
			TextView tv_name;
			ImageView imgv_adopt;
			TextView tv_content;
			TextView tv_time;
		}
	}
}
