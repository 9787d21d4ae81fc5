/*
 * Hosts a ViewPager of product fragments under a row of tab labels. onCreate reads the member and
 * category from the intent, finds the views, builds the fragment list, sets up the tabs, and only
 * then creates the pager adapter over that list. A tab click moves the pager to the index stored
 * in the label's tag. A page change turns the selected label red and the others grey. One fragment
 * is built, and it is given the intent's member ID and the fixed string "SaleNumber" as its
 * ProductCategoryCode, not the category code from the intent.
 */
package com.belritro.sjt;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PanicResultActivity extends FragmentActivity{

	private List<Fragment> fragments;
	private ViewPager panic_viewpager;
	private ImageView panic_back;
	private TextView panic_new,panic_sales,panic_price;
	private LinearLayout panic_linear;
	private TextView[] textViews;
	private String MemLoginID,ProductCategoryCode;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panicresultlayout);
		MemLoginID=getIntent().getStringExtra("MemLoginID");
		ProductCategoryCode=getIntent().getStringExtra("ProductCategoryCode");
		getInitView();
		// The fragments list must exist before MyViewPagerAdapter is built from it below.
		initFragments();
		initTabs();
		MyViewPagerAdapter adpater=new MyViewPagerAdapter(getSupportFragmentManager(), fragments);
		panic_viewpager.setAdapter(adpater);
		panic_viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Labels up to fragments.size() are greyed first, and then the selected page's
				// label is turned red.
				for (int i=0;i<fragments.size();i++)
				{
					textViews[i].setTextColor(Color.parseColor("#666666"));
				}
				textViews[arg0].setTextColor(Color.parseColor("#FF0000"));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	public void getInitView(){
		panic_viewpager=(ViewPager)findViewById(R.id.panic_viewpager);
		panic_back=(ImageView) findViewById(R.id.panic_back);
		panic_new=(TextView) findViewById(R.id.panic_new);
		panic_sales=(TextView) findViewById(R.id.panic_sales);
		panic_price=(TextView) findViewById(R.id.panic_price);
		
		panic_linear=(LinearLayout) findViewById(R.id.panic_linear);
		
		panic_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PanicResultActivity.this.finish();
			}
		});
	}
	/**
	 * The first three children of panic_linear replace the array's initial entries in order. Each
	 * child's index is stored as its tag and used as the page index on click.
	 */
	public void initTabs() {
		textViews = new TextView[] {panic_sales, panic_new,panic_new };
		for (int i = 0; i<textViews.length; i++) {
			textViews[i] = (TextView) panic_linear.getChildAt(i);
			textViews[i].setTextColor(Color.parseColor("#666666"));
			textViews[i].setTag(i);
			textViews[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					panic_viewpager.setCurrentItem((Integer) v.getTag());
				}
			});
		}
		// Page 0 is the first one shown, so its label starts out red.
		textViews[0].setTextColor(Color.parseColor("#FF0000"));
	}
	
	public void initFragments(){
		
		fragments=new ArrayList<Fragment>();
		PanicFragmentSales sales=new PanicFragmentSales();
		Bundle bundle=new Bundle();
		bundle.putString("MemLoginID", MemLoginID);
		// The argument holds the fixed string "SaleNumber", not the ProductCategoryCode read from
		// the intent.
		bundle.putString("ProductCategoryCode", "SaleNumber");
		sales.setArguments(bundle);
		fragments.add(sales);
		
	}
}
