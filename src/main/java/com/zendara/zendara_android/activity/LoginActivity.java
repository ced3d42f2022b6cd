/*
 * Signs a user in by phone and password against a remote login endpoint and keeps the session
 * locally. init fills the fields from the "config" preferences and routes the four clickable views
 * to onClick. On a status of 1, login's success callback joins the response's Set-Cookie headers
 * and saves them with the profile fields into the "set-cookie" preferences. panduan then opens
 * MainActivity and closes this screen. Two editors stay open for the whole activity: edit for
 * "set-cookie" and edit2 for "config".
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendara.zendara_android.bean.LoginSuccessBean;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.utils.SharePreUtil;
import com.zendara.zendara_android.utils.Utils;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class LoginActivity extends Activity implements View.OnClickListener{

	private String password,phone;
	public EditText et_phone, et_password;
	public TextView find_passwd,register_now;
	private Context context;
	public Button bt_login;
	public ImageView iv_back;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		init();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics session covers only the time this
		// screen is in front.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor edit;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit2;
	/**
	 * Reused buffer for joining cookie headers; cleared at the start of each successful login.
	 */
	private StringBuffer sb;
	private void init() {
		sb = new StringBuffer();

		sharedpreferences = context.getSharedPreferences("set-cookie",
				Context.MODE_PRIVATE);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		edit = sharedpreferences.edit();
		edit2 = sp.edit();
		String number = sp.getString("phone", "");
		String pass = sp.getString("pass", "");

		register_now = (TextView) findViewById(R.id.register_now);
		find_passwd = (TextView) findViewById(R.id.find_passwd);

		bt_login = (Button) findViewById(R.id.bt_login);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Caps the phone field at 11 characters, so longer pasted text is cut.
		et_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// An empty stored phone leaves the field as laid out, while the stored password is set
		// even when empty, which gives a blank field.
		if (!number.equals("")) {
			et_phone.setText(number);
		}
		et_password = (EditText) findViewById(R.id.et_password);
		et_password.setText(pass);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		register_now.setOnClickListener(this);
		find_passwd.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.register_now:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity1.class);
			startActivity(intent);
			break;

		case R.id.find_passwd:
			// Staging the phone on edit writes nothing until that editor is committed later; edit2
			// commits at once so the config store holds the typed phone before the next screen
			// starts.
			phone = et_phone.getText().toString().trim();
			edit.putString("phone", phone);
			edit2.putString("phone", phone).commit();
			Intent intent2 = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Reads and trims both fields and writes the phone to config immediately. It then posts phone
	 * and password as form body fields with two headers; the outcome arrives in the anonymous
	 * callback below.
	 */
	private void login() {
		phone = et_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		edit.putString("phone", phone);
		edit2.putString("phone", phone).commit();
		Log.i("hehe", phone);
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("password", password);
		HttpUtils http = new HttpUtils();
		String url = "https://share.example/app/v5.0.0/user/login";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				Log.i("hehe", errorMsg+"=======================");
				Log.i("hehe", "失败");
				error.printStackTrace();
				// A transport error only shows a toast; beyond the phone already written, no
				// preference changes.
				Utils.showToast(getApplicationContext(), "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LoginSuccessBean loginSuccessBean = GsonUtil.jsonToBean(result,
						LoginSuccessBean.class);
				String msg = loginSuccessBean.msg;
				int status = loginSuccessBean.status;
				Log.i("nima", msg+status);
				// Only statuses 1 and 0 are handled; any other status leaves the screen as is with
				// no message.
				if (status == 1) {

					Header[] allHeaders = responseInfo.getAllHeaders();
					// Clears text left from an earlier login in this activity.
					sb.setLength(0);
					for (Header d : allHeaders) {
						String name = d.getName();
						if (name.equals("Set-Cookie")) {
							String value = d.getValue();
							// Example: headers "a=1" and "b=2" build "a=1;b=2;", and the next step
							// drops the trailing semicolon to give "a=1;b=2".
							sb.append(value + ";");
						}
					}
					sb.deleteCharAt(sb.length() - 1);
					String cookie=sb.toString();
					edit.putString("cookie",cookie);
					Log.i("header", "这是三个cookie=" + sb.toString());
					LoginSuccessBean.Data data = loginSuccessBean.data;
					String avatar = data.avatar;
					String nickname = data.nickname;
					int sex = data.sex;
					String phone2 = data.phone;
					String bg_img = data.bg_img;
					edit.putString("avatar", avatar);
					edit.putString("username", nickname);
					// Stored as a decimal string, so a sex of 2 becomes "2".
					edit.putString("sex", sex+"");
					edit.putString("phone2", phone2);
					edit.putString("bg_img", bg_img);
					// Stores the value Utils.passwordHash derives from the password and phone, not
					// the typed password itself.
					edit.putString("password", Utils.passwordHash(password, phone));
					edit.putString("phone", phone);
					// This single commit writes every value staged on edit, including a phone
					// staged earlier from the forgot-password path.
					edit.commit();
					panduan();
				} else if (status == 0) {
					Utils.showToast(getApplicationContext(), "帐号或密码错误");
				}
			}
			
			// Defers navigation through a Handler bound to the current thread's Looper, so the
			// activity switch runs on a later pass of that message loop rather than inside the
			// callback.
			private void panduan() {

				new Handler() {

					public void handleMessage(Message msg) {
						boolean b = SharePreUtil.getBoolean(
								getApplicationContext(), "is_first", true);
						// is_first defaults to true, so the first successful login clears it; both
						// branches then open MainActivity and finish this screen the same way.
						if (b) {
							Log.i("cxlong", "第一次进入");
							SharePreUtil.saveBoolean(getApplicationContext(),
									"is_first", false);
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							Log.i("cxlong", "第二次进入");

							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							
							startActivity(intent);
							finish();
						}
					};
				}.sendEmptyMessage(0);
			}
		});

	}

}
