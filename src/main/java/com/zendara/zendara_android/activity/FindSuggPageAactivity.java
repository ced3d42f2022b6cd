/*
 * Runs a live user search whose results can be subscribed to or unsubscribed from. Each edit in
 * the search box clears the shown rows and sends a keyword request. initdata accepts a response
 * only if its keyword still equals the latest typed text, then keeps the users whose nickname
 * contains that text. A fresh MyAdapter is built for each non-empty result, and its constructor
 * copies every user's subscribed flag into the static map. The row buttons post a toggle request
 * and, on success, flip that row's map entry and redraw, and item taps pass the same map value on
 * to the detail screen.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.bean.AddChannelBean;
import com.zendara.zendara_android.sort.ClearEditText;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索Activity
 */
public class FindSuggPageAactivity extends Activity {
	
	private LayoutInflater inflater;
	private MyAdapter adapter;
	private String cookie;
	private SharedPreferences sharedPreferences;
	/**
	 * dataList holds the whole user list from the latest accepted response, while data holds the
	 * filtered subset the ListView actually shows.
	 */
	private List<AddChannelBean.Data> dataList;
	private List<AddChannelBean.Data> data = new ArrayList<AddChannelBean.Data>();
	/**
	 * Keyed by row position in data, valued by subscribed state; static, so one map is shared by
	 * every instance of this activity, refilled by initMap and updated after each successful
	 * toggle.
	 */
	public static Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private Context context;  
	private ListView lv_addlistView;
	private ClearEditText mClearEditText;
	/**
	 * Latest text typed in the search box; onSuccess compares its own keyword with this to discard
	 * responses that arrive out of order.
	 */
	private String searchText;
	private TextView tv_find;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this must
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		context=this;
		// Same preference file the other screens read; initdata takes the "cookie" entry from it
		// for every request.
		sharedPreferences=context.getSharedPreferences("set-cookie",
				Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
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
		mClearEditText=(ClearEditText) findViewById(R.id.filter_edit_find);
		tv_find=(TextView) findViewById(R.id.tv_find);
		// Starts hidden and is only shown when a search returns no matching users.
		tv_find.setVisibility(View.GONE);
		lv_addlistView=(ListView) findViewById(R.id.lv_addlistView_find);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptying the box hides the no-result message; the list itself is handled in
				// afterTextChanged.
				if(s.toString().equals("")){
					tv_find.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Rows are cleared at once so the old results vanish while the new request is in
				// flight; the null check covers edits made before any search has produced an
				// adapter.
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				 searchText=s.toString();
				
					// Every edit, including one that empties the box, sends a request, so several
					// can be pending at once and only the one matching searchText is applied.
					initdata(s.toString());
				
				
			}
		});
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens NewAddChannelAactivity and finishes this screen; the method returns false for
		// every key, this one included.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(context, NewAddChannelAactivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * 获取数据
	 */
	private void initdata(final String s) {
		// Stored in the field as well as sent here, because the subscribe buttons in MyAdapter
		// reuse this value.
		cookie=sharedPreferences.getString("cookie", "");
		
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY","YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http=new HttpUtils();
		
		// The one-argument URLEncoder.encode uses the platform default charset.
		String url = "https://api.example/app/v5.0.0/search/user?keyword="+URLEncoder.encode(s);
		
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
		
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Example: typing "a" then "ab" sends two requests; if the "a" reply lands last, s
				// is "a" but searchText is "ab", so it is ignored.
				if (!s.equals(searchText)) {// 只显示最后一次输入的结果
					return;
				}
				String result = responseInfo.result;
				AddChannelBean bean = GsonUtil.jsonToBean(result, AddChannelBean.class);
				// Only status 1 fills data; otherwise data stays as cleared by afterTextChanged
				// and the no-result branch below is taken.
				if (bean.status == 1) {
					data.clear();
					dataList=bean.data;
					System.out.println("dataList.size()=================="+bean);
					for(int i = 0;i<dataList.size();i++){
						String results = dataList.get(i).nickname;
						// Case-sensitive substring match on nickname, e.g. keyword "ab" keeps
						// "cabd" but drops "AB".
						if(results.indexOf(s)!=-1){
							data.add(dataList.get(i));
						}
						
					}
				
				}
				System.out.println("data===="+data.size());
					
				if(data.size()==0){
					lv_addlistView.setVisibility(View.GONE);
					tv_find.setVisibility(View.VISIBLE);
					tv_find.setText("未找到相关应用");
				}else{
					lv_addlistView.setVisibility(View.VISIBLE);
					tv_find.setVisibility(View.GONE);
					// A new adapter per result makes its constructor rerun initMap, so map
					// positions line up with the new data.
					adapter = new MyAdapter();
					lv_addlistView.setAdapter(adapter);
					lv_addlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.setClass(context,ListViewItemActivity.class);
							intent.putExtra("name", data.get(position).nickname);
							intent.putExtra("introduction", data.get(position).introduction);
							intent.putExtra("avatar", data.get(position).avatar);
							// ID is sent as a string by appending it to an empty string.
							intent.putExtra("ID",data.get(position).ID+"");
							intent.putExtra("bgimg", data.get(position).bg_img);
							intent.putExtra("position", position);
							// Read from map rather than the bean, so a subscribe toggled on this
							// screen is reflected in the detail screen.
							intent.putExtra("subscribed", map.get(position));
							intent.addCategory(Intent.CATEGORY_HOME);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
							startActivity(intent);
						}
					});
				}
			
			}
		});

	}
	// 放入map集合中
		private void initMap() {
			// Writes positions 0 to data.size()-1; entries left from an earlier, longer result
			// stay in the static map but are never read, since getView only asks for positions
			// below getCount.
			for (int j = 0; j < data.size(); j++) {
				map.put(j, data.get(j).subscribed);
			}

		}
	public class MyAdapter extends BaseAdapter {
		public MyAdapter() {
			initMap();
		}
		
		public int getCount() {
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
			ViewHolder viewholder;
			if(convertView == null){
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_addchannel, null);
				viewholder.mImageViewAvatar = (ImageView) convertView.findViewById(R.id.iv_touxiang);
				viewholder.mTextViewNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				viewholder.mTextViewtitle = (TextView) convertView.findViewById(R.id.tv_title);
				viewholder.mIssubcribe = (TextView) convertView.findViewById(R.id.bt_issubcribe);
				viewholder.mNosubcribe = (TextView) convertView.findViewById(R.id.bt_nosubcribe);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			// 把头像放入对应的imageview
			BitmapUtils bt = new BitmapUtils(context);
			bt.display(viewholder.mImageViewAvatar,data.get(position).avatar);
			viewholder.mTextViewNickname.setText(data.get(position).nickname);
			viewholder.mTextViewtitle.setText(data.get(position).first_content);
			// Subscribed rows show mNosubcribe and hide mIssubcribe, unsubscribed rows the
			// reverse.
			if (map.get(position)) {
				viewholder.mNosubcribe.setVisibility(View.VISIBLE);
				viewholder.mIssubcribe.setVisibility(View.GONE);
			}else{
				viewholder.mNosubcribe.setVisibility(View.GONE);
				viewholder.mIssubcribe
						.setVisibility(View.VISIBLE);
			}
			// Both buttons post the same toggle request with the row's user_id; which button was
			// tapped decides the new local state, here true, after a status 1 reply.
			viewholder.mIssubcribe.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is the final parameter captured at bind time, and each rebind
					// replaces the listener, so a click acts on the row currently shown.
					int id = data.get(position).ID;
					RequestParams params = new RequestParams();
					params.addHeader("APP-SECRET-KEY","YOUR_APP_SECRET_KEY");
					params.addHeader("device", "android");
					params.addHeader("Cookie", cookie);
					params.addBodyParameter("user_id", id + "");
					HttpUtils http = new HttpUtils();
					String url = "https://api.example/app/v5.0.0/user/toggle/subscribe";
					http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject json = new JSONObject(result);
								String msg = (String) json.get("msg");
								int status = json.getInt("status");
								// Any other status leaves map and view unchanged; a body that is
								// not valid JSON is only printed.
								if (status==1) {
									map.put(position, true);
									adapter.notifyDataSetChanged();
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
					int id = data.get(position).ID;
					RequestParams params = new RequestParams();
					params.addHeader("APP-SECRET-KEY","YOUR_APP_SECRET_KEY");
					params.addHeader("device", "android");
					params.addHeader("Cookie", cookie);
					params.addBodyParameter("user_id", id + "");
					HttpUtils http = new HttpUtils();
					String url = "https://api.example/app/v5.0.0/user/toggle/subscribe";
					http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
	
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject json = new JSONObject(result);
								String msg = (String) json.get("msg");
								int status = json.getInt("status");
								if (status==1) {
									// A successful tap on the subscribed control marks this row as
									// not subscribed.
									map.put(position, false);
									adapter.notifyDataSetChanged();			
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
	 * Caches a row's child views in the row's tag so getView calls findViewById only once for each
	 * inflated row.
	 */
	static class ViewHolder {
		private ImageView mImageViewAvatar;
		private TextView mTextViewNickname;
		private TextView mTextViewtitle;
		private TextView mIssubcribe;
		private TextView mNosubcribe;
	}
}
