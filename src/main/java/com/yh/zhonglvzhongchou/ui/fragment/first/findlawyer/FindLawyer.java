/*
 * Shows a list of lawyers filtered by the specialty id passed in the launching intent, and
 * optionally by star level and name. getLawyer posts the filters on a background thread, and
 * handler_lawyer parses each reply on the main thread, appending rows to list_lawyer. While the
 * server reports more pages, the handler increments page and calls getLawyer again, so every page
 * is collected before the adapter is set on the last one. page, star and searchName are shared
 * between these calls, and page goes back to 1 when a chain ends or fails. Search and the star
 * picker clear the list and start a new chain; tapping a row opens LawyerDetails with that
 * lawyer's id.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first.findlawyer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.entity.LawEntity;
import com.yh.zhonglvzhongchou.entity.LawyerEntity;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails;
import com.yh.zhonglvzhongchou.util.LoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;
import com.yh.zhonglvzhongchou.util.address.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLawyer extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    @ViewInject(R.id.find_lawyer_imgv_return)
    private ImageView imgv_return;
    @ViewInject(R.id.find_lawyer_imgv_search)
    private ImageView imgv_search;// 搜索按钮
    @ViewInject(R.id.find_lawyer_edt_content)
    private EditText edt_content;// 输入框
    @ViewInject(R.id.find_lawyer_bt_most_star)
    private Button bt_star;// 星级选择
    @ViewInject(R.id.find_lawyer_listview)
    private ListView lv;// 展示所有律师
    @ViewInject(R.id.find_lawyer_tv_not_lawyer)
    private TextView tv_not_lawyer;
    /**
     * Page sent with the next request. The handler increments it while pages remain and resets it
     * to 1 when a chain finishes or fails, so each new search starts again from page 1.
     */
    private int page = 1;
    private ListViewAdapter lv_adapter;
    private String star = "";// 空为全部，1一颗星，2两颗星，3三颗星，4四颗星，5五颗星
    private String goodatid = "";// 专长领域ID
    /**
     * Shared by the handler (which appends to it), the adapter (which wraps this same list) and
     * onItemClick (which looks up rows by position). It is cleared before each new search.
     */
    private List<LawyerEntity> list_lawyer = new ArrayList<LawyerEntity>();// 保存展示的所有律师
    private LoginShare share;// 保存Token值
    private ArrayList<String> starOptionItems;// 星级选择内容
    private OptionsPopupWindow starOptions;// 星级选择器
    private ProgressDialog pd;// 访问网络时加载数据提示框

    /**
     * 搜索律师
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_lawyer);

        ViewUtils.inject(this);
        share = new LoginShare(this);
        Intent intent = getIntent();
        // The specialty filter is read once here and reused for every later request, including
        // search and star changes.
        goodatid = intent.getStringExtra("goodatid");

        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        // The dialog is dismissed only by the handler, at the end of the fetch chain or on an
        // error.
        pd.show();// 开启提示
        lv.setOnItemClickListener(this);

        // 获得律师
        getLawyer(page + "", "", star, goodatid);
        // 生成星级选择内容的list
        starOptionItems = new ArrayList<String>();
        starOptions = new OptionsPopupWindow(this);
        // Must run after starOptionItems and starOptions exist, because it fills the list and
        // binds it to the picker.
        getStarData();
    }

    private List<BasicNameValuePair> params_getlawyer;
    private String searchName = "";// 当前搜索的律师名

    /**
     * 访问网络获得律师
     * 
     * @param pagenum
     *            页码
     * @param name
     *            律师名
     * @param star
     *            星级
     * @param goodatid
     *            专长领域ID
     */
    private void getLawyer(final String pagenum, final String name, final String star, final String goodatid)
    {
        // Storing the filters in fields lets the handler's follow-up page requests and the search
        // button reuse them.
        this.star = star;// 记录当前星级，翻页和搜索沿用
        searchName = name;
        params_getlawyer = new ArrayList<BasicNameValuePair>();
        params_getlawyer.add(new BasicNameValuePair("token", share.getToken()));
        params_getlawyer.add(new BasicNameValuePair("page", pagenum));
        // An empty name means no name filter, so the parameter is left out.
        if (!name.equals(""))
        {// 名字不为空
            params_getlawyer.add(new BasicNameValuePair("name", name));// name参数
        }
        // A star parameter is sent only for "1" to "5". An empty or any other value sends no star
        // filter.
        if (star.equals("1"))
        {
            params_getlawyer.add(new BasicNameValuePair("star", "1"));// star参数
        }
        else if (star.equals("2"))
        {
            params_getlawyer.add(new BasicNameValuePair("star", "2"));
        }
        else if (star.equals("3"))
        {
            params_getlawyer.add(new BasicNameValuePair("star", "3"));
        }
        else if (star.equals("4"))
        {
            params_getlawyer.add(new BasicNameValuePair("star", "4"));
        }
        else if (star.equals("5"))
        {
            params_getlawyer.add(new BasicNameValuePair("star", "5"));
        }
        if (!goodatid.equals(""))
        {
            params_getlawyer.add(new BasicNameValuePair("good_at_id", goodatid));
        }
        // The final local lets the anonymous thread use the list built for this call.
        final List<BasicNameValuePair> params = params_getlawyer;
        new Thread()
        {
            @Override
            public void run()
            {
                MyHttpRequest request = new MyHttpRequest();
                // The HTTP call runs off the main thread; its raw reply string is handed to
                // handler_lawyer, which was created on the UI thread when this field was
                // initialised.
                String result = request.getHttpPost("https://api.example/api/find/search", params);

                Message message = new Message();
                message.obj = result;
                handler_lawyer.sendMessage(message);
            }
        }.start();
    }

    /**
     * 根据请求的结果判空，及显示数据
     */
    private Handler handler_lawyer = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // MyHttpRequest answers "-1" when the request fails.
            String str = msg.obj.toString().trim();
            Log.e("aa", "lawyer" + str);
            // On failure the dialog is closed and page reset, so the next search starts at page 1.
            if (str.equals("-1"))
            {
                Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                pd.dismiss();// 关闭提示
                page = 1;// page恢复原值
            }
            else
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(str);
                    String info = jsonObject.getString("info");
                    int status = jsonObject.getInt("status");
                    switch (status)
                    {
                        case 0:// 返回成功
                            String data = jsonObject.getString("data");
                            JSONObject jsonObject2 = new JSONObject(data);
                            JSONArray jsonArray = jsonObject2.getJSONArray("list");
                            boolean validate = jsonObject2.getBoolean("is_end_page");// 为true说明无剩余，false还有

                            // "No lawyers" is shown only when the first page is empty. An empty
                            // later page falls through and is handled like any other page.
                            if (jsonArray.length() == 0 && page == 1)
                            {// 总共无律师数据
                                tv_not_lawyer.setVisibility(View.VISIBLE);// 显示“暂无律师”
                                pd.dismiss();// 关闭提示

                            }
                            else
                            {
                                tv_not_lawyer.setVisibility(View.GONE);// 隐藏“暂无律师”提示
                                // Last page: its rows are appended, and only then is the adapter
                                // built over everything collected, so rows appear once all pages
                                // have arrived.
                                if (validate == true)
                                {
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {// 遍历取出数据，存入list
                                        LawyerEntity entity = new LawyerEntity();
                                        JSONObject temp = (JSONObject) jsonArray.get(i);
                                        // 取出字段
                                        entity.setId(temp.getInt("id"));
                                        entity.setHead_pic(temp.getString("head_pic"));
                                        entity.setNick_name(temp.getString("nick_name"));
                                        entity.setStar(temp.getString("star"));
                                        entity.setGood_at_idr(temp.getString("good_at_idr"));
                                        entity.setGraphic_consultation_price(temp
                                                .getInt("graphic_consultation_price"));
                                        entity.setVoice_consultation_price(temp.getInt("voice_consultation_price"));
                                        // 装进List，在ListView显示
                                        list_lawyer.add(entity);
                                    }
                                    // The adapter wraps list_lawyer itself, so a later clear()
                                    // followed by notifyDataSetChanged empties the visible list.
                                    lv_adapter = new ListViewAdapter(list_lawyer);
                                    lv.setAdapter(lv_adapter);// 将数据传给适配器

                                    pd.dismiss();// 关闭提示
                                    page = 1;// page恢复原值
                                }
                                else
                                {// 有剩余数据
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {// 处理数据方式同上
                                        LawyerEntity entity = new LawyerEntity();
                                        JSONObject temp = (JSONObject) jsonArray.get(i);
                                        entity.setId(temp.getInt("id"));
                                        entity.setHead_pic(temp.getString("head_pic"));
                                        entity.setNick_name(temp.getString("nick_name"));
                                        entity.setStar(temp.getString("star"));
                                        entity.setGood_at_idr(temp.getString("good_at_idr"));
                                        entity.setGraphic_consultation_price(temp
                                                .getInt("graphic_consultation_price"));
                                        entity.setVoice_consultation_price(temp.getInt("voice_consultation_price"));
                                        list_lawyer.add(entity);
                                    }

                                    // For example, if page 1 is not the end page, page becomes 2
                                    // and page "2" is requested with the same name, star and
                                    // specialty. This repeats until is_end_page is true.
                                    page++;
                                    // 递归获取数据，直到取完
                                    getLawyer(page + "", searchName, star, goodatid);
                                }
                            }
                            break;
                        // Any non-zero status shows the server's info text and ends the chain.
                        default:// 其它情况
                            Toast.makeText(FindLawyer.this, info, Toast.LENGTH_SHORT).show();
                            pd.dismiss();// 关闭提示
                            page = 1;// page恢复原值
                            break;
                    }
                }
                catch (JSONException e)
                {
                    // A malformed reply or a missing field ends the chain the same way a network
                    // error does.
                    e.printStackTrace();
                    pd.dismiss();// 关闭提示
                    page = 1;// page恢复原值
                    Toast.makeText(FindLawyer.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    private List<LawEntity> list_goodat = new ArrayList<LawEntity>();// 保存所有专长领域

    /**
     * 初始化OptionsPopupWindow选择器
     */

    // 用于该OptionsPopupWindow选择器的初始化，实现数据选择
    private void getStarData()
    {
        // Index 0 means no star filter. Entries 1 to 5 are star strings whose length equals the
        // level.
        starOptionItems.add("星级");
        starOptionItems.add("★");
        starOptionItems.add("★★");
        starOptionItems.add("★★★");
        starOptionItems.add("★★★★");
        starOptionItems.add("★★★★★");

        starOptions.setPicker(starOptionItems);
        // Preselects index 0, the unfiltered entry.
        starOptions.setSelectOptions(0);
        starOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener()
        {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3)
            {
                String str_star = starOptionItems.get(options1);
                bt_star.setText(str_star);
                // The old rows are cleared and the adapter refreshed before the new chain starts
                // appending.
                list_lawyer.clear();// 清除旧值
                if (lv_adapter != null) lv_adapter.notifyDataSetChanged();
                if (str_star.equals("星级"))
                {
                    // page is 1 here once the previous chain has finished, because the handler
                    // resets it.
                    getLawyer(page + "", "", "", goodatid);
                }
                else
                {
                    // The star level is the string length: "★★★" has length 3 and sends star "3".
                    // "星级" also has length 2, which is why it needs the branch above.
                    getLawyer(page + "", "", str_star.length() + "", goodatid);
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes list_lawyer directly, because the adapter shows that same list in
        // order.
        LawyerEntity entity = list_lawyer.get(position);// 获取点击的律师实体
        Intent intent = new Intent(this, LawyerDetails.class);
        // The lawyer id is passed as a string extra.
        intent.putExtra("id", entity.getId() + "");
        startActivity(intent);
    }

    /**
     * 控制展示的ListView的适配器
     * 
     */
    public class ListViewAdapter extends BaseAdapter
    {
        /**
         * This is the activity's list_lawyer, not a copy, so changes to that list show up after
         * notifyDataSetChanged.
         */
        private List<LawyerEntity> entity;// 定义一个保存律师数据的List

        public ListViewAdapter(List<LawyerEntity> entity)
        {
            this.entity = entity;// 构造方法，获得传值List
        }

        @Override
        public int getCount()
        {
            return entity == null ? 0 : entity.size();// 一共多少条数据
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            // Row views are reused: the holder stores the found child views in the tag so
            // findViewById runs only when a new row is inflated.
            if (convertView == null)
            {
                vh = new ViewHolder();
                convertView = View.inflate(FindLawyer.this, R.layout.find_lawyer_listview_item, null);
                // 头像
                vh.imgv_head = (ImageView) convertView.findViewById(R.id.find_lawyer_imgv_head);
                // 律师姓名
                vh.lawyer_name = (TextView) convertView.findViewById(R.id.find_lawyer_lawyer_name);
                // 擅长领域标签1
                vh.tv_goodat_lawyer1 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer1);
                // 擅长领域标签2
                vh.tv_goodat_lawyer2 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer2);
                // 擅长领域标签3
                vh.tv_goodat_lawyer3 = (TextView) convertView.findViewById(R.id.find_lawyer_goodat_lawyer3);
                // 咨询费--图文咨询从xx
                vh.tv_imgvandtv_consult = (TextView) convertView.findViewById(R.id.find_lawyer_imgv_tv_consult);
                // 咨询费--语音咨询xx元
                vh.tv_voice_consult = (TextView) convertView.findViewById(R.id.find_lawyer_voice_consult);

                convertView.setTag(vh);
            }
            else
            {
                vh = (ViewHolder) convertView.getTag();
            }

            // 头像
            if (entity.get(position).getHead_pic().equals(""))
            {
                vh.imgv_head.setImageDrawable(getResources().getDrawable(R.drawable.head));
            }
            else
            {
                BitmapUtils bitmapUtils = new BitmapUtils(FindLawyer.this);
                bitmapUtils.display(vh.imgv_head, entity.get(position).getHead_pic());
            }
            // 律师姓名
            vh.lawyer_name.setText(entity.get(position).getNick_name());
            String goodat = entity.get(position).getGood_at_idr();// 擅长领域，例子：["a","b","c"]
            // For ["a","b","c"] this leaves "a","b","c", with the inner quotes still in place. For
            // "[]" it leaves an empty string.
            String goodat_show = goodat.substring(1, goodat.length() - 1);// 去头尾中括号，a","b","c
            // For "[]" the result is empty. In that case all three tags are hidden.
            if (goodat_show.equals(""))
            {// 擅长领域无内容时
                vh.tv_goodat_lawyer1.setVisibility(View.GONE);
                vh.tv_goodat_lawyer2.setVisibility(View.GONE);
                vh.tv_goodat_lawyer3.setVisibility(View.GONE);
            }
            else
            {// 擅长领域有内容时，标签添加擅长领域（标签最多显示三个）
                // Each piece keeps its own quotes, e.g. "b". The substring(1, length - 1) calls
                // below strip them to b. Only the first three pieces are ever shown.
                String[] good_at_show = goodat_show.split("\\,");// 通过","为分隔符，将字符串转为数组，例如a"|"b"|"c
                if (good_at_show.length >= 3)
                {// 大于三个，取前三
                    String goodat1 = good_at_show[0];
                    String goodat2 = good_at_show[1];
                    String goodat3 = good_at_show[2];
                    // 前三个数组头尾的"去掉，例如goodat1=a
                    vh.tv_goodat_lawyer1.setText(goodat1.substring(1, goodat1.length() - 1));
                    vh.tv_goodat_lawyer2.setText(goodat2.substring(1, goodat2.length() - 1));
                    vh.tv_goodat_lawyer3.setText(goodat3.substring(1, goodat3.length() - 1));

                    vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
                    vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
                    vh.tv_goodat_lawyer3.setVisibility(View.VISIBLE);
                }
                else if (good_at_show.length == 2)
                {// 等于两个，显示两个
                    String goodat1 = good_at_show[0];
                    String goodat2 = good_at_show[1];

                    vh.tv_goodat_lawyer1.setText(goodat1.substring(1, goodat1.length() - 1));
                    vh.tv_goodat_lawyer2.setText(goodat2.substring(1, goodat2.length() - 1));

                    vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
                    vh.tv_goodat_lawyer2.setVisibility(View.VISIBLE);
                    // Tags are explicitly shown or hidden on every bind, because a reused row may
                    // still carry the visibility set for an earlier lawyer.
                    vh.tv_goodat_lawyer3.setVisibility(View.GONE);// 第三个标签隐藏
                }
                else if (good_at_show.length == 1)
                {// 等于1个，显示一个
                    String goodat1 = good_at_show[0];
                    vh.tv_goodat_lawyer1.setText(goodat1.substring(1, goodat1.length() - 1));
                    vh.tv_goodat_lawyer1.setVisibility(View.VISIBLE);
                    vh.tv_goodat_lawyer2.setVisibility(View.GONE);
                    vh.tv_goodat_lawyer3.setVisibility(View.GONE);
                }
                else if (good_at_show.length == 0)
                {// 0个时，显示隐藏
                    vh.tv_goodat_lawyer1.setVisibility(View.GONE);
                    vh.tv_goodat_lawyer2.setVisibility(View.GONE);
                    vh.tv_goodat_lawyer3.setVisibility(View.GONE);
                }
            }
            // 咨询费--图文咨询，从xx元/次
            String imgvandtv = "图文咨询" + entity.get(position).getGraphic_consultation_price() + "元/次";
            vh.tv_imgvandtv_consult.setText(imgvandtv);
            // 咨询费--语音咨询,xx元/分钟
            String voice = "语音咨询" + entity.get(position).getVoice_consultation_price() * 30 + "元/分钟";
            vh.tv_voice_consult.setText(voice);

            return convertView;
        }

        /**
         * Caches one row's child views so they are looked up only once per inflated row.
         */
        class ViewHolder
        {
            ImageView imgv_head;// 头像
            TextView lawyer_name;// 律师姓名
            TextView tv_goodat_lawyer1;// 律师擅长领域标签1
            TextView tv_goodat_lawyer2;// 擅长领域标签2
            TextView tv_goodat_lawyer3;// 擅长领域标签3
            TextView tv_imgvandtv_consult;// 图文咨询xx元/次
            TextView tv_voice_consult;// 语音咨询xx元/分钟
        }
    }

    /**
     * 点击事件，包括返回按钮，搜索按钮，选择星级
     */
    @Override
    @OnClick({ R.id.find_lawyer_imgv_search, R.id.find_lawyer_bt_most_star, R.id.find_lawyer_imgv_return })
    public void onClick(View v)
    {
        // Click dispatch for the three buttons bound through xUtils @OnClick.
        switch (v.getId())
        {
            case R.id.find_lawyer_imgv_return:
                finish();
                break;
            case R.id.find_lawyer_imgv_search:
                list_lawyer.clear();// 清除旧值
                if (lv_adapter != null) lv_adapter.notifyDataSetChanged();
                // A new search keeps the current star and specialty filters. The trimmed text is
                // the name, and an empty name means no name filter.
                getLawyer(page + "", edt_content.getText().toString().trim(), star, goodatid);

                break;
            case R.id.find_lawyer_bt_most_star:
                // Opens the star picker at the bottom of the screen. The search runs from its
                // select listener, not here.
                starOptions.showAtLocation(bt_star, Gravity.BOTTOM, 0, 0);
                break;
        }
    }
}
