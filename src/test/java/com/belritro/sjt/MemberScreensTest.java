/*
 * Tests of the member screens, each reached the way a user reaches it. A click on the calling
 * screen is picked up with started, and the captured intent is used to build the next activity.
 * Results that Robolectric does not send back on its own are passed to the caller with
 * receiveResult. After each action the test checks both the screen and the test server's records
 * (members, addresses, messages, favourites), and waits wherever the change arrives after a server
 * reply.
 */
package com.belritro.sjt;

import static com.belritro.sjt.AccountTest.click;
import static com.belritro.sjt.AccountTest.prefs;
import static com.belritro.sjt.AccountTest.start;
import static com.belritro.sjt.AccountTest.text;
import static com.belritro.sjt.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

/** Profile edits, addresses, pay password, email, settings, messages and favourite shops, each opened from its caller. */
public class MemberScreensTest extends ServerTestBase {

	@Test
	public void userEditChangesNameThenChecksAndChangesEmail() throws Exception {
		loggedIn("demo");
		UserInfo info = start(UserInfo.class, new Intent());
		// The nickname shows only after UserInfo's load from the server, so the click below waits
		// for it.
		waitFor(() -> "演示用户".equals(text(info, R.id.nick_name)));
		click(info, R.id.rlayout2);
		Intent i = started(UserEdit.class);
		UserEdit edit = start(UserEdit.class, i);
		assertEquals("姓名", text(edit, R.id.title));
		assertEquals("演示用户", text(edit, R.id.editText));
		type(edit, R.id.editText, "王小明");
		click(edit, R.id.save);
		// The name editor finishes with result code 3 and the email editor with result code 4; the
		// caller's handling is driven by passing these codes back.
		assertEquals(3, shadowOf(edit).getResultCode());
		// Robolectric keeps the edit's result to itself, so the test passes it to UserInfo, which
		// shows the new name from the result intent.
		shadowOf(info).receiveResult(i, 3, shadowOf(edit).getResultIntent());
		assertEquals("王小明", text(info, R.id.nick_name));
		// The server record is updated by a request that finishes later, hence the wait.
		waitFor(() -> server.member("demo").get("Name").getAsString().equals("王小明"));

		click(info, R.id.rlayout3);
		i = started(UserEdit.class);
		UserEdit mail = start(UserEdit.class, i);
		assertEquals("邮箱", text(mail, R.id.title));
		type(mail, R.id.editText, "demo@example");
		click(mail, R.id.save);
		// An address without a dot in the domain is refused with a toast before any request, and
		// the editor stays open.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(mail.isFinishing());
		type(mail, R.id.editText, "demo@example.com");
		click(mail, R.id.save);
		assertEquals(4, shadowOf(mail).getResultCode());
		shadowOf(info).receiveResult(i, 4, shadowOf(mail).getResultIntent());
		waitFor(() -> server.member("demo").get("Email").getAsString().equals("demo@example.com"));
		// Saving the email leaves the name from the first edit in place, so the email update does
		// not overwrite other member fields.
		assertEquals("王小明", server.member("demo").get("Name").getAsString());
	}

	@Test
	public void newAddressIsSavedAndListedAsTheDefault() throws Exception {
		loggedIn("demo");
		// A controller is kept instead of a bare activity so that pause and resume can later make
		// the list reload.
		ActivityController<DeliveryAddress1> c = controller(DeliveryAddress1.class);
		ListView lv = (ListView) c.get().findViewById(R.id.listview);
		// demo starts with two addresses on the server.
		waitFor(() -> lv.getChildCount() == 2);
		click(c.get(), R.id.more);
		DeliveryEdit add = start(DeliveryEdit.class, started(DeliveryEdit.class));
		type(add, R.id.ename, "张三");
		type(add, R.id.emobile, "13711112222");
		// The region is typed as province,city,district separated by commas; the saved record
		// carries AddressCode 430105 for it, and the list shows the three parts joined with no
		// separator.
		type(add, R.id.ecity, "湖南省,长沙市,开福区");
		type(add, R.id.eaddress, "湘江中路1号");
		type(add, R.id.ecode, "410005");
		((CheckBox) add.findViewById(R.id.moren)).setChecked(true);
		click(add, R.id.save);
		waitFor(add::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<JsonObject> all = server.addresses.get("demo");
		assertEquals(3, all.size());
		JsonObject a = all.get(2);
		// All fields are joined into one string, so a mismatch shows the whole record at once.
		assertEquals("张三 13711112222 湘江中路1号 410005 430105 1", a.get("NAME").getAsString() + " " + a.get("Mobile").getAsString() + " "
				+ a.get("Address").getAsString() + " " + a.get("Postalcode").getAsString() + " " + a.get("AddressCode").getAsString() + " "
				+ a.get("IsDefault").getAsInt());
		// Making the new address the default clears the flag on the address that held it before.
		assertEquals(0, all.get(0).get("IsDefault").getAsInt());
		c.pause().resume();
		waitFor(() -> lv.getChildCount() == 3);
		assertEquals("王小明", row(lv, 0, R.id.textView1));
		// After a reload the default row's name gets the 【默认】 prefix.
		assertEquals("【默认】张三", row(lv, 2, R.id.textView1));
		assertEquals("湖南省长沙市开福区", row(lv, 2, R.id.textView3));
	}

	@Test
	public void addressFormNeedsNameMobileAndAddress() throws Exception {
		loggedIn("demo");
		DeliveryEdit add = start(DeliveryEdit.class, new Intent());
		type(add, R.id.ename, "张三");
		type(add, R.id.eaddress, "湘江中路1号");
		click(add, R.id.save);
		// The phone number was left empty, so the form refuses to save and shows a toast.
		assertEquals("请填写收货人、手机号码和详细地址", ShadowToast.getTextOfLatestToast());
		// settle runs any pending work, so the checks below show that no save closed the screen
		// and no address was added.
		settle();
		assertFalse(add.isFinishing());
		assertEquals(2, server.addresses.get("demo").size());
	}

	@Test
	public void addressUpdateSavesChangesAndMakesItDefault() throws Exception {
		loggedIn("demo");
		ActivityController<DeliveryAddress1> c = controller(DeliveryAddress1.class);
		ListView lv = (ListView) c.get().findViewById(R.id.listview);
		waitFor(() -> lv.getChildCount() == 2);
		// Tapping row 1 opens the editor prefilled with that address; the region field shows the
		// comma-separated form.
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		DeliveryUpdate up = start(DeliveryUpdate.class, started(DeliveryUpdate.class));
		assertEquals("李华 13900139000 湖南省,长沙市,岳麓区 麓山南路8号 410082", text(up, R.id.ename) + " " + text(up, R.id.emobile) + " "
				+ text(up, R.id.ecity) + " " + text(up, R.id.eaddress) + " " + text(up, R.id.ecode));
		CheckBox moren = (CheckBox) up.findViewById(R.id.moren);
		assertFalse(moren.isChecked());
		type(up, R.id.emobile, "13900139999");
		moren.setChecked(true);
		click(up, R.id.save);
		waitFor(up::isFinishing);
		List<JsonObject> all = server.addresses.get("demo");
		assertEquals(2, all.size());
		assertEquals("13900139999", all.get(1).get("Mobile").getAsString());
		// The Guid is kept and the list size stays 2, so the update edits the existing record in
		// place rather than adding a new one.
		assertEquals("8c1f2a3b-4d5e-4f60-8a71-9b2c3d4e5f70", all.get(1).get("Guid").getAsString());
		assertEquals(1, all.get(1).get("IsDefault").getAsInt());
		assertEquals(0, all.get(0).get("IsDefault").getAsInt());
		c.pause().resume();
		waitFor(() -> row(lv, 1, R.id.textView1).equals("【默认】李华"));
		assertEquals("13900139999", row(lv, 1, R.id.textView2));
	}

	@Test
	public void payPasswordIsSetTwiceTypedThenChangesOnlyWithTheOldOne() throws Exception {
		loggedIn("lower1");
		SafeManager safe = start(SafeManager.class, new Intent());
		click(safe, R.id.set_pw);
		SetPwActivity set = start(SetPwActivity.class, started(SetPwActivity.class));
		// For lower1 the form first opens without the old-password field; once a password is set,
		// the next opening shows it.
		assertEquals(View.GONE, set.findViewById(R.id.oldpw).getVisibility());
		type(set, R.id.paypw, "112233");
		type(set, R.id.repeatpaypw, "112234");
		click(set, R.id.save);
		// The mismatch is caught on the device, so the toast is there at once with no wait.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.repeatpaypw, "112233");
		click(set, R.id.save);
		waitToast("设置支付密码成功");
		assertTrue(set.isFinishing());
		assertEquals("112233", server.member("lower1").get("PayPwd").getAsString());
		// A successful set also stores the password in preferences under PayPW.
		assertEquals("112233", prefs().getString("PayPW", ""));

		SetPwActivity again = start(SetPwActivity.class, new Intent());
		assertEquals(View.VISIBLE, again.findViewById(R.id.oldpw).getVisibility());
		type(again, R.id.oldpw, "000000");
		type(again, R.id.paypw, "445566");
		type(again, R.id.repeatpaypw, "445566");
		click(again, R.id.save);
		// The wrong old password is refused after a server round trip; neither the server nor the
		// stored copy changes.
		waitToast("原支付密码错误");
		assertEquals("112233", server.member("lower1").get("PayPwd").getAsString());
		assertEquals("112233", prefs().getString("PayPW", ""));
	}

	@Test
	public void bindingEmailSavesItAndReopensSecurity() throws Exception {
		loggedIn("demo");
		SafeManager safe = start(SafeManager.class, new Intent());
		waitFor(() -> "13800138000".equals(text(safe, R.id.phoneVal)));
		click(safe, R.id.email);
		// Security closes itself when it opens email binding, and after a successful bind the
		// binding screen starts a new Security screen, which reloads the email.
		assertTrue(safe.isFinishing());
		BindingEmail bind = start(BindingEmail.class, started(BindingEmail.class));
		type(bind, R.id.email, "demo.example.com");
		click(bind, R.id.bangdingemail);
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.email, "demo@example.com");
		click(bind, R.id.bangdingemail);
		waitToast("邮箱绑定成功");
		assertTrue(bind.isFinishing());
		assertEquals("demo@example.com", server.member("demo").get("Email").getAsString());
		// Binding the email leaves the member's name unchanged.
		assertEquals("演示用户", server.member("demo").get("Name").getAsString());
		SafeManager back = start(SafeManager.class, started(SafeManager.class));
		waitFor(() -> "demo@example.com".equals(text(back, R.id.emailVal)));
	}

	@Test
	public void settingWritesNoImagesShowsVersionAndOpensAbout() throws Exception {
		loggedIn("demo");
		MallActivity mall = start(MallActivity.class, new Intent());
		click(mall, R.id.set);
		Setting set = start(Setting.class, started(Setting.class));
		assertEquals("V1.0", text(set, R.id.about_version_code));
		CheckBox noImages = (CheckBox) set.findViewById(R.id.checkbox);
		assertFalse(noImages.isChecked());
		noImages.performClick();
		// The checkbox writes isdown_img as soon as it is clicked, and a second Setting instance
		// reads it back as checked.
		assertTrue(prefs().getBoolean("isdown_img", false));
		assertTrue(((CheckBox) start(Setting.class, new Intent()).findViewById(R.id.checkbox)).isChecked());
		click(set, R.id.about);
		started(AboutActivity.class);
		noImages.performClick();
		// The read uses true as its default, so this passes only if false was actually written.
		assertFalse(prefs().getBoolean("isdown_img", true));
	}

	@Test
	public void openingAMessageMarksItReadAndTheHomeBadgeFalls() throws Exception {
		loggedIn("demo");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = (TextView) main.get().findViewById(R.id.msg_img);
		// demo starts with three unread messages.
		waitFor(() -> "3".equals(badge.getText().toString()));
		// Drains the intents MainActivity started during setup, so that started(MyMessage.class)
		// below takes the one from the click.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		click(main.get(), R.id.message);
		MyMessage msgs = start(MyMessage.class, started(MyMessage.class));
		ListView lv = (ListView) msgs.findViewById(R.id.listview);
		waitFor(() -> lv.getChildCount() == 3);
		assertEquals("订单提醒", row(lv, 0, R.id.Title));
		assertEquals("优惠提醒", row(lv, 1, R.id.Title));
		assertEquals("欢迎光临", row(lv, 2, R.id.Title));
		// The msg marker is visible on unread rows.
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.msg).getVisibility());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Tapping a row shows its content in a dialog and marks that message read on the server;
		// only row 0's marker hides.
		assertEquals("您有一笔订单待付款。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Content)).getText().toString());
		waitFor(() -> lv.getChildAt(0).findViewById(R.id.msg).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.msg).getVisibility());
		assertEquals(1, server.messages.stream().filter(m -> m.get("Title").getAsString().equals("订单提醒")).findFirst().get().get("IsRead").getAsInt());
		// Resuming the home screen reloads the badge, which drops from 3 to 2.
		main.pause().resume();
		waitFor(() -> "2".equals(badge.getText().toString()));
	}

	@Test
	public void favouriteShopsListAndOpenTheShop() throws Exception {
		loggedIn("demo");
		Set<String> mine = ConcurrentHashMap.newKeySet();
		// demo follows shops 4 and 2, and lower1 follows shop 1, which must not appear in demo's
		// list.
		mine.add("4");
		mine.add("2");
		server.favourites.put("demo", mine);
		server.favourites.put("lower1", ConcurrentHashMap.newKeySet());
		server.favourites.get("lower1").add("1");
		MallActivity mall = start(MallActivity.class, new Intent());
		click(mall, R.id.relativeLayout3);
		ActivityController<CollectProduct> c = Robolectric.buildActivity(CollectProduct.class, started(CollectProduct.class)).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.collect_list);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("五一生活超市", row(lv, 0, R.id.textView1));
		assertEquals("岳麓数码城", row(lv, 1, R.id.textView1));
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		Intent shop = started(SyShopActivity.class);
		// Row 1 is shop 4; its id and name are passed as extras to the shop screen.
		assertEquals("4", shop.getStringExtra("shopid"));
		assertEquals("岳麓数码城", shop.getStringExtra("shopname"));
		// The server holds this same set object, so emptying it here empties demo's favourites,
		// and the next resume shows the empty-list view.
		mine.remove("4");
		mine.remove("2");
		c.pause().resume();
		waitFor(() -> c.get().findViewById(R.id.nocontent).getVisibility() == View.VISIBLE);
		assertEquals(0, lv.getAdapter().getCount());
	}

	<T extends Activity> ActivityController<T> controller(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup();
	}

	/**
	 * Reads a laid-out child of the list, so it works only for rows the ListView has already laid
	 * out on screen.
	 */
	static String row(ListView lv, int position, int id) {
		return ((TextView) lv.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** The next screen started (waiting for it), which must be of that class. */
	Intent started(Class<?> c) throws InterruptedException {
		// The peek waits without using up the intent, and getNextStartedActivity then takes it
		// from the queue, so successive calls step through started screens in order.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	void waitToast(String text) throws InterruptedException {
		// Toasts that follow a server reply appear later, so the latest toast is polled until it
		// matches.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
