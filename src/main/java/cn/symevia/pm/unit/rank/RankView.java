/*
 * Shows a pull-to-refresh list that ranks cities in two blocks, a worst block and then a best
 * block, each under its own coloured header, with rows loaded from the network. The constructor
 * inflates the layout, builds the top bar and list in init, then starts a load; pulling the list
 * to refresh calls the same loader. The loader sends two GET requests on a background thread and
 * parses each reply as a JSON array. It merges the worst rows and then the best rows into one new
 * bean and posts it to mHandler, which copies it into the shared rankListBean and notifies the
 * adapter. isLoading is set before the thread starts and cleared by the handler on success or
 * failure, so a refresh during a load starts nothing. The adapter reads rankListBean by position,
 * with rows 0–9 as the worst block and rows from 10 as the best block.
 */
package cn.symevia.pm.unit.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.symevia.pm.R;
import cn.symevia.pm.application.MyApplication;
import cn.symevia.pm.bean.RankListBean;
import cn.symevia.pm.common.FormatParameters;
import cn.symevia.pm.common.SysParamers;
import cn.symevia.pm.parser.ParserRankJson;
import cn.symevia.pm.unit.map.MapActivity;
import cn.symevia.pm.view.CustomActionBar;
import cn.symevia.pm.view.RefreshableListView;
import cn.zenvidex.manager.ApiManager;
import cn.zenvidex.manager.NetWorkManager;
import cn.zenvidex.manager.TopBarUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;

public class RankView extends LinearLayout {

    /**
     * Message codes for mHandler: START shows the loading panel, while SUCCESS and FAILED hide it
     * and clear isLoading.
     */
    private static final int GET_DATA_START = 1;
    private static final int GET_DATA_SUCCESS = 2;
    private static final int GET_DATA_FAILED = 3;

    private MyApplication myApplication;
    private FrameLayout fl_head_rank;
    private CustomActionBar bar;
    private LinearLayout linearLayout_loading;
    private TextView tv_loading_message;
    private RefreshableListView listView_rank;
    private int index_activity = -1;
    private Context ctx;
    private MyAdapter myAdapter = null;
    /**
     * The bean the adapter reads on every call; it is never reassigned, and only the handler
     * changes its list contents, so the adapter always sees the same list object.
     */
    private RankListBean rankListBean = new RankListBean();
    /**
     * True from the moment a load is started until mHandler handles its SUCCESS or FAILED message.
     */
    private boolean isLoading = false;

    /**
     * Created as the view is constructed, so it runs on that thread's looper; the worker thread
     * touches no views itself and routes every UI change through this handler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_START: {
                    tv_loading_message.setText("获取数据中...");
                    linearLayout_loading.setVisibility(View.VISIBLE);
                    break;
                }
                case GET_DATA_SUCCESS: {
                    linearLayout_loading.setVisibility(View.GONE);
                    isLoading = false;
                    // msg.obj is the fresh bean built by the worker, holding the worst rows
                    // followed by the best rows.
                    RankListBean tempBean = (RankListBean) msg.obj;

                    // The rows are copied into the existing list instead of replacing
                    // rankListBean, because the adapter keeps reading that same list; a reload of
                    // 20 rows over 20 old rows leaves exactly 20.
                    rankListBean.list.clear();
                    rankListBean.list.addAll(tempBean.list);
                    System.out.println("dev---get rank net---"
                            + rankListBean.list.size());
                    // Makes the list call getCount and getView again, so the new rows replace the
                    // old ones on screen.
                    myAdapter.notifyDataSetChanged();
                    break;
                }
                case GET_DATA_FAILED: {
                    linearLayout_loading.setVisibility(View.GONE);
                    isLoading = false;
                    // The same message is shown whatever the cause, whether the network is
                    // unavailable, a request came back empty or a reply failed to parse.
                    Toast.makeText(ctx, "获取服务器数据失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Order matters: the layout must be inflated before init finds its children, and init must
     * create the adapter and find the loading views before getDataFromNet's messages use them.
     */
    public RankView(Context context) {
        super(context);
        ctx = context;
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rank_view, this);
        init();
        getDataFromNet();
    }

    private void init() {
        fl_head_rank = (FrameLayout) findViewById(R.id.fl_head_rank);
        // Builds the top bar with a title and two image buttons and adds it to the head frame;
        // both click listeners are empty, so the buttons do nothing when pressed.
        bar = TopBarUtils.creatTopBarImg(ctx,
                R.drawable.s_btn_top_bar_menu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, "城市排名", R.drawable.s_btn_top_bar_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        fl_head_rank.addView(bar);

        linearLayout_loading = (LinearLayout) findViewById(R.id.linearLayout_loading);
        tv_loading_message = (TextView) findViewById(R.id.tv_loading_message);
        listView_rank = (RefreshableListView) findViewById(R.id.listView_rank);
        listView_rank.initialize();
        myAdapter = new MyAdapter();
        listView_rank.setAdapter(myAdapter);
        // A refresh that arrives while a load is running starts no new request; the running load's
        // own posted onRefreshComplete ends the refresh indicator.
        listView_rank
                .setonRefreshListener(new RefreshableListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        getDataFromNet();
                    }
                });
    }

    /**
     * 获取网络数据
     */
    private void getDataFromNet() {
        // The network check runs first; if it fails, no thread is started and the failure path
        // below runs at once.
        if (NetWorkManager.isNetworkAvailable(ctx)) {// 网络是否可用
            // isLoading is set before the thread starts, so a second call made before the handler
            // clears it returns without doing any work.
            if (!isLoading) {// 不是加载状态
                if (!isLoading) {
                    // 进入加载状态
                    isLoading = true;
                }

                // 开始获取数据
                Message message = mHandler.obtainMessage();
                // START is queued before the thread starts, so the loading panel is shown ahead of
                // any result message from the worker.
                message.what = GET_DATA_START;
                message.sendToTarget();

                // 开启线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each request gets its own parser and parameter table; the only
                        // difference is the ranking value, where table1 with ranking=1 fills the
                        // worst list and table2 with ranking=2 fills the best list.
                        ParserRankJson parserRankJson1 = new ParserRankJson();
                        ParserRankJson parserRankJson2 = new ParserRankJson();
                        Hashtable<String, String> table1 = new Hashtable<String, String>();
                        Hashtable<String, String> table2 = new Hashtable<String, String>();
                        table1.put("ranking", "1");
                        table2.put("ranking", "2");

                        // 请求网络数据
                        String str_result1 = "";
                        // Each request has its own try, so an exception in the first still lets
                        // the second run; a failed request leaves its result as "", which the
                        // empty check below then reports as a failure.
                        try {
                            // 从网络请求得到的字符串数据
                            str_result1 = ApiManager
                                    .doApiFromNetWorkGet(
                                            ctx,
                                            "http://www.airrank.example/queryCityRanking_other?",
                                            table1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String str_result2 = "";
                        try {
                            // 从网络请求得到的字符串数据
                            str_result2 = ApiManager
                                    .doApiFromNetWorkGet(
                                            ctx,
                                            "http://www.airrank.example/queryCityRanking_other?",
                                            table2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Failure is reported when either request returns nothing, so one list
                        // never shows under the other's header.
                        if (TextUtils.isEmpty(str_result1)
                                || TextUtils.isEmpty(str_result2)) {
                            // 获取服务器数据失败
                            Message message = mHandler.obtainMessage();
                            message.what = GET_DATA_FAILED;
                            message.arg1 = 2;
                            message.sendToTarget();
                        } else {
                            // temp_result is a new bean owned by the worker and handed to the
                            // handler, so the worker never touches rankListBean while the adapter
                            // may be reading it.
                            RankListBean result_list_wrost = new RankListBean();
                            RankListBean result_list_best = new RankListBean();
                            RankListBean temp_result = new RankListBean();
                            if (!TextUtils.isEmpty(str_result1)) {
                                try {
                                    result_list_wrost = (RankListBean) parserRankJson1
                                            .getResult(new JSONArray(
                                                    str_result1));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    result_list_wrost = null;
                                }
                            }

                            if (!TextUtils.isEmpty(str_result2)) {
                                try {
                                    result_list_best = (RankListBean) parserRankJson2
                                            .getResult(new JSONArray(
                                                    str_result2));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    result_list_best = null;
                                }
                            }

                            // A body that is not an array leaves its bean null; the worst list
                            // must hold exactly the ten rows getView places before the best
                            // header.
                            if (result_list_wrost == null
                                    || result_list_best == null
                                    || result_list_wrost.list.size() != 10) {
                                // 获取服务器数据失败
                                Message message = mHandler.obtainMessage();
                                message.what = GET_DATA_FAILED;
                                message.sendToTarget();
                            } else {
                                // 获取服务器数据成功，合并最差与最好两组排名
                                temp_result.list.clear();
                                // Worst rows are added first and best rows second, so with 10
                                // worst and 10 best rows, positions 0–9 are worst and 10–19 are
                                // best; with 15 best rows the list holds 25, and getCount shows
                                // only the first 20.
                                temp_result.list.addAll(result_list_wrost.list);
                                temp_result.list.addAll(result_list_best.list);

                                Message message = mHandler.obtainMessage();
                                message.what = GET_DATA_SUCCESS;
                                message.obj = temp_result;
                                message.sendToTarget();
                            }
                        }

                        // Posted after the result message from the same thread, so the handler
                        // processes the result first and then ends the refresh, on every outcome.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listView_rank.onRefreshComplete();
                            }
                        });
                    }
                }).start();
            }
        } else {// 网络不可用
            // Without a network, the refresh indicator is ended and then the failure message hides
            // the panel and clears isLoading.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listView_rank.onRefreshComplete();
                }
            });
            // 获取服务器数据失败
            Message message = mHandler.obtainMessage();
            message.what = GET_DATA_FAILED;
            message.arg1 = 1;
            message.sendToTarget();
        }
    }

    /**
     * Maps positions in rankListBean to row views; the header, marker and rank number for each row
     * are chosen from its position alone.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows at most 20 rows, matching two blocks of ten; a worst list of any other size
            // is reported as a failure, so best cities never shift into the worst block.
            return rankListBean.list.size() < 20 ? rankListBean.list.size() : 20;
        }

        @Override
        public Object getItem(int position) {
            // Positions come from getCount, which never goes above the list size, so the index
            // stays within range.
            return rankListBean.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids follow positions and not cities across reloads.
            return position;
        }

        @Override
        public View getView(final int postion, View contentView,
                ViewGroup parent) {
            // A new row view gets its children looked up once and stored in its tag, and recycled
            // views read them back; because views are recycled, each property below is set on
            // every bind and never only in one branch.
            Holder holder = null;
            if (null == contentView) {
                contentView = LayoutInflater.from(ctx).inflate(
                        R.layout.item_list_rank, null);
                holder = new Holder();
                holder.img_item_sanjiao_rank = (ImageView) contentView
                        .findViewById(R.id.img_item_sanjiao_rank);
                holder.img_item_yuan_rank = (ImageView) contentView
                        .findViewById(R.id.img_item_yuan_rank);

                holder.ll_item_up_rank = (LinearLayout) contentView
                        .findViewById(R.id.ll_item_up_rank);
                holder.ll_item_title_rank = (LinearLayout) contentView
                        .findViewById(R.id.ll_item_title_rank);
                holder.ll_item_content_rank = (LinearLayout) contentView
                        .findViewById(R.id.ll_item_content_rank);

                holder.tv_item_title_rank = (TextView) contentView
                        .findViewById(R.id.tv_item_title_rank);

                holder.tv_item_value_rank = (TextView) contentView
                        .findViewById(R.id.tv_item_value_rank);
                holder.tv_item_city_name_rank = (TextView) contentView
                        .findViewById(R.id.tv_item_city_name_rank);
                holder.tv_item_pm_rank = (TextView) contentView
                        .findViewById(R.id.tv_item_pm_rank);
                holder.tv_item_state_rank = (TextView) contentView
                        .findViewById(R.id.tv_item_state_rank);

                contentView.setTag(holder);
            } else {
                holder = (Holder) contentView.getTag();
            }

            /**
             * 第0条和第10条显示表头：最差/最好城市TOP10
             */
            if (0 == postion || 10 == postion) {
                holder.ll_item_up_rank.setVisibility(View.VISIBLE);
                if (0 == postion) {
                    holder.tv_item_title_rank.setText("空气质量最差城市TOP10");
                    holder.tv_item_title_rank.setBackgroundColor(Color
                            .parseColor("#ff4065"));
                    holder.ll_item_title_rank.setBackgroundColor(Color
                            .parseColor("#bc0225"));
                    holder.img_item_sanjiao_rank
                            .setImageResource(R.drawable.ic_wrost_rank_sanjiao);
                } else if (10 == postion) {
                    holder.tv_item_title_rank.setText("空气质量最好城市TOP10");
                    holder.tv_item_title_rank.setBackgroundColor(Color
                            .parseColor("#1bcda2"));
                    holder.ll_item_title_rank.setBackgroundColor(Color
                            .parseColor("#008463"));
                    holder.img_item_sanjiao_rank
                            .setImageResource(R.drawable.ic_best_rank_sanjiao);
                }
            } else {
                // Rows that are not headers must hide the header block, because a recycled view
                // may have been bound as position 0 or 10 before.
                holder.ll_item_up_rank.setVisibility(View.GONE);
            }

            // Rows alternate between two background colours by parity, and position 0 counts as
            // even.
            if (postion % 2 != 0) {
                holder.ll_item_content_rank.setBackgroundColor(Color
                        .parseColor("#ffffff"));
            } else {
                holder.ll_item_content_rank.setBackgroundColor(Color
                        .parseColor("#f4f4f4"));
            }

            // Worst-block rows (positions 0–9) get one marker drawable and all later rows get the
            // other.
            if (postion < 10) {// 前十个
                holder.img_item_yuan_rank
                        .setImageResource(R.drawable.ic_wrost_rank_yuan);
            } else {
                holder.img_item_yuan_rank
                        .setImageResource(R.drawable.ic_best_rank_yuan);
            }

            if (postion < 10) {// 前十个
                // Ranks restart in the best block: worst rows show position+1 (0 → 1, 9 → 10) and
                // best rows show position−9 (10 → 1, 19 → 10).
                holder.tv_item_value_rank.setText("" + (postion + 1));
            } else {
                holder.tv_item_value_rank.setText("" + (postion - 9));
            }

            // If the value string is not a number, value stays 0, so the row shows 0 and the state
            // text that 0 maps to.
            float value = 0;
            try {
                value = Float.valueOf(rankListBean.list.get(postion).value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.tv_item_city_name_rank
                    .setText(rankListBean.list.get(postion).city_name);
            // The int cast drops the fraction, so a value of "85.7" is shown as 85 and also looks
            // up the state for 85.
            holder.tv_item_pm_rank.setText("" + (int) value);
            // The state text comes from SysParamers.STATE_BY_PM_VALUE, at the index that
            // FormatParameters.getIndexByPmValue returns for the truncated value.
            holder.tv_item_state_rank
                    .setText(""
                            + SysParamers.STATE_BY_PM_VALUE[FormatParameters
                                    .getIndexByPmValue((int) value)]);

            // A new listener is set on each bind so that a recycled view opens the city it now
            // shows; postion is final and is captured, and the list is read at click time, so
            // after a reload the click opens whatever city now sits at that position.
            holder.ll_item_content_rank
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens MapActivity with a mode extra naming a search by city name,
                            // plus the city name itself.
                            Intent intent = new Intent(ctx, MapActivity.class);
                            intent.putExtra("FIND_IN_MAP", "FIND_BY_CITY_NAME");
                            intent.putExtra("cityName",
                                    rankListBean.list.get(postion).city_name);
                            ctx.startActivity(intent);
                        }
                    });
            return contentView;
        }

    }

    /**
     * Holds one row view's child views, stored with setTag so that getView skips findViewById on
     * recycled views.
     */
    class Holder {
        public LinearLayout ll_item_up_rank;// 头布局
        public ImageView img_item_sanjiao_rank;// 根据当前条目的类型是最差还是最好TOP10显示对应的三角形
        public LinearLayout ll_item_title_rank;// 头布局的linearlayout
        public TextView tv_item_title_rank;// 是最差还是最好TOP10

        public LinearLayout ll_item_content_rank;// 正常布局
        public ImageView img_item_yuan_rank;// 圆点
        public TextView tv_item_value_rank;// 排名序号
        public TextView tv_item_city_name_rank;// 城市名称
        public TextView tv_item_pm_rank;// pm值
        public TextView tv_item_state_rank;// 污染程度
    }
}
