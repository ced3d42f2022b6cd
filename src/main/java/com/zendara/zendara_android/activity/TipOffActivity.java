/*
 * Report screen. Five rows act as a single-choice list: tapping one shows its tick, hides the
 * other four and stores that row's label text as the reason. Send posts the reason with the "ID"
 * extra and the saved cookie, then finishes on any server reply. The three id arrays line up by
 * index, so row i owns tick i and text i.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
 * 举报界面：选一个原因后发送
 */
public class TipOffActivity extends Activity implements View.OnClickListener {

	/**
	 * Parallel arrays; they must keep the same length and order, or a tap would tick or read the
	 * wrong row.
	 */
	private static final int[] ROWS = { R.id.ll_xujia, R.id.ll_mingan, R.id.ll_gongji, R.id.ll_seqing, R.id.ll_saorao };
	private static final int[] TICKS = { R.id.iv_xujia, R.id.iv_mingan, R.id.iv_gongji, R.id.iv_seqing, R.id.iv_saorao };
	private static final int[] TEXTS = { R.id.tv_xujia, R.id.tv_mingan, R.id.tv_gongji, R.id.tv_seqing, R.id.tv_saorao };
	/**
	 * Stays null until a row is tapped; send refuses to post while it is null.
	 */
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_off);
		for (int row : ROWS) {
			findViewById(row).setOnClickListener(this);
		}
		findViewById(R.id.tv_send).setOnClickListener(this);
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
		// The send button is checked first, so it is never treated as a row.
		if (v.getId() == R.id.tv_send) {
			send();
			return;
		}
		// Every row is visited so the other ticks are hidden; for example, tapping row 3 shows
		// tick 3 and hides ticks 0, 1, 2 and 4.
		for (int i = 0; i < ROWS.length; i++) {
			boolean selected = ROWS[i] == v.getId();
			findViewById(TICKS[i]).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
			if (selected) {
				// The label text as shown on screen is what gets sent as the reason.
				reason = ((TextView) findViewById(TEXTS[i])).getText().toString();
			}
		}
	}

	private void send() {
		if (reason == null) {
			Utils.showToast(getApplicationContext(), "请选择举报原因");
			return;
		}
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		// Cookie read from the "set-cookie" preferences; an empty string is sent when none is
		// stored.
		params.addHeader("Cookie", getSharedPreferences("set-cookie", MODE_PRIVATE).getString("cookie", ""));
		// Without an "ID" extra the value "0" is sent.
		params.addBodyParameter("ID", getIntent().getIntExtra("ID", 0) + "");
		params.addBodyParameter("reason", reason);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://share.app.example/app/v5.0.0/user/report", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CodeBean bean = GsonUtil.jsonToBean(responseInfo.result, CodeBean.class);
						Utils.showToast(getApplicationContext(), bean.msg);
						// The screen finishes whatever status the reply reports; only its message
						// is shown.
						finish();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure keeps the screen and its choice, so send can be tapped
						// again.
						Utils.showToast(getApplicationContext(), "请求失败了");
					}
				});
	}
}
