package com.belritro.sjt;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.belritro.sjt.util.HttpConn;

import shopserver.ShopServer;

/** Base of the screens' tests: a fresh shop server replacement for each test, HttpConn pointed at it, and a bounded wait for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("sjt.server", server.url());
		HttpConn.cartNum = 0;
		HttpConn.toPayNum = HttpConn.toShipNum = HttpConn.toReceiveNum = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, failing after 10 s. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the screen");
			}
			Thread.sleep(20);
		}
	}

	/** Lets background work that is expected to change nothing run out, then runs the main looper. */
	protected void settle() throws InterruptedException {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The default preferences as UserLogin leaves them for a member of the data file. */
	protected void loggedIn(String name) {
		com.google.gson.JsonObject m = server.member(name);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("islogin", true).putString("name", name).putString("username", name)
				.putString("pwd", m.get("Pwd").getAsString()).putInt("memberSource", m.get("MemberSource").getAsInt())
				.putString("PayPW", m.get("PayPwd").getAsString()).commit();
	}
}
