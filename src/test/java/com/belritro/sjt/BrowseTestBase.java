package com.belritro.sjt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Helpers of the browsing screens' tests: start a screen, read and tap list rows, pull a list, the intent a screen starts. */
public abstract class BrowseTestBase extends ServerTestBase {

	protected <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row the list shows at that position, as its adapter draws it. */
	protected View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Waits for the next screen the activity starts and takes it. */
	protected Intent started(Activity a) throws InterruptedException {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	protected void assertStarts(Activity a, Class<?> screen, String... extras) throws InterruptedException {
		Intent it = started(a);
		org.junit.Assert.assertEquals(screen.getName(), it.getComponent().getClassName());
		for (int i = 0; i + 1 < extras.length; i += 2) {
			org.junit.Assert.assertEquals(extras[i], extras[i + 1], it.getStringExtra(extras[i]));
		}
	}

	/** The place the Baidu location stand-in gives, kept as MainActivity keeps its fixes. */
	protected void located() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("latitude", "28.2282").putString("lontitude", "112.9388").putString("NowAddress", "长沙市").commit();
	}

	/** Scrolls the list to its end and drags it up past its footer, as a user asks for the next page. */
	protected void pullUp(PullToRefreshBase<? extends AbsListView> ptr) throws InterruptedException {
		AbsListView list = ptr.getRefreshableView();
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		int x = ptr.getWidth() / 2, y = ptr.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		int[] ys = { y, y - 30, y - 60, y - 400 };
		for (int i = 0; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}
}
