/*
 * Hosts the app's three main screens as tabs, each an embedded activity started from an Intent,
 * and switches them from a custom bottom bar rather than the TabHost's own indicators. onCreate
 * sets up the sharing SDK and the preferences, and init puts the bar into its first-tab state.
 * addTabs registers the three tabs, and transDialog may then show a full-screen welcome dialog.
 * Each bar click swaps the three icons, shows one red label and hides its plain twin, and selects
 * the matching tab by tag.
 */
package com.zendara.zendara_android.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.zendara.new_zendara_android.R;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends TabActivity implements View.OnClickListener {
	public Context context;
	private Dialog dialog;
	private SharedPreferences sp,sp2;
	private SharedPreferences.Editor edit;
	private String name,tran;
	private FrameLayout frameLayout;
	private TabHost mTabHost;
	private Intent mIntent1, mIntent2, mIntent3;
	private TextView tv_1,tv_2,tv_3;
	private TextView tv_red_1,tv_red_2,tv_red_3;
	private ImageView imageView1,imageView2,imageView3;
	/**
	 * Tab tags, used both as indicator text and as the keys onClick passes to setCurrentTabByTag.
	 */
	public static final String TAB_ONE = "Tab1";
	public static final String TAB_TWO = "Tab2";
	public static final String TAB_THREE = "Tab3";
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

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		// Initialises the sharing SDK with this activity's context before any tab activity is
		// created.
		ShareSDK.initSDK(context);
		Log.i("sdk", "sdk初始化了");
		name = getIntent().getStringExtra("name");
		sp = getSharedPreferences("config", MODE_PRIVATE);
		sp2 = getSharedPreferences("set-cookie",MODE_PRIVATE);
		edit = sp.edit();
		tran = sp2.getString("tran", "");
		frameLayout = (FrameLayout) findViewById(android.R.id.tabcontent);


		mTabHost = this.getTabHost();

		init();
		addTabs();
		// The dialog appears only when config holds exactly "ra3"; any other value, including the
		// default "", skips it.
		String string = sp.getString("ra3", "");
		transDialog(string);

	}

	/**
	 * The dialog's only handled tap, on iv_sub, opens NewAddChannelAactivity, dismisses the dialog
	 * and clears "ra3", so later launches skip it.
	 */
	private void transDialog(String ra3) {
		if (ra3.equals("ra3")) {
			dialog = new Dialog(this,R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.activity_trans_wel);
			ImageView iv_sub = (ImageView) dialog
					.findViewById(R.id.iv_sub);
			iv_sub.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							NewAddChannelAactivity.class);
					startActivity(intent);
					dialog.dismiss();
					edit.putString("ra3", "").commit();
				}
			});
			dialog.show();
		}

	}

	/**
	 * Leaves the bar in the first-tab state: each label has a plain and a red TextView, exactly
	 * one of each pair is visible, and only tab one shows red.
	 */
	private void init() {
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		imageView1 = (ImageView) findViewById(R.id.imageview1);
		imageView2 = (ImageView) findViewById(R.id.imageview2);
		imageView3 = (ImageView) findViewById(R.id.imageview3);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_red_1 = (TextView) findViewById(R.id.tv_red_1);
		tv_red_2 = (TextView) findViewById(R.id.tv_red_2);
		tv_red_3 = (TextView) findViewById(R.id.tv_red_3);
		tv_1.setVisibility(View.GONE);
		tv_red_1.setVisibility(View.VISIBLE);
		tv_2.setVisibility(View.VISIBLE);
		tv_red_2.setVisibility(View.GONE);
		tv_3.setVisibility(View.VISIBLE);
		tv_red_3.setVisibility(View.GONE);
	}

	private void addTabs() {
		LocalActivityManager manager = this.getLocalActivityManager();
		// setup with the LocalActivityManager must come before addTab, because tabs whose content
		// is an Intent need it to start their activities; without it addTab throws.
		mTabHost.setup(manager);
		mIntent1 = new Intent(this, HomePageActivity.class);
		mIntent2 = new Intent(this, NewSubScribeActivity.class);
		mIntent3 = new Intent(this, UserActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_ONE).setIndicator(TAB_ONE)
				.setContent(mIntent1));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TWO).setIndicator(TAB_TWO)
				.setContent(mIntent2));
		mTabHost.addTab(mTabHost.newTabSpec(TAB_THREE).setIndicator(TAB_THREE)
				.setContent(mIntent3));
	}
	/**
	 * Holds the last selected tag; a click on any other view leaves it unchanged, so the final tab
	 * switch re-selects the same tab.
	 */
	String tagStr="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// Each case sets all three icons and all six labels, so the bar's look depends only on
			// the tab clicked, not on the previous one.
			imageView1.setBackgroundResource(R.drawable.faxianred1);
			imageView2.setBackgroundResource(R.drawable.dinyue1);
			imageView3.setBackgroundResource(R.drawable.geren1);
			tv_1.setVisibility(View.GONE);
			tv_red_1.setVisibility(View.VISIBLE);
			tv_2.setVisibility(View.VISIBLE);
			tv_red_2.setVisibility(View.GONE);
			tv_3.setVisibility(View.VISIBLE);
			tv_red_3.setVisibility(View.GONE);
			tagStr = TAB_ONE;
			
			break;
		case R.id.layout2:
			imageView1.setBackgroundResource(R.drawable.faxian1);
			imageView2.setBackgroundResource(R.drawable.dinyuered1);
			imageView3.setBackgroundResource(R.drawable.geren1);
			tv_1.setVisibility(View.VISIBLE);
			tv_red_1.setVisibility(View.GONE);
			tv_2.setVisibility(View.GONE);
			tv_red_2.setVisibility(View.VISIBLE);
			tv_3.setVisibility(View.VISIBLE);
			tv_red_3.setVisibility(View.GONE);
			// Only the second tab sets a result code, 1, which reaches a caller that started this
			// activity for a result.
			setResult(1);
			tagStr = TAB_TWO;
			break;
		case R.id.layout3:
			imageView1.setBackgroundResource(R.drawable.faxian1);
			imageView2.setBackgroundResource(R.drawable.dinyue1);
			imageView3.setBackgroundResource(R.drawable.gerenred1);
			tv_1.setVisibility(View.VISIBLE);
			tv_red_1.setVisibility(View.GONE);
			tv_2.setVisibility(View.VISIBLE);
			tv_red_2.setVisibility(View.GONE);
			tv_3.setVisibility(View.GONE);
			tv_red_3.setVisibility(View.VISIBLE);
			tagStr = TAB_THREE;
			break;

		}
		mTabHost.setCurrentTabByTag(tagStr);

	}
}
