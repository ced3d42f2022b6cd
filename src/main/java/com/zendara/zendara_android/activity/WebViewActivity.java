/*
 * Shows one web page in a full-screen WebView, loading the URL passed in the "src" intent extra.
 * Links tapped in the page open in the same WebView. The back icon and the back key both stop
 * loading, destroy the WebView and finish the activity. onPause and onResume pass the lifecycle on
 * to MobclickAgent analytics.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zendara.new_zendara_android.R;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity {
	public WebView web_goods_move;
	private String src;
	public ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The caller must put the page URL under "src"; getStringExtra gives null when the extra
		// is absent, and that value goes straight to loadUrl at the end of onCreate.
		src = getIntent().getStringExtra("src");
		setContentView(R.layout.activity_webview);
		web_goods_move = (WebView) findViewById(R.id.web_goods_move);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		web_goods_move.setWebChromeClient(new WebChromeClient());
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Loading is stopped before destroy, and the field is cleared after it, so this
				// activity holds no reference to the destroyed view before finish().
				web_goods_move.stopLoading();
				web_goods_move.destroy();
				web_goods_move = null;
				finish(); 
			}
		});
		web_goods_move.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 设置加载页面的链接打开时由自己处理
				// Returning true tells the WebView the app handled the navigation itself; loading
				// the URL here keeps the new page in this view.
				web_goods_move.loadUrl(url);
				return true;
			}
		});
		// 需要设置的webview属性
		WebSettings webSettings = web_goods_move.getSettings();
		// 启用js
		webSettings.setJavaScriptEnabled(true);
		// 启用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 这个设置为真的话才能加载本地的.html文件
		webSettings.setAllowFileAccess(true);
		// 设置编码
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		// With wide viewport off, the page is laid out at the WebView's own width and does not
		// follow its viewport meta tag.
		webSettings.setUseWideViewPort(false);

		web_goods_move.loadUrl(src);
		
	}
	/**
	 * 页面结束的时候
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 当返回Activity时候执行的方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 当屏幕变化的时候，xml文件重新加载
	 */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        // Both branches inflate the same layout, so orientation never changes what is shown. This
        // callback only runs when the manifest lets the activity handle configuration changes
        // itself.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏  
        	setContentView(R.layout.activity_webview);
        } else {
        	setContentView(R.layout.activity_webview);
        }  
    }
    /**
     * 返回键回退
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(keyCode==KeyEvent.KEYCODE_BACK){
		 	web_goods_move.stopLoading();
		 	web_goods_move.destroy();
		 	web_goods_move = null;
            finish(); 
        }
		// false is returned for every key, so no key is reported as consumed; for back, finish()
		// has already been called.
		return false;
	}



}
