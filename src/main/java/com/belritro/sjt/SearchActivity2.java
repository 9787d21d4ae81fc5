/*
 * Store search counterpart of SearchActivity. It reuses the same layout and "search_name"
 * preferences but keeps history under "store_history" and opens ShopListActivity. initLayout
 * relabels the toggle so it switches back to product search. search must run before
 * initAutoComplete because it assigns the text field. An empty query is turned away with a toast
 * before anything is saved.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

public class SearchActivity2 extends Activity {
    private AutoCompleteTextView edittext;
    private AutoCompleteTextView view;
    private Boolean showHistory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initLayout();
        this.search();
        this.initAutoComplete();
    }

    // 初始化界面
    public void initLayout(){
    	((TextView)findViewById(R.id.shops)).setText("店铺");
    	findViewById(R.id.shops).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),SearchActivity.class));
	     		// Switching back uses a fade transition; the product screen's switch to this one
	     		// uses the default animation.
	     		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);   
	     		finish();
			}
		});
    }
    public void search() {
    	edittext = (AutoCompleteTextView) findViewById(R.id.input);
        // 搜索按钮事件
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                      // An empty field stops here, so nothing is saved or searched.
                      if(TextUtils.isEmpty(edittext.getText().toString())){
                    	  Toast.makeText(getApplicationContext(), "请输入关键字", Toast.LENGTH_SHORT).show();
                      }else{
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) SearchActivity2.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(findViewById(R.id.ll_search)
                                .getWindowToken(), 0);
					
					// 将搜索内容保存到搜索历史
					String text = edittext.getText().toString();
					SharedPreferences sp = getSharedPreferences(
                                "search_name", Context.MODE_PRIVATE);
					String longhistory = sp.getString("store_history", "");
					// Same rule as product history: skip if "text," is already present, otherwise
					// prepend so the newest entry comes first.
					if (!longhistory.contains(text + ",")) {
						StringBuilder sb = new StringBuilder(longhistory);
						sb.insert(0, text + ",");
						sp.edit()
                                    .putString("store_history", sb.toString())
                                    .commit();
					}
					if (findViewById(R.id.nocontent).isShown()) {
						findViewById(R.id.nocontent)
                                    .setVisibility(View.GONE);
					}
					// Cleared after text was read, so the intent still carries the query.
					edittext.setText("");
					// 搜索
					Intent intent = new Intent(getApplicationContext(),
                                ShopListActivity.class);
					// ShopListActivity gets only the query. Request code 0 is not checked on
					// return.
					intent.putExtra("searchstr", text);
					startActivityForResult(intent, 0);
	             }
			}
		});

        // 清理历史记录按钮事件
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("search_name", Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				// Removes only the store key; product history in the same preferences file is
				// untouched.
				editor.remove("store_history");
				editor.commit();
				findViewById(R.id.clear).setVisibility(View.GONE);
				findViewById(R.id.nocontent)
						.setVisibility(View.VISIBLE);
			}
		});
    }

    /** 初始化历史记录 */
    private void initAutoComplete() {
        SharedPreferences sp = getSharedPreferences("search_name",
                Context.MODE_PRIVATE);
        // 取得搜索历史
        String longhistory = sp.getString("store_history", "");
        // Trailing empty strings are dropped, so "a,b," splits to two entries and an empty history
        // to one empty element.
        final String[] strings = longhistory.split(",");

        // 设置历史记录的adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.search_history, strings);

        // 判断历史记录是否为空
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] != "") {
                showHistory = true;
            }
        }
        if (showHistory) {
            findViewById(R.id.clear).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nocontent)
                    .setVisibility(View.VISIBLE);
        }
        // 设置历史记录只显示10条
        if (strings.length > 10) {
            String[] newstr = new String[10];
            System.arraycopy(strings, 0, newstr, 0, 10);
            adapter = new ArrayAdapter<String>(this, R.layout.search_history,
                    newstr);
        }
        edittext.setAdapter(adapter);
        // 设置输入框焦点改变事件
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                view = (AutoCompleteTextView) v;
                // Opens the suggestion list on focus only when stored history was found at
                // creation.
                if (hasFocus && showHistory) {
                    view.showDropDown();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity, then the default back behaviour finishes this screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        super.onBackPressed();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 from ShopListActivity recreates this screen, which rebuilds the store history
		// list.
		if (resultCode == 1) {
			finish();
			this.startActivity(new Intent(getApplicationContext(), SearchActivity2.class));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}    
}
