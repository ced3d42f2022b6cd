/*
 * Second sign-up step: shows the phone number saved by an earlier step and checks the code the
 * user types against the server. onClick dispatches by view id: cancel asks for confirmation,
 * "can't receive" asks the server to send a new code, and commit stores the typed code, then
 * validates it. getcode POSTs the phone with type "signup" and only toasts the server's msg;
 * checking sends code and phone as a GET query and on status 1 moves on to RegisterActivity3,
 * otherwise toasts msg.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二个界面，验证验证码
 */
public class RegisterActivity2 extends Activity implements View.OnClickListener {

	public TextView tv_cancel;
	public TextView tv_phonenum;
	public EditText et_code;
	public TextView tv_cantReceive;
	public Button bt_commit;
	/**
	 * Assigned from the input field on commit; checking builds its query from it, so it must be
	 * set first.
	 */
	private String code;
	public String TAG = "RegisterActivity2";
	private Context context;
	public String phone;
	public String password;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		context = this;
		sp = getSharedPreferences("config", MODE_PRIVATE);
		edit = sp.edit();
		// Both values come from the "config" preferences and default to an empty string when
		// missing.
		phone = sp.getString("phone", "");
		password = sp.getString("password", "");
		Log.i(TAG, phone);
		// init assigns the view fields, so it must run before the listeners below are attached.
		init();
		// 设置点击事件
		tv_cancel.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		tv_cantReceive.setOnClickListener(this);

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

	private void getcode() {

		String url = "https://api.example/app/v5.0.0/get/ver/code";
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "signup");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The server's msg is shown as-is, whether it reports success or failure.
						String result = responseInfo.result;
						// 使用Gson
						CodeBean bean = GsonUtil.jsonToBean(result,
								CodeBean.class);
						String msg = bean.msg;
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure shows a fixed message; the library's msg is not used.
						Toast.makeText(getApplicationContext(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void init() {
		tv_cancel = (TextView) findViewById(R.id.tt_cancel);
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		et_code = (EditText) findViewById(R.id.et_code);
		tv_cantReceive = (TextView) findViewById(R.id.tv_cantReceive);
		bt_commit = (Button) findViewById(R.id.bt_commit);
		// The shown text is a string resource prefix followed by the stored phone number.
		tv_phonenum.setText(getResources().getString(R.string.add_add) + phone);
	}

	/**
	 * "确定" finishes this screen and returns to the previous step; "等待" only dismisses the dialog.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(" 确认手机号码")
				.setMessage(getResources().getString(R.string.code_service))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton("等待", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel does not close immediately; it goes through the confirmation dialog.
		case R.id.tt_cancel:
			// 提示验证码
			dialog();
			break;
		case R.id.tv_cantReceive:
			// 重新获取
			getcode();
			break;
		case R.id.bt_commit:// 完成
			// 获取验证码
			code = et_code.getText().toString().trim();
			// Saved before the emptiness check, so even an empty entry overwrites the stored code;
			// commit writes synchronously.
			edit.putString("code", code);
			edit.commit();
			if (TextUtils.isEmpty(code)) {
				Utils.showToast(getApplicationContext(), "验证码不能为空");
			} else {
				checking();
			}
			break;

		}
	}

	public void checking() {
		// 2.验证验证码
		HttpUtils http = new HttpUtils();
		// Uri.encode escapes code and phone so characters such as '&' or spaces cannot split the
		// query; type is 1 here, while getcode sends "signup".
		String url = "https://api.example/app/v5.0.0/auth/ver/code?"
				+ "code=" + Uri.encode(code) + "&phone=" + Uri.encode(phone) + "&type=1";

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						// 解析服务器返回的json串
						try {
							JSONObject json = new JSONObject(result);
							String msg = json.getString("msg");
							int status = json.getInt("status");
							// Only status 1 advances; finishing removes this step, so Back from
							// step three skips past it.
							if (status == 1) {
								Intent intent = new Intent(
										RegisterActivity2.this,
										RegisterActivity3.class);
								startActivity(intent);
								finish();
							} else {
								//其余的错误信息
								Toast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A reply without "msg" or "status" throws here and is only logged, so
							// the user sees no message.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "网络连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}
}
