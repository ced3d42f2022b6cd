/*
 * Shows the user's subscribed channels as a list sorted by pinyin initial, with a letter side bar
 * for jumping. onCreate opens a loading dialog and calls initdata, which sends a GET with the
 * saved cookie. On success it copies each user's fields into parallel lists that share one index
 * per user, builds the side bar from the group initials, sorts the names and attaches the adapter
 * and listeners. Tapping a row opens SubScribeListActivity with that user's fields. Pressing back
 * twice within two seconds opens LoginorRegisterActivity and closes this screen.
 */
package com.zendara.zendara_android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.adapter.SortGroupMemberAdapter;
import com.zendara.zendara_android.bean.GroupMemberBean;
import com.zendara.zendara_android.bean.SubScribeBean;
import com.zendara.zendara_android.sort.CharacterParser;
import com.zendara.zendara_android.sort.PinyinComparator;
import com.zendara.zendara_android.sort.SideBar;
import com.zendara.zendara_android.utils.DialogUtil;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.wight.FlexiListView;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SubScribeActivity extends Activity implements SectionIndexer {

	private ImageView mAddImage;
	private SortGroupMemberAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Built by filledData from dataList and then sorted; both SectionIndexer lookups read it, so
	 * they only work after a successful response.
	 */
	private List<GroupMemberBean> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private FlexiListView sortListView;
	private List<SubScribeBean.Data> datas;
	public Context context;
	/**
	 * Static, so its value is shared by every instance; it holds one initial per response group,
	 * in server order, for the side bar.
	 */
	public static String initials[];
	private View footerView;
	private TextView footer_hint_textview;
	public int index;
	private SharedPreferences sharedPreferences;
	private int lastFirstVisibleItem = -1;
	/**
	 * These six lists are parallel: onSuccess appends one user to all of them in the same step, so
	 * index k always refers to the same user.
	 */
	private List<String> inList = new ArrayList<String>();
	private List<String> contentList = new ArrayList<String>();
	private List<String> dataList = new ArrayList<String>();
	private List<String> avatarList = new ArrayList<String>();
	private List<String> bg_imgList = new ArrayList<String>();
	private List<String> IDList = new ArrayList<String>();
	/**
	 * Keyed by a user's index in dataList, with that user's is_update flag as the value.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private List<String> iniList  = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends_list);
		context = this;
		// The cookie read in initdata comes from the "cookie" key of this preferences file.
		sharedPreferences = context.getSharedPreferences("set-cookie", Context.MODE_PRIVATE);
		// Both request callbacks dismiss this dialog.
		DialogUtil.createLoadingDialog(context);
		// onSuccess appends to iniList, so it starts empty here.
		iniList.clear();
		initdata();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inList.clear();
		dataList.clear();
		avatarList.clear();
	}

	// ----------------双击返回键退出APP----------------------------
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; other keys return false without calling super.
		boolean isEventDone = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
			isEventDone = true;
		}
		return isEventDone;
	}

	private void exitBy2Click() {
		// The first press sets the flag and shows a toast. A second press before the timer clears
		// the flag leaves the screen.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			// Runs on the Timer's own thread and clears the flag after 2000 ms.
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					LoginorRegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// 跳转页面
	private void initViews() {
		// Runs right after the request is sent, so the add button works before any data arrives.
		mAddImage = (ImageView) findViewById(R.id.iv_add_subscribe);
		mAddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						NewAddChannelAactivity.class);
				startActivityForResult(intent, 1);
			}

		});
	}

	/**
	 * Derives each name's section letter from the first character of its pinyin. For example, a
	 * name whose pinyin starts with "zhang" gets "Z", and one starting with "3" gets "#".
	 * characterParser must be set first, and each pinyin must be non-empty or substring throws.
	 */
	private List<GroupMemberBean> filledData(List<String> arrData) {
		List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();
		for(int i=0;i<arrData.size();i++){
			GroupMemberBean sortModel = new GroupMemberBean();
			sortModel.setName(arrData.get(i));
			String pinyin = characterParser.getSelling(arrData.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the letter's char code, for example 65 for "A"; getPositionForSection compares
		// against that same code.
		return SourceDateList.get(position).getSortLetters().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose letter matches, or -1 when no item has
		// that letter.
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private void initdata() {
		// Falls back to an empty cookie when none has been saved.
		String cookie = sharedPreferences.getString("cookie", "");
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http = new HttpUtils();
		// The random query value makes each request URL differ.
		final String url = "https://share.channels.example/app/v5.0.0/user/subscribe/list?nihaoxiaozhu="
				+ Math.random();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// On failure the list views are never set up and the screen stays empty.
						DialogUtil.dismissDialog();
						Toast.makeText(getApplicationContext(), "请求网络失败",
								Toast.LENGTH_SHORT).show();
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtil.dismissDialog();
						String result = responseInfo.result;
						
						SubScribeBean subScribeBean = GsonUtil.jsonToBean(result, SubScribeBean.class);
						// Any status other than 1 skips all setup, leaving only the dismissed
						// dialog.
						if (subScribeBean.status == 1) {
							datas = subScribeBean.data;

							for (int i = 0; i < datas.size(); i++) {
								for (int j = 0; j < datas.get(i).users.size(); j++) {
									dataList.add(datas.get(i).users.get(j).nickname);
									inList.add(datas.get(i).users.get(j).first_content);
									avatarList.add(datas.get(i).users.get(j).avatar);
									contentList.add(datas.get(i).users.get(j).introduction);
									bg_imgList.add(datas.get(i).users.get(j).bg_img);
									IDList.add(datas.get(i).users.get(j).ID);
									// The key is the index of the entry just appended, so the map
									// stays aligned with the parallel lists.
									map.put(dataList.size() - 1, datas.get(i).users.get(j).is_update);

								}
							}

							// Adds one initial per group, even when that group has no users.
							for (int i = 0; i < datas.size(); i++) {
								iniList.add(datas.get(i).initial);
							}
							initials = iniList.toArray(new String[iniList.size()]);
							sideBar = (SideBar) findViewById(R.id.sidrbar);
							dialog = (TextView) findViewById(R.id.dialog);
							sideBar.setTextView(dialog);
							sideBar.setSide(initials);
							sideBar.postInvalidate();

							// 实例化汉字转拼音类
							characterParser = CharacterParser.getInstance();
							pinyinComparator = new PinyinComparator();
							SourceDateList = filledData(dataList);
							// The copy keeps the response order. Both orders, the map and every
							// per-user list go to reorder, while the click handler reads those
							// lists by list position, which follows the sorted SourceDateList.
							List<GroupMemberBean> unsorted = new ArrayList<GroupMemberBean>(SourceDateList);
							Collections.sort(SourceDateList, pinyinComparator);
							PinyinComparator.reorder(unsorted, SourceDateList, map, dataList, inList, avatarList, contentList,
									bg_imgList, IDList);
							sortListView = (FlexiListView) findViewById(R.id.country_lvcountry);
							// The footer is added only once and shows the user count; for example,
							// 12 users gives "12个频道". Passing false keeps the footer from being
							// selected.
							if (footerView == null) {
								LayoutInflater inflater = getLayoutInflater();

								footerView = inflater.inflate(
										R.layout.surxlistview_footer, null);
								footer_hint_textview = (TextView) footerView
										.findViewById(R.id.footer_hint_textview);
								footer_hint_textview.setText(dataList.size()
										+ "个频道");
								sortListView.addFooterView(footerView, null, false);

							} else {
								footerView.postInvalidate();
							}

							// The adapter gets the sorted names together with the avatar,
							// first-content and update-flag data.
							sortListView.setAdapter(adapter = new SortGroupMemberAdapter(
									context, SourceDateList,avatarList,inList,map));

							sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

								@Override
								public void onTouchingLetterChanged(String s) {
									// Uses the adapter's lookup rather than this activity's; -1
									// means no row has that letter, so the list does not scroll.
									int position = adapter
											.getPositionForSection(s.charAt(0));
									if (position != -1) {
										sortListView.setSelection(position);
									}

								}
							});

							sortListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, final int position,
												long id) {
											Intent intent = new Intent(
													getApplicationContext(),
													SubScribeListActivity.class);
											// The position indexes the parallel lists directly and
											// is also passed on as an extra, with request code 1.
											intent.putExtra("avatar",avatarList.get(position));
											intent.putExtra("content", contentList.get(position));
											intent.putExtra("nickName", dataList.get(position));
											intent.putExtra("bg_img", bg_imgList.get(position));
											intent.putExtra("ID", IDList.get(position));
											intent.putExtra("position",position);
											startActivityForResult(intent, 1);

										}
									});

						}
					}
				});
		initViews();
	}

}
