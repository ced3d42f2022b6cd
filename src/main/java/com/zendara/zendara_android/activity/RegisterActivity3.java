/*
 * Last registration step: it takes a nickname, then posts it together with the phone, password and
 * code read from the "config" preferences. On status 1 it writes "ra3", "phone" and "pass" to the
 * same preferences, opens the login screen and finishes. Any other status or a network failure
 * only shows a toast.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zendara.zendara_android.bean.CodeBean;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.utils.Utils;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册第三个界面，设置昵称并完成注册
 */
public class RegisterActivity3 extends Activity implements View.OnClickListener {

	public EditText et_nickname;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		findViewById(R.id.bt_next_step).setOnClickListener(this);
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
		// A nickname that is empty after trimming blocks the request.
		String nickname = et_nickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			Utils.showToast(getApplicationContext(), "请输入昵称");
		} else {
			signup(nickname);
		}
	}

	private void signup(String nickname) {
		// If an earlier step did not store a value, an empty string is sent in its place.
		final String phone = sp.getString("phone", "");
		final String password = sp.getString("password", "");
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		// "code" is read from the same preferences; this screen never writes it.
		params.addBodyParameter("code", sp.getString("code", ""));
		params.addBodyParameter("nickname", nickname);
		String url = "https://api.example/app/v5.0.0/user/signup";
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CodeBean bean = GsonUtil.jsonToBean(responseInfo.result, CodeBean.class);
				Utils.showToast(getApplicationContext(), bean.msg);
				if (bean.status == 1) {
					// 首次进入主界面时显示引导
					sp.edit().putString("ra3", "ra3").putString("phone", phone).putString("pass", password).commit();
					// After a successful signup the user goes to the login screen rather than
					// straight into the app.
					startActivity(new Intent(RegisterActivity3.this, LoginActivity.class));
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the entered nickname is kept, so sending again retries the signup.
				Utils.showToast(getApplicationContext(), "请求失败了");
			}
		});
	}
}
