/*
 * Loads the URL passed in the "src" extra into a WebView with JavaScript enabled, so media can
 * play inside the page.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendara.new_zendara_android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 在WebView里播放视频页
 */
public class TestPlayMediaInWebView extends Activity {
	public WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testwebview);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// With a WebViewClient set, links open inside this WebView instead of being handed to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("src"));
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once instead of stepping back through the page history;
		// stopLoading halts the page first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webView.stopLoading();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
