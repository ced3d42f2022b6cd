/*
 * Checks the subscriptions tab and the older subscriptions screen, which group the account's
 * channels under pinyin initials with a letter side bar and a count footer. It also checks the
 * subscribed-channel page. toggle() flips subscriptions straight at the server with a POST
 * carrying the cookie saved under "set-cookie", so each test sets its server state before opening
 * a screen. rows() builds every row from the wrapped adapter, and touchLastLetter drives the side
 * bar with raw touch events.
 */
package com.zendara.zendara_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.zendara.zendara_android.activity.MainActivity;
import com.zendara.zendara_android.activity.NewAddChannelAactivity;
import com.zendara.zendara_android.activity.NewSubScribeActivity;
import com.zendara.zendara_android.activity.PageAdapterActivity;
import com.zendara.zendara_android.activity.SubScribeActivity;
import com.zendara.zendara_android.activity.SubScribeListActivity;
import com.zendara.zendara_android.sort.SideBar;

import host.Phone;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SubscriptionTest extends AppTest {

	/** Each row as its letter heading (when shown) and name: "[A]Alps Walker". */
	private static String rows(ListView list) {
		// The list has header or footer views, so getAdapter returns a HeaderViewListAdapter and
		// the cast unwraps it. Calling getView with a null convertView builds every position
		// whether or not it is on screen.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView letter = (TextView) row.findViewById(R.id.catalog);
			// The heading shows only on the first row of each letter. In "[B]Burger Lab 背包客", 背包客
			// shares B and gets no bracket.
			sb.append(i > 0 ? " " : "").append(letter.getVisibility() == View.VISIBLE ? "[" + letter.getText() + "]" : "")
					.append(((TextView) row.findViewById(R.id.title)).getText());
		}
		return sb.toString();
	}

	private static ListView subscriptions(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		Phone.idleUntil(() -> list.getAdapter() != null);
		// A tab screen hosted in MainActivity has a parent, and that parent's window is laid out.
		// A standalone screen is laid out itself.
		layout(screen.getParent() != null ? screen.getParent() : screen);
		return list;
	}

	/** Touches the side bar on its last letter and lifts; returns the letter that the overlay showed. */
	private static String touchLastLetter(Activity screen) {
		SideBar side = (SideBar) screen.findViewById(R.id.sidrbar);
		TextView overlay = (TextView) screen.findViewById(R.id.dialog);
		long t = 0;
		// A y of two pixels above the bar's bottom hits its last letter. ACTION_DOWN must show the
		// overlay with that letter, and ACTION_UP must hide it as INVISIBLE, not GONE.
		side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() - 2, 0));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		String letter = overlay.getText().toString();
		side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, side.getHeight() - 2, 0));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		return letter;
	}

	/** Toggles the demo account's subscription to each of these channels, straight at the server. */
	private static void toggle(int... ids) throws Exception {
		String cookie = RuntimeEnvironment.getApplication().getSharedPreferences("set-cookie", Context.MODE_PRIVATE)
				.getString("cookie", "");
		for (int id : ids) {
			// Sends one POST per id with the body user_id=<id> and requires HTTP 200 before the
			// next id.
			HttpURLConnection conn = (HttpURLConnection) new URL("https://share.example/app/v5.0.0/user/toggle/subscribe")
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", cookie);
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(("user_id=" + id).getBytes());
			}
			assertEquals(HttpURLConnection.HTTP_OK, conn.getResponseCode());
		}
	}

	@Test
	public void tabListsSubscriptionsByPinyinWithCountSideBarAndRows() throws Exception {
		MainActivity main = loginAsDemo();
		// The account starts with channels 1, 2, 5, 6 and 9, which is why removing those five
		// leaves zero below. Toggling 10 adds 长沙小吃 for six in all.
		toggle(10);
		main.findViewById(R.id.layout2).performClick();
		NewSubScribeActivity tab = (NewSubScribeActivity) currentTab(main);
		ListView list = subscriptions(tab);
		assertEquals("[A]Alps Walker [B]Burger Lab 背包客 [M]美食日记 [Z]长沙小吃 [#]9号现场", rows(list));
		assertEquals("6个频道", ((TextView) tab.findViewById(R.id.footer_hint_textview)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.sidrbar).getVisibility());
		// iniArray holds each heading letter once, in list order, with # last for the name that
		// starts with a digit.
		assertEquals("A B M Z #", String.join(" ", NewSubScribeActivity.iniArray));

		assertEquals("#", touchLastLetter(tab));
		layout(main);
		// Touching # must select position 5, the 9号现场 row.
		assertEquals(5, list.getSelectedItemPosition());

		StringBuilder opened = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			View row = rowAt(list, i);
			String name = ((TextView) row.findViewById(R.id.title)).getText().toString();
			String post = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
			// Each row's second line is that channel's latest post title, which begins with the
			// channel name followed by " 第".
			assertTrue(name + " shows " + post, post.startsWith(name + " 第"));
			list.performItemClick(row, i, 0);
			Intent channel = Phone.nextStarted();
			assertEquals(SubScribeListActivity.class.getName(), channel.getComponent().getClassName());
			assertEquals(name + "的频道简介", channel.getStringExtra("content"));
			opened.append(i > 0 ? " " : "").append(channel.getStringExtra("nickName")).append("=").append(channel.getStringExtra("ID"));
		}
		assertEquals("Alps Walker=5 Burger Lab=2 背包客=6 美食日记=1 长沙小吃=10 9号现场=9", opened.toString());
		rowAt(list, 6);
		tapOn(tab.findViewById(R.id.footer_hint_textview));
		// Position 6 is past the six channel rows. Tapping the count footer must start nothing and
		// leave the tab open.
		assertNull("the count is no row", Phone.nextStarted());
		assertFalse(tab.isFinishing());
		tab.findViewById(R.id.iv_add_subscribe).performClick();
		assertEquals(NewAddChannelAactivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
	}

	@Test
	public void withNoSubscriptionsTheSideBarHides() throws Exception {
		MainActivity main = loginAsDemo();
		// Removes all five starting subscriptions. An empty list must show "0个频道" and hide the
		// side bar completely.
		toggle(1, 2, 5, 6, 9);
		main.findViewById(R.id.layout2).performClick();
		NewSubScribeActivity tab = (NewSubScribeActivity) currentTab(main);
		subscriptions(tab);
		assertEquals("0个频道", ((TextView) tab.findViewById(R.id.footer_hint_textview)).getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.sidrbar).getVisibility());
	}

	@Test
	public void subscribedChannelPageFlipsLoadsMoreAndOpensPicturesAndVideos() {
		loginAsDemo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubScribeListActivity.class)
				.putExtra("nickName", "美食日记").putExtra("content", "美食日记的频道简介").putExtra("ID", "1")
				.putExtra("position", 3);
		SubScribeListActivity page = Phone.launch(intent);
		assertEquals("美食日记", ((TextView) page.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("美食日记的频道简介", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
		// As on the channel page, the first load gives 10 posts and a footer tap adds 4 more.
		Phone.idleUntil(() -> SubScribeListActivity.data != null && SubScribeListActivity.data.size() == 10);
		page.findViewById(R.id.xlistview_footer_content).performClick();
		Phone.idleUntil(() -> SubScribeListActivity.data.size() == 14);
		layout(page);
		tapOn(page.findViewById(R.id.tv_content));
		assertNull("the description is no row", Phone.nextStarted());
		assertFalse(page.isFinishing());

		// Unsubscribing and then subscribing again must each confirm with a toast and swap which
		// button shows.
		page.findViewById(R.id.no_subcribe).performClick();
		waitForToast("取消订阅成功");
		assertEquals(View.VISIBLE, page.findViewById(R.id.is_subcribe).getVisibility());
		page.findViewById(R.id.is_subcribe).performClick();
		waitForToast("订阅成功");
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_subcribe).getVisibility());

		layout(page);
		ListView list = (ListView) page.findViewById(R.id.listview_userhome);
		list.performItemClick(rowAt(list, 2), 2, 0);
		assertEquals("http://share.example/video/40.html", Phone.nextStarted().getStringExtra("src"));
		ViewGroup strip = (ViewGroup) rowAt(list, 3).findViewById(R.id.hl_list);
		// Tapping just inside the first picture opens the pager on "1/3". Moving to item 1 then
		// shows "2/3".
		tap(strip, strip.getChildAt(0).getLeft() + 5, 5);
		PageAdapterActivity pager = open(PageAdapterActivity.class);
		assertEquals("1/3", ((TextView) pager.findViewById(R.id.tv_person)).getText().toString());
		((ViewPager) pager.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
		assertEquals("2/3", ((TextView) pager.findViewById(R.id.tv_person)).getText().toString());
	}

	@Test
	public void subscribedChannelPageWithoutNetworkClosesItsDialogAndAsksTheFailedPageAgain() throws Exception {
		SubScribeListActivity page = openOffline(new Intent(RuntimeEnvironment.getApplication(), SubScribeListActivity.class)
				.putExtra("nickName", "美食日记").putExtra("ID", "1"));
		failedPageIsAskedAgain(page.findViewById(R.id.listview_userhome), "/index?");
	}

	@Test
	public void olderSubscriptionsScreenShowsTheSameListJumpsAndOpensThePage() throws Exception {
		loginAsDemo();
		toggle(10);
		SubScribeActivity screen = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), SubScribeActivity.class));
		ListView list = subscriptions(screen);
		// The older screen must give the same grouping and count as the tab for the same server
		// state.
		assertEquals("[A]Alps Walker [B]Burger Lab 背包客 [M]美食日记 [Z]长沙小吃 [#]9号现场", rows(list));
		assertEquals("6个频道", ((TextView) screen.findViewById(R.id.footer_hint_textview)).getText().toString());
		assertEquals("#", touchLastLetter(screen));
		layout(screen);
		assertEquals(5, list.getSelectedItemPosition());
		// Position 4 is 长沙小吃, the fifth row in the order shown above.
		list.performItemClick(rowAt(list, 4), 4, 0);
		Intent channel = Phone.nextStarted();
		assertEquals(SubScribeListActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("长沙小吃", channel.getStringExtra("nickName"));
		assertEquals("长沙小吃的频道简介", channel.getStringExtra("content"));
		rowAt(list, 6);
		tapOn(screen.findViewById(R.id.footer_hint_textview));
		assertNull("the count is no row", Phone.nextStarted());
		assertFalse(screen.isFinishing());
	}
}
