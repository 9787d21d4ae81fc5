/*
 * Binds tasks to rows showing a name, a reward and a claim button whose look comes from the item's
 * completion and receive flags. Only a completed, unclaimed task gets a click listener. Clicking
 * it sends a receive request on a new thread, using the stored login name and member source, then
 * calls getInfo on the hosting GetGoldActivity to reload. The context passed in must therefore be
 * a GetGoldActivity.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.GetGoldActivity;
import com.belritro.sjt.R;
import com.belritro.sjt.util.HttpConn;

import java.util.List;

//任务 adapter
public class MissionAdapter extends BaseAdapter{
    private Context context;
    private List<MissionMode.MissionItem> data_list;


    public MissionAdapter(Context context,List<MissionMode.MissionItem> data_list){
        this.context=context;
        this.data_list=data_list;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so nothing reaches a task
        // through these methods; getView reads data_list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;
        if (convertView==null) {
            vh=new ViewHolder();
            convertView=View.inflate(context,R.layout.mission_item,null);
            vh.iv_img= (ImageView) convertView.findViewById(R.id.iv_img);
            vh.mission_name= (TextView) convertView.findViewById(R.id.mission_name);
            vh.mission_reward= (TextView) convertView.findViewById(R.id.mission_reward);
            vh.btn_get= (Button) convertView.findViewById(R.id.btn_get);
            convertView.setTag(vh);
        }else {
            vh=(ViewHolder) convertView.getTag();
        }
        final MissionMode.MissionItem item=data_list.get(position);
        vh.mission_name.setText(item.getName());
        // Appending an empty string turns the double reward into text, so a reward of 5 shows as
        // 5.0.
        vh.mission_reward.setText(item.getReward()+"");
        //recycled rows must not keep another item's claim listener
        vh.btn_get.setOnClickListener(null);
        // Only three flag pairs are handled; any other pair, such as IsCompletion 2, leaves the
        // recycled row's earlier background and text in place, with its listener already cleared
        // above.
        if (item.getIsCompletion()==0) {
            //未完成
            vh.iv_img.setBackgroundResource(R.drawable.btn_gray);
            vh.btn_get.setBackgroundResource(R.drawable.gray_black);
            vh.btn_get.setText("未完成");
            vh.btn_get.setTextColor(Color.parseColor("#999999"));
        }else if (item.getIsCompletion()==1&&item.getIsReceive()==1) {
            //已领取
            vh.iv_img.setBackgroundResource(R.drawable.btn_gray);
            vh.btn_get.setBackgroundResource(R.drawable.gray_black);
            vh.btn_get.setText("已领取");
            vh.btn_get.setTextColor(Color.parseColor("#999999"));
        }else if (item.getIsCompletion()==1&&item.getIsReceive()==0){
            //领取奖励
            vh.iv_img.setBackgroundResource(R.drawable.btn_org);
            vh.btn_get.setBackgroundResource(R.drawable.orange_black);
            vh.btn_get.setText("领取奖励");
            vh.btn_get.setTextColor(Color.parseColor("#FF9C46"));
            vh.btn_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpConn conn=new HttpConn();
                            // The query is built by plain concatenation from the task's Guid, the
                            // login name saved under the preference key name (empty if absent) and
                            // memberSource (0 if absent); no value is URL-encoded.
                            conn.getArray("/api/UpDateMemberTaskReceive/?"+
                                    "Guid="+item.getGuid()+
                                    "&MemLoginID="+ PreferenceManager.getDefaultSharedPreferences(context).getString("name","")+
                                    "&MemberSource="+PreferenceManager.getDefaultSharedPreferences(context).getInt("memberSource",0));
                            //调用activity 中再次请求
                            ((GetGoldActivity)context).getInfo();
                        }
                    }).start();

                }
            });
        }
        return convertView;
    }

    static class ViewHolder{
        private ImageView iv_img;
        private TextView mission_name,mission_reward;
        private Button btn_get;
    }
}
