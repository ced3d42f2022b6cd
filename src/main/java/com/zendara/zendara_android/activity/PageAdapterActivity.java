/*
 * Shows the images of one feed entry as swipeable full-screen pages, taking the entry from a
 * static list held by whichever screen opened it. onCreate picks that list by checking which
 * intent extra carries its own marker value, copies the entry's images into img_list, then calls
 * findView before attaching MyAdapter and jumping to the tapped image. findView and its click
 * handlers all read the entry at data.get(cur), so data and cur must be set before it runs.
 * MyAdapter builds each page from img_list, and a page listener keeps an "n/size" counter in step
 * with the pager.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.zendara.zendara_android.adapter.HomeAdapter;
import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Expects the intent extras "cur" (the entry's position in the source list) and "index" (the image
 * to open first); both default to 0 when absent.
 */
public class PageAdapterActivity extends Activity {
	public ViewPager vp_viewpager;

	public ImageView iv_back;

	private LayoutInflater inflater; // 将所有的视图添加到viewpager中

	private String homea;
	private String home;
	private int cur;
	private MyAdapter adapter;
	private int currentIndex; // 当前条目
	/**
	 * Reassigned in onCreate to the source screen's static list itself, so it reflects that list
	 * as it stands when read.
	 */
	private List<NewHomePageBean.Data> data = new ArrayList<NewHomePageBean.Data>();
	/**
	 * Filled once in onCreate with the chosen entry's images; its size becomes the counter's
	 * denominator and the adapter's page count.
	 */
	private List<NewHomePageBean.Data.ImgeList> img_list = new ArrayList<NewHomePageBean.Data.ImgeList>();
	private SharedPreferences sharedpreferences;
	public Context context;
	private String cookieSub;
	private String idSub;
	private String sub;
	private String add;
	private int size;
	private List<NewHomePageBean.Data> datas = new ArrayList<NewHomePageBean.Data>();
	private static int ID;
	private static String DATE;
	private int index = 1;
	private List<NewHomePageBean.Data.ImgeList> imagers;
	private TextView tv_person;
	private TextView mTxt_title;
	private TextView mTextView_read;

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		context = this;
		// MyAdapter.instantiateItem inflates pages with this inflater, so it must exist before any
		// adapter is attached.
		inflater = LayoutInflater.from(context);
		// 获取cookie的值
		sharedpreferences = getSharedPreferences("set-cookie",
				Context.MODE_PRIVATE);
		ShareSDK.initSDK(context);
		// 获取一些Intent传过来的数据
		getIntent().getStringExtra("");
		// 订阅界面
		sub = getIntent().getStringExtra("sub");

		// 首页
		home = getIntent().getStringExtra("home");

		// 首页右侧Item
		homea = getIntent().getStringExtra("homea");

		add = getIntent().getStringExtra("add");

		// Markers are tried in this order and the first match wins, e.g. extras add="add" and
		// home="home" together use ListViewItemActivity's list; if none match, no adapter is set
		// and the pager stays empty.
		if ("add".equals(add)) {
			currentIndex = getIntent().getIntExtra("index", 0);
			// 当前条目在listview中的位置
			cur = getIntent().getIntExtra("cur", 0);
			data = ListViewItemActivity.data;
			// The source list must already hold an entry at cur, otherwise get(cur) throws
			// IndexOutOfBoundsException before anything is shown.
			for (int i = 0; i < data.get(cur).img_list.size(); i++) {
				img_list.add(data.get(cur).img_list.get(i));
			}
			int size = img_list.size();
			// findView runs before setAdapter because it is what assigns vp_viewpager, and it
			// reads currentIndex for the first counter text, which is why index is read above.
			findView(size);
			adapter = new MyAdapter(img_list);
			vp_viewpager.setAdapter(adapter);
			vp_viewpager.setCurrentItem(currentIndex);
		} else if ("sub".equals(sub)) {
			currentIndex = getIntent().getIntExtra("index", 0);
			// 当前条目在listview中的位置
			cur = getIntent().getIntExtra("cur", 0);
			data = SubScribeListActivity.data;
			for (int i = 0; i < data.get(cur).img_list.size(); i++) {
				img_list.add(data.get(cur).img_list.get(i));
			}
			int size = img_list.size();
			findView(size);
			adapter = new MyAdapter(img_list);
			vp_viewpager.setAdapter(adapter);
			vp_viewpager.setCurrentItem(currentIndex);
		} else if ("home".equals(home)) {
			data = HomepagerListActivity.data;
			currentIndex = getIntent().getIntExtra("index", 0);
			// 当前条目在listview中的位置
			cur = getIntent().getIntExtra("cur", 0);
			for (int i = 0; i < data.get(cur).img_list.size(); i++) {
				img_list.add(data.get(cur).img_list.get(i));
			}
			size = img_list.size();
			findView(size);
			adapter = new MyAdapter(img_list);
			vp_viewpager.setAdapter(adapter);
			vp_viewpager.setCurrentItem(currentIndex);
		} else if ("homea".equals(homea)) {
			data = HomeAdapter.datas;
			currentIndex = getIntent().getIntExtra("index", 0);
			// 当前条目在listview中的位置
			cur = getIntent().getIntExtra("cur", 0);

			for (int i = 0; i < data.get(cur).img_list.size(); i++) {
				img_list.add(data.get(cur).img_list.get(i));
			}
			size = img_list.size();
			findView(size);
			adapter = new MyAdapter(img_list);
			vp_viewpager.setAdapter(adapter);
			vp_viewpager.setCurrentItem(currentIndex);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * size is final so the page listener below can keep using it; the title and read count come
	 * from the selected entry.
	 */
	private void findView(final int size) {
		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
		tv_person = (TextView) findViewById(R.id.tv_person);
		mTxt_title = (TextView) findViewById(R.id.tv_username);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mTextView_read = (TextView) findViewById(R.id.tv_read);
		// 标题
		mTxt_title.setText(data.get(cur).nickname);
		// 阅读数
		mTextView_read.setText("阅读" + data.get(cur).view_count);
		// 1/2 1/12
		tv_person.setText((currentIndex + 1) + "/" + size);

		// Opening at index 2 of 5 images first shows "3/5", and each later selection rewrites that
		// text.
		vp_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 选中条目
			public void onPageSelected(int position) {
				// Positions are zero-based, hence the +1: the last of 5 pages, position 4, shows
				// "5/5".
				tv_person.setText((position + 1) + "/" + size);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		findViewById(R.id.bt_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						TestPlayMediaInWebView.class);
				// The selected entry must carry video_info, or this click throws a
				// NullPointerException.
				intent.putExtra("src", data.get(cur).video_info.src);
				startActivity(intent);
			}
		});

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * ViewPager asks for pages on demand through instantiateItem and hands them back to
	 * destroyItem when they leave its range.
	 */
	public class MyAdapter extends PagerAdapter {
		private List<NewHomePageBean.Data.ImgeList> img_list;

		public MyAdapter(List<NewHomePageBean.Data.ImgeList> img_list) {
			this.img_list = img_list;
		}

		@Override
		public int getCount() {
			return img_list.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is
			// enough.
			return view == object;
		}

		/**
		 * Removes exactly the view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// attachToRoot is false so the view is added explicitly below and can be returned as
			// the page key.
			View view = inflater.inflate(R.layout.activity_view_pager,
					container, false);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			TextView content = (TextView) view.findViewById(R.id.tv_content);
			// 创建图片加载工具类
			BitmapUtils bitmapUtils = new BitmapUtils(context);

			// BitmapUtils loads big_src into the image view; a new loader is made for every page.
			bitmapUtils.display(iv_image, img_list.get(position).big_src);
			content.setText(img_list.get(position).content);

			iv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an image closes the whole viewer, the same as the back arrow.
					finish();
				}
			});
			// 覆盖viewpager的条目 并且在instantiateItem方法中，
			// 必须返回viewpager之前进行覆盖
			container.addView(view, 0);
			// This view is the key ViewPager later passes to isViewFromObject and destroyItem.
			return view;
		}
	}
}
