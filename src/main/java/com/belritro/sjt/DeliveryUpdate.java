/*
 * Prefills the inherited address form from the intent's extras, then reuses the base edit screen
 * with its own layout and the update endpoint by overriding layout() and path().
 */
package com.belritro.sjt;

import android.os.Bundle;

/***
 * 修改收货地址：DeliveryAddress1传入的地址预先填入表单，保存修改或设为默认
 */
public class DeliveryUpdate extends DeliveryEdit {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ename.setText(getIntent().getStringExtra("NAME"));
		emobile.setText(getIntent().getStringExtra("Mobile"));
		ecity.setText(getIntent().getStringExtra("ecity"));
		eaddress.setText(getIntent().getStringExtra("Address"));
		ecode.setText(getIntent().getStringExtra("Postalcode"));
		eemail.setText(getIntent().getStringExtra("Email"));
		// IsDefault is an int extra; only the value 1 checks the default box, and a missing extra
		// reads as 0, so the box stays unchecked.
		moren.setChecked(getIntent().getIntExtra("IsDefault", 0) == 1);
	}

	@Override
	protected int layout() {
		return R.layout.delivery_edit1;
	}

	@Override
	protected String path() {
		return "/api/updatememberaddress";
	}
}
