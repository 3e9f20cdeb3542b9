/*
 * Activity that lets the user pick one law category from a server list and returns it to the
 * caller. onCreate calls xiazai, which shows a loading dialog and downloads the categories on a
 * background thread. handler then parses the reply into list, dismisses the dialog and fills the
 * grid through ListViewAdapter. Tapping a cell joins that entry's name and id with a comma under
 * MODIFY_lAW_RETURN, sets RESULT_OK and finishes. handler dismisses pd on every path, so xiazai
 * must have created pd before any reply is handled.
 */
package com.yh.zhonglvzhongchou.ui.user.first;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawEntity;
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QucikTalk_law extends Activity{
    @ViewInject(R.id.quicktalk_law_imgv_return)
    private ImageView imgv_return;
    
    @ViewInject(R.id.quickTalk_law_gridview)
    private GridView law_lv;
    
    /**
     * Replaced with a new list on each non-empty reply. The item click listener reads it by
     * position, matching the adapter built over it.
     */
    private List<LawEntity> list;
    
    private Dialog pd;
    
    private String text;
    
    private String industry;
    
    /**
     * Result extra key. Its value is "name,id", for example a category named Labor with id 3 gives
     * "Labor,3".
     */
    public static final String MODIFY_lAW_RETURN = "MODIFY_lAW_RETURN";

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String s = msg.obj.toString().trim();
            // HttpUtils answers "" when the request fails. On that path the loading dialog is dismissed here too.
            if (s.equals("")) {
                pd.dismiss();
                Toast.makeText(QucikTalk_law.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            } else {
                list = new ArrayList<LawEntity>();
                try {
                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    switch (status) {
                    case 0:
                        JSONArray array = o.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            LawEntity entity = new LawEntity();
                            JSONObject obj = (JSONObject) array.get(i);
                            // The int is turned into a string and parsed back, so the value is
                            // unchanged: 12 becomes "12" and then 12 again.
                            entity.setId(Integer.parseInt(obj.getInt("id") + ""));
                            entity.setName(obj.getString("name"));
                            list.add(entity);
                        }
                        // The dialog is dismissed on status 0, on other statuses and on a parse
                        // error.
                        pd.dismiss();
                        // The adapter is set only after parsing finishes, so the grid shows either
                        // the whole list or nothing from this reply.
                        law_lv.setAdapter(new ListViewAdapter(list));
                        break;
                    default:
                        pd.dismiss();
                        // For a non-zero status, the server's info text is shown and the grid
                        // stays empty.
                        Toast.makeText(QucikTalk_law.this, info, Toast.LENGTH_SHORT).show();
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qucik_talk_law);
        ViewUtils.inject(this);
        xiazai();
        law_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // list is non-null here because cells exist only after handler has set the adapter
                // over it.
                text = list.get(position).getName();
                // The id is converted to its decimal string, for example 7 becomes "7".
                industry = list.get(position).getId()+"";
                Intent i = new Intent();
                i.putExtra(MODIFY_lAW_RETURN, text+","+industry);
                // 通过setResult设置返回码和返回数据
                setResult(RESULT_OK, i);
                // 调用finish销毁该页面，之后调用方的onActivityResult方法会收到结果
                finish();
            }
        });
        imgv_return.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void xiazai() {
        // Shown before the download starts and dismissed in handler once the reply arrives.
        pd = createLoadingDialog(this);
        // Shown before the thread starts, so the dialog is visible for the whole download.
        pd.show();
        new Thread() {
            public void run() {
                String url = "https://lawyer.example/api/common/all_type";// 下载地址
                // Unlike the POST helper used elsewhere, this GET helper returns an empty string
                // on failure, which is what handler checks for.
                String result = HttpUtils.getStringFromServerByGet(url);
                Message m = new Message();
                m.obj = result;
                handler.sendMessage(m);
            };
        }.start();
    }
    
    /**
     * 得到自定义的progressDialog
     *
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context) {
        // Builds a full-size, custom-styled dialog from the loading layout with its image
        // spinning. The method is static and uses only the given context, so it does not depend on
        // this activity's state.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils
                .loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        // The dialog's content is the dialog_view LinearLayout, stretched to fill the dialog
        // window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }
    
    /**
     * Grid adapter with one text cell per LawEntity, showing its name. getItem and getItemId
     * return fixed values, so the click listener reads list directly.
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<LawEntity> entity;

        public ListViewAdapter(List<LawEntity> entity) {
            super();
            this.entity = entity;
        }

        @Override
        public int getCount() {
            // A null list gives zero cells instead of throwing.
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
            // A cell is inflated only when no view is offered for reuse. Its TextView is cached in
            // the tag so that recycled cells skip the lookup.
            if (convertView == null) {
                convertView = View.inflate(QucikTalk_law.this, R.layout.quciktalk_law_lv_item, null);
                vh = new ViewHolder();
                vh.tv_law_name = (TextView) convertView.findViewById(R.id.quciktalk_law_lv_item_tv);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_law_name.setText(entity.get(position).getName());
            return convertView;

        }
        /**
         * ViewHolder就是个拿来装View的实体
         */
        class ViewHolder {
            TextView tv_law_name;
        }

    }
}
