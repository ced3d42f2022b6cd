/*
 * Resets a forgotten password using an SMS code. The phone field is prefilled from "config"
 * preferences. getcode asks the server to send a code of type "forgot", and findPass posts the
 * phone, the new password and that code. On status 1 the phone is saved back, the stored "pass" is
 * emptied and the screen closes; for other statuses the success callbacks show nothing.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
 * 忘记密码界面
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {
	public EditText et_phone,et_code,et_new_password;
	public ImageView iv_back;
	public Button bt_getcode,bt_commit;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * phone, code and password are read from the form on each click; lPhone is the saved phone,
	 * used only to prefill the field.
	 */
	private String phone,password,lPhone,code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		edit = sp.edit();	         
		lPhone = sp.getString("phone", "");
		init();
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
	private void init() {
		iv_back = (ImageView) this.findViewById(R.id.iv_back);
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		et_phone=(EditText) this.findViewById(R.id.et_phone);
		et_phone.setText(lPhone);
		et_code=(EditText) this.findViewById(R.id.et_code);
		et_new_password=(EditText) this.findViewById(R.id.et_new_password);
		iv_back.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_getcode://获取验证码
			// Only emptiness is checked; the trimmed number is sent as typed.
			phone=et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Utils.showToast(getApplicationContext(), "请输入手机号码");
			}else {
				// Shown before the request returns; the button stays enabled, so each tap sends
				// another request.
				Utils.showToast(getApplicationContext(), "正在发送，请稍候。。。");
				getcode(phone);
			}

			break;
		case R.id.bt_commit://确定找回密码
			// Code and password are checked for emptiness below, but the phone is not checked in
			// this branch.
			phone=et_phone.getText().toString().trim();
			code = et_code.getText().toString().trim();
			password=et_new_password.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				Utils.showToast(getApplicationContext(), "请输入验证码");	
			}else if (TextUtils.isEmpty(password)) {
				Utils.showToast(getApplicationContext(), "请输入新密码");	
			}else {
				Utils.showToast(getApplicationContext(), "正在提交，请稍候。。。");
				findPass(code,phone,password);			
			}
			
			break;
		}
	}
	//获取验证码
	private void getcode(String phone) {
		String url="https://share.service.example/app/v5.0.0/get/ver/code";
		RequestParams params=new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addBodyParameter("phone", phone);
		// Sent as body parameters on a GET, with only the app key header and no cookie.
		params.addBodyParameter("type", "forgot");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,params, new  RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "请求失败了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				CodeBean bean = GsonUtil.jsonToBean(result, CodeBean.class);
				String msg=bean.msg;
				int status=bean.status;
				Log.i("hehe", msg+"------"+status);
				// Only status 1 shows the server message; other statuses are just logged.
				if (status==1) {
					Utils.showToast(getApplicationContext(), msg);
				}
			}
		});	
	}
	//确认更改密码
	private void findPass(String code,final String phone, String password) {
		String url="https://share.service.example/app/v5.0.0/user/password/recover";
		RequestParams params=new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addBodyParameter("phone", phone);
		// The password is sent as typed, and the code goes under the vcode key.
		params.addBodyParameter("password", password);
		params.addBodyParameter("vcode", code);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url,params, new  RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "请求失败了", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				CodeBean bean = GsonUtil.jsonToBean(result, CodeBean.class);
				String msg=bean.msg;
				int status=bean.status;
				Log.i("hehe", msg+"------"+status);
				if (status==1) {
					// Saving the phone prefills this field next time, and clearing "pass" empties
					// the value that ChangePasswordActivity stores under that key.
					edit.putString("phone", phone);
					edit.putString("pass", "");
					edit.commit();
					Utils.showToast(getApplicationContext(), msg);
					// The screen closes only on status 1; for any other status the form stays
					// filled for another try.
					finish();
				}
			}
		});	
	}
}
