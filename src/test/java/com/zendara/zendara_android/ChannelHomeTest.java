/*
 * Drives a channel's home screen against the test server: post rows, paging, subscribing, sharing,
 * the report menu and report screen, and the picture pager. channelHome logs in, opens the demo
 * channel and waits for its first page of 10 posts to be laid out, so each test starts from rows
 * that exist as views.
 */
package com.zendara.zendara_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.zendara.zendara_android.activity.HomepagerListActivity;
import com.zendara.zendara_android.activity.PageAdapterActivity;
import com.zendara.zendara_android.activity.TipOffActivity;

import host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ChannelHomeTest extends AppTest {

	private HomepagerListActivity channelHome() {
		loginAsDemo();
		// The extras give the channel name, introduction, id, background picture and position that
		// the screen shows and requests.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomepagerListActivity.class)
				.putExtra("nickName", "美食日记").putExtra("content", "美食日记的频道简介").putExtra("ID", "1")
				.putExtra("bg_img", "http://share.example/img/bg1.png").putExtra("position", 0);
		HomepagerListActivity home = Phone.launch(intent);
		// The screen keeps its posts in a static list, so the wait polls it until the first page
		// of 10 has arrived.
		Phone.idleUntil(() -> HomepagerListActivity.data != null && HomepagerListActivity.data.size() == 10);
		// Lays the activity out again so the newly loaded rows exist as views.
		layout(home);
		return home;
	}

	/** The row of the list at this adapter position (after the two headers). */
	private static View row(HomepagerListActivity home, int position) {
		// rowAt counts header rows, so adapter position 0 is list position 2.
		return rowAt((ListView) home.findViewById(R.id.listview_userhome), position + 2);
	}

	@Test
	public void rowsShowTheChannelsPostsLoadMoreAndSubscriptionFlips() {
		HomepagerListActivity home = channelHome();
		View first = row(home, 0);
		assertEquals("美食日记", ((TextView) first.findViewById(R.id.tv_username_home)).getText().toString());
		assertEquals("阅读1480", ((TextView) first.findViewById(R.id.tv_read)).getText().toString());
		// The footer tap asks for the next page; the seed holds four more posts, giving 14.
		home.findViewById(R.id.xlistview_footer_content).performClick();
		Phone.idleUntil(() -> HomepagerListActivity.data.size() == 14);

		// Unsubscribing and resubscribing swap which of the two buttons is visible.
		home.findViewById(R.id.no_subcribe).performClick();
		waitForToast("取消订阅成功");
		assertEquals(View.VISIBLE, home.findViewById(R.id.is_subcribe).getVisibility());
		home.findViewById(R.id.is_subcribe).performClick();
		waitForToast("订阅成功");
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_subcribe).getVisibility());
	}

	@Test
	public void aChannelNotSubscribedToOffersSubscribeAndAsksAFailedPageAgain() throws Exception {
		loginAsDemo();
		HomepagerListActivity home = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), HomepagerListActivity.class)
				.putExtra("nickName", "甜品屋").putExtra("ID", "3"));
		// For a channel the user has not subscribed to, the subscribe button becomes visible once
		// the posts arrive.
		Phone.idleUntil(() -> HomepagerListActivity.data != null && home.findViewById(R.id.is_subcribe).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.is_subcribe).performClick();
		waitForToast("订阅成功");
		assertEquals(View.VISIBLE, home.findViewById(R.id.no_subcribe).getVisibility());
		// Checks that a failed request for page 2 of this channel's posts is asked for again after
		// the network returns.
		failedPageIsAskedAgain(home.findViewById(R.id.listview_userhome), "/index?");
	}

	@Test
	public void shareOffersThePlatformsAndReportsTheOutcome() {
		HomepagerListActivity home = channelHome();
		row(home, 0).findViewById(R.id.iv_share).performClick();
		AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(platforms).getItems();
		// The share dialog lists three platforms in a fixed order.
		assertArrayEquals(new String[] { "Wechat", "QQ", "SinaWeibo" }, new String[] { items[0].toString(),
				items[1].toString(), items[2].toString() });
		// Choosing the second platform must end with the success toast.
		shadowOf(platforms).clickOnItem(1);
		waitForToast("分享成功");
	}

	@Test
	public void reportOpensTheReportScreenAndCancelCloses() {
		HomepagerListActivity home = channelHome();
		row(home, 1).findViewById(R.id.iv_tipoff).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu shows the row's time as the server seed gives it.
		assertEquals("2026-12-11 07:00", ((Button) menu.findViewById(R.id.btn_txt_riqi)).getText().toString());
		menu.findViewById(R.id.txt_cancle).performClick();
		assertFalse(menu.isShowing());

		row(home, 1).findViewById(R.id.iv_tipoff).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_oof).performClick();
		Intent report = Phone.nextStarted();
		assertEquals(TipOffActivity.class.getName(), report.getComponent().getClassName());
		// The report screen receives the integer id of the second row's post.
		assertEquals(31, report.getIntExtra("ID", 0));
	}

	@Test
	public void reportScreenSelectsOneReasonAndSendsIt() {
		loginAsDemo();
		TipOffActivity report = Phone.launch(new Intent(RuntimeEnvironment.getApplication(), TipOffActivity.class)
				.putExtra("ID", 31));
		report.findViewById(R.id.tv_send).performClick();
		// Sending with no reason selected is refused.
		waitForToast("请选择举报原因");
		report.findViewById(R.id.ll_mingan).performClick();
		assertEquals(View.VISIBLE, report.findViewById(R.id.iv_mingan).getVisibility());
		report.findViewById(R.id.ll_saorao).performClick();
		assertEquals(View.VISIBLE, report.findViewById(R.id.iv_saorao).getVisibility());
		// Reasons are single-choice: picking one hides the check mark of the other.
		assertEquals(View.INVISIBLE, report.findViewById(R.id.iv_mingan).getVisibility());
		report.findViewById(R.id.tv_send).performClick();
		waitForToast("举报成功，我们会尽快处理");
		assertTrue(report.isFinishing());
		// The server records the post id, the reason text and the reporter's phone.
		assertArrayEquals(new String[] { "31", "骚扰广告", DEMO_PHONE }, server.reports().get(0));
	}

	@Test
	public void aPictureOpensThePagerAtThatPictureOfThatRow() {
		HomepagerListActivity home = channelHome();
		ViewGroup strip = (ViewGroup) row(home, 1).findViewById(R.id.hl_list);
		// Taps 5 px inside the first picture of the row's strip.
		tap(strip, strip.getChildAt(0).getLeft() + 5, 5);
		PageAdapterActivity pager = open(PageAdapterActivity.class);
		// The pager opens at the first of the row's three pictures and shows that row's read
		// count.
		assertEquals("1/3", ((TextView) pager.findViewById(R.id.tv_person)).getText().toString());
		assertEquals("阅读1147", ((TextView) pager.findViewById(R.id.tv_read)).getText().toString());
	}
}
