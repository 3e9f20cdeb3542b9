/*
 * Lets the user pick one or more areas of expertise from a grid and passes the chosen ids on to
 * PreInfo3. onCreate reads the stat extra and starts xiazai on a background thread. Its Handler
 * parses the returned JSON into the shared list and binds a ListViewAdapter over that same list.
 * Taps toggle each GoodAtEntity's checked flag and repaint the cell. The next button joins the
 * checked ids into a comma string and forwards it with stat, plus the caller's entity when stat is
 * "0".
 */
package com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz;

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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.GoodAtEntity;
import com.yh.zhonglvzhongchou.entity.LawRzDetailsEntity;
import com.yh.zhonglvzhongchou.util.ActivityCollector;
import com.yh.zhonglvzhongchou.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择擅长领域
 */
public class PreInfo2 extends Activity implements View.OnClickListener {
    @ViewInject(R.id.preinfo2_imgv_return)
    private ImageView imgv_return;  //返回按钮

    @ViewInject(R.id.preinfo2_gridview)
    private GridView gridview;

    @ViewInject(R.id.preinfo2_bt_next)
    private Button bt_next;

    private CheckBox cb;

    /**
     * Filled only when stat is "0": it is received from the caller and handed unchanged to
     * PreInfo3.
     */
    private LawRzDetailsEntity entity = null;
    // 用来标识上级界面是新注册界面，还是修改界面
    private String stat = "";

    /**
     * Comma-joined ids of the checked areas, built in onClick just before PreInfo3 is started.
     */
    private String goodAtId = "";

    /**
     * Re-enables the next button when the delayed message posted in onClick arrives, one second
     * after PreInfo3 is started; the message content is ignored.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            bt_next.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_info2);
        ActivityCollector.addActivity(this);
        ViewUtils.inject(this);
        Intent i = getIntent();

        // 取出stat值，来判断是从哪个界面跳转过来的
        stat = i.getStringExtra("stat");
        if (stat.equals("0")) {
            entity = (LawRzDetailsEntity) i.getSerializableExtra("entity");
        } else if (stat.equals("1")) {

        }
        // Called after ViewUtils.inject, so the gridview that the download result is bound to
        // already exists.
        xiazai();

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cell is repainted from its state before the toggle below. A checked cell
                // gets the plain background and gray text, and an unchecked one gets blue with
                // white text. The layout's first child is cast to the cell's TextView.
                LinearLayout view1 = (LinearLayout) view;// 将所选中的view作为
                // LinearLayout
                TextView tv = (TextView) view1.getChildAt(0);
                if (list.get(position).isChecked()) {
                    view1.setBackgroundResource(R.drawable.pre_info_item_back);
                    tv.setTextColor(getResources().getColor(R.color.gray_20));

                } else {
                    view1.setBackgroundResource(R.color.blue);
                    tv.setTextColor(getResources().getColor(R.color.white));

                }
                // Selection lives in the entity, not the view, so the pick survives view recycling
                // in the data, and getView redraws each cell's look from it.
                list.get(position).setChecked(!list.get(position).isChecked());
            }
        });
    }

    /**
     * The adapter holds this same list, so the checked flags set by the click listener are what
     * getView and the next button read. Each successful download appends to it.
     */
    private List<GoodAtEntity> list = new ArrayList<GoodAtEntity>();

    private void xiazai() {
        // The network call runs off the UI thread. The raw response string goes to handler, which
        // runs on the main thread where this Activity created it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String url = "https://api.host.example/api/common/all_type";
                String result = HttpUtils.getStringFromServerByGet(url);
                Message m = new Message();
                m.obj = result;
                handler.sendMessage(m);
            }
        }.start();
    }

    /**
     * Parses the all_type response. Status 0 turns each element of data into a GoodAtEntity with
     * its id and name, and any other status shows info as a toast. An empty trimmed response is
     * reported as a network error, and JSON lacking info or status is only logged.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            String s = msg.obj.toString().trim();
            if (s.equals("")) {
                Toast.makeText(PreInfo2.this, R.string.network_error,
                        Toast.LENGTH_SHORT).show();
            } else {
                try {

                    JSONObject o = new JSONObject(s);
                    String info = o.getString("info");
                    int status = o.getInt("status");
                    switch (status) {
                        case 0:

                            JSONArray arr = o.getJSONArray("data");
                            for (int i = 0; i < arr.length(); i++) {
                                GoodAtEntity entity = new GoodAtEntity();
                                JSONObject temp = (JSONObject) arr.get(i);
                                entity.setId(temp.getInt("id"));
                                entity.setName(temp.getString("name"));
                                list.add(entity);
                            }

                            // The adapter keeps a reference to the filled list rather than a copy,
                            // so later toggles show up when cells are redrawn.
                            gridview.setAdapter(new ListViewAdapter(list));

                            break;
                        default:
                            Toast.makeText(PreInfo2.this, info,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Draws each area as a cell whose look follows its checked flag. getItem and getItemId return
     * placeholders, so selection is read straight from the list and not through the adapter.
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<GoodAtEntity> entity;

        public ListViewAdapter(List<GoodAtEntity> entity) {
            this.entity = entity;
        }

        @Override
        public int getCount() {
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
            // Inflates the cell once and caches its TextView in the tag. A recycled cell is fully
            // repainted below, so it never keeps another row's colours.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(PreInfo2.this,
                        R.layout.pre_info2_item, null);
                vh = new ViewHolder();
                vh.tv_law_name = (TextView) convertView
                        .findViewById(R.id.pre_info2_item_tv);

                convertView.setTag(vh);
            } else {

                vh = (ViewHolder) convertView.getTag();
            }

            vh.tv_law_name.setText(entity.get(position).getName());
            if (entity.get(position).isChecked()) {
                convertView.setBackgroundResource(R.color.blue);
                vh.tv_law_name.setTextColor(getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundResource(R.drawable.pre_info_item_back);
                vh.tv_law_name.setTextColor(getResources().getColor(R.color.gray_20));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_law_name;
        }

    }

    @Override
    @OnClick({R.id.preinfo2_imgv_return, R.id.preinfo2_bt_next})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.preinfo2_imgv_return:
                finish();
                break;
            case R.id.preinfo2_bt_next:

                // Disabled while the selection is collected; both outcomes below enable it again.
                bt_next.setEnabled(false);

                // 拼接选中的擅长领域id
                String goodat = "";
                // Example: if the areas with ids 3 and 7 are checked, goodat becomes "3,7," and
                // goodAtId becomes "3,7".
                for (GoodAtEntity l : list) {
                    if (l.isChecked()) {
                        goodat = goodat + l.getId() + ",";
                    }
                }
                // 如果选中了擅长领域
                if (goodat.length() > 0) {
                    // 最后一个逗号去掉
                    goodAtId = goodat.substring(0, goodat.length() - 1);

                    bt_next.setEnabled(true);
                    Intent i = new Intent(this, PreInfo3.class);
                    i.putExtra("good_at_id", goodAtId);
                    // stat is passed on so PreInfo3 follows the same flow, and only stat "0"
                    // carries the entity along. Any other stat value sends neither extra.
                    if (stat.equals("0")) {
                        i.putExtra("stat", "0");
                        i.putExtra("entity", entity);
                    } else if (stat.equals("1")) {
                        i.putExtra("stat", "1");
                    }
                    startActivity(i);
                    handler1.sendEmptyMessageDelayed(1, 1000);
                } else {
                    bt_next.setEnabled(true);
                    Toast.makeText(PreInfo2.this, R.string.pre_info2_toast_get, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }
}
