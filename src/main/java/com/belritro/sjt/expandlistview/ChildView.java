/*
 * A LinearLayout that inflates the copyitem_cart2 row and keeps references to its parts: checkbox,
 * image, name, sale and market price, plus and minus buttons, quantity field, quantity block and
 * specification label. Each constructor chains to the four-argument one, which calls initViews
 * once. Callers then reach the views through getters and set the row's group and child positions.
 * OnChildClickListener declares check and uncheck callbacks keyed by those two positions.
 */
package com.belritro.sjt.expandlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritro.sjt.R;

/**
 * The ViewConstructor warning is suppressed because no constructor has the Context-first signature
 * that XML inflation expects.
 */
@SuppressLint({ "NewApi", "ViewConstructor" })
public class ChildView extends LinearLayout {
	// The group and child positions are 0 until set, so an unbound row reports the first child of
	// the first group.
	private int groupPosition;//父选项位置
	
	private int childPosition;//子选项位置
	
	private CheckBox selectChild;//子选项被选中的状态
	public interface OnChildClickListener {
		void onChildChecked(int groupPosition, int childPosition);
		void onChildUnChecked(int groupPosition, int childPosition);
	}
	public CheckBox getSelectChild() {
		return selectChild;
	}
	public void setSelectChild(CheckBox selectChild) {
		this.selectChild = selectChild;
	}

	private ImageView childImage;
	private TextView childName;
	
	private TextView BuyPrice;//在售价格
	private TextView MarketPrice;//市场价格
	
	
  //添加数量改变值
	private Button add;//加号
	private Button jian;//减号
	private EditText number;//当前数量
	private LinearLayout numberchange;//数量修改模块
	private TextView S_N;//规格
	public Button getAdd() {
		return add;
	}
	public void setAdd(Button add) {
		this.add = add;
	}
	public Button getJian() {
		return jian;
	}
	public void setJian(Button jian) {
		this.jian = jian;
	}
	public EditText getNumber() {
		return number;
	}
	public void setNumber(EditText number) {
		this.number = number;
	}
	
	public LinearLayout getNumberchange() {
		return numberchange;
	}
	public void setNumberchange(LinearLayout numberchange) {
		this.numberchange = numberchange;
	}
	public TextView getBuyPrice() {
		return BuyPrice;
	}
	public void setBuyPrice(TextView buyPrice) {
		BuyPrice = buyPrice;
	}
	public TextView getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(TextView marketPrice) {
		MarketPrice = marketPrice;
	}
	public ChildView(OnChildClickListener listener, Context context) {
		this(listener, context, null);
	}
	
	public ChildView(final OnChildClickListener listener,
			final Context context, AttributeSet attrs) {
		this(listener, context, attrs, 0);
	}
	
	public ChildView(final OnChildClickListener listener,
			final Context context, AttributeSet attrs, int defStyle) {
		// attrs is passed to the superclass. initViews runs here, so the child views exist before
		// any getter is called.
		super(context, attrs);

		initViews();
	}
	
	public void initViews() {
		// Inflated with no parent and attachToRoot false, then added explicitly as this layout's
		// single child.
		final View v = LayoutInflater.from(getContext()).inflate(
				R.layout.copyitem_cart2, null, false);
		addView(v);
		// Views with the ids textView3, textView4 and textView5 are cast to Button, EditText and
		// Button, so the layout must declare those types for the casts to succeed.
		selectChild = (CheckBox) v.findViewById(R.id.check);
		childImage = (ImageView) v.findViewById(R.id.imageView1);
		childName = (TextView) v.findViewById(R.id.textView1);
		BuyPrice = (TextView) v.findViewById(R.id.textView2);
		MarketPrice=(TextView)v.findViewById(R.id.marketprice);
		
		jian = (Button) v.findViewById(R.id.textView3);
		number = (EditText) v.findViewById(R.id.textView4);
		numberchange=(LinearLayout)v.findViewById(R.id.numchange);
		add = (Button) v.findViewById(R.id.textView5);
		S_N=(TextView)v.findViewById(R.id.S_N);
	}
	
	
	public int getGroupPosition() {
		return groupPosition;
	}
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
	public int getChildPosition() {
		return childPosition;
	}
	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
	public ImageView getChildImage() {
		return childImage;
	}
	public void setChildImage(ImageView childImage) {
		this.childImage = childImage;
	}
	public TextView getChildName() {
		return childName;
	}
	public void setChildName(TextView childName) {
		this.childName = childName;
	}
	
	
	public TextView getS_N() {
		return S_N;
	}
	public void setS_N(TextView s_n) {
		S_N = s_n;
	}
	
}
