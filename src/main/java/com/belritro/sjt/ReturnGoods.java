package com.belritro.sjt;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks to send back the goods of a shipped order (extras OrderID, ShopID, BuyPrice), with the courier and number of
 * the parcel sent back; result 1 when asked.
 */
public class ReturnGoods extends ReturnMoney {
	private EditText ed_kuaidi;
	private EditText ed_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ed_kuaidi = (EditText) findViewById(R.id.ed_kuaidi);
		ed_number = (EditText) findViewById(R.id.ed_number);
	}

	@Override
	protected int layout() {
		return R.layout.return_goods;
	}

	@Override
	protected String path() {
		return "/api/order/ReturnGoods/";
	}

	@Override
	protected String word() {
		return "退货";
	}

	@Override
	protected String[] more() {
		if (ed_kuaidi.getText().toString().trim().length() == 0 || ed_number.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "请填写快递公司和运单号", Toast.LENGTH_SHORT).show();
			return null;
		}
		return new String[] { "LogisticsCompany", ed_kuaidi.getText().toString(), "ShipmentNumber", ed_number.getText().toString() };
	}
}
