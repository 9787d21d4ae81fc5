/*
 * Shows a banner gallery that rotates on a timer, above a product list that grows page by page
 * through pull-to-refresh. Network loads run on a thread pool and post their results to the
 * handler, which applies them on the UI thread. The message codes are 1 for a list page, 2 for
 * banners, 3 for an empty later page, 4 for a list parse failure and 6 for a timer tick. Pulling
 * down resets pageIndex to 1 and reloads both the list and the banners. Pulling up asks for
 * pageIndex, which the handler moves forward only when a page brings items.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.adapter.GalleryAdapter;
import com.example.adapter.QuanQiuGouAdpater;
import com.belritro.sjt.bean.QuanQiuGouNews;
import com.belritro.sjt.util.DensityUtils;
import com.belritro.sjt.util.HttpConn;
import com.belritro.sjt.util.NoScrollListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewExtend;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全球购页面
 */
public class QuanQiuGouActivity extends Activity implements OnClickListener,
        OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollViewExtend pull_to_refresh;// 下拉刷新

    private Gallery gallery;// 头部的图片列表

    private LinearLayout quanqiugou_back;

    private ImageView quanqiugou_cart;
    private NoScrollListView quanqiugou_listview;// listview

    // adapter
    QuanQiuGouAdpater listAdapter;
    private GalleryAdapter adapter;

    /**
     * Starts out unscheduled; each banner load replaces it with a newly scheduled Timer.
     */
    private Timer timer = new Timer();
    private ImageView[] point;// 小圆点数组
    private ViewGroup point_group;// 小圆点ViewGroup
    /**
     * The gallery position to show next, written on the timer thread and read by message 6.
     */
    private int index = 0;// gallery切换
    private ArrayList<String> list_url = new ArrayList<String>();// gallery图片地址

    private HttpConn conn = new HttpConn();
    private List<QuanQiuGouNews> list = new ArrayList<QuanQiuGouNews>();
    private ExecutorService executor;// 多线程调用接口

    /**
     * The next page to request. It starts at 1 and is reset to 1 by a pull-down.
     */
    private int pageIndex = 1;// 页码

    /**
     * The raw banner array from the latest banner load, used to look up a tapped banner's Url.
     */
    private JSONArray ShopGGlist;

    private Dialog pBar;

    /**
     * Created on the main thread, so every case runs on the UI thread. Each message but the timer's,
     * including the banner one, dismisses the progress dialog and ends the refresh animation.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 6) {
                pBar.dismiss();
                pull_to_refresh.onRefreshComplete();
            }
            if (msg.what == 1) {
                // A later page that does not follow the list shown (a pull-up overtaken by a
                // pull-down) is dropped.
                if (msg.arg1 != 1 && msg.arg1 != pageIndex) {
                    return;
                }
                // The page is added to the list here, on the UI thread that the adapter reads it on.
                List<QuanQiuGouNews> rows = (List<QuanQiuGouNews>) msg.obj;
                if (msg.arg1 == 1) { // 为了在刷新数据时，先清除已经存在数据
                    list.clear();
                }
                list.addAll(rows);
                // Message 3 means a page came back empty after earlier items.
                if (rows.size() == 0 && list.size() > 0) {
                    // A first page that comes back empty keeps code 1, so the list is simply drawn
                    // empty and pull-up stays enabled.
                    msg.what = 3;
                }
                // The page number moves past the page that arrived only when items arrive, so an empty
                // page is asked for again at the same index.
                if (rows.size() > 0) {
                    // Example: page 2 arriving with 10 rows sets pageIndex to 3, and the next
                    // pull-up asks for page 3; if page 3 is empty, pageIndex stays at 3.
                    pageIndex = msg.arg1 + 1;
                }
            }
            switch (msg.what) {
                case 1:
                    // ****************************
                    // 全球购布局
                    // ***********************************
                    if (listAdapter == null) {
                        listAdapter = new QuanQiuGouAdpater(list,
                                getApplicationContext());
                        quanqiugou_listview.setAdapter(listAdapter);
                    } else {
                        listAdapter.notifyDataSetChanged();
                    }

                    // The listener is set again on every page and reads list at tap time, so the
                    // position always matches the current contents.
                    quanqiugou_listview.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            Intent intent = new Intent(getApplicationContext(),
                                    ProductDetails2.class);
                            intent.putExtra("guid", list.get(position).getGuid());
                            startActivity(intent);

                        }
                    });

                    break;

                case 2:

                    // ****************************
                    // 头部广告
                    // ***********************************
                    ShopGGlist = ((Pair<List<String>, JSONArray>) msg.obj).second;
                    list_url.clear();
                    list_url.addAll(((Pair<List<String>, JSONArray>) msg.obj).first);
                    adapter = new GalleryAdapter(QuanQiuGouActivity.this,
                            list_url);
                    gallery.setAdapter(adapter);

                    initGroupView();
                    // 点击监听
                    gallery.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int arg2, long arg3) {
                            try {
                                // The tapped position is folded onto the banner array: with 6
                                // banners, position 8 gives entry 2.
                                int currentIndex = arg2 % ShopGGlist.length();
                                String Url = ShopGGlist.getJSONObject(
                                        currentIndex).getString("Url");
                                // Only a 36-character Url containing hyphens, the length of a
                                // hyphenated GUID, is treated as a product guid; any other Url
                                // does nothing when tapped.
                                if (Url.length() == 36 && Url.contains("-")) {
                                    Intent it = new Intent(
                                            getApplicationContext(),
                                            ProductDetails2.class);
                                    it.putExtra("guid", Url);
                                    startActivity(it);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    adapter.notifyDataSetChanged();
                    // The previous timer is cancelled so repeated banner loads don't stack tick
                    // sources, and a cancelled Timer can't be rescheduled, so a new one is made.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    timer = new Timer();
                    // The first tick comes 8 seconds after the banners load, and later ticks come
                    // every 5 seconds.
                    timer.schedule(new MyTimerTask(), 8000, 5000);
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "没有数据了", Toast.LENGTH_SHORT).show();
                    // Limiting the mode to pull-from-start turns off pull-up until a pull-down
                    // sets it back to both directions.
                    pull_to_refresh.setMode(Mode.PULL_FROM_START);
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    // index was already advanced by MyTimerTask, so this moves the gallery one
                    // item forward.
                    gallery.setSelection(index);
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quanqiugoulayout);
        // Views are looked up before any load is queued, because the handler uses them.
        getInitView();

        // The pool is sized to the processor count, so the list and banner loads can run at the
        // same time and their messages may arrive in either order.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime()
                .availableProcessors());
        executor.execute(quanqiuData(pageIndex));
        executor.execute(addGallery);

        pBar = new Dialog(this, R.style.dialog);
        pBar.setContentView(R.layout.progress);
        // The dialog stays up until the first handler message other than a timer tick.
        pBar.show();

    }

    public void getInitView() {

        // pull_to_refresh
        pull_to_refresh = (PullToRefreshScrollViewExtend) findViewById(R.id.pull_to_refresh);
        gallery = (Gallery) findViewById(R.id.gallery);// 全球购gallery
        point_group = (ViewGroup) findViewById(R.id.view_group);// 全球购 小圆点viewgroup
        quanqiugou_back = (LinearLayout) findViewById(R.id.quanqiugou_back);// 全球购返回键
        quanqiugou_listview = (NoScrollListView) findViewById(R.id.quanqiugou_listview);// 全球购
        // ListView
        quanqiugou_cart = (ImageView) findViewById(R.id.quanqiugou_cart);// 全球购购物车

        pull_to_refresh.setOnRefreshListener(this);
        quanqiugou_back.setOnClickListener(this);
        quanqiugou_cart.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The login flag is false when it was never stored, and only the cart button uses it.
        boolean islogin = preferences.getBoolean("islogin", false);
        switch (v.getId()) {
            case R.id.quanqiugou_back:
                finish();
                break;
            case R.id.quanqiugou_cart:
                if (islogin) {
                    Intent intent = new Intent(getApplicationContext(),
                            CartActivity2.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getApplicationContext(),
                            UserLogin.class);
                    // The empty "cart" extra is passed to the login screen when the user is not
                    // logged in.
                    intent.putExtra("cart", "");
                    startActivity(intent);

                }

                break;
            default:
                break;
        }

    }

    // 接口数据; the page is given by the main thread when the load is queued, and comes back in arg1
    public Runnable quanqiuData(final int page) {
        // The page number is fixed when the task is built, so a later change to pageIndex doesn't
        // affect a load already queued.
        return new Runnable() {

            @Override
            public void run() {
                // Location comes from the stored "lontitude" and "latitude" strings, and each is
                // empty when missing; every request asks for 10 items.
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                StringBuffer buffer = conn
                        .getArray("/api/product/list2/020?&pageIndex=" + page
                                + "&pageCount=10&sorts=SaleNumber&isASC=false&IsReal=1&Longitude=" + sp.getString("lontitude", "") + "&Latitude=" + sp.getString("latitude", "") + "&Distance=0.5&name=");
                // buffer.toString()得到的是一个json
                Message message = handler.obtainMessage();
                // The list goes into the message before parsing, so a failed parse still sends a
                // list, possibly partly filled; code 4 makes the handler ignore it.
                List<QuanQiuGouNews> list = new ArrayList<QuanQiuGouNews>();
                message.obj = list;
                // arg1 tells the handler which page this is, which decides whether it clears the
                // list and whether the page is dropped.
                message.arg1 = page;
                try {
                    JSONObject object = new JSONObject(buffer.toString());
                    JSONArray ja = object.getJSONArray("Data");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        QuanQiuGouNews qqg = new QuanQiuGouNews();
                        qqg.setGuid(jo.getString("Guid"));// guid
                        qqg.setMarketPrice(jo.getString("MarketPrice"));// 市场价
                        qqg.setName(jo.getString("Name"));// 产品名称
                        qqg.setImage(jo.getString("OriginalImage"));// 图片
                        qqg.setPrice(jo.getString("ShopPrice"));// 售价

                        list.add(qqg);
                    }
                    // Message 1 adds the page and redraws the list. Message 4 means the response could
                    // not be parsed.
                    message.what = 1;
                } catch (JSONException e) {
                    message.what = 4;

                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        };
    }


    // 获取头部广告数据
    public Runnable addGallery = new Runnable() {

        @Override
        public void run() {
            // The banner request runs on a pool thread and touches no UI; only the message hands
            // its results over.
            StringBuffer result = conn.getArray("/api/ShopGGlist/6");
            try {
                JSONObject object = new JSONObject(result.toString());
                JSONArray ShopGGlist = object.getJSONArray("ImageList");
                // The URL list is built from scratch and handed to the UI thread, which replaces
                // ShopGGlist and list_url's contents, so a repeat load doesn't duplicate banners.
                List<String> list_url = new ArrayList<String>();
                for (int i = 0; i < ShopGGlist.length(); i++) {
                    list_url.add(ShopGGlist.getJSONObject(i).getString("Value"));
                }
                Message message = handler.obtainMessage();
                message.obj = Pair.create(list_url, ShopGGlist);
                // An empty banner array sends nothing, and so does a parse failure, so the banners
                // and timer already shown stay as they were.
                if (ShopGGlist.length() > 0) {
                    message.what = 2;
                    handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    // 初始化点
    private void initGroupView() {
        // One dot per banner, 8 dp square with 5 px side margins. The first dot is drawn selected,
        // and the dots from any earlier load are removed first.
        if (list_url.size() != 0) {
            point_group.removeAllViews();
            point = new ImageView[list_url.size()];
            for (int j = 0; j < list_url.size(); j++) {
                ImageView imageView = new ImageView(this);
                // 高宽
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(getApplicationContext(), 8), DensityUtils.dp2px(getApplicationContext(), 8)));
                point[j] = imageView;

                if (j == 0) {
                    point[j].setBackgroundResource(R.drawable.point);
                } else {
                    point[j].setBackgroundResource(R.drawable.point1);
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(DensityUtils.dp2px(getApplicationContext(), 8),
                                DensityUtils.dp2px(getApplicationContext(), 8)));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                point_group.addView(imageView, layoutParams);
            }
        }
        // On each selection the dot at the position modulo the banner count is highlighted and all
        // others are cleared: with 4 banners, position 6 lights dot 2.
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                for (int i = 0; i < list_url.size(); i++) {
                    if (i == position % list_url.size()) {
                        point[i].setBackgroundResource(R.drawable.point);
                    } else {
                        point[i].setBackgroundResource(R.drawable.point1);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting the page makes the next list message replace the list, and setting the mode to
        // both directions turns pull-up back on after an empty page.
        pageIndex = 1;
        pull_to_refresh.setMode(Mode.BOTH);
        // 下拉刷新
        executor.execute(quanqiuData(pageIndex));
        // 单独请求图片列表接口
        executor.execute(addGallery);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // This requests pageIndex, the page after the last one that brought items, so an empty
        // page is asked for again on the next pull-up.
        executor.execute(quanqiuData(pageIndex));
    }

    // 定时任务
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread; it reads the current selection and leaves the
            // gallery move to message 6 on the UI thread. Example: selection 2 sets index to 3.
            index = gallery.getSelectedItemPosition();
            index++;
            Message message = new Message();
            // Message 6 moves the gallery to the next banner.
            message.what = 6;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks. Shutting the executor down lets queued loads
        // finish but accepts no new ones.
        timer.cancel();
        executor.shutdown();
        super.onDestroy();
    }
}
