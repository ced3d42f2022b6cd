package com.zendara.zendara_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.zendara.zendara_android.activity.LoginActivity;
import com.zendara.zendara_android.activity.MainActivity;
import com.zendara.zendara_android.utils.DialogUtil;

import host.Phone;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Each test gets a new install of the app and a new app server with its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static final String DEMO_PHONE = "13800138000";
	protected static final String DEMO_PASSWORD = "123456";
	protected AppServer server;

	@Before
	public void startServer() throws Exception {
		server = Phone.startServer();
		// the loading dialog of an earlier test's window belongs to no window of this one
		java.lang.reflect.Field loading = DialogUtil.class.getDeclaredField("loadingDialog");
		loading.setAccessible(true);
		loading.set(null, null);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		for (String url : server.requests()) {
			// the app's own requests go over https; pictures, pages and the apk are where the server says
			assertTrue(url, url.startsWith("https://") || url.matches("http://share\\.example/(img|video|share|download)/.*"));
		}
	}

	/** Opens a screen with the network down (the server stopped): its loading dialog goes. */
	protected <T extends Activity> T openOffline(Intent intent) throws Exception {
		server.stop();
		T screen = Phone.launch(intent);
		java.lang.reflect.Field loading = DialogUtil.class.getDeclaredField("loadingDialog");
		loading.setAccessible(true);
		Phone.idleUntil(() -> {
			try {
				return loading.get(null) == null || !((Dialog) loading.get(null)).isShowing();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return screen;
	}

	/**
	 * With the network down, the list's next page fails and its footer stops loading; with it up again
	 * (a new server from the seed), the next tap asks for that same page (2) of this path.
	 */
	protected void failedPageIsAskedAgain(View list, String path) throws Exception {
		server.stop();
		TextView hint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Phone.idleUntil(() -> hint.getText().toString().equals("查看更多"));
		server = Phone.startServer();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		Phone.idleUntil(() -> hint.getText().toString().equals("查看更多"));
		String asked = server.requests().stream().filter(url -> url.contains(path)).findFirst().get();
		assertTrue(asked, asked.contains("page=2&"));
	}

	/** Logs in through the login screen, as a user would, and returns the main screen it opens. */
	protected MainActivity login(String phone, String password) {
		LoginActivity login = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.bt_login).performClick();
		Intent main = waitForStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return Phone.launch(main);
	}

	protected MainActivity loginAsDemo() {
		return login(DEMO_PHONE, DEMO_PASSWORD);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The next activity that the app starts, waiting for its requests. */
	protected static Intent waitForStarted() {
		Intent[] started = new Intent[1];
		Phone.idleUntil(() -> (started[0] = Phone.nextStarted()) != null);
		return started[0];
	}

	protected static <T extends Activity> T open(Class<T> expected) {
		Intent intent = waitForStarted();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Phone.launch(intent);
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) {
		Phone.idleUntil(() -> ShadowToast.showedToast(text));
	}

	/** Waits until the activity lays out again, so that new rows and pages exist as views. */
	protected static void layout(Activity activity) {
		Phone.idleFor(50);
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
	}

	/** A finger pressed at (x, y) of the view, moved by dy in steps, and lifted. */
	protected static void drag(View view, float x, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A tap at (x, y) of the view. */
	protected static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger's tap on the middle of a view, given to its window, and the time that a tap takes. */
	protected static void tapOn(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The view of a list's row at this position (headers count), scrolled into view. */
	protected static View rowAt(ListView list, int position) {
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			layout((Activity) list.getContext());
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static Activity currentTab(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
