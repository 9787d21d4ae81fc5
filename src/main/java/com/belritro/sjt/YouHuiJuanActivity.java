/*
 * Sets up a list screen: onCreate binds the views, then getData downloads JSON on a worker thread
 * and turns it into YouHuiJuanNews objects collected in list. When parsing finishes, message 1
 * goes to the handler declared at the end of the class.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;

import com.belritro.sjt.bean.YouHuiJuanNews;
import com.belritro.sjt.util.HttpConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiJuanActivity extends Activity{
    
    private ListView youhuijuan_listview;
    private List<YouHuiJuanNews> list; 
    private HttpConn conn = new HttpConn();
    private ImageView youhuijuan_back;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youhuijuanlayout);
        getInitView();
        getData();
    }
    
    //初始化控件
    public void getInitView(){
        youhuijuan_listview = (ListView) findViewById(R.id.youhuijuan_listview);
        youhuijuan_back = (ImageView) findViewById(R.id.youhuijuan_back);
    }
    
    //获取数据
    public void getData(){
        // A new list is made before the thread starts and the worker thread then fills it, so it
        // is complete only once message 1 has been sent.
        list = new ArrayList<YouHuiJuanNews>();
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                StringBuffer buffer = conn.getArray("");
                try {
                    JSONObject jo = new JSONObject(buffer.toString());
                    JSONArray ja = jo.getJSONArray("Data");
                    // Each element of the "Data" array becomes one item, and both money and
                    // YouHuiPrice take the ShopPrice value. getString throws on any missing key,
                    // which ends parsing and skips the message.
                    for(int i=0;i<ja.length();i++){
                        JSONObject josub = ja.getJSONObject(i);
                        YouHuiJuanNews you = new YouHuiJuanNews();
                        you.setEndTime(josub.getString("EndTime"));
                        you.setGuid(josub.getString("Guid"));
                        you.setImage(josub.getString("OriginalImage"));
                        you.setMoney(josub.getString("ShopPrice"));
                        you.setName(josub.getString("Name"));
                        you.setStartTime(josub.getString("StartTime"));
                        you.setYouHuiPrice(josub.getString("ShopPrice"));
                        list.add(you);
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * Only a default case exists, so every message, including code 1, reaches break.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            default:
                break;
            }
        };
    };
}
