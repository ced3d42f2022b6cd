/*
 * Splash screen that picks the next screen. It reads the "update" flag from the "config"
 * preferences and a stored "phone" from the "set-cookie" preferences. With update on, a worker
 * thread fetches version JSON, compares its "code" with the app's versionName, keeps the splash up
 * for at least 2 s and posts one message to the main-thread handler. The handler either shows the
 * update dialog or routes on: an empty phone goes to LoginorRegisterActivity, anything else goes
 * to MainActivity. Accepting the update downloads the APK, opens the system installer and routes
 * on once it returns.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.utils.StreamUtils;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	/**
	 * Only MSG_SHOW_DIALOG opens the dialog; each of the other four codes routes by phone in the
	 * same way.
	 */
	protected static final int MSG_SHOW_DIALOG = 10;
	protected static final int MSG_ENTER_HOME = 20;
	protected static final int MSG_IO_ERROR = 30;
	protected static final int JSON_ERROR = 40;
	protected static final int MSG_SERVER_ERROR = 50;
	private String versionCode;
	private String des;
	private String apkurl;
	private TextView tv_splash_version;
	private SharedPreferences sp;
	private SharedPreferences sharedpreferences;
	private String phone;
	@ViewInject(R.id.tv_splash_process)
	private TextView tv_splash_process;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and the update thread can drive the UI through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_DIALOG:
				showUpdateDialog();
				break;

			case MSG_ENTER_HOME:
				if (phone.equals("")) {
					enterHome();
				}else{
					enterMain();
				}
				break;
			case MSG_IO_ERROR:
				if (phone.equals("")) {
					enterHome();
				}else{
					enterMain();
				}
				break;

			case JSON_ERROR:
				if (phone.equals("")) {
					enterHome();
				}else{
					enterMain();
				}
				break;
			case MSG_SERVER_ERROR:
				if (phone.equals("")) {
					enterHome();
				}else{
					enterMain();
				}
				break;
			default:
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		sp = getSharedPreferences("config", MODE_PRIVATE);
		sharedpreferences = getSharedPreferences("set-cookie", MODE_PRIVATE);
		// Defaults to true, so the version check runs unless "update" was stored as false.
		boolean update = sp.getBoolean("update", true);
		// The "" default keeps phone non-null, which the equals checks in every route rely on.
		phone = sharedpreferences.getString("phone", "");
		// 注入控件
		ViewUtils.inject(this);

		if (update) {
			update();
		}else{
			// With the check off, the splash waits 500 ms on a worker thread and then routes on
			// the UI thread through runOnUiThread.
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (phone.equals("")) {
									enterHome();
								}else{
									enterMain();
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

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

	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// versionCode and des were filled by update() before MSG_SHOW_DIALOG was sent.
		builder.setTitle("有新版本:" + versionCode);
		builder.setMessage(des);
		// The dialog cannot be dismissed with back or an outside touch, so the user must pick one
		// of the two buttons.
		builder.setCancelable(false);// 设置强制更新
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadNewApk();
			}
		});
		builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				if (phone.equals("")) {
					dialog.dismiss();
					enterHome();
				} else {
					dialog.dismiss();
					enterMain();
				}
			}
		});
		builder.show();
	}

	protected void downloadNewApk() {
		HttpUtils httpUtils = new HttpUtils();
		// The file name must match the one installApk opens. apkurl comes from the server JSON.
		httpUtils.download(apkurl, new File(getExternalFilesDir(null), "mobilesafe2.0.apk").getPath(),
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Toast.makeText(getApplicationContext(), "下载成功",
								Toast.LENGTH_SHORT).show();
						installApk();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "下载失败",
								Toast.LENGTH_SHORT).show();
						error.printStackTrace();
						// A failed download still leaves the splash by the usual phone-based
						// route.
						if (phone.equals("")) {
							enterHome();
						}else{
							enterMain();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}
				});
	}

	protected void enterHome() {
		Intent intent = new Intent(this, LoginorRegisterActivity.class);
		startActivity(intent);
		// finish() takes the splash off the back stack, so back from the next screen does not
		// return here.
		finish();

	}

	protected void enterMain() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("name", "1");
		startActivity(intent);
		finish();
	}

	protected void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(new File(
				getExternalFilesDir(null), "mobilesafe2.0.apk")),
				"application/vnd.android.package-archive");
		// Starting for a result makes onActivityResult run when the installer closes.
		startActivityForResult(intent, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routes whatever the request or result code, so a cancelled install still moves on.
		if (phone.equals("")) {
			enterHome();
		}else{
			enterMain();
		}
	}

	private void update() {
		final String url = "https://192.168.20.175:8080/updateinfo.html";
		new Thread() {

			public void run() {
				long startTime = System.currentTimeMillis();
				Message msg = Message.obtain();
				try {
					URL uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri
							.openConnection();
					// A server slower than 500 ms to connect or to read throws IOException and
					// leads to MSG_IO_ERROR.
					conn.setConnectTimeout(500);
					conn.setReadTimeout(500);
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();
						String result = StreamUtils.parserStream(inputStream);
						try {
							JSONObject jsonObject = new JSONObject(result);
							versionCode = jsonObject.getString("code");
							des = jsonObject.getString("des");
							apkurl = jsonObject.getString("apkurl");

							System.out.println(versionCode + "...." + des
									+ "..." + apkurl);

							// An exact string match against versionName: "1.2" and "1.2.0" differ,
							// so that pair shows the dialog.
							if (versionCode.equals(getVersionName())) {
								msg.what = MSG_ENTER_HOME;

							} else {
								// 版本需要更新
								msg.what = MSG_SHOW_DIALOG;
								// The return still runs the finally block, so the dialog message
								// is also sent after the 2 s minimum.
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = JSON_ERROR;
						}

					} else {
						msg.what = MSG_SERVER_ERROR;
					}

				} catch (IOException e) {
					e.printStackTrace();

					msg.what = MSG_IO_ERROR;

				} finally {
					// 启动页至少停留2秒
					long endTime = System.currentTimeMillis();
					// Example: a check taking 600 ms sleeps another 1400 ms; one taking 2500 ms
					// does not sleep.
					long dTime = endTime - startTime;
					if (dTime < 2000) {
						try {
							Thread.sleep(2000 - dTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Because this sits in finally, each path through run posts exactly one
					// message.
					handler.sendMessage(msg);
				}

			};
		}.start();

	}

	/**
	 * Returns the installed versionName, or "" when the package lookup throws.
	 */
	public String getVersionName() {
		PackageManager packageManager = getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}

	}

}
