/*
 * First registration step. It checks the phone, the password and the agreement checkbox, then
 * posts the phone with type "signup" to request a verification code. Only when the reply's status
 * is 1 does it save phone and password to the "config" preferences, open RegisterActivity2 and
 * finish; later steps read both values back from there. A failed request or any other status only
 * shows a toast and leaves the form as it is.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
 * 注册第一个界面，填写手机号和密码并获取验证码
 */
public class RegisterActivity1 extends Activity implements View.OnClickListener {

	public EditText et_phone, et_password;
	public CheckBox checkbox;
	public Button nextbtn;
	/**
	 * "config" preferences, the same store the later registration steps read.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		nextbtn = (Button) findViewById(R.id.nextbtn);
		nextbtn.setOnClickListener(this);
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
		// Both inputs are trimmed, so text made only of spaces counts as empty.
		final String phone = et_phone.getText().toString().trim();
		final String password = et_password.getText().toString().trim();
		// The checks run in order; the first one that fails shows its toast and no request is
		// sent.
		if (TextUtils.isEmpty(phone)) {
			Utils.showToast(getApplicationContext(), "请输入手机号码");
		} else if (TextUtils.isEmpty(password)) {
			Utils.showToast(getApplicationContext(), "请输入密码");
		} else if (!checkbox.isChecked()) {
			Utils.showToast(getApplicationContext(), "请同意用户协议");
		} else {
			getcode(phone, password);
		}
	}

	private void getcode(final String phone, final String password) {
		String url = "https://api.example/app/v5.0.0/get/ver/code";
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addBodyParameter("phone", phone);
		// The code request carries only the phone; the password is kept on the device until the
		// final signup.
		params.addBodyParameter("type", "signup");
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CodeBean bean = GsonUtil.jsonToBean(responseInfo.result, CodeBean.class);
				// The server's message is shown whatever the status is.
				Utils.showToast(getApplicationContext(), bean.msg);
				if (bean.status == 1) {
					// commit writes synchronously, so both keys are saved before the next step
					// starts and this screen finishes.
					sp.edit().putString("phone", phone).putString("password", password).commit();
					startActivity(new Intent(RegisterActivity1.this, RegisterActivity2.class));
					// Finishing removes this step from the back stack.
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// After a network error the form stays filled, so the user can tap again to retry.
				Utils.showToast(getApplicationContext(), "请求失败了");
			}
		});
	}
}
