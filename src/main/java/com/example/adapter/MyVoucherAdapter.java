/*
 * Binds the user's vouchers to rows showing a shop image, shop name, expiry text, face value,
 * spending threshold and status hint. The hint is decided first by IsUse. For an unused voucher it
 * then depends on comparing the parsed validity time with the device clock.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.sjt.R;
import com.belritro.sjt.bean.MyVoucherBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyVoucherAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyVoucherBean.DataBean> list_data;

    public MyVoucherAdapter(Context context, ArrayList<MyVoucherBean.DataBean> list_data) {
        this.context = context;
        this.list_data = list_data;
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_voucher_item, null);
            vh = new ViewHolder();
            vh.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
            vh.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            vh.end_time = (TextView) convertView.findViewById(R.id.end_time);
            vh.voucher_term = (TextView) convertView.findViewById(R.id.voucher_term);
            vh.voucher_value = (TextView) convertView.findViewById(R.id.voucher_value);
            vh.shop_iv = (ImageView) convertView.findViewById(R.id.shop_iv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage("http://mall.example" + list_data.get(position).getSkinImage(), vh.shop_iv);
        vh.shop_name.setText(list_data.get(position).getShopName());
        // The raw validity string is shown as is, and the same string is parsed again below to
        // decide the hint.
        vh.end_time.setText(list_data.get(position).getValidity());
        vh.voucher_value.setText(list_data.get(position).getParValue());
        // A ConditionsMoney of 100 reads 满100使用.
        vh.voucher_term.setText("满" + list_data.get(position).getConditionsMoney() + "使用");
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date date = format.parse(list_data.get(position).getValidity());
            // IsUse takes precedence over the date: any nonzero value shows 已使用 even for a voucher
            // past its validity, and only IsUse 0 looks at the time.
            if (list_data.get(position).getIsUse() != 0) {
                vh.tv_hint.setText("已使用");
            } else {
                // A validity later than now, for example one hour ahead, shows 未使用; a validity
                // equal to now or earlier shows 已过期.
                if ((date.getTime()) > System.currentTimeMillis()) {
                    vh.tv_hint.setText("未使用");
                } else {
                    vh.tv_hint.setText("已过期");
                }
            }
        } catch (ParseException e) {
            // Parsing runs before the IsUse check, so an unparseable validity leaves tv_hint unset
            // even for a used voucher, and a recycled row keeps its previous hint.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView shop_name, end_time, voucher_term, voucher_value, tv_hint;
        ImageView shop_iv;
    }
}
