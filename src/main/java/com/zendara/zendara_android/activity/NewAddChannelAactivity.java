/*
 * Fetches a list of channel categories over HTTP and builds two views from it: a horizontally
 * scrolling strip of tab labels made from the category names, and a ViewPager holding one
 * BaseFragment per category ID. A sliding indicator image under the strip follows the pager.
 * onCreate measures the screen before sending the request, because both the tab layout and the
 * indicator offsets are computed from a quarter of the screen width. The network callback fills
 * nameList and iDList side by side, so index i of the tabs, the fragments and both lists always
 * describes the same category. Tapping a tab reads its index from the view tag and moves the
 * pager. The page-change listener then moves the indicator using beginPosition, endPosition,
 * currentFragmentIndex and isEnd, which all of its callbacks share.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.bean.NewAddChannelBean;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NewAddChannelAactivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout mLinear;
	private ImageView mSearch;
	private Context context;
	private SharedPreferences sb;
	//滚动
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private int mScreenWidth;
	private ImageView mImageView;
	private TextView view;

	//显示内容页
	private ViewPager pager;
	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private ArrayList<Fragment> fragments;
	/**
	 * X offset in pixels where the indicator's next translate animation starts; it is reset after
	 * each step so successive zero-length animations chain without jumping.
	 */
	private int beginPosition = 0;

	/**
	 * Index of the last selected page; onPageScrolled compares it with the scroll position to tell
	 * which direction the drag is going.
	 */
	private int currentFragmentIndex = 0;

	private int item_width;

	/**
	 * Target x offset of the indicator for the current scroll step, also the start point for the
	 * animations in onPageSelected and onPageScrollStateChanged.
	 */
	private int endPosition = 0;

	/**
	 * Set to true while the pager settles, which stops onPageScrolled from moving the indicator
	 * until the next drag begins.
	 */
	private boolean isEnd = false;

	private List<NewAddChannelBean.Data> data;

	/**
	 * nameList and iDList are parallel: entry i of each belongs to the same category, to tab i and
	 * to page i.
	 */
	private List<String> nameList = new ArrayList<String>();

	private List<String> iDList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_add);
		context = this;
		// The cookie saved under the "set-cookie" preferences file is later sent with the request
		// so the server sees the stored session.
		sb =  context.getSharedPreferences("set-cookie", Activity.MODE_PRIVATE);

		//获取屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;

		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout)findViewById(R.id.hsv_content);
		mImageView = (ImageView)findViewById(R.id.img1);

		// For example, on a 1080-pixel-wide screen 1080 / 4.0 + 0.5 = 270.5, which is cast to 270.
		item_width = (int) (mScreenWidth/4.0 + 0.5f);//每个导航的宽度

		pager = (ViewPager)findViewById(R.id.pager);


		// The request is asynchronous, so tabs, fragments and the pager adapter only exist after
		// its callback runs; until then the pager has no adapter.
		initDataNewAdd();
		initNav();

	}

	private void initNav() {
		mLinear = (LinearLayout) findViewById(R.id.ll_back_new);
		mSearch = (ImageView) findViewById(R.id.iv_search_new);
		// 返回
		mLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		//搜索
		mSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameList.clear();
				iDList.clear();
				// 数据可能尚未加载
				if (data != null) {
					data.clear();
				}
				Intent intent = new Intent(context, FindSuggPageAactivity.class);
				startActivity(intent);
				finish();
			}
		});
	}  

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NewAddChannelAactivity.this.finish();
		}
		return false;
	}


	private void initDataNewAdd() {
		// An empty string is sent as the Cookie header when none has been stored.
		String cookie = sb.getString("cookie", "");
		RequestParams params = new RequestParams(); 
		params.addHeader("APP-SECRET-KEY","APP_SECRET_KEY_PLACEHOLDER");
		params.addHeader("device", "android");
		params.addHeader("Cookie",cookie);
		HttpUtils http = new HttpUtils(); 
		String url = "https://share.app.example/app/v5.0.0/user/class";
		http.send(HttpRequest.HttpMethod.GET,url, params, 
				new RequestCallBack<String>() {
					@Override 
					public void onFailure(HttpException error, String msg) {
						error.getExceptionCode();
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
					@Override 
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						NewAddChannelBean bean = GsonUtil.jsonToBean(result, NewAddChannelBean.class);
						// Only status 1 fills the lists; any other status leaves them as they
						// were, and the loops below then build tabs from whatever they hold.
						if(bean.status == 1){
							data = bean.data;
							for (int i = 0; i < data.size(); i++) {
								nameList.add(data.get(i).name);
								iDList.add(data.get(i).ID);
							}
						}
						for (int i = 0; i < nameList.size(); i++) {
							RelativeLayout mRelativeLayout = new RelativeLayout(context);
							view = new TextView(context);
							view.setText(nameList.get(i));
							view.setTextSize(15);
							view.setTextColor(getResources().getColor(R.color.dinyue_zi));//设置字体颜色
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							//将产生的TextView添加到绑定的父容器中
							mRelativeLayout.addView(view, layoutParams);
							mLinearLayout.addView(mRelativeLayout,(int) (mScreenWidth/4 + 0.5f), 50);
							mRelativeLayout.setOnClickListener(NewAddChannelAactivity.this);
							mRelativeLayout.setTag(i);
						}

						fragments = new ArrayList<Fragment>();
						for (int i = 0; i < nameList.size(); i++) {

							Bundle datas = new Bundle();

							// Each fragment receives its category ID under the key "text", in the
							// same order as the tabs.
							datas.putString("text", iDList.get(i));

							BaseFragment baseFragment = new BaseFragment(context);
							baseFragment.setArguments(datas);

							fragments.add(baseFragment);
						}

						fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
						pager.setAdapter(fragmentPagerAdapter);
						pager.setOnPageChangeListener(new MyOnPageChangeListener());
						pager.setCurrentItem(0);
						// The offscreen limit equals the page count, so the pager keeps every
						// page's fragment alive instead of destroying distant ones.
						pager.setOffscreenPageLimit(nameList.size());
					}
				}); 
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	@Override
	public void onClick(View v) {
		// Only tab views register this listener, and each carries an Integer tag set when it was
		// built.
		int position = (Integer) v.getTag();
		pager.setCurrentItem(position);

	}

	/**
	 * Fragment适配器类，主要用来显示ViewPager要展示内容
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The one-argument constructor leaves this list null; getCount and getItem need the
		 * two-argument form.
		 */
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		/**
		 * 得到item的position
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed when the adapter is
			// notified, so it rebuilds pages rather than keeping them.
			return POSITION_NONE;
		}

		/**
		 * 获得当前界面对象
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	//页卡切换监听器
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * position :当前页面，及你点击滑动的页面
		 * positionOffset :当前页面偏移的百分比
		 * positionOffsetPixels :当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(!isEnd){
				//向左滑动ViewPage
				if(currentFragmentIndex == position){
					// Dragging toward the next page: with item_width 270, index 2 and offset 0.4,
					// the target is 540 + 108 = 648.
					endPosition = item_width * currentFragmentIndex + (int)(item_width * positionOffset);
				}
				//向右滑动ViewPage
				if(currentFragmentIndex == position+1){
					// Dragging toward the previous page, position is index - 1: with index 2,
					// position 1 and offset 0.75, the target is 540 - (int) 67.5 = 473.
					endPosition = item_width * currentFragmentIndex - (int)(item_width * (1-positionOffset));
				}

				//View的动画
				Animation mAnimation = new TranslateAnimation(
						beginPosition, endPosition, 0, 0);
				mAnimation.setFillAfter(true);
				// A zero duration with fill-after makes the image jump to endPosition and stay
				// there, so each scroll callback repositions it directly.
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				mHorizontalScrollView.invalidate();

				beginPosition=endPosition;
			}
		}

		/**
		 * position :当前页面，及你点击滑动的页面
		 */
		@Override
		public void onPageSelected(int position) {
			Animation mAnimation = new TranslateAnimation(
					endPosition, item_width * position, 0, 0);
			// beginPosition is set to the selected slot so the next drag starts from where this
			// animation leaves the image.
			beginPosition = item_width * position;
			currentFragmentIndex = position;

			if(mAnimation!=null)
			{
				mAnimation.setFillAfter(true);// True:图片停在动画结束位置
				mAnimation.setDuration(0);
				mImageView.startAnimation(mAnimation);
				// Scrolls the strip so one tab stays visible left of the selected one; with index
				// 3 and width 270 it scrolls to 540.
				mHorizontalScrollView.smoothScrollTo((currentFragmentIndex-1) *item_width, 0);
			}
		}

		/**
		 * state滑动状态
		 * 1是开始滑动
		 * 2是滑动结束
		 * 0是停止滑动
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if(state == ViewPager.SCROLL_STATE_DRAGGING){//1表示滑动开始
				isEnd = false;
			}else if(state == ViewPager.SCROLL_STATE_SETTLING){//是滑动结束
				isEnd = true;
				// During settling the indicator is snapped to the selected slot only if the pager
				// already reports that page as current.
				beginPosition = item_width * currentFragmentIndex ;//设置动画开始的位置
				if(pager.getCurrentItem() == currentFragmentIndex){
					mImageView.clearAnimation();
					Animation mAnimation = new TranslateAnimation(
							endPosition, currentFragmentIndex*item_width, 0, 0);
					mAnimation.setFillAfter(true);
					mAnimation.setDuration(1);
					mImageView.startAnimation(mAnimation);//开始动画
					mHorizontalScrollView.invalidate();
					// endPosition is updated so the next animation starts from the snapped
					// position.
					endPosition = currentFragmentIndex * item_width;

				}
			}
		}
	}
}
