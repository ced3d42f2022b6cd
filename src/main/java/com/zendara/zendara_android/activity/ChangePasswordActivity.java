/*
 * Lets a logged-in user change their password. The old password is first checked locally against
 * the value saved in "set-cookie" preferences. The new one must then match the confirmation before
 * changepassword posts both passwords with the stored cookie. On status 1, a dialog that cannot be
 * cancelled saves the new password under "pass" in "config" preferences and opens LoginActivity.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 修改密码
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
	private LinearLayout mLinearLayoutBack;
	private TextView mTextViewPreserve;
	private EditText mEditTextOldPswd,mEditTextNewPswd,mEditTextConfimPswd;
	/**
	 * sb is the "set-cookie" file holding cookie, phone and password; sp is "config", written only
	 * from the success dialog.
	 */
	private SharedPreferences sp,sb;
	private SharedPreferences.Editor edit;
	private String phone,password;
	private String oldpswd,newpswd;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cgpassword);
		context = this;
		sb = context.getSharedPreferences("set-cookie", Context.MODE_PRIVATE);
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		edit = sp.edit();	
		// Loaded once in onCreate and compared against in onClick; a later change to the file is
		// not seen while this screen is open.
		password = sb.getString("password", "");
		phone = sb.getString("phone", "");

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
		mLinearLayoutBack = (LinearLayout) this.findViewById(R.id.ll_back);
		mTextViewPreserve = (TextView) this.findViewById(R.id.tv_preserve);
		mEditTextOldPswd = (EditText) this.findViewById(R.id.et_old_psd);
		mEditTextNewPswd = (EditText) this.findViewById(R.id.et_new_psd);
		mEditTextConfimPswd = (EditText) this.findViewById(R.id.et_confim_psd);
		mLinearLayoutBack.setOnClickListener(this);
		mTextViewPreserve.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_preserve:
			oldpswd = mEditTextOldPswd.getText().toString().trim();
			newpswd = mEditTextNewPswd.getText().toString().trim();
			String confimpswd = mEditTextConfimPswd.getText().toString().trim();
			// Inputs are trimmed, so spaces alone count as empty; this check comes before the
			// old-password check, so any empty field gives this toast whatever else was typed.
			if (TextUtils.isEmpty(newpswd)||TextUtils.isEmpty(confimpswd)||TextUtils.isEmpty(oldpswd)) {
				Utils.showToast(context, "请填写密码");
			}else if (Utils.passwordHash(oldpswd, phone).equals(password) || oldpswd.equals(password)) {// 旧版本登录时存的是密码本身
				if (newpswd.equals(confimpswd)) {
					changepassword();
				}else {
					Utils.showToast(context, "新密码与确认密码不相同");
				}
			}else {
				Utils.showToast(context, "旧密码错误");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Posts the trimmed passwords as typed; oldpswd and newpswd were set in onClick just before
	 * this call.
	 */
	private void changepassword() {
		String cookie = sb.getString("cookie", "");
		RequestParams params=new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");	
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		params.addBodyParameter("oldpassword", oldpswd);
		params.addBodyParameter("newpassword", newpswd);
		HttpUtils http=new HttpUtils();
		String url="https://share.service.example/app/v5.0.0/user/password/edit";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.showToast(context, "网络连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json=new JSONObject(result);
					String msg = json.getString("msg");
					int status = json.getInt("status");
					// Any other status shows the server's msg; a body that is not JSON or lacks
					// msg or status is only logged.
					if (status==1) {
						dialog(newpswd);
					}else {
						Utils.showToast(context, msg);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}


			}
		});

	}
	private void dialog(final String newPassword) {
		// Not cancelable, so the user can leave only through the button, which saves the password
		// and goes to login.
		new AlertDialog.Builder(context).setCancelable(false)
		.setMessage("密码修改成功,请重新登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edit.putString("pass", newPassword);
				// commit writes synchronously, so the value is stored before LoginActivity starts.
				edit.commit();
				Intent intent=new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();

			}
		}).show();
	}
}
