/*
 * Fragment that shows a server-fetched news list and opens other screens from four header views,
 * sending users who are not logged in to the login screen instead. onCreateView injects the views,
 * fills params with the query fields and calls getList. getList posts params on a background
 * thread and passes the raw reply to handler, which runs on the main thread. handler parses the
 * reply into list and sets a DynamicListViewAdapter over it, and the item click listener reads
 * that same list by position. share_user is set in onCreateView, so the click handlers that call
 * isLogin depend on the view having been created first.
 */
package com.yh.zhonglvzhongchou.ui.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.MagicNewsEntity;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.magic.MagicCase;
import com.yh.zhonglvzhongchou.ui.user.magic.MagicDynamicDetails;
import com.yh.zhonglvzhongchou.ui.user.magic.MagicMoreDynamic;
import com.yh.zhonglvzhongchou.ui.user.magic.MagicRule;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Magic extends Fragment implements View.OnClickListener{
    @ViewInject(R.id.magic_imgv_call)
    private ImageView imgv_call;
    @ViewInject(R.id.magic_ll_rule)
    private LinearLayout ll_rule;
    @ViewInject(R.id.magic_ll_case)
    private LinearLayout ll_case;
    @ViewInject(R.id.magic_ll_law_dynamic)
    private LinearLayout ll_law_dynamic;

    @ViewInject(R.id.magic_law_dynamic_lv)
    private ListView lv_law_dynamic;
    
    /**
     * Created in onCreateView. isLogin reads the stored id through it, so it must exist before any
     * click is handled.
     */
    private LoginShare share_user;
    /**
     * Query fields sent by getList. The background thread reads this list while it builds the
     * request.
     */
    private List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    /**
     * The same instance is passed to the adapter and read by the item click listener, so a row's
     * position is also its index here.
     */
    private List<MagicNewsEntity> list = new ArrayList<MagicNewsEntity>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_magic, null);
        ViewUtils.inject(this, v);// 必须将当前Activtiy中的视图注入到ViewUtils
        
        share_user = new LoginShare(Magic.this.getActivity());
        
        // Cleared first because onCreateView can run again on the same fragment instance, and
        // appending without clearing would send the two fields twice.
        params.clear();
        params.add(new BasicNameValuePair("Library", "NEWS"));
        params.add(new BasicNameValuePair("SortField", "SubmitDate desc"));
        
        // The fetch is asynchronous. The list view has no adapter, and so no rows to click, until
        // handler receives an OK reply.
        getList();
        
        lv_law_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent i = new Intent(Magic.this.getActivity(),
                        MagicDynamicDetails.class);
                // The index is valid because the adapter is built over this same list. The detail
                // screen receives the selected news item's gid under the "gid" extra.
                i.putExtra("gid", list.get(position).getGid());
                startActivity(i);
            }
        });
        return v;
    }

    private void getList() {
        // Android does not allow network calls on the main thread. The thread only fetches, and
        // handler does the parsing and the view updates on the main thread.
        new Thread() {
            private String json1;

            public void run() {
                MyHttpRequest mhr = new MyHttpRequest();
                json1 = mhr.getHttpPost("http://203.0.113.10:5930/Db/LibraryRecordList", params);
                Message m = new Message();
                m.obj = json1;
                handler.sendMessage(m);
            };
        }.start();
    }

    /**
     * A Handler created with no arguments binds to the Looper of the thread that constructs the
     * fragment. handleMessage therefore runs there and can touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The reply can arrive after the fragment has been detached. getActivity() is then
            // null, and both the toast and the adapter need a context, so the reply is dropped.
            if (Magic.this.getActivity() == null) {
                return;
            }
            String s = msg.obj.toString().trim();
            // A reply of "-1" is treated as a failed request. Anything else is parsed as JSON.
            if (s.equals("-1")) {
                Toast.makeText(Magic.this.getActivity(), R.string.network_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    JSONObject o = new JSONObject(s);
                    String Message = o.getString("Message");
                    String Code = o.getString("Code");
                    // Only Code "OK" is handled. Any other code leaves list and the list view
                    // unchanged and shows nothing.
                    switch (Code) {
                    case "OK":
                        JSONObject Data = o.getJSONObject("Data");
                        JSONArray arr = Data.getJSONArray("Collection");
                        // Cleared so that a later reply replaces the entries rather than appending
                        // to them.
                        list.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            MagicNewsEntity entity = new MagicNewsEntity();
                            JSONObject temp = arr.getJSONObject(i);
                            // getString throws JSONException when a key is missing. One incomplete
                            // record therefore stops the loop in the catch below: entries added so
                            // far stay in list, but no new adapter is set.
                            entity.setGid(temp.getString("Gid"));
                            entity.setTitle(temp.getString("Title"));
                            entity.setSubmitDate(temp.getString("SubmitDate"));
                            entity.setSource(temp.getString("Source"));
                            entity.setAuthor(temp.getString("Author"));
                            entity.setUrlAddress(temp.getString("UrlAddress"));
                            entity.setFullText(temp.getString("FullText"));
                            entity.setVisitTimes(temp.getString("VisitTimes"));
                            entity.setEndDate(temp.getString("EndDate"));
                            entity.setCategory(temp.getString("Category"));
                            entity.setKeyword(temp.getString("Keyword"));
                            entity.setFlag(temp.getString("Flag"));
                            list.add(entity);
                        }
                        // A new adapter is set over the same list each time, which redraws all
                        // rows.
                        lv_law_dynamic.setAdapter(new DynamicListViewAdapter(list));
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };

    @OnClick({R.id.magic_imgv_call, R.id.magic_ll_rule, R.id.magic_ll_case, R.id.magic_ll_law_dynamic})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.magic_imgv_call:
            // Each of the four cases follows the same pattern: if the user is logged in, the
            // target screen opens; otherwise LoginActivity opens.
            if (isLogin()) {
                // show() is called before the window's content is replaced, because AlertDialog
                // installs its own content when first shown. Setting the layout afterwards puts
                // the custom buttons in its place.
                final AlertDialog alertDialog = new AlertDialog.Builder(Magic.this.getActivity())
                        .create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                // 设置窗口里的内容
                window.setContentView(R.layout.alertdialoglayout);
                TextView tv_title = (TextView) window.findViewById(R.id.alert_dialog_tv_title);
                Button bt_cancle = (Button) window.findViewById(R.id.alert_dialog_bt_cancle);
                Button bt_sure = (Button) window.findViewById(R.id.alert_dialog_bt_sure);

                tv_title.setText("拨打客服：400-0000-000");
                bt_cancle.setText("取消");
                bt_sure.setText("拨打");
                bt_cancle.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                bt_sure.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // ACTION_CALL dials straight away without the dialer's confirmation step,
                        // and it needs the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:4000000000"));
                        Magic.this.startActivity(intent);
                        alertDialog.dismiss();
                    }
                });
            }else {
                Intent i = new Intent(getActivity(),LoginActivity.class);
                startActivity(i);
            }
            break;
        case R.id.magic_ll_rule:
            if (isLogin()) {
                Intent i_rule = new Intent(Magic.this.getActivity(),
                        MagicRule.class);
                startActivity(i_rule);
            }else {
                Intent i = new Intent(getActivity(),LoginActivity.class);
                startActivity(i);
            }
            break;
        case R.id.magic_ll_case:
            if (isLogin()) {
                Intent i_case = new Intent(Magic.this.getActivity(),
                        MagicCase.class);
                startActivity(i_case);
            }else {
                Intent i = new Intent(getActivity(),LoginActivity.class);
                startActivity(i);
            }
            break;
        case R.id.magic_ll_law_dynamic:
            if (isLogin()) {
                Intent i_more = new Intent(Magic.this.getActivity(),
                        MagicMoreDynamic.class);
                startActivity(i_more);
            }else {
                Intent i = new Intent(getActivity(),LoginActivity.class);
                startActivity(i);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * A user counts as logged in when the id stored through share_user is not an empty string.
     */
    private boolean isLogin() {
        if (!share_user.getId().equals("")) {
            return true;
        }else {
            return false;
        }
    }
    /**
     * Adapter over the fragment's list that shows a title, source and submit date per row. getItem
     * and getItemId return fixed values, which is why the click listener indexes list directly.
     */
    public class DynamicListViewAdapter extends BaseAdapter{
        private List<MagicNewsEntity> entity;

        public DynamicListViewAdapter(List<MagicNewsEntity> entity) {
            super();
            this.entity = entity;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of throwing.
            return entity == null ? 0 : entity.size();
        }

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
            ViewHolder vh = null;
            // A row view is inflated only when none is offered for reuse. Its TextViews are looked
            // up once and cached in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.magici_lv_item, null);
                vh.tv_title = (TextView) convertView.findViewById(R.id.magic_lv_item_tv_title);
                vh.tv_address = (TextView) convertView.findViewById(R.id.magic_lv_item_tv_adress);
                vh.tv_time = (TextView) convertView.findViewById(R.id.magic_lv_item_tv_time);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_title.setText(entity.get(position).getTitle());
            // The middle TextView shows the item's Source field.
            vh.tv_address.setText(entity.get(position).getSource());
            vh.tv_time.setText(entity.get(position).getSubmitDate());
            return convertView;

        }
        class ViewHolder {
            TextView tv_title;
            TextView tv_address;
            TextView tv_time;
        }
    }

}
