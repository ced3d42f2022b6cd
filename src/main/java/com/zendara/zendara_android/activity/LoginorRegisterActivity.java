/*
 * Start screen with two buttons: one opens the login screen and the other opens the first
 * registration step. It also reports pause and resume to the analytics agent.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zendara.new_zendara_android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择登录或注册
 */
public class LoginorRegisterActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is removed before any content is set, because window features must be
		// requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginorregister);
		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		// Clicks on any other id start nothing.
		switch (v.getId()) {
		case R.id.bt_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.bt_register:
			startActivity(new Intent(this, RegisterActivity1.class));
			break;
		}
	}
}
