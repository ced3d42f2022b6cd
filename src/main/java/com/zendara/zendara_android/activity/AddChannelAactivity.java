/*
 * Shows a list of channels loaded from the server and lets the user subscribe to or unsubscribe
 * from each one from its row. onCreate shows a loading dialog and calls initdata. initdata sends a
 * GET with the saved cookie, and on success it stores the list in data and installs a new
 * MyAdapter. The adapter's constructor copies each item's subscribed flag into map, and getView
 * reads map to decide which of two buttons a row shows. A row button posts a toggle request,
 * updates map, refreshes the list and calls initdata again; tapping a row opens a detail screen,
 * and a result code of 1 from it also reloads.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.bean.AddChannelBean;
import com.zendara.zendara_android.utils.DialogUtil;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.wight.FlexiListView;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChannelAactivity extends Activity implements View.OnClickListener {
	private FlexiListView lv_addlistView;
	private LayoutInflater inflater;
	/**
	 * Channel list from the latest successful load; it stays null until the first GET succeeds,
	 * and the adapter is only created after it is set.
	 */
	private List<AddChannelBean.Data> data;
	private Context context;
	private LinearLayout mLinearLayout;
	private ImageView mSearch;
	private SharedPreferences sb;
	private SharedPreferences.Editor editor;
	private MyAdapter adapter;
	/**
	 * Maps a row position to its subscribed flag; the row buttons' visibility follows this map,
	 * not the beans, so the buttons must update it.
	 */
	private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	/**
	 * Static, so it is shared across instances; initdata reads it again from preferences on every
	 * load, and the row requests reuse it as their Cookie header.
	 */
	private static String cookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_channel);
		context = this;
		// The session cookie is read from key "cookie" in this file; the back arrow also writes a
		// "tran" flag here.
		sb = context.getSharedPreferences("set-cookie", MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
		// The dialog stays up until one of initdata's request callbacks dismisses it.
		DialogUtil.createLoadingDialog(context);
		initdata();
	}
	/**
	 * 友盟统计
	 */
	  @Override
	   protected void onPause() {
		 super.onPause();
		 MobclickAgent.onPause(this);
	   }
	  /**
	   * 友盟统计
	   */
	   @Override
	   protected void onResume() {
	 	 super.onResume();
	 	 MobclickAgent.onResume(this);
	   }

	// 找到相应的视图
	private void init() {
		// Called at the end of every initdata, so each reload finds the views again and replaces
		// their listeners.
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_back);
		mSearch = (ImageView) findViewById(R.id.iv_search);
		lv_addlistView = (FlexiListView) findViewById(R.id.lv_addlistView);

		mLinearLayout.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		// 实现listview条目的单机点击事件
		lv_addlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AddChannelAactivity.this,
						ListViewItemActivity.class);
				intent.putExtra("name", data.get(position).nickname);
				intent.putExtra("introduction", data.get(position)
						.introduction);
				intent.putExtra("avatar", data.get(position).avatar);
				// ID is sent as a String by concatenation, so 42 becomes "42".
				intent.putExtra("ID", data.get(position).ID + "");
				intent.putExtra("bgimg", data.get(position).bg_img);
				intent.putExtra("position",position);
				intent.putExtra("subscribed", data.get(position).subscribed);
				
				// Request code 1 pairs with onActivityResult, which reloads only when the result
				// code is also 1.
				startActivityForResult(intent, 1);
				

				Toast.makeText(context, String.valueOf(position), Toast.LENGTH_SHORT).show();
				Log.i("mmm", "点击了" + data.get(position).subscribed);

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1; the search screen is also started with request code 1, so a result
		// of 1 from it reloads as well.
		if (requestCode == 1 && resultCode == 1) {
			initdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initdata() {
		// When no cookie is stored, the default is used as the Cookie header value.
		cookie = sb.getString("cookie", "");
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http = new HttpUtils();
		// A random query value makes each URL different, so no cache can answer with an earlier
		// response.
		String url = "https://share.example/app/v5.0.0/user/browse/channel?nocache="
				+ Math.random();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.dismissDialog();
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtil.dismissDialog();
						String result = responseInfo.result;
						AddChannelBean bean = GsonUtil.jsonToBean(result, AddChannelBean.class);
						int status = bean.status;
						// A status other than 1 leaves data and the adapter untouched, so the
						// previous list stays on screen.
						if (status == 1) {
							data = bean.data;
							// A new adapter rebuilds map from the fresh data through its
							// constructor.
							adapter = new MyAdapter();
							lv_addlistView.setAdapter(adapter);
						}

					}

				});
		// send returns before its callbacks run, so the views are wired before the data arrives.
		init();
	}

	private void initMap() {
		// Entries are overwritten, not cleared, so keys from a longer earlier list remain; getView
		// never reads them because it only asks for positions below getCount.
		for (int i = 0; i < data.size(); i++) {
			map.put(i, data.get(i).subscribed);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 1 so the calling screen receives a result of 1; every key, Back
		// included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}
			return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			// The "tran" flag is saved only on the back-arrow path, not on the hardware Back key.
			editor = sb.edit();
			editor.putString("tran", "tran").commit();
			setResult(1);
			finish();
			break;
		// 搜索
		case R.id.iv_search:
			Intent intent2 = new Intent(context, FindSuggPageAactivity.class);
			startActivityForResult(intent2, 1);
			break;
		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			super();
			initMap();
		}

		@Override
		public int getCount() {
			// The adapter is built only after data has been assigned, so data is non-null here.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// Recycled rows reuse the holder stored as the view's tag and skip the findViewById
			// lookups.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.list_addchannel, null);
				viewholder.mImageViewAvatar = (ImageView) convertView
						.findViewById(R.id.iv_touxiang);
				viewholder.mTextViewNickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				viewholder.mTextViewtitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewholder.mIssubcribe = (TextView) convertView
						.findViewById(R.id.bt_issubcribe);
				viewholder.mNosubcribe = (TextView) convertView
						.findViewById(R.id.bt_nosubcribe);
				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
				// A new BitmapUtils is created for each bind and loads the avatar into the row's
				// image view.
				BitmapUtils bt = new BitmapUtils(context);
				bt.display(viewholder.mImageViewAvatar, data.get(position)
						.avatar);
				viewholder.mTextViewNickname.setText(data.get(position)
						.nickname);
				viewholder.mTextViewtitle.setText(data.get(position).introduction);

					// The map value is unboxed; true shows mNosubcribe and hides mIssubcribe,
					// false does the reverse, so exactly one of the two buttons is visible.
					if (map.get(position)) {
					viewholder.mNosubcribe.setVisibility(View.VISIBLE);
					viewholder.mIssubcribe.setVisibility(View.GONE);
				} else {
					viewholder.mNosubcribe.setVisibility(View.GONE);
					viewholder.mIssubcribe.setVisibility(View.VISIBLE);
				}

			//关注点击事件
			viewholder.mIssubcribe.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Both buttons post the same user_id to the same toggle endpoint; only
							// the flag written to map on success differs between them.
							int user_id = data.get(position).ID;
							RequestParams params = new RequestParams();
							params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
							params.addHeader("device", "android");
							params.addHeader("Cookie", cookie);
							params.addBodyParameter("user_id", user_id + "");
							HttpUtils http = new HttpUtils();
							http.send(HttpRequest.HttpMethod.POST,
									"https://share.example/app/v5.0.0/user/toggle/subscribe",
									params, new RequestCallBack<String>() {

										@Override
										public void onFailure(HttpException error,
												String msg) {
											error.printStackTrace();
											int code = error.getExceptionCode();
											Toast.makeText(getApplicationContext(),
													"请求失败+url="+code, Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											String result = responseInfo.result;

											try {
												JSONObject json = new JSONObject(result);
												String msg = (String) json.get("msg");
												int status = json.getInt("status");
												// On status 1 the row is marked true, so getView
												// switches it to mNosubcribe at once; initdata then
												// reloads the whole list, replacing the adapter and
												// rebuilding map.
												if (status == 1) {
													map.put(position, true);
													adapter.notifyDataSetChanged();
													Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
													initdata();
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});

						}
					});
				viewholder.mNosubcribe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int user_id = data.get(position).ID;
						RequestParams params = new RequestParams();
						params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
						params.addHeader("device", "android");
						params.addHeader("Cookie", cookie);
						params.addBodyParameter("user_id", user_id + "");
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST,
								"https://share.example/app/v5.0.0/user/toggle/subscribe",
								params, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error,
											String msg) {
										error.printStackTrace();
										int code = error.getExceptionCode();
										Toast.makeText(getApplicationContext(),
												"请求失败+url="+code, Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										String result = responseInfo.result;

										try {
											JSONObject json = new JSONObject(result);
											String msg = (String) json.get("msg");
											int status = json.getInt("status");
											if (status == 1) {
												// Mirrors the other button: false brings mIssubcribe
												// back for this row until the reload finishes.
												map.put(position, false);
												adapter.notifyDataSetChanged();
												Toast.makeText(context, msg, Toast.LENGTH_SHORT)
														.show();
												initdata();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
					}
				});
			
			return convertView;
		}
	}

	/**
	 * Holds a row's cached child views, stored as the row's tag so binding does not search the
	 * layout again.
	 */
	static class ViewHolder {
		private ImageView mImageViewAvatar;
		private TextView mTextViewNickname;
		private TextView mTextViewtitle;
		private TextView mNosubcribe;
		private TextView mIssubcribe;

	}

}
