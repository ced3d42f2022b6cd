/*
 * Exercises the main screen's home feed tab and the screens it opens: the bottom tab bar, the
 * first-run guide, feed paging, the offline retry, the picture strip adapter, video and picture
 * cards, the back-twice warning and the two web pages. feed() is the common entry point. It takes
 * MainActivity's current tab as the home page, waits for its adapter and lays the screen out so
 * that rows exist for rowAt and tap. Paging is checked through both the adapter count and the
 * server's recorded request URLs.
 */
package com.zendara.zendara_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.zendara.zendara_android.activity.HomePageActivity;
import com.zendara.zendara_android.activity.MainActivity;
import com.zendara.zendara_android.activity.NewAddChannelAactivity;
import com.zendara.zendara_android.activity.NewSubScribeActivity;
import com.zendara.zendara_android.activity.PageAdapterActivity;
import com.zendara.zendara_android.activity.TestPlayMediaInWebView;
import com.zendara.zendara_android.activity.UserActivity;
import com.zendara.zendara_android.activity.WebViewActivity;
import com.zendara.zendara_android.adapter.HomeAdapter;
import com.zendara.zendara_android.adapter.HorizontalListViewAdapter;
import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.zendara_android.wight.XListView;

import host.Phone;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FeedTest extends AppTest {

	private HomePageActivity feed(MainActivity main) {
		// The cast fails unless the home tab is current. Callers use feed only right after
		// loginAsDemo.
		HomePageActivity home = (HomePageActivity) currentTab(main);
		Phone.idleUntil(() -> home.adapter != null);
		// Lays out the host MainActivity rather than the tab, since the tab's views sit in the
		// host's window.
		layout(main);
		return home;
	}

	private static boolean shows(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void bottomBarSwitchesTheThreeTabsAndTheirColours() {
		MainActivity main = loginAsDemo();
		assertEquals(10, feed(main).adapter.getCount());
		// On the active tab the red label shows and the plain label hides, while the other tabs
		// keep their plain labels. Each switch below swaps these pairs.
		assertTrue(shows(main, R.id.tv_red_1) && !shows(main, R.id.tv_1) && shows(main, R.id.tv_2));

		main.findViewById(R.id.layout2).performClick();
		assertTrue(currentTab(main) instanceof NewSubScribeActivity);
		assertTrue(shows(main, R.id.tv_red_2) && !shows(main, R.id.tv_2) && shows(main, R.id.tv_1) && !shows(main, R.id.tv_red_1));
		main.findViewById(R.id.layout3).performClick();
		assertTrue(currentTab(main) instanceof UserActivity);
		assertTrue(shows(main, R.id.tv_red_3) && !shows(main, R.id.tv_red_2));
		main.findViewById(R.id.layout1).performClick();
		assertTrue(currentTab(main) instanceof HomePageActivity);
		assertTrue(shows(main, R.id.tv_red_1) && !shows(main, R.id.tv_red_3));
	}

	@Test
	public void firstRunGuideOpensTheChannelCategories() {
		Context app = RuntimeEnvironment.getApplication();
		// Writes "ra3" under the config preferences before logging in. The test expects this to
		// make the guide dialog appear.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("ra3", "ra3").commit();
		loginAsDemo();
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.iv_sub).performClick();
		assertEquals(NewAddChannelAactivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		assertTrue(!guide.isShowing());
		// Using the guide must overwrite the key, so the stored value no longer reads "ra3".
		assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("ra3", null));
	}

	@Test
	public void feedLoadsMoreByTapAndPullUpAndRefreshesByPullDown() {
		MainActivity main = loginAsDemo();
		HomePageActivity home = feed(main);
		XListView list = home.lv_homepage;
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// A footer tap adds page 2, taking the feed from 10 to 20 entries.
		Phone.idleUntil(() -> home.adapter.getCount() == 20);
		// Page 1 runs from post 40 down to post 31, ten posts. So page 2 is asked with min_aid=31,
		// the id of page 1's last post, plus that post's date.
		assertTrue("later pages are anchored at page 1's last post", server.requests().stream()
				.anyMatch(url -> url.contains("index?page=2&min_aid=31&min_date=1796111600&")));

		layout(main);
		list.setSelection(list.getCount() - 2);
		layout(main);
		// With the list scrolled near its end, an upward drag of 300 pixels starting near the
		// bottom edge must load page 3.
		drag(list, 100, list.getHeight() - 20, -300);
		Phone.idleUntil(() -> home.adapter.getCount() == 30);
		// Thirty posts counting down from 40 end at index 29 with post 40 − 29 = 11.
		assertEquals("the oldest post of page 3", "美食日记 第11期", HomeAdapter.datas.get(29).video_title);

		list.setSelection(0);
		layout(main);
		// From the top, a downward drag of 400 pixels refreshes the feed. The count falls back to
		// 10 and the newest post, 40, comes first again.
		drag(list, 100, 20, 400);
		Phone.idleUntil(() -> home.adapter != null && home.adapter.getCount() == 10);
		assertEquals("美食日记 第40期", HomeAdapter.datas.get(0).video_title);
		List<String> asked = server.requests();
		// Every page=1 request, including the first load and the refresh, must carry min_aid=0 and
		// no min_date value.
		assertTrue("a refresh asks page 1 with no anchor", asked.stream().filter(url -> url.contains("index?page=1&"))
				.allMatch(url -> url.contains("min_aid=0&min_date=&")));
	}

	@Test
	public void feedWithoutNetworkClosesItsDialogAndAsksTheFailedPageAgain() throws Exception {
		HomePageActivity home = openOffline(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
		// With no network the feed must close its dialog and ask "/index?" again.
		failedPageIsAskedAgain(home.lv_homepage, "/index?");
	}

	@Test
	public void pictureStripRowsShowTheirPictureAndText() {
		// ImgeList is an inner class of Data, which is itself an inner class of NewHomePageBean.
		// Java therefore needs an outer instance at each level to create it.
		NewHomePageBean.Data.ImgeList picture = new NewHomePageBean().new Data().new ImgeList();
		picture.content = "图1";
		View row = new HorizontalListViewAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(picture), null)
				.getView(0, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_list_item).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_list_item).getVisibility());
	}

	@Test
	public void videoCardOpensTheVideoAndPictureCardOpensThePager() {
		MainActivity main = loginAsDemo();
		HomePageActivity home = feed(main);
		XListView list = home.lv_homepage;
		View video = rowAt(list, 1);
		assertEquals("播放1480次", ((TextView) video.findViewById(R.id.tv_read)).getText().toString());
		// Clicking the video card must start the in-WebView player with that post's share URL as
		// "src".
		list.performItemClick(video, 1, 0);
		Intent play = Phone.nextStarted();
		assertEquals(TestPlayMediaInWebView.class.getName(), play.getComponent().getClassName());
		assertEquals("http://share.example/video/40.html", play.getStringExtra("src"));

		View pictures = rowAt(list, 2);
		ViewGroup strip = (ViewGroup) pictures.findViewById(R.id.hl_list);
		assertEquals(3, strip.getChildCount());
		View second = strip.getChildAt(1);
		// A y of 5 and an x just inside the second picture's left edge aim the tap at that
		// picture. The pager then opens on it, shown as "2/3".
		tap(strip, second.getLeft() + 5, 5);
		PageAdapterActivity pager = open(PageAdapterActivity.class);
		assertEquals("2/3", ((TextView) pager.findViewById(R.id.tv_person)).getText().toString());
		assertEquals("9号现场", ((TextView) pager.findViewById(R.id.tv_username)).getText().toString());
		((ViewPager) pager.findViewById(R.id.vp_viewpager)).setCurrentItem(2);
		assertEquals("3/3", ((TextView) pager.findViewById(R.id.tv_person)).getText().toString());
		pager.findViewById(R.id.bt_play).performClick();
		assertEquals("http://share.example/video/39.html", Phone.nextStarted().getStringExtra("src"));
	}

	@Test
	public void addIconOpensCategoriesAndBackOnceWarns() {
		MainActivity main = loginAsDemo();
		HomePageActivity home = feed(main);
		home.findViewById(R.id.iv_home_subscribe).performClick();
		assertEquals(NewAddChannelAactivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		// A single back press must only show the toast and leave the main screen running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast("再按一次退出程序");
		assertTrue(!main.isFinishing());
	}

	@Test
	public void videoPageAndWebPageLoadTheirSrcAndCloseOnBack() {
		Context app = RuntimeEnvironment.getApplication();
		String src = "http://share.example/video/3.html";
		TestPlayMediaInWebView video = Phone.launch(new Intent(app, TestPlayMediaInWebView.class).putExtra("src", src));
		// Both screens load the "src" extra unchanged. The player also has JavaScript enabled and
		// closes on back.
		assertEquals(src, shadowOf(video.webView).getLastLoadedUrl());
		assertTrue(video.webView.getSettings().getJavaScriptEnabled());
		video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(video.isFinishing());

		WebViewActivity web = Phone.launch(new Intent(app, WebViewActivity.class).putExtra("src", src));
		assertEquals(src, shadowOf((WebView) web.findViewById(R.id.web_goods_move)).getLastLoadedUrl());
		web.findViewById(R.id.iv_back).performClick();
		assertTrue(web.isFinishing());
	}
}
