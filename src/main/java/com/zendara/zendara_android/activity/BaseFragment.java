/*
 * Shows one category's channels in a paged list and lets the user subscribe to or unsubscribe from
 * each one. initData fetches a page for the category id taken from the "text" argument. Its
 * callback builds MyAdapter on the first success; after that it replaces the shared list or
 * appends to it, then wires item clicks to open ListViewItemActivity. onResume reloads page 1,
 * onLoadMore asks for the next page, and a failed page steps index back. The static map mirrors
 * each row's subscribed flag by position and is refreshed by initMap and by the subscribe
 * callbacks in MyAdapter.
 */
package com.zendara.zendara_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.bean.NewAddChannelListBean;
import com.zendara.zendara_android.utils.DialogUtil;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.wight.XListView;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements XListView.IXListViewListener{
	/**
	 * Either passed to the first constructor or, when null, set to the host Activity in
	 * onCreateView; used for preferences, inflating, toasts and intents.
	 */
	private Context mContext;
	private MyAdapter adapter;
	/**
	 * The list being shown; after the first success the adapter holds this same list object, so
	 * addAll here grows what the adapter displays.
	 */
	private List<NewAddChannelListBean.Data> data;
	private List<NewAddChannelListBean.Data> datas;
	private LayoutInflater inflaterItem;
	/**
	 * Page number of the last request; starts at 1, reset to 1 on resume, incremented by
	 * onLoadMore and stepped back on failure.
	 */
	private int index=1;
	private XListView new_addlistView;
	private View contextView;
	private String text;
	/**
	 * Re-read from preferences on each initData call and reused by the subscribe requests in
	 * MyAdapter.
	 */
	private String cookie;
	private SharedPreferences sb;
	/**
	 * Static, so one map is shared by every instance of this fragment; keys are list positions,
	 * values the subscribed flag. initMap only puts keys 0 to size-1 and never clears, so keys
	 * from a longer earlier list remain.
	 */
	public static Map<Integer, Boolean> map=new HashMap<Integer, Boolean>();
	
	public BaseFragment(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/** 系统重建页面时用的构造方法，mContext在onCreateView里取所在的Activity */
	public BaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The no-arg constructor leaves mContext null, so the host Activity is taken here before
		// any use.
		if (mContext == null) {
			mContext = getActivity();
		}
		sb=mContext.getSharedPreferences("set-cookie", Context.MODE_PRIVATE);

		inflaterItem =LayoutInflater.from(mContext);
		contextView=inflater.inflate(R.layout.fragment_item, null);
		new_addlistView = (XListView) contextView.findViewById(R.id.new_addlistView);
		new_addlistView.setPullLoadEnable(true);
		new_addlistView.setClickable(true);
		new_addlistView.setXListViewListener(this);
		// Needs arguments with a "text" entry; with no arguments set, getArguments() returns null
		// and this line throws.
		text = getArguments().getString("text");
		initData(text, index);
		return contextView;
	}
	@Override
	public void onResume() {
		super.onResume();		
		// Reloads from page 1 on every resume, so pages added by onLoadMore are replaced by page 1
		// on the next success; on first show this runs after the request already sent from
		// onCreateView.
		index=1;
		initData(text, index);

	}
	private void initData(String text,final int page) {	
	       cookie = sb.getString("cookie", "");

		RequestParams params=new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http=new HttpUtils();
		// The random nonce makes each request URL differ; page is 1-based.
		String url="https://share.service.example/app/v5.0.0/user/class/channel?category_id="+text+"&page="+page+"&nonce="+Math.random();
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(mContext, "請求錯誤", Toast.LENGTH_SHORT).show();
				new_addlistView.stopRefresh();
				new_addlistView.stopLoadMore();
				// Steps index back to the last page that succeeded so the next onLoadMore asks for
				// the failed page again; e.g. a failed page 3 leaves index at 2, and the next
				// load-more requests 3.
				if (page > 1) {
					index = page - 1;
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissDialog();
				String result = responseInfo.result;
				NewAddChannelListBean bean = GsonUtil.jsonToBean(result, NewAddChannelListBean.class);
				// adapter stays null until a status-1 response arrives; a non-1 status changes
				// nothing on screen, so the next response takes this branch again.
				if (adapter==null) {
					int status= bean.status;
					if (status==1) {
						// Must be assigned before new MyAdapter, because its constructor calls
						// initMap, which reads this field.
						data = bean.data;	
						adapter = new MyAdapter(mContext, data);
						new_addlistView.setAdapter(adapter);
						new_addlistView.stopRefresh();
						new_addlistView.stopLoadMore(); 
					}
					
				}else {
					int status= bean.status;
					if (status==1) {
						datas = bean.data;
						// Page 1 replaces the list; any later page is appended. E.g. 10 rows shown
						// plus a 10-row page 2 gives 20 rows.
						if (page!=1) {
							data.addAll(datas);	
						}else {
							data = datas;
						}
						adapter.updateListView(data);
						new_addlistView.stopRefresh();
						new_addlistView.stopLoadMore(); 
					}									
				}
				// Re-registered after every success; the listener reads data at click time, so it
				// sees the current list.
				new_addlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						initMap();
						Intent intent =new Intent(mContext, ListViewItemActivity.class);
						// The click position is one ahead of the data index here, so position 1
						// opens data.get(0); the same shifted index is passed as "position".
						intent.putExtra("name", data.get(position-1).nickname);
						intent.putExtra("introduction", data.get(position-1).introduction);
						intent.putExtra("avatar", data.get(position-1).avatar);
						intent.putExtra("ID", data.get(position-1).ID+"");
						intent.putExtra("bgimg", data.get(position-1).bg_img);
						intent.putExtra("find", "newadd");
						intent.putExtra("position",(position-1));
						intent.putExtra("subscribed", data.get(position-1).subscribed);
						startActivity(intent);

					}
				});         
            }
	 });
	}
	/**
	 * Copies each row's subscribed flag into map under its index; a 3-row list writes keys 0, 1
	 * and 2.
	 */
	private void initMap() {
		for (int i = 0; i <data.size(); i++) {
			map.put(i, data.get(i).subscribed);
		}
	}
	 public class MyAdapter extends BaseAdapter {
		private Context context;
		private List<NewAddChannelListBean.Data> data;
		public MyAdapter(Context context,List<NewAddChannelListBean.Data> data) {
			super();
			initMap();
			this.context = context;
			this.data=data;
		}
		/**
		 * Swaps in the new list, redraws, then refreshes map from the fragment's list.
		 */
		public void updateListView(List<NewAddChannelListBean.Data> data){
			this.data = data;
			notifyDataSetChanged();
			initMap();
		}
		
		@Override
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
			if (convertView==null) {
				viewholder=new ViewHolder();
				convertView=inflaterItem.inflate(R.layout.list_addchannel, null);
				viewholder.mImageViewAvatar=(ImageView) convertView.findViewById(R.id.iv_touxiang);
				viewholder.mTextViewNickname=(TextView) convertView.findViewById(R.id.tv_nickname);
				viewholder.mTextViewtitle=(TextView) convertView.findViewById(R.id.tv_title);
				viewholder.mIssubcribe=(TextView) convertView.findViewById(R.id.bt_issubcribe);
				viewholder.mNosubcribe=(TextView) convertView.findViewById(R.id.bt_nosubcribe);
				convertView.setTag(viewholder);
			}else {
				viewholder=(ViewHolder) convertView.getTag();
			}
			BitmapUtils bt=new BitmapUtils(context);
			bt.display(viewholder.mImageViewAvatar, data.get(position).avatar);
			viewholder.mTextViewNickname.setText(data.get(position).nickname);
			viewholder.mTextViewtitle.setText(data.get(position).introduction);	
			// Exactly one of the two buttons is visible: mNosubcribe when subscribed, mIssubcribe
			// when not.
			if (data.get(position).subscribed) {
				viewholder.mNosubcribe.setVisibility(View.VISIBLE);
				viewholder.mIssubcribe.setVisibility(View.GONE);	
			}else {
				viewholder.mNosubcribe.setVisibility(View.GONE);
				viewholder.mIssubcribe.setVisibility(View.VISIBLE);
			}
            viewholder.mIssubcribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Both buttons post the item's ID to the same toggle endpoint; which button
					// was pressed decides whether local state becomes true or false.
					int id = data.get(position).ID;
					RequestParams params=new RequestParams();
					params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
					params.addHeader("device", "android");
					params.addHeader("Cookie", cookie);
					params.addBodyParameter("user_id", id+"");
					HttpUtils http=new HttpUtils();				    
				    http.send(HttpRequest.HttpMethod.POST, "https://share.service.example/app/v5.0.0/user/toggle/subscribe", params, new RequestCallBack<String>() {
				
						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							int code = error.getExceptionCode();
							Toast.makeText(mContext, "请求失败+url="+code, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject json=new JSONObject(result);
								String msg = (String) json.get("msg");
								int status = json.getInt("status");
								// Local state changes only on status 1; map and the row item are
								// both set before the redraw so the button swap and map agree.
								if (status==1) {
									map.put(position, true);
									data.get(position).subscribed = true;
									notifyDataSetChanged();
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
					RequestParams params=new RequestParams();
					params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
					params.addHeader("device", "android");
					params.addHeader("Cookie", cookie);
					params.addBodyParameter("user_id", id+"");
					HttpUtils http=new HttpUtils();
				    http.send(HttpRequest.HttpMethod.POST, "https://share.service.example/app/v5.0.0/user/toggle/subscribe", params, new RequestCallBack<String>() {				
						@Override
						public void onFailure(HttpException error, String msg) {
							error.printStackTrace();
							int code = error.getExceptionCode();
							Toast.makeText(mContext, "请求失败+url="+code, Toast.LENGTH_SHORT).show();				
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								JSONObject json=new JSONObject(result);
								String msg = (String) json.get("msg");
								int status = json.getInt("status");
								if (status==1) {
									// Mirror of the subscribe branch: on status 1 the row and map
									// become false and the redraw shows the subscribe button
									// again.
									map.put(position, false);
									data.get(position).subscribed = false;
									notifyDataSetChanged();
									Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
	 static class ViewHolder{
		private ImageView mImageViewAvatar;
		private TextView mTextViewNickname;
		private TextView mTextViewtitle;
		private TextView mIssubcribe;
		private TextView mNosubcribe;
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();    	
    }
	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops both indicators; no request is sent and index is unchanged.
		new_addlistView.stopRefresh();
		new_addlistView.stopLoadMore();				
	}
	@Override
	public void onLoadMore() {
		// Advances to the next page before loading; on failure the callback steps index back.
		index++;
		initData(text,index);
	}

}
