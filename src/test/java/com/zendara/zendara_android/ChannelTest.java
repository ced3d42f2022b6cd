/*
 * Drives the channel screens through Robolectric as the demo account: the category pager, keyword
 * search, a single channel's page and the older channel list. Each test launches a screen and
 * waits with Phone.idleUntil until its data has arrived. It then lays the screen out and reads
 * each list back as one "name:+ / name:-" string, so a whole list's subscription state is checked
 * in a single assertion. Subscribe and unsubscribe taps are confirmed by waiting for their toast
 * before the rows are read again. The offline cases pass a list to failedPageIsAskedAgain along
 * with the path its repeated request must contain.
 */
package com.zendara.zendara_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.zendara.zendara_android.activity.AddChannelAactivity;
import com.zendara.zendara_android.activity.FindSuggPageAactivity;
import com.zendara.zendara_android.activity.ListViewItemActivity;
import com.zendara.zendara_android.activity.NewAddChannelAactivity;
import com.zendara.zendara_android.activity.PageAdapterActivity;
import com.zendara.zendara_android.activity.TestPlayMediaInWebView;
import com.zendara.zendara_android.sort.ClearEditText;

import host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ChannelTest extends AppTest {

	@Before
	public void logIn() {
		// Runs before every test, so each test starts logged in and its subscription taps act on
		// the demo account.
		loginAsDemo();
	}

	/**
	 * The application context plus an explicit class make a component Intent. The generic return
	 * lets Phone.launch hand back the exact activity type, so callers need no cast.
	 */
	private static <T extends Activity> T launch(Class<T> screen) {
		return Phone.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Row texts and which subscribe button shows, as "name:+" (subscribe shows) or "name:-" (unsubscribe). */
	private static String rows(ListView list) {
		// Walks getChildCount, so it sees only rows that are attached as child views, not the
		// adapter's full count. A list must be laid out before it is read, which is why layout()
		// comes before each call.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.tv_nickname);
			// Children without a tv_nickname, such as a header or footer, are skipped and add
			// nothing to the string.
			if (name != null) {
				boolean subscribe = row.findViewById(R.id.bt_issubcribe).getVisibility() == View.VISIBLE;
				boolean unsubscribe = row.findViewById(R.id.bt_nosubcribe).getVisibility() == View.VISIBLE;
				// Exactly one of the two buttons must show. A row showing both buttons, or
				// neither, fails here, before it is described.
				assertTrue(subscribe != unsubscribe);
				// Rows are joined with single spaces. For example, a row named 甜品屋 whose subscribe
				// button shows adds "甜品屋:+".
				sb.append(sb.length() > 0 ? " " : "").append(name.getText()).append(subscribe ? ":+" : ":-");
			}
		}
		return sb.toString();
	}

	private static ListView page(ViewPager pager, int index) {
		// Indexes the pager's child views rather than its adapter. This works because the test
		// first waits until all three pages are attached as children.
		return (ListView) pager.getChildAt(index).findViewById(R.id.new_addlistView);
	}

	@Test
	public void categoriesShowOnePagePerCategoryWithEachChannelsState() throws Exception {
		// setup() takes the activity through create, start and resume. The controller is kept so
		// that the lifecycle can be cycled and the activity recreated later.
		ActivityController<NewAddChannelAactivity> shown = Robolectric.buildActivity(NewAddChannelAactivity.class).setup();
		NewAddChannelAactivity categories = shown.get();
		ViewPager pager = (ViewPager) categories.findViewById(R.id.pager);
		// Three children means one page per category. Reading pages before then would fail on
		// getChildAt.
		Phone.idleUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 3);
		layout(categories);
		// A second layout after a short idle attaches rows that arrived after the first pass, so
		// rows() sees every page's children.
		Phone.idleFor(300);
		layout(categories);
		ViewGroup strip = (ViewGroup) categories.findViewById(R.id.hsv_content);
		assertEquals(3, strip.getChildCount());
		assertEquals("美食", ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getText().toString());
		// Page 0 lists four channels and pages 1 and 2 list three each. The mixed signs show that
		// every page reflects the account's own subscriptions.
		assertEquals("美食日记:- Burger Lab:- 甜品屋:+ 长沙小吃:+", rows(page(pager, 0)));
		assertEquals("旅行者:+ Alps Walker:- 背包客:-", rows(page(pager, 1)));
		assertEquals("音乐台:+ Jazz Night:+ 9号现场:-", rows(page(pager, 2)));

		// Tapping the third tab in the strip selects page 2. The test also expects the img1
		// indicator to carry an animation once the page changes.
		strip.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(categories.findViewById(R.id.img1).getAnimation() != null);

		ListView travel = page(pager, 1);
		// Index 1 is 旅行者, the first channel on the page, so position 0 holds a row without
		// tv_nickname. Likewise index 2 below is Alps Walker.
		rowAt(travel, 1).findViewById(R.id.bt_issubcribe).performClick();
		waitForToast("订阅成功");
		assertEquals("旅行者:- Alps Walker:- 背包客:-", rows(travel));
		rowAt(travel, 2).findViewById(R.id.bt_nosubcribe).performClick();
		waitForToast("取消订阅成功");
		assertEquals("旅行者:- Alps Walker:+ 背包客:-", rows(travel));

		// Taps the footer to load more before the item click, so the click targets a list that has
		// already paged.
		travel.findViewById(R.id.xlistview_footer_content).performClick();
		Phone.idleFor(300);
		// Item position 2 is Alps Walker, which the started Intent confirms through its "name"
		// extra.
		travel.performItemClick(rowAt(travel, 2), 2, 0);
		Intent channel = Phone.nextStarted();
		assertEquals("Alps Walker", channel.getStringExtra("name"));
		ListViewItemActivity page = Phone.launch(channel);
		assertEquals("Alps Walker的频道简介", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.is_subcribe).getVisibility());
		page.findViewById(R.id.is_subcribe).performClick();
		Phone.idleUntil(() -> page.findViewById(R.id.no_subcribe).getVisibility() == View.VISIBLE);
		// Cycles the category screen through pause, stop and restart back to resume. The test
		// expects the subscription made on the channel page to appear in the travel rows without a
		// new launch.
		shown.pause().stop().restart().start().resume();
		Phone.idleFor(300);
		layout(categories);
		assertEquals("back from the channel page", "旅行者:- Alps Walker:- 背包客:-", rows(travel));

		// recreate() builds a new activity instance, so the pager must be looked up again. Its
		// rows must still show Alps Walker as subscribed.
		shown.recreate();
		ViewPager again = (ViewPager) shown.get().findViewById(R.id.pager);
		Phone.idleUntil(() -> again.getAdapter() != null && again.getChildCount() == 3);
		Phone.idleFor(300);
		layout(shown.get());
		assertEquals("recreated by the system", "旅行者:- Alps Walker:- 背包客:-", rows(page(again, 1)));
		// Uses page 0 of the recreated pager to check that a failed request is asked again with
		// the channel-list path.
		failedPageIsAskedAgain(page(again, 0), "/user/class/channel?");
	}

	@Test
	public void backAndSearchFromTheCategories() {
		NewAddChannelAactivity categories = launch(NewAddChannelAactivity.class);
		// The search icon must start the search screen. The Intent is read with nextStarted rather
		// than launched.
		categories.findViewById(R.id.iv_search_new).performClick();
		assertEquals(FindSuggPageAactivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		NewAddChannelAactivity again = launch(NewAddChannelAactivity.class);
		// Back runs on a fresh instance and must finish that activity.
		again.findViewById(R.id.ll_back_new).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void searchShowsMatchesOrNothingFoundAndOpensAChannel() {
		FindSuggPageAactivity search = launch(FindSuggPageAactivity.class);
		ClearEditText field = (ClearEditText) search.findViewById(R.id.filter_edit_find);
		ListView list = (ListView) search.findViewById(R.id.lv_addlistView_find);
		// A keyword with no match hides the list and shows the tv_find message instead.
		field.setText("zzz");
		Phone.idleUntil(() -> search.findViewById(R.id.tv_find).getVisibility() == View.VISIBLE);
		assertEquals("未找到相关应用", ((TextView) search.findViewById(R.id.tv_find)).getText().toString());

		field.setText("a");
		Phone.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		layout(search);
		assertEquals("Burger Lab:- Alps Walker:- Jazz Night:+", rows(list));
		// Here index 2 is Jazz Night, the third row. This list has no leading row, unlike the
		// category pages.
		rowAt(list, 2).findViewById(R.id.bt_issubcribe).performClick();
		waitForToast("订阅成功");
		layout(search);
		assertEquals("Burger Lab:- Alps Walker:- Jazz Night:-", rows(list));
		// Three texts in a row that differ only in case. The wait counts the lowercased URLs
		// containing keyword=al until all three requests were sent, and then only the last reply
		// may fill the list.
		field.setText("al");
		field.setText("Al");
		field.setText("Al");
		Phone.idleUntil(() -> server.requests().stream().filter(url -> url.toLowerCase().contains("keyword=al")).count() == 3);
		Phone.idleFor(300);
		layout(search);
		assertEquals("only the last text's answer", "Alps Walker:-", rows(list));
		field.setText("a");
		Phone.idleUntil(() -> list.getAdapter().getCount() == 3);
		layout(search);

		list.performItemClick(rowAt(list, 2), 2, 0);
		ListViewItemActivity channel = open(ListViewItemActivity.class);
		assertEquals("Jazz Night", ((TextView) channel.findViewById(R.id.tv_username)).getText().toString());
		// Jazz Night is now subscribed, so its page shows the unsubscribe button and hides the
		// subscribe one.
		assertEquals(View.GONE, channel.findViewById(R.id.is_subcribe).getVisibility());
		assertEquals(View.VISIBLE, channel.findViewById(R.id.no_subcribe).getVisibility());

		// Index 2 of getCompoundDrawables is the right-hand drawable. The tap lands two pixels
		// inside the right padding, where that icon is drawn, and must empty the field and remove
		// the icon.
		assertNotNull("the clear icon shows while there is text", field.getCompoundDrawables()[2]);
		tap(field, field.getWidth() - field.getPaddingRight() - 2, field.getHeight() / 2);
		assertEquals("", field.getText().toString());
		assertNull(field.getCompoundDrawables()[2]);

		// Back from search must open the category screen.
		search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(NewAddChannelAactivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
	}

	@Test
	public void channelPageShowsItsPostsLoadsMoreAndOpensPicturesAndVideos() {
		// Starts the channel page from extras alone, marked as subscribed. Position 0 and ID "1"
		// identify 美食日记.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListViewItemActivity.class)
				.putExtra("name", "美食日记").putExtra("introduction", "美食日记的频道简介").putExtra("ID", "1")
				.putExtra("position", 0).putExtra("subscribed", true);
		ListViewItemActivity page = Phone.launch(intent);
		assertEquals("美食日记的频道简介", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_subcribe).getVisibility());
		// data is a static field on the activity. The first load brings 10 posts and a footer tap
		// adds 4 more, for 14.
		Phone.idleUntil(() -> ListViewItemActivity.data != null && ListViewItemActivity.data.size() == 10);
		page.findViewById(R.id.xlistview_footer_content).performClick();
		Phone.idleUntil(() -> ListViewItemActivity.data.size() == 14);
		layout(page);
		// Tapping the description must start nothing and must not close the page.
		tapOn(page.findViewById(R.id.tv_content));
		assertNull("the description is no row", Phone.nextStarted());
		assertFalse(page.isFinishing());

		page.findViewById(R.id.no_subcribe).performClick();
		waitForToast("取消订阅成功");
		assertEquals(View.VISIBLE, page.findViewById(R.id.is_subcribe).getVisibility());

		layout(page);
		ListView list = (ListView) page.findViewById(R.id.listview_userhome);
		// Item position 2 opens the newest video post. Row 3's picture strip is then tapped just
		// inside its third child.
		list.performItemClick(rowAt(list, 2), 2, 0);
		assertEquals("http://share.example/video/40.html", Phone.nextStarted().getStringExtra("src"));
		ViewGroup strip = (ViewGroup) rowAt(list, 3).findViewById(R.id.hl_list);
		tap(strip, strip.getChildAt(2).getLeft() + 5, 5);
		PageAdapterActivity pager = open(PageAdapterActivity.class);
		// The third picture shows the counter "3/3", one-based, while the pager's current item is
		// 2.
		assertEquals("3/3", ((TextView) pager.findViewById(R.id.tv_person)).getText().toString());
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.vp_viewpager)).getCurrentItem());
		pager.findViewById(R.id.bt_play).performClick();
		assertEquals("http://share.example/video/31.html", Phone.nextStarted().getStringExtra("src"));
	}

	@Test
	public void channelPageWithoutNetworkClosesItsDialogAndAsksTheFailedPageAgain() throws Exception {
		ListViewItemActivity page = openOffline(new Intent(RuntimeEnvironment.getApplication(), ListViewItemActivity.class)
				.putExtra("name", "美食日记").putExtra("ID", "1"));
		// With no network the channel page must close its dialog and ask "/index?" again.
		failedPageIsAskedAgain(page.findViewById(R.id.listview_userhome), "/index?");
	}

	@Test
	public void olderChannelListTogglesSearchesAndGoesBack() throws Exception {
		AddChannelAactivity channels = launch(AddChannelAactivity.class);
		ListView list = (ListView) channels.findViewById(R.id.lv_addlistView);
		Phone.idleUntil(() -> list.getAdapter() != null);
		layout(channels);
		// The older list fills all 10 adapter entries. The check covers only the first four rows,
		// since only attached children are read.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(rows(list).startsWith("美食日记:- Burger Lab:- 甜品屋:+ 旅行者:+"));
		// Index 2 is 甜品屋, the third row, so this list has no leading row either.
		rowAt(list, 2).findViewById(R.id.bt_issubcribe).performClick();
		waitForToast("订阅成功");
		Phone.idleFor(300);
		layout(channels);
		assertTrue(rows(list).startsWith("美食日记:- Burger Lab:- 甜品屋:-"));

		list.performItemClick(rowAt(list, 3), 3, 0);
		// Row 3 is 旅行者, which is unsubscribed. Its "subscribed" extra must be false, and the
		// default of true makes a missing extra fail.
		assertEquals(false, Phone.nextStarted().getBooleanExtra("subscribed", true));
		channels.findViewById(R.id.iv_search).performClick();
		assertEquals(FindSuggPageAactivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		channels.findViewById(R.id.ll_back).performClick();
		assertTrue(channels.isFinishing());

		// Opening the older list offline must show the network-failure toast.
		openOffline(new Intent(RuntimeEnvironment.getApplication(), AddChannelAactivity.class));
		waitForToast("网络连接失败");
	}
}
