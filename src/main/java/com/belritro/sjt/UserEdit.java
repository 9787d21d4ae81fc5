/*
 * Edits one user field, picked by the "title" extra: the email when it equals "邮箱", otherwise the
 * name. The extra text3 (email) or text2 (name) prefills the box. Save trims the input, checks an
 * email with BindingPhone.isEmailNO and only then sets the result and finishes. Back finishes with
 * no result set.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/***
 * 修改姓名或邮箱：结果3为姓名，4为邮箱，新值在"type"中
 */
public class UserEdit extends Activity {
	private EditText editText;
	/**
	 * Kept so that the save handler takes the same branch that onCreate used for the prefill and
	 * hint.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useredit);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.title)).setText(title);
		editText = (EditText) findViewById(R.id.editText);
		if ("邮箱".equals(title)) {
			editText.setText(getIntent().getStringExtra("text3"));
			editText.setHint("请输入邮箱");
		} else {
			editText.setText(getIntent().getStringExtra("text2"));
			editText.setHint("请输入姓名");
		}
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString().trim();
				if ("邮箱".equals(title)) {
					// When the check fails, a toast is shown and the method returns before
					// setResult, so the screen stays open for a correction.
					if (!BindingPhone.isEmailNO(text)) {
						Toast.makeText(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT).show();
						return;
					}
					setResult(4, new Intent().putExtra("type", text));
				} else {
					// The name is not checked, so an empty trimmed string is still returned with
					// code 3.
					setResult(3, new Intent().putExtra("type", text));
				}
				finish();
			}
		});
	}
}
