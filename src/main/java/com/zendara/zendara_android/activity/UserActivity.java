/*
 * Profile tab. It fills avatar, name, sex and phone from the "set-cookie" preferences and offers
 * rows for changing the password and for logging out. Logging out sends a logout request, clears
 * "phone" and "cookie" locally without waiting for the reply, and returns to the login-or-register
 * screen.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心（第三个标签页）
 */
public class UserActivity extends Activity implements View.OnClickListener {

	/**
	 * The same "set-cookie" preferences that hold the session cookie and the profile fields.
	 */
	private SharedPreferences sb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		sb = getSharedPreferences("set-cookie", MODE_PRIVATE);
		// A null avatar URL is passed when none is stored; for sex, the value "1" shows 男 and any
		// other value shows 女.
		new BitmapUtils(this).display((ImageView) findViewById(R.id.iv_avatar), sb.getString("avatar", null));
		((TextView) findViewById(R.id.tv_user_name)).setText(sb.getString("username", ""));
		((TextView) findViewById(R.id.tv_sex)).setText("1".equals(sb.getString("sex", "")) ? "男" : "女");
		((TextView) findViewById(R.id.tv_phone)).setText(sb.getString("phone2", ""));
		findViewById(R.id.rl_changepassword).setOnClickListener(this);
		findViewById(R.id.rl_quit).setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.rl_changepassword:
			startActivity(new Intent(this, ChangePasswordActivity.class));
			break;
		case R.id.rl_quit:
			quit();
			break;
		}
	}

	private void quit() {
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", sb.getString("cookie", ""));
		// Both callbacks are empty, so the server's reply has no effect on the local logout.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://share.example/app/v5.0.0/user/logout", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		// 下次启动回到登录注册选择界面
		sb.edit().remove("phone").remove("cookie").commit();
		startActivity(new Intent(this, LoginorRegisterActivity.class));
		// Finishing keeps the back button from returning to the profile after logout.
		finish();
	}
}
