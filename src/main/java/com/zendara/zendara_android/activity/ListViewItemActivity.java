/*
 * Shows one user's home page: a header with avatar, background image, introduction and a subscribe
 * toggle, above a paged pull-to-load list of that user's posts. onCreate reads the user's fields
 * from the launching Intent and the cookie from preferences, then init wires the header and
 * listeners and requests page 1. Each later page comes from onLoadMore and is appended by initdata
 * to the static data list that MyAdapter also holds. The subscribe state is read from
 * BaseFragment.map or the "subscribed" extra, and each successful toggle writes it back to that
 * map under pos. Both the back icon and the back key set result 1 and finish.
 */
package com.zendara.zendara_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.adapter.HomeAdapter;
import com.zendara.zendara_android.adapter.HomeHorizontalListViewAdapter;
import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.zendara_android.onekeyshare.OnekeyShare;
import com.zendara.zendara_android.onekeyshare.OnekeyShareTheme;
import com.zendara.zendara_android.utils.DialogUtil;
import com.zendara.zendara_android.utils.GsonUtil;
import com.zendara.zendara_android.wight.XListView;
import com.zendara.zendara_android.wight.XListView.IXListViewListener;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListViewItemActivity extends Activity implements OnClickListener,IXListViewListener{

    /**
     * Read from the "set-cookie" preferences under key "cookie", defaulting to an empty string,
     * and sent as the Cookie header on every request here.
     */
    @SuppressWarnings("unused")
	private String cookie;
	private LayoutInflater inflater;
	/**
	 * Page number of the last requested page, starting at 1; onLoadMore raises it and a failed
	 * later page lowers it again.
	 */
	private int index=1;
	private Context context;
	@SuppressWarnings("unused")
	private int mWidth;
	private SharedPreferences sb;
	private String name;
	private String introduction;
	private String avatar;
	private String id;
	private TextView mTextViewContent;
	private ImageView mImageViewAvatar;
	private View header;
	private ImageView mImageViewBackground;
	private String bgimg;
	private XListView mListViewUserhome;
	/**
	 * datas holds only the newest page parsed; data is the list the adapter shows, created from
	 * page 1 and extended in place by later pages.
	 */
	public static List<NewHomePageBean.Data> datas;
	public static List<NewHomePageBean.Data> data;
	private MyAdapter adapter;
	private ImageView mImageViewBack;
	private TextView mTextViewUsername;
	private String find;
	private ImageView mImageViewSubcribe;
	private ImageView mImageViewNosubcribe;
	/**
	 * Key into BaseFragment.map for this user's subscribe state; 0 when the Intent has no
	 * "position" extra.
	 */
	private int pos;
	private boolean subscribed;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or Android throws,
		// so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listviewitem);
		context = this;
		// This loading dialog stays up until the first initdata callback, success or failure,
		// dismisses it.
		DialogUtil.createLoadingDialog(context);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		sb = context.getSharedPreferences("set-cookie", Context.MODE_PRIVATE);
		cookie = sb.getString("cookie", "");
		name = getIntent().getStringExtra("name");
		introduction = getIntent().getStringExtra("introduction");
		avatar = getIntent().getStringExtra("avatar");
		id = getIntent().getStringExtra("ID");
		bgimg = getIntent().getStringExtra("bgimg");
		find = getIntent().getStringExtra("find");
		pos = getIntent().getIntExtra("position", 0);
		// A missing extra counts as subscribed, which shows the unsubscribe button.
		subscribed = getIntent().getBooleanExtra("subscribed", true);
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
		// Inflated with no parent because it is attached to the list through addHeaderView, not to
		// a layout.
		header = inflater.inflate(R.layout.listview_header, null);
		mTextViewContent = (TextView) header.findViewById(R.id.tv_content);
		mImageViewAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		mImageViewBackground = (ImageView) header.findViewById(R.id.img_big_background);
		mImageViewSubcribe = (ImageView) header.findViewById(R.id.is_subcribe);
		mImageViewNosubcribe = (ImageView) header.findViewById(R.id.no_subcribe);
		mListViewUserhome = (XListView) findViewById(R.id.listview_userhome);
		mListViewUserhome.setPullLoadEnable(true);
		mListViewUserhome.setClickable(true);
		mListViewUserhome.setXListViewListener(this);
		mImageViewBack = (ImageView) findViewById(R.id.iv_back);
		mTextViewUsername = (TextView) findViewById(R.id.tv_username);
		// Added as a non-selectable header, but it still takes a list position, which the item
		// click handler below must skip.
		mListViewUserhome.addHeaderView(header, null, false);
		mImageViewBackground.setScaleType(ScaleType.CENTER_CROP);
		
		
		mListViewUserhome.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, TestPlayMediaInWebView.class);
				// Subtracting 2 turns the list position into an index into data, so the first post
				// at list position 2 reads data.get(0). The header added in init is one of the two
				// rows before it. Clicks can only reach posts after page 1 has loaded, so data is
				// set by then.
				intent.putExtra("src", ListViewItemActivity.data.get(position-2).video_info.src);
				startActivity(intent);
			}
		});
		
		BitmapUtils bt = new BitmapUtils(context);
		bt.display(mImageViewAvatar, avatar);
		bt.display(mImageViewBackground, bgimg);
		// For find "newadd" the stored state in BaseFragment.map at pos decides, otherwise the
		// subscribed extra; true shows the unsubscribe view and hides the subscribe view.
		if("newadd".equals(find) ? BaseFragment.map.get(pos) : subscribed){
			mImageViewSubcribe.setVisibility(View.GONE);
			mImageViewNosubcribe.setVisibility(View.VISIBLE);
		}
		else{
			mImageViewSubcribe.setVisibility(View.VISIBLE);
			mImageViewNosubcribe.setVisibility(View.GONE);
		}
		
		// Posts the user id to the toggle endpoint. The two buttons change, and true is stored
		// under pos, only when the reply has status 1; a failed request just shows a toast.
		mImageViewSubcribe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
				params.addHeader("device", "android");
				params.addHeader("Cookie", cookie);
				// Concatenating with "" sends the text "null" when the Intent had no ID, instead
				// of a null value.
				params.addBodyParameter("user_id", id+"");
				HttpUtils http = new HttpUtils();
				String url = "https://share.videoapp.example/app/v5.0.0/user/toggle/subscribe";
				http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject json = new JSONObject(result);
							// A reply without "msg" or "status" throws JSONException, which is
							// printed and leaves both buttons unchanged.
							String msg = (String) json.get("msg");
							int status = json.getInt("status");
							if(status == 1){
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								BaseFragment.map.put(pos, true);
								mImageViewSubcribe.setVisibility(View.GONE);
								mImageViewNosubcribe.setVisibility(View.VISIBLE);
				
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
		// Same request as the subscribe button; on status 1 it stores false under pos and swaps
		// the buttons back.
		mImageViewNosubcribe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
				params.addHeader("device", "android");
				params.addHeader("Cookie", cookie);
				params.addBodyParameter("user_id", id+"");
				HttpUtils http = new HttpUtils();
				// Unlike the subscribe request, this URL gets a random query value, so each call
				// differs, e.g. "...subscribe?jiadingyue=0.42".
				String url = "https://share.videoapp.example/app/v5.0.0/user/toggle/subscribe"+"?jiadingyue="+Math.random();
				http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
							if(status == 1){
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								BaseFragment.map.put(pos, false);
								mImageViewSubcribe.setVisibility(View.VISIBLE);
								mImageViewNosubcribe.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		
		mImageViewBack.setOnClickListener(this);
		mTextViewUsername.setText(name);
		mTextViewContent.setText(introduction);
		// Loads page 1, since index is still 1 at this point.
		initdata(id,index);
	}
	
	//利用xutils请求网络数据
	private void initdata(String aID,int page){
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http=new HttpUtils();
		// The user id goes in type_id with type=user, and page selects which slice is returned.
		String url = "https://share.videoapp.example/app/v5.0.0/index?page="+page+"&type_id="+aID+"&type=user";
		http.send(HttpMethod.GET, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Every failure dismisses the dialog and stops both list animations so the list
				// doesn't stay in a loading state.
				DialogUtil.dismissDialog();
				mListViewUserhome.stopRefresh();
				mListViewUserhome.stopLoadMore();
				// Rolls the page back so the next load-more asks for the same page again; a failed
				// page 3 sets index to 2, and onLoadMore then raises it back to 3.
				if (page > 1) {
					index = page - 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissDialog();
				String result = responseInfo.result;
				// GsonUtil maps the whole reply onto NewHomePageBean; status and data are read
				// from it below.
				NewHomePageBean bean = GsonUtil.jsonToBean(result, NewHomePageBean.class);
				// A null adapter marks the first page: it creates the adapter over that page's
				// list. Every later page goes to the else branch and is appended instead.
				if (adapter == null) {
					int status = bean.status;
					if (status == 1) {
						data = bean.data;
						adapter = new MyAdapter(context, data);
						mListViewUserhome.setAdapter(adapter);
						// The refresh and load-more indicators are stopped only when status is 1,
						// in either branch.
						mListViewUserhome.stopRefresh();
						mListViewUserhome.stopLoadMore();
					}
				} else {
					int status = bean.status;
					if (status == 1) {
						datas = bean.data;
						// Appending to data changes the same list the adapter holds, so
						// notifyDataSetChanged is enough to show the new rows.
						data.addAll(datas);
						adapter.notifyDataSetChanged();
						mListViewUserhome.stopRefresh();
						mListViewUserhome.stopLoadMore();
					}
				}
			}
		});
	}
	
	/**
	 * 适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * In initdata this is the activity's static data list, so pages appended there appear here
		 * without a new adapter.
		 */
		private List<NewHomePageBean.Data> data;
		/**
		 * Even view_type values map to TYPE_1 and odd ones to TYPE_2; view_type 3 gives 3 % 2 = 1,
		 * so TYPE_2.
		 */
		public static final int TYPE_1 = 0;
		public static final int TYPE_2 = 1;
		/**
		 * Must equal the number of TYPE_ values, so the list recycles each row only into a row of
		 * its own type.
		 */
		private final int VIEW_TYPE = 2;

		public MyAdapter(Context context, List<NewHomePageBean.Data> data) {
			this.mContext = context;
			this.data = data;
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
			// The id is the position itself, as no stable item ids are kept.
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			return data.get(position).view_type % 2 == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("mmm", "这是viewtype的值:" + data.get(position).view_type);
			// Uses the same parity rule as getItemViewType; if they differed, a recycled row's tag
			// would be cast to the wrong holder type.
			final int type = data.get(position).view_type % 2 == 0 ? TYPE_1 : TYPE_2;
			ViewHolderTopText viewHolderTopText = null;
			ViewHolderRightText viewHolderRightText = null;
			// New rows are inflated for their type with their holder stored in the tag; recycled
			// rows take the holder back from the tag.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = inflater.inflate(R.layout.newsimple_list_item, parent, false);
					viewHolderTopText = new ViewHolderTopText();
					viewHolderTopText.tv_username = (TextView) convertView.findViewById(R.id.tv_username_home);
					viewHolderTopText.img_list_home = (ImageView) convertView.findViewById(R.id.img_list_home);
					viewHolderTopText.iv_video_cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
					viewHolderTopText.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
					viewHolderTopText.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
					convertView.setTag(viewHolderTopText);
					break;

				case TYPE_2:
					convertView = inflater.inflate(R.layout.simple_list_item1, parent, false);
					viewHolderRightText = new ViewHolderRightText();
					viewHolderRightText.mTextViewVideoTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
					viewHolderRightText.mTextViewUserName = (TextView) convertView.findViewById(R.id.tv_username_home);
					viewHolderRightText.mTextViewRead = (TextView) convertView.findViewById(R.id.tv_read);
					viewHolderRightText.mTextViewDate = (TextView) convertView.findViewById(R.id.tv_date);
					viewHolderRightText.myListView = (HorizontialListView) convertView.findViewById(R.id.hl_list);
					convertView.setTag(viewHolderRightText);
					break;

				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					viewHolderTopText = (ViewHolderTopText) convertView.getTag();
					break;

				case TYPE_2:
					viewHolderRightText = (ViewHolderRightText) convertView.getTag();
					break;

				default:
					break;
				}
			}
			
			switch (type) {
			case TYPE_1:
				viewHolderTopText.tv_username.setText(data.get(position).nickname);
				viewHolderTopText.tv_read.setText("播放" + data.get(position).view_count + "次");
				viewHolderTopText.tv_video_title.setText(data.get(position).video_title);
				viewHolderTopText.iv_video_cover.setScaleType(ScaleType.CENTER_CROP);
				// A new BitmapUtils is made on each bind and loads the cover image into the reused
				// ImageView.
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(viewHolderTopText.iv_video_cover, data.get(position).cover_src);
				break;

			case TYPE_2:
				viewHolderRightText.mTextViewVideoTitle.setText(data.get(position).nickname);
				viewHolderRightText.mTextViewDate.setText(data.get(position).date_create);
				viewHolderRightText.mTextViewVideoTitle.setText(data.get(position).video_title);

				viewHolderRightText.mTextViewUserName
						.setText(data.get(position).nickname);
				viewHolderRightText.mTextViewRead.setText(
						"播放" + data.get(position).view_count + "次");
				viewHolderRightText.mTextViewDate
						.setText(data.get(position).date_create);

				// The item's image list feeds a horizontal list in the row; its adapter also
				// receives the full data list.
				final List<NewHomePageBean.Data.ImgeList> img_list = data.get(position).img_list;
				Log.i("mmm", "" + img_list.size());
				viewHolderRightText.myListView.setAdapter(new HomeHorizontalListViewAdapter(context, img_list, data));
				// Opens PageAdapterActivity with the tapped image's index as "index", this row's
				// position as "cur" and the marker "add".
				viewHolderRightText.myListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int imagePosition, long id) {
						Intent intent = new Intent(context, PageAdapterActivity.class);
						intent.putExtra("index", imagePosition);
						intent.putExtra("add", "add");
						intent.putExtra("cur", position);
						context.startActivity(intent);
					}
				});
				
				
				// Tapping the title opens the player page with this item's src.
				viewHolderRightText.mTextViewVideoTitle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						Intent intent = new Intent(context, TestPlayMediaInWebView.class);
						intent.putExtra("src", data.get(position).src);
						Log.i("src", data.get(position).src);
						context.startActivity(intent);
					}
				});
				break;

			default:
				break;
			}
			return convertView;
		}
	}
	/**
	 * Holder for TYPE_1 rows, filled once when the row is inflated and read back from the row's
	 * tag.
	 */
	static class ViewHolderTopText {
		private TextView tv_username;
		private ImageView img_list_home;
		private TextView tv_read;
		private ImageView iv_video_cover;
		private LinearLayout mLinearLayout;
		private TextView tv_video_title;
	}

	/**
	 * Holder for TYPE_2 rows, including the horizontal image list.
	 */
	static class ViewHolderRightText {
		public TextView mTextViewVideoTitle;
		public TextView mTextViewUserName;
		public TextView mTextViewRead;
		public TextView mTextViewDate;
		public HorizontialListView myListView;
	}
	
	@Override
	public void onClick(View v) {
		// Only the back icon is handled here; other views registered with this listener do
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			enterAdd();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through enterAdd like the back icon; the method returns false for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			enterAdd();
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// data is only set once the first page has loaded
		if (data != null) {
			// Clearing the static list also empties the adapter's list, as both refer to the same
			// object.
			data.clear();
		}
	}
	
	
	private void enterAdd() {
		// Result code 1 reaches the caller's onActivityResult when this page was started for a
		// result.
		setResult(1);
		finish();
	}
	
	/**
	 * Shows a dialog at the bottom of the screen: the date button reports index 0 and the second
	 * button index 1 to onItemCall, each dismissing first; cancel only dismisses.
	 */
	public void SelectPicDialog(Context context, String date ,final HomeAdapter.ItemCall onItemCall) {
		
		final Dialog dialog = new Dialog(context, R.style.bottom_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_pic_home, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.bottom_dialog); // 添加动画
		dialogWindow.setGravity(Gravity.BOTTOM); // 对话框显示在底部
		Button btn_riqi = (Button) view.findViewById(R.id.btn_txt_riqi);
		btn_riqi.setText(date);
		btn_riqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onItemCall.onIndexCall(0);
			}
		});
		view.findViewById(R.id.btn_tip_oof).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onItemCall.onIndexCall(1);
					}
				});

		view.findViewById(R.id.txt_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	 public void showShare(String title,String content,String shareUrl,String imgUrl) {
	 		// The same shareUrl is used as title link, URL, file path and site URL, and the app
	 		// name as comment, site and venue.
	 		OnekeyShare oks = new OnekeyShare();
	 		// title标题  
	 		oks.setTitle(title);  
	 		// titleUrl是标题的网络链接  
	 		oks.setTitleUrl(shareUrl);  
	 		// text是分享文本  
	 		oks.setText(content);  
	 		// 图片的网络地址和本地路径  
	 		oks.setImageUrl(imgUrl);
	 		// ImagePath returns null when the icon can't be written, so the share then has only
	 		// the image URL.
	 		oks.setImagePath(ImagePath());
	 		oks.setUrl(shareUrl);  
	 		oks.setFilePath(shareUrl);  
	 		oks.setComment(context.getResources().getString(R.string.app_name));  
	 		oks.setSite(context.getResources().getString(R.string.app_name));  
	 		oks.setSiteUrl(shareUrl);  
	 		oks.setVenueName(context.getResources().getString(R.string.app_name));  
	 		  
	 		// 设置静默分享  
	 		oks.setSilent(true);  
	 		oks.setShareFromQQAuthSupport(false);  
	 		
	 		oks.setTheme(OnekeyShareTheme.CLASSIC);  
	 		// Dialog mode with the classic theme and silent sharing, with QQ auth support and SSO
	 		// turned off before show.
	 		oks.setDialogMode();  
	 		// 关闭sso授权
	 		oks.disableSSOWhenAuthorize();  
	 		oks.show(context);  
	 		
	 	}
	 // 把应用图标写入分享缓存目录，返回其路径，失败时返回null
	 private String ImagePath() {  
		  String iconPath;  
		  try {  
		  // The icon file is placed in the share library's cache directory, named app_icon.png.
		  String cachePath = cn.sharesdk.framework.utils.R.getCachePath(context,null);  
		  iconPath = cachePath+"app_icon.png";
		  File file = new File(iconPath);  
		  // The icon is written only when the file doesn't exist yet; later calls return the path
		  // of the existing file.
		  if(!file.exists()) {  
		  file.createNewFile();  
		  Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);//放你要分享的bitmap  
		  FileOutputStream fos = new FileOutputStream(file);   
		  // The bitmap is written as JPEG at quality 100, then flushed and closed.
		  pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);   
		  fos.flush();   
		  fos.close();   
		  }  
		  } catch (Throwable t) {  
		  t.printStackTrace();  
		  // Any failure while resolving or writing the file makes the method return null.
		  iconPath = null;  
		  }  
		  return iconPath;  
		 }
	

	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops the indicators; it reloads nothing and leaves index as it is.
		mListViewUserhome.stopRefresh();
		mListViewUserhome.stopLoadMore();
	}
	@Override
	public void onLoadMore() {
		// Raises the page before requesting it: index 1 becomes 2, and the request asks for
		// page=2.
		index++;
		initdata(id, index);
	}
}
