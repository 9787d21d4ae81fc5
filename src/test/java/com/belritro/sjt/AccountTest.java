/*
 * Drives the account screens end to end under Robolectric against a server reached through the
 * sjt.server system property. The tests read and seed that server's state: codes sent, members,
 * orders and addresses. Each test builds activities with start, fills fields with type and presses
 * views with click, which idles the main looper. started and waitToast then wait for asynchronous
 * results. Assertions cover toasts, started intents, result codes, default shared preferences and
 * stored member records. clickWithNoServer briefly points the app at an unreachable address to
 * test the failure paths.
 */
package com.belritro.sjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.belritro.sjt.util.HttpConn;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

/** Login, registration, forgotten password, login password and phone binding, driven through the screens. */
public class AccountTest extends ServerTestBase {

	/**
	 * Registers through UserLogin. The password 123456 is refused as too simple; newbie2024 then
	 * succeeds, opens MallActivity, closes the form and saves name, username, pwd and islogin. The
	 * second half logs back in from cleared preferences, checking the empty-field and
	 * wrong-password replies first.
	 */
	@Test
	public void registerWithPhoneCodeThenLogIn() throws Exception {
		UserLogin login = start(UserLogin.class, new Intent().putExtra("mall", ""));
		click(login, R.id.register);
		UserRegister reg = start(UserRegister.class, started(UserRegister.class));
		type(reg, R.id.name, "newbie");
		type(reg, R.id.phone_num, "13711112222");
		click(reg, R.id.send);
		// The code is read from the server's record of sent codes, so the send request must have
		// finished before it is typed.
		waitFor(() -> server.codes.containsKey("13711112222"));
		type(reg, R.id.pwd, "123456");
		type(reg, R.id.sure, "123456");
		type(reg, R.id.check, server.codes.get("13711112222"));
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		click(reg, R.id.register);
		// Read without waiting, so this refusal must already be shown when click returns.
		assertEquals("密码过于简单,请重试", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.pwd, "newbie2024");
		type(reg, R.id.sure, "newbie2024");
		click(reg, R.id.register);
		started(MallActivity.class);
		assertTrue(reg.isFinishing());
		assertEquals("13711112222", server.member("newbie").get("Mobile").getAsString());
		assertEquals("newbie", prefs().getString("name", ""));
		assertEquals("newbie", prefs().getString("username", ""));
		assertEquals("newbie2024", prefs().getString("pwd", ""));
		assertTrue(prefs().getBoolean("islogin", false));

		// logged out, with the pay password of the one before
		prefs().edit().clear().putString("PayPW", "135790").commit();
		login = start(UserLogin.class, new Intent().putExtra("mall", ""));
		click(login, R.id.login);
		// An empty form is refused before any name is typed.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.name, "newbie");
		type(login, R.id.pwd, "wrong2024");
		click(login, R.id.login);
		waitToast("用户名或密码错误");
		// A wrong password keeps the screen open and leaves islogin unset.
		assertTrue(!login.isFinishing() && !prefs().getBoolean("islogin", false));
		type(login, R.id.pwd, "newbie2024");
		click(login, R.id.login);
		started(MallActivity.class);
		// The default "x" makes this wait end only once an empty PayPW has actually been written
		// over the leftover 135790.
		waitFor(() -> prefs().getString("PayPW", "x").isEmpty());
		assertTrue(login.isFinishing() && prefs().getBoolean("islogin", false));
		assertEquals("newbie", prefs().getString("name", ""));
		assertEquals("newbie", prefs().getString("username", ""));
		assertEquals("newbie2024", prefs().getString("pwd", ""));
		// A member who registered by phone has memberSource 0. A card-bound member gets 1 in
		// bindStoreCardWithEachReply.
		assertEquals(0, prefs().getInt("memberSource", -1));
	}

	/**
	 * Gets a code for demo's phone in ForgetPsw and moves on to ResetPsw with the name in its
	 * intent. A mismatched repeat is refused, then fresh+2024 is accepted and stored by the server
	 * unchanged. Replaying the same reset intent fails. Logging in with the new password sets
	 * islogin and a PayPW of 135790.
	 */
	@Test
	public void forgottenPasswordByPhoneCodeThenResetAndLogIn() throws Exception {
		UserLogin login = start(UserLogin.class, new Intent());
		click(login, R.id.forget);
		ForgetPsw forget = start(ForgetPsw.class, started(ForgetPsw.class));
		type(forget, R.id.name, "demo");
		type(forget, R.id.phone, "13800138000");
		click(forget, R.id.send);
		waitToast("验证码发送成功");
		type(forget, R.id.check, server.codes.get("13800138000"));
		click(forget, R.id.next);
		// The intent is kept so the same reset screen can be opened a second time below.
		Intent i = started(ResetPsw.class);
		assertEquals("demo", i.getStringExtra("name"));
		ResetPsw reset = start(ResetPsw.class, i);
		type(reset, R.id.psw, "fresh+2024");
		type(reset, R.id.psw_again, "fresh+2025");
		click(reset, R.id.commit);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.psw_again, "fresh+2024");
		click(reset, R.id.commit);
		// A successful reset starts UserLogin, and the success toast is already the latest one.
		login = start(UserLogin.class, started(UserLogin.class));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// the plus sign reaches the server as it was typed
		assertEquals("fresh+2024", server.member("demo").get("Pwd").getAsString());
		// the code was used up: the same reset can't be sent again
		reset = start(ResetPsw.class, i);
		type(reset, R.id.psw, "other2024");
		type(reset, R.id.psw_again, "other2024");
		click(reset, R.id.commit);
		waitToast("密码修改失败");
		type(login, R.id.name, "demo");
		type(login, R.id.pwd, "fresh+2024");
		click(login, R.id.login);
		waitFor(() -> prefs().getBoolean("islogin", false));
		waitFor(() -> "135790".equals(prefs().getString("PayPW", "")));
	}

	/**
	 * A send that fails while the server is unreachable must leave the button working, so the
	 * second send gets a code.
	 */
	@Test
	public void forgottenPasswordCodeCanBeAskedAgainAfterTheServerFailed() throws Exception {
		ForgetPsw forget = start(ForgetPsw.class, new Intent());
		type(forget, R.id.name, "demo");
		type(forget, R.id.phone, "13800138000");
		clickWithNoServer(forget, R.id.send);
		click(forget, R.id.send);
		waitToast("验证码发送成功");
	}

	/**
	 * Changes lower1's login password, and a wrong old password is refused at once. The edit
	 * screen returns 1, and SafeManager returns 2 when given that result. Then a phone is bound:
	 * BindingPhone passes the number on to BindingPhone2. That screen recovers from a failed code
	 * request, rejects a wrong code, and on success stores the number and closes. Its result then
	 * closes BindingPhone with 1.
	 */
	@Test
	public void changeLoginPasswordThenBindPhone() throws Exception {
		loggedIn("lower1");
		SafeManager safe = start(SafeManager.class, new Intent());
		click(safe, R.id.edit_pw);
		Intent i = started(EditLoginPwActivity.class);
		EditLoginPwActivity edit = start(EditLoginPwActivity.class, i);
		type(edit, R.id.pw, "lower999");
		type(edit, R.id.pwnew, "lower456");
		type(edit, R.id.pwnew_repeat, "lower456");
		click(edit, R.id.edit);
		// Read without waiting, so the wrong old password is refused inside the click itself.
		assertEquals("旧密码输入有误", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.pw, "lower123");
		click(edit, R.id.edit);
		waitToast("修改登陆密码成功");
		assertEquals(1, shadowOf(edit).getResultCode());
		assertEquals("lower456", prefs().getString("pwd", ""));
		assertEquals("lower456", server.member("lower1").get("Pwd").getAsString());
		// Results are not delivered between these screens on their own, so each one is handed back
		// with receiveResult.
		shadowOf(safe).receiveResult(i, 1, null);
		assertEquals(2, shadowOf(safe).getResultCode());

		safe = start(SafeManager.class, new Intent());
		click(safe, R.id.phone);
		BindingPhone bind = start(BindingPhone.class, started(BindingPhone.class));
		// The wait ends when the asynchronous load has set the hint. lower1 starts with no phone,
		// as securityPageShowsEmailAndPhone also shows.
		waitFor(() -> "请绑定手机号".equals(((TextView) bind.findViewById(R.id.ed_phone)).getHint().toString()));
		type(bind, R.id.ed_phone, "13655556666");
		click(bind, R.id.confirm);
		Intent i2 = started(BindingPhone2.class);
		BindingPhone2 bind2 = start(BindingPhone2.class, i2);
		// BindingPhone2 starts nothing on opening, and BindingPhone stays open to receive its
		// result.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(!bind.isFinishing());
		// a code that could not be asked for can be asked for again
		clickWithNoServer(bind2, R.id.getPW);
		click(bind2, R.id.getPW);
		waitToast("获取验证码成功");
		// The number typed on the first screen reaches the second through i2.
		assertEquals("13655556666", ((TextView) bind2.findViewById(R.id.text)).getText().toString());
		type(bind2, R.id.ed_phone, "000000");
		click(bind2, R.id.confirm);
		waitToast("输入的验证码有误，手机绑定失败");
		type(bind2, R.id.ed_phone, server.codes.get("13655556666"));
		click(bind2, R.id.confirm);
		waitToast("手机绑定成功");
		assertTrue(bind2.isFinishing());
		assertEquals("13655556666", server.member("lower1").get("Mobile").getAsString());
		shadowOf(bind).receiveResult(i2, shadowOf(bind2).getResultCode(), null);
		assertTrue(bind.isFinishing());
		assertEquals(1, shadowOf(bind).getResultCode());
	}

	/**
	 * Takes the card-binding screen through each reply in turn: empty fields, wrong password,
	 * failed sync, success, card already bound, identity already bound and unknown error. A
	 * success returns 101 and makes the card password both pwd and PayPW. It also sets
	 * memberSource to 1 and lets UserInfo show the card number. After binding, the login password
	 * can only be the card's.
	 */
	@Test
	public void bindStoreCardWithEachReply() throws Exception {
		loggedIn("demo");
		UserInfo info = start(UserInfo.class, new Intent());
		waitFor(() -> "演示用户".equals(text(info, R.id.nick_name)));
		click(info, R.id.rlayout6);
		Intent i = started(BindLongGuanJiaActivity.class);
		BindLongGuanJiaActivity card = start(BindLongGuanJiaActivity.class, i);
		click(card, R.id.btn_bind);
		// Checked without waiting: empty fields are refused by the screen itself.
		assertEquals("请填写龙管家账号或密码", ShadowToast.getTextOfLatestToast());
		bindCard(card, "6226000011112222", "card999", "账号及密码错误");
		// A different card number draws the sync-failure reply.
		bindCard(card, "6226000033334444", "card456", "同步龙管家会员信息失败");
		bindCard(card, "6226000011112222", "card123", "绑卡成功,请用上网卡密码进行登录或交易");
		assertEquals(101, shadowOf(card).getResultCode());
		assertEquals("card123", prefs().getString("pwd", ""));
		assertEquals("card123", prefs().getString("PayPW", ""));
		assertEquals(1, prefs().getInt("memberSource", 0));
		// The card screen's own result intent is fed back, after which UserInfo shows the bound
		// card number.
		shadowOf(info).receiveResult(i, 101, shadowOf(card).getResultIntent());
		assertEquals("6226000011112222", text(info, R.id.tv_idcade));
		assertEquals("card123", server.member("demo").get("PayPwd").getAsString());
		// The kept intent opens a fresh card screen for each further attempt.
		bindCard(start(BindLongGuanJiaActivity.class, i), "6226000011112222", "card123", "该会员已绑定龙管家的卡");
		// a card member's login password stays the card's
		EditLoginPwActivity edit = start(EditLoginPwActivity.class, new Intent());
		type(edit, R.id.pw, "card123");
		type(edit, R.id.pwnew, "mine2024");
		type(edit, R.id.pwnew_repeat, "mine2024");
		click(edit, R.id.edit);
		// The server keeps card123, so a card member's new login password is refused unless it is
		// the card password.
		waitToast("密码必须修改成会员卡密码");
		assertEquals("card123", server.member("demo").get("Pwd").getAsString());
		// the card's password, changed at the store, becomes the saved one
		prefs().edit().putString("pwd", "stale123").commit();
		edit = start(EditLoginPwActivity.class, new Intent());
		type(edit, R.id.pw, "stale123");
		type(edit, R.id.pwnew, "card123");
		type(edit, R.id.pwnew_repeat, "card123");
		// The first attempt runs with the server unreachable and fails. The repeat succeeds and
		// writes card123 over the stale saved pwd.
		clickWithNoServer(edit, R.id.edit);
		waitToast("修改登陆密码失败");
		click(edit, R.id.edit);
		waitToast("修改登陆密码成功");
		assertEquals("card123", prefs().getString("pwd", ""));
		// As lower1 the same card draws the identity reply. With an unknown username in
		// preferences it draws the fallback reply.
		loggedIn("lower1");
		bindCard(start(BindLongGuanJiaActivity.class, i), "6226000011112222", "card123", "该身份证已经被绑定");
		prefs().edit().putString("username", "nobody").commit();
		bindCard(start(BindLongGuanJiaActivity.class, i), "6226000011112222", "card123", "未知错误");
	}

	/**
	 * Seeds eight orders for demo and one for lower1 as pairs of OderStatus and PaymentStatus,
	 * then checks what MallActivity shows. With these pairs, circle and num3 show 3, num1 shows 2
	 * and num2 shows 1. lower1's order counts nowhere. The test also checks the balance and
	 * points, their hand-off to TangBiActivity, and where each entry leads.
	 */
	@Test
	public void mallShowsBalancePointsAndCounts() throws Exception {
		loggedIn("demo");
		int[][] orders = { { 0, 0 }, { 0, 0 }, { 0, 1 }, { 1, 1 }, { 2, 1 }, { 2, 1 }, { 2, 1 }, { 3, 1 } };
		for (int[] o : orders) {
			server.orders.add(shopserver.ShopServer.obj("MemLoginID", "demo", "OderStatus", o[0], "PaymentStatus", o[1]));
		}
		server.orders.add(shopserver.ShopServer.obj("MemLoginID", "lower1", "OderStatus", 0, "PaymentStatus", 0));
		MallActivity mall = start(MallActivity.class, new Intent());
		// The wait ends only when the balance and two of the counts are all filled in. The
		// remaining fields are then asserted directly.
		waitFor(() -> "￥500.00".equals(text(mall, R.id.mall_money)) && "3".equals(text(mall, R.id.circle)) && "3".equals(text(mall, R.id.num3)));
		assertEquals("200", text(mall, R.id.mall_integral));
		assertEquals("demo", text(mall, R.id.username));
		assertEquals("2", text(mall, R.id.num1));
		assertEquals("1", text(mall, R.id.num2));
		click(mall, R.id.mall_linear);
		Intent i = started(TangBiActivity.class);
		// The balance travels as a double under the key moeny, and the points as a string under
		// score.
		assertEquals(500.0, i.getDoubleExtra("moeny", 0), 0);
		assertEquals("200", i.getStringExtra("score"));
		click(mall, R.id.linearLayout1);
		assertEquals("待付款", started(OrderAll.class).getStringExtra("title"));
		// ids and screens are parallel arrays: clicking ids[k] must start screens[k].
		int[] ids = { R.id.relativeLayout1, R.id.relativeLayout6, R.id.relativeLayout5, R.id.relativeLayout3, R.id.tv_help, R.id.set, R.id.navigation_cart };
		Class<?>[] screens = { UserInfo.class, SafeManager.class, MyMessage.class, CollectProduct.class, HelpActivity.class, Setting.class, CartActivity2.class };
		for (int k = 0; k < ids.length; k++) {
			click(mall, ids[k]);
			started(screens[k]);
		}
	}

	/**
	 * Checks demo's address, nickname and username on UserInfo. It then uploads a head picture
	 * through the pick and crop steps and logs out from a fresh UserInfo.
	 */
	@Test
	public void userInfoShowsAccountUploadsHeadAndLogsOut() throws Exception {
		loggedIn("demo");
		UserInfo info = start(UserInfo.class, new Intent());
		waitFor(() -> "湖南省长沙市芙蓉区".equals(text(info, R.id.post_address)) && "演示用户".equals(text(info, R.id.nick_name)));
		assertEquals("demo", text(info, R.id.username));
		click(info, R.id.rlayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		// started(null) skips the class check, because the pick and crop intents are implicit and
		// carry no component to compare.
		Intent pick = started(null);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/a.jpg"))));
		Intent crop = started(null);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop step returns a 20 by 20 bitmap under data. The upload that follows must store a
		// path under /upload/head/demo/ that can be fetched again.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		waitToast("上传成功");
		String photo = server.member("demo").get("Photo").getAsString();
		assertTrue(photo.startsWith("/upload/head/demo/") && new HttpConn().getImage(photo) != null);

		// Logout is expected to hide MainActivity.instance's num view, so a bare MainActivity
		// holding only that TextView is installed first.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		TextView num = new TextView(main);
		num.setId(R.id.num);
		main.setContentView(num);
		MainActivity.instance = main;
		UserInfo out = start(UserInfo.class, new Intent());
		click(out, R.id.save);
		started(MainActivity.class);
		assertTrue(out.isFinishing() && !prefs().getBoolean("islogin", true));
		// Joining both values checks that each one is empty and not missing, since a missing key
		// would add an x.
		assertEquals("", prefs().getString("name", "x") + prefs().getString("pwd", "x"));
		assertEquals(View.GONE, num.getVisibility());
	}

	/**
	 * Lists demo's two addresses and opens the second for editing by its Guid. It deletes the
	 * first through the long-press menu, leaving one on the server. That one is then picked in
	 * DeliveryAddress, which returns its fields with result code 1.
	 */
	@Test
	public void addressesListPickAndDelete() throws Exception {
		loggedIn("demo");
		DeliveryAddress1 list = start(DeliveryAddress1.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> lv.getChildCount() == 2);
		assertEquals("【默认】王小明", ((TextView) lv.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		assertEquals("8c1f2a3b-4d5e-4f60-8a71-9b2c3d4e5f70", started(DeliveryUpdate.class).getStringExtra("Guid"));
		lv.getChildAt(0).performLongClick();
		// Item 0 of the long-press list is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitToast("删除成功");
		waitFor(() -> lv.getChildCount() == 1);
		assertEquals("李华", ((TextView) lv.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		assertEquals(1, server.addresses.get("demo").size());

		DeliveryAddress pick = start(DeliveryAddress.class, new Intent());
		ListView pl = (ListView) pick.findViewById(R.id.listview);
		waitFor(() -> pl.getChildCount() == 1);
		pl.performItemClick(pl.getChildAt(0), 0, 0);
		Intent r = shadowOf(pick).getResultIntent();
		assertEquals(1, shadowOf(pick).getResultCode());
		// The five returned extras are joined with spaces, so one comparison covers them all.
		assertEquals("李华 13900139000 湖南省长沙市岳麓区 430104 410082", r.getCharSequenceExtra("name") + " " + r.getCharSequenceExtra("mobile") + " "
				+ r.getCharSequenceExtra("address") + " " + r.getCharSequenceExtra("addresscode") + " " + r.getCharSequenceExtra("Postalcode"));
		click(pick, R.id.more);
		started(DeliveryEdit.class);
	}

	/**
	 * demo has a phone and no email, so the email value is hidden. Once lower1 is given an email,
	 * it shows that email and an empty phone.
	 */
	@Test
	public void securityPageShowsEmailAndPhone() throws Exception {
		loggedIn("demo");
		SafeManager safe = start(SafeManager.class, new Intent());
		waitFor(() -> "13800138000".equals(text(safe, R.id.phoneVal)));
		assertEquals(View.GONE, safe.findViewById(R.id.emailVal).getVisibility());
		click(safe, R.id.set_pw);
		started(SetPwActivity.class);
		click(safe, R.id.email);
		started(BindingEmail.class);
		loggedIn("lower1");
		// The email is set on the server record before the screen opens, so the screen's initial
		// load picks it up.
		server.member("lower1").addProperty("Email", "lower1@example.com");
		SafeManager other = start(SafeManager.class, new Intent());
		waitFor(() -> "lower1@example.com".equals(text(other, R.id.emailVal)));
		assertEquals("", text(other, R.id.phoneVal));
	}

	/**
	 * Clearing the toast record first means a reply equal to the previous toast must still appear
	 * again.
	 */
	void bindCard(BindLongGuanJiaActivity card, String no, String pwd, String reply) throws InterruptedException {
		ShadowToast.reset();
		type(card, R.id.edit_user, no);
		type(card, R.id.edit_pwd, pwd);
		click(card, R.id.btn_bind);
		waitToast(reply);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Points the intent at the class and runs the full create-start-resume setup, returning the
	 * live activity.
	 */
	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	/** The next screen started (waiting for it), which must be of that class. */
	Intent started(Class<?> c) throws InterruptedException {
		// Peeking waits without consuming. The get then removes the intent, so the next call sees
		// the following screen.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null class skips the check; callers pass null for implicit intents, whose component is
		// null.
		if (c != null) {
			assertEquals(c.getName(), i.getComponent().getClassName());
		}
		return i;
	}

	void waitToast(String text) throws InterruptedException {
		// Only the latest toast counts, and it must match exactly.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sets the text directly, which runs text watchers but sends no key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// Idling the main looper runs work the click posted there before the test goes on. Replies
		// from other threads are still awaited with waitFor.
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks while the server does not answer, and lets the screen handle that before the server is back. */
	void clickWithNoServer(Activity a, int id) throws InterruptedException {
		// Nothing normally listens on port 1 of localhost, so requests made during the click fail.
		// settle runs before the saved URL is put back.
		String url = System.getProperty("sjt.server");
		System.setProperty("sjt.server", "http://localhost:1");
		click(a, id);
		settle();
		System.setProperty("sjt.server", url);
	}

	/**
	 * Every screen and assertion shares the app's default preferences.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}
