/*
 * Shows orders in an expandable list: each group is one order with its shop name and status label,
 * and each child is one product of that order. computeOrderStatus turns the order's status code
 * into a label. Both views display that label, and getChildView compares it against fixed strings
 * to choose the red button's action. Each product row shows its image, name, spec, price and
 * count, and only the last row shows the order total. The red button opens payment for an unpaid
 * order, or the review screen for a completed order not yet reviewed.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belritro.sjt.ModePayment;
import com.belritro.sjt.MyEvaluation;
import com.belritro.sjt.R;
import com.belritro.sjt.bean.OrderMode;
import com.belritro.sjt.util.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<OrderMode.DataBean> list_data;

    public OrderAdapter(Context context, ArrayList<OrderMode.DataBean> list_data) {
        this.context = context;
        this.list_data = list_data;
        // gson is declared further down beside getChildView and is used only there, to turn an
        // order and its products into JSON for the review screen.
        gson = new Gson();
    }

    @Override
    public int getGroupCount() {
        return list_data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if an order's product list is null; an empty list gives a group with no children,
        // which therefore shows no total and no button.
        return list_data.get(groupPosition).getProductList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children expose no object and all their ids are 0, which matches hasStableIds
        // returning false.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (convertView == null) {
            holder = new TitleViewHolder();
            convertView = View.inflate(context, R.layout.order_title_item, null);
            holder.order_shopname = (TextView) convertView.findViewById(R.id.order_shopname);
            holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        holder.order_shopname.setText(list_data.get(groupPosition).getShopName());
        // The group header shows the same label that the children use to pick their button.
        holder.order_status.setText(computeOrderStatus(list_data.get(groupPosition).getOderStatus(),
                list_data.get(groupPosition).getPaymentStatus(), list_data.get(groupPosition).getOrderType()));
        return convertView;
    }

    static class TitleViewHolder {
        TextView order_shopname, order_status;
    }

    Gson gson;

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ProductViewHolder vh;
        if (convertView == null) {
            vh = new ProductViewHolder();
            convertView = View.inflate(context, R.layout.order_productlist, null);

            vh.product_image = (SquareImageView) convertView.findViewById(R.id.product_image);
            vh.product_status = (TextView) convertView.findViewById(R.id.product_status);
            vh.product_name = (TextView) convertView.findViewById(R.id.product_name);
            vh.product_attr = (TextView) convertView.findViewById(R.id.product_attr);
            vh.product_price = (TextView) convertView.findViewById(R.id.product_price);
            vh.product_count = (TextView) convertView.findViewById(R.id.product_count);
            vh.total_price = (TextView) convertView.findViewById(R.id.total_price);
            vh.total_num = (TextView) convertView.findViewById(R.id.total_num);
            vh.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
            vh.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
            vh.btn_yellow = (Button) convertView.findViewById(R.id.btn_yellow);
            vh.btn_red = (Button) convertView.findViewById(R.id.btn_red);

            convertView.setTag(vh);
        } else {
            vh = (ProductViewHolder) convertView.getTag();
        }

        // The label is recomputed for each child, and every child of one order gets the same
        // label.
        String status = computeOrderStatus(list_data.get(groupPosition).getOderStatus(),
                list_data.get(groupPosition).getPaymentStatus(), list_data.get(groupPosition).getOrderType());
        vh.product_status.setText(status);

        OrderMode.DataBean.ProductListBean bean = list_data.get(groupPosition).getProductList().get(childPosition);
        // Removing the _100X100.jpg text turns, for example, p/123_100X100.jpg into p/123, and the
        // result is loaded as given, with no host prefix added.
        ImageLoader.getInstance().displayImage(bean.getProductImg().replace("_100X100.jpg", ""), vh.product_image);
        vh.product_name.setText(bean.getProductName());
        vh.product_attr.setText(bean.getSpecificationName());
        vh.product_price.setText("￥" + bean.getShopPrice());
        vh.product_count.setText("x" + bean.getBuyNumber());

        // Only the last child shows the footer: with three products, childPosition 2 equals 3 - 1
        // and gets the ShouldPayPrice total.
        if (childPosition == list_data.get(groupPosition).getProductList().size() - 1) {
            vh.ll_bottom.setVisibility(View.VISIBLE);
            vh.total_price.setText("￥" + list_data.get(groupPosition).getShouldPayPrice());
        } else {
            // The footer is hidden with GONE on other children, so a recycled last-row view does
            // not carry its footer into the middle of a group.
            vh.ll_bottom.setVisibility(View.GONE);
        }

        // The label text chooses the action, so renaming a label in computeOrderStatus also
        // changes which button appears.
        if (status.equals("待付款")) {
            vh.btn_red.setVisibility(View.VISIBLE);
            vh.btn_red.setText("立即付款");
            // The listener reads list_data at click time through the captured groupPosition, so it
            // uses whatever order sits at that index when tapped.
            vh.btn_red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ModePayment.class);
                    intent.putExtra("OrderNumber", list_data.get(groupPosition).getOrderNumber());
                    // DecimalFormat 0.00 gives exactly two decimals, so a total of 12.5 is passed
                    // as 12.50.
                    intent.putExtra("payNumber", new DecimalFormat("0.00").format(list_data.get(groupPosition).getShouldPayPrice()));
                    intent.putExtra("ordertype", list_data.get(groupPosition).getOrderType());
                    context.startActivity(intent);
                }
            });
        } else if (status.equals("交易完成")) {
            if (list_data.get(groupPosition).getIsBuyComment() == 0) {
                vh.btn_red.setVisibility(View.VISIBLE);
                vh.btn_red.setText("我要评价");
                vh.btn_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(context, MyEvaluation.class);
                        // The review screen gets the whole order and its product list as two
                        // separate JSON strings, under the extras object and array.
                        intent.putExtra("object",gson.toJson(list_data.get(groupPosition)));
                        intent.putExtra("array",gson.toJson(list_data.get(groupPosition).getProductList()));
                        context.startActivity(intent);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or
                // not an action is shown.
                vh.btn_red.setVisibility(View.INVISIBLE);
            }
        } else {
            vh.btn_red.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets child rows be selected, so the list's child click handling can fire for products.
        return true;
    }

    /**
     * Maps OderStatus to a label; 1 reads 待消费 for an O2O order (OrderType 2) and 待发货 for goods. Any
     * code outside 0 to 6 gives an empty string, which shows blank and matches no action branch.
     */
    public String computeOrderStatus(int OderStatus, int PaymentStatus, int OrderType) {
        String status = "";
        if (OderStatus == 0) {
            status = "待付款";
        } else if (OderStatus == 4) {
            status = "订单关闭";
        } else if (OderStatus == 5) {
            status = "卖家关闭订单";
        } else if (OderStatus == 6) {
            status = "买家关闭订单";
        } else if (OderStatus == 1) {
            status = OrderType == 2 ? "待消费" : "待发货";
        } else if (OderStatus == 2) {
            status = "待收货";
        } else if (OderStatus == 3) {
            status = "交易完成";
        }
        return status;
    }

    /**
     * Caches a product row's views, looked up once when the row is inflated and kept in its tag.
     */
    static class ProductViewHolder {
        private SquareImageView product_image;
        private TextView product_attr, product_name, product_status, product_price, product_count, total_price, total_num;
        private Button btn_red, btn_yellow;
        private LinearLayout ll_button, ll_bottom;
    }
}
