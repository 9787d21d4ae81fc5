package com.belritro.sjt;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import shopserver.ShopServer;

/**
 * The host's part of a run (Robolectric stands in for Android): starts the shop server replacement, points
 * the app at it, starts the manifest's launcher activity, lets its background loads finish and prints what
 * its screen shows. Run it with the README's start command (not part of `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShopServer server = ShopServer.start(0);
		System.setProperty("sjt.server", server.url());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// The background loads: until every list has its adapter, and a little longer for the badges, at most 10 s.
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			quiet = loading(root) ? 0 : quiet + 1;
		}
		System.out.println("== " + screen.getSimpleName() + " against the shop server replacement at " + server.url());
		print(root, "");
		server.stop();
	}

	private static boolean loading(View v) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() == null) {
			return true;
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (loading(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void print(View v, String list) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof Gallery) {
			ViewGroup dots = (ViewGroup) ((View) v.getParent()).findViewById(R.id.view_group);
			System.out.println("[" + id + "] ads: " + (((Gallery) v).getAdapter() == null ? 0 : dots.getChildCount()));
			return;
		}
		if (v instanceof AdapterView) {
			AdapterView<?> a = (AdapterView<?>) v;
			System.out.println("[" + id + "] items: " + (a.getAdapter() == null ? 0 : a.getAdapter().getCount()));
			list = "  ";
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(list + (id.isEmpty() ? "" : "[" + id + "] ") + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), list);
			}
		}
	}
}
