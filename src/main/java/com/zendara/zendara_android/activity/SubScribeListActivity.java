/*
 * Shows one user's profile page: a header with avatar, background, name and description taken from
 * the launching Intent, above a paged list of that user's posts fetched from the server. onCreate
 * reads the extras and the stored cookie, then init wires the views and listeners and requests
 * page 1 through initdata. Each pull-up load runs onLoadMore, which advances index and appends the
 * next page to the static data list that MyAdapter renders. Two header icons toggle the
 * subscription over HTTP, and on success they record the new state in NewSubScribeActivity.map
 * under the position extra. The class also holds a bottom-dialog helper, a share helper and an
 * icon-caching helper.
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
import com.zendara.zendara_android.bean.NewHomePageBean.Data;
import com.zendara.zendara_android.bean.NewHomePageBean.Data.ImgeList;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubScribeListActivity extends Activity implements OnClickListener, IXListViewListener {
	private Context context;
	private ImageView mImageViewBack, mImageViewAvatar, mImageViewBackground, mImageViewSubcribe, mImageViewNosubcribe;
	private TextView mTextViewUsername, mTextViewContent;
	private XListView mListViewUserhome;
	private String name, content, avatar, id, bgimg;
	/**
	 * Public and static, so the list outlives this instance and other classes can reach it. The
	 * first successful page assigns it, and later pages are appended to it in place.
	 */
	public static List<NewHomePageBean.Data> data;
	private LayoutInflater inflater;
	private SharedPreferences sb;
	private String cookie;
	private MyAdapter adapter;
	private View header;
	/**
	 * This is the page number of the most recent request. It starts at 1 for the first page,
	 * onLoadMore raises it, and a failed later page lowers it again.
	 */
	private int index = 1;
	private int mWidth;
	/**
	 * Holds only the most recently appended page; the full list is in data.
	 */
	public static List<NewHomePageBean.Data> datas;
	/**
	 * This is the key written into NewSubScribeActivity.map when the subscription state changes.
	 * It comes from the "position" extra and is 0 when that extra is absent.
	 */
	private int number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listviewitem);
		context = this;
		// Both initdata callbacks call DialogUtil.dismissDialog, so the first page request must
		// run after this call.
		DialogUtil.createLoadingDialog(context);
		
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		sb = context.getSharedPreferences("set-cookie", Context.MODE_PRIVATE);
		// The stored cookie is read once here and sent as the Cookie header on every request this
		// screen makes.
		cookie = sb.getString("cookie", "");
		name = getIntent().getStringExtra("nickName");
		content = getIntent().getStringExtra("content");
		avatar = getIntent().getStringExtra("avatar");
		id = getIntent().getStringExtra("ID");
		bgimg = getIntent().getStringExtra("bg_img");
		number = getIntent().getIntExtra("position", 0);
		inflater = LayoutInflater.from(context);
		// init must run after the fields above are set, because it reads avatar, bgimg, name,
		// content, id and cookie, and it fires the first request.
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

	/**
	 * Builds the header from a separate layout and attaches it to the list. It fills the header
	 * from the Intent values, sets up the two subscription toggles, and then loads page 1.
	 */
	private void init() {

		header = inflater.inflate(R.layout.listview_header, null);
		mTextViewContent = (TextView) header.findViewById(R.id.tv_content);
		mImageViewAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		mImageViewBackground = (ImageView) header.findViewById(R.id.img_big_background);
		mListViewUserhome = (XListView) findViewById(R.id.listview_userhome);
		mListViewUserhome.setPullLoadEnable(true);
		mListViewUserhome.setClickable(true);
		mListViewUserhome.setXListViewListener(this);
		mImageViewBack = (ImageView) findViewById(R.id.iv_back);
		mTextViewUsername = (TextView) findViewById(R.id.tv_username);
		mImageViewSubcribe = (ImageView) header.findViewById(R.id.is_subcribe);
		mImageViewNosubcribe = (ImageView) header.findViewById(R.id.no_subcribe);
		// Passing false makes the header unselectable, and it occupies list positions ahead of the
		// data rows.
		mListViewUserhome.addHeaderView(header, null, false);

		mImageViewBackground.setScaleType(ScaleType.CENTER_CROP);
		mListViewUserhome.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, TestPlayMediaInWebView.class);
				// The list positions include the two header views
				intent.putExtra("src", data.get(position - 2).video_info.src);
				startActivity(intent);
			}
		});
		BitmapUtils bt = new BitmapUtils(context);
		bt.display(mImageViewAvatar, avatar);

		bt.display(mImageViewBackground, bgimg);
		// The header starts with only the no_subcribe icon visible, whatever the real subscription
		// state is.
		mImageViewSubcribe.setVisibility(View.GONE);
		mImageViewNosubcribe.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(this);

		mTextViewUsername.setText(name);
		mTextViewContent.setText(content);

		mImageViewSubcribe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final RequestParams params = new RequestParams();
				params.addHeader("APP-SECRET-KEY", "APP_SECRET_PLACEHOLDER");
				params.addHeader("device", "android");
				params.addHeader("Cookie", cookie);
				// Concatenating with an empty string turns a null id into the text "null" instead
				// of failing.
				params.addBodyParameter("user_id", id + "");
				HttpUtils http = new HttpUtils();
				String url = "https://share.video.example/app/v5.0.0/user/toggle/subscribe";
				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure only shows a fixed toast; the icons and the map are left
						// unchanged.
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						try {
							JSONObject json = new JSONObject(result);
							String msg = (String) json.get("msg");
							int status = json.getInt("status");
							// When status is anything other than 1, the message is not shown and
							// no state changes. A body without "msg" or "status" throws
							// JSONException and is only logged.
							if (status == 1) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								// The map entry at number becomes true, and the visible icon
								// switches from is_subcribe to no_subcribe.
								NewSubScribeActivity.map.put(number, true);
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

		mImageViewNosubcribe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final RequestParams params = new RequestParams();
				params.addHeader("APP-SECRET-KEY", "APP_SECRET_PLACEHOLDER");
				params.addHeader("device", "android");
				params.addHeader("Cookie", cookie);
				params.addBodyParameter("user_id", id + "");
				HttpUtils http = new HttpUtils();
				// A fresh Math.random() value is appended as a query parameter, so the URL differs
				// on every tap even though it is the same endpoint used above.
				String url = "https://share.video.example/app/v5.0.0/user/toggle/subscribe?jiadingyue=" + Math.random();
				http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						try {
							JSONObject json = new JSONObject(result);
							String msg = (String) json.get("msg");
							int status = json.getInt("status");
							if (status == 1) {
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								// This is the mirror of the other toggle: the map entry at number
								// becomes false and the is_subcribe icon is shown again.
								NewSubScribeActivity.map.put(number, false);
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

		initdata(id, index);
	}

	/**
	 * Fetches one page of the user's posts. The first success creates the adapter, and each later
	 * success appends to the same list.
	 */
	private void initdata(String aID, int page) {
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "APP_SECRET_PLACEHOLDER");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http = new HttpUtils();
		// The type=user and type_id parameters limit the feed to the user whose ID came in the
		// Intent.
		String url = "https://share.video.example/app/v5.0.0/index?page=" + page + "&type_id=" + aID + "&type=user";
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dismissDialog();
				mListViewUserhome.stopRefresh();
				mListViewUserhome.stopLoadMore();
				// Rolls the counter back so the next load-more retries the same page. For example,
				// if onLoadMore moved index from 1 to 2 and page 2 fails, index returns to 1 and
				// the next pull asks for 2 again. A failed page 1 leaves index at 1.
				if (page > 1) {
					index = page - 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissDialog();
				String result = responseInfo.result;
				NewHomePageBean bean = GsonUtil.jsonToBean(result, NewHomePageBean.class);
				// A null adapter means no page has loaded successfully yet. This happens on the
				// first call, or when page 1 returned a status other than 1.
				if (adapter == null) {
					if (bean.status == 1) {

						data = bean.data;
						// The adapter keeps a reference to this same list, so the addAll below
						// shows up in it without passing anything new.
						adapter = new MyAdapter(context, data);
						mListViewUserhome.setAdapter(adapter);
						mListViewUserhome.stopRefresh();
						mListViewUserhome.stopLoadMore();
					}
				} else {
					int status = bean.status;
					// If status is not 1, nothing is appended and stopRefresh and stopLoadMore are
					// not called here.
					if (status == 1) {
						datas = bean.data;
						data.addAll(datas);
						adapter.notifyDataSetChanged();
						mListViewUserhome.stopRefresh();
						mListViewUserhome.stopLoadMore();
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Result code 1 is set only on this path; the hardware back key in onKeyDown
				// finishes without setting a result.
				SubScribeListActivity.this.setResult(1);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false does not consume the event, for the back key as well as for other keys.
		return false;
	}

	/**
	 * Renders each post as one of two row layouts, picked by the parity of the post's view_type.
	 * The data field here is the same list object as the activity's static data.
	 */
	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private List<Data> data;
		public static final int TYPE_1 = 0;
		public static final int TYPE_2 = 1;
		/**
		 * This matches the two constants above, so a recycled convertView always comes from a row
		 * of the same type, and the getTag casts in getView stay valid.
		 */
		private final int VIEW_TYPE = 2;

		public MyAdapter(Context context, List<Data> data) {
			mContext = context;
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
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// An even view_type gives TYPE_1 and any other value gives TYPE_2. For example, 4
			// gives 0 and 3 gives 1. A negative odd value gives a remainder of -1, which also
			// gives TYPE_2.
			return data.get(position).view_type % 2 == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = (data.get(position).view_type % 2 == 0 ? TYPE_1 : TYPE_2);
			ViewHolderTopText viewHolder1 = null;

			ViewHolderRightText viewHolder2 = null;

			// A new view is inflated only when no recycled one exists. Otherwise the holder stored
			// in its tag is reused, so findViewById runs once per row view.
			if (convertView == null) {
				switch (type) {
					case TYPE_1:
						// TYPE_1 rows use newsimple_list_item and show a single cover image.
						// TYPE_2 rows use simple_list_item1 and show a horizontal list of images.
						convertView = inflater.inflate(R.layout.newsimple_list_item, parent, false);
						viewHolder1 = new ViewHolderTopText();
						viewHolder1.tv_username = (TextView) convertView.findViewById(R.id.tv_username_home);
						viewHolder1.img_list_home = (ImageView) convertView.findViewById(R.id.img_list_home);
						viewHolder1.iv_video_cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
						viewHolder1.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
						viewHolder1.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
						convertView.setTag(viewHolder1);
						break;
					case TYPE_2:
						convertView = inflater.inflate(R.layout.simple_list_item1, parent, false);
						viewHolder2 = new ViewHolderRightText();
						viewHolder2.mTextViewVideoTitle = (TextView) convertView.findViewById(R.id.tv_video_title);
						viewHolder2.mTextViewUserName = (TextView) convertView.findViewById(R.id.tv_username_home);
						viewHolder2.mTextViewRead = (TextView) convertView.findViewById(R.id.tv_read);
						viewHolder2.mTextViewDate = (TextView) convertView.findViewById(R.id.tv_date);
						viewHolder2.myListView = (HorizontialListView) convertView.findViewById(R.id.hl_list);

						convertView.setTag(viewHolder2);
						break;
				}
			} else {
				switch (type) {
					case TYPE_1:
						viewHolder1 = (ViewHolderTopText) convertView.getTag();
						break;
					case TYPE_2:
						viewHolder2 = (ViewHolderRightText) convertView.getTag();
						break;
				}
			}

			switch (type) {
				case TYPE_1:
					viewHolder1.tv_username.setText(data.get(position).nickname);
					viewHolder1.tv_read.setText("播放" + data.get(position).view_count + "次");
					viewHolder1.tv_video_title.setText(data.get(position).video_title);
					viewHolder1.iv_video_cover.setScaleType(ScaleType.CENTER_CROP);
					BitmapUtils bitmapUtils = new BitmapUtils(context);
					bitmapUtils.display(viewHolder1.iv_video_cover, data.get(position).cover_src);
					break;

				case TYPE_2:
					viewHolder2.mTextViewVideoTitle.setText(data.get(position).nickname);
					viewHolder2.mTextViewDate.setText(data.get(position).date_create);
					// This overwrites the nickname set two lines above, so the title view ends up
					// showing video_title.
					viewHolder2.mTextViewVideoTitle.setText(data.get(position).video_title);
					viewHolder2.mTextViewUserName.setText(data.get(position).nickname);
					viewHolder2.mTextViewRead.setText("播放" + data.get(position).view_count + "次");
					viewHolder2.mTextViewDate.setText(data.get(position).date_create);

					List<ImgeList> img_list = data.get(position).img_list;

					Log.i("mmm", img_list.size() + "");

					// A new adapter and new click listeners are attached each time the row is
					// bound, so a recycled row always points at its current position.
					viewHolder2.myListView.setAdapter(new HomeHorizontalListViewAdapter(context, img_list, data));

					viewHolder2.myListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int imagePosition, long id) {
							Intent intent = new Intent(context, PageAdapterActivity.class);
							intent.putExtra("index", imagePosition);
							intent.putExtra("sub", "sub");
							// Passes the tapped image's index and the row's position in data, plus
							// a "sub" marker, to the pager screen.
							intent.putExtra("cur", position);
							context.startActivity(intent);
						}
					});
					viewHolder2.mTextViewVideoTitle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, TestPlayMediaInWebView.class);
							// Title taps play the post's own src field, while whole-row taps in
							// init use video_info.src.
							intent.putExtra("src", data.get(position).src);
							Log.i("src", data.get(position).src);
							context.startActivity(intent);
						}
					});

					break;
			}
			return convertView;
		}

	}

	static class ViewHolderTopText {
		private ImageView img_list_home;
		private ImageView iv_video_cover;
		private LinearLayout mLinearLayout;
		private TextView tv_read;
		private TextView tv_video_title;
		private TextView tv_username;
	}

	static class ViewHolderRightText {
		public TextView mTextViewVideoTitle;
		public TextView mTextViewDate;
		public TextView mTextViewRead;
		public HorizontialListView myListView;
		public TextView mTextViewUserName;
	}

	/**
	 * Shows a bottom-anchored dialog whose first button displays date and reports index 0, and
	 * whose second button reports index 1. Both dismiss the dialog before calling onItemCall, and
	 * cancel only dismisses.
	 */
	public void SelectPicDialog(Context context, String date, final HomeAdapter.ItemCall onItemCall) {
		final Dialog dialog = new Dialog(context, R.style.bottom_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_select_pic_home, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.bottom_dialog);
		dialogWindow.setGravity(Gravity.BOTTOM);

		Button btn_txt_date = (Button) view.findViewById(R.id.btn_txt_riqi);
		btn_txt_date.setText(date);

		btn_txt_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onItemCall.onIndexCall(0);

			}
		});
		view.findViewById(R.id.btn_tip_oof).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onItemCall.onIndexCall(1);
			}
		});
		view.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Configures a one-key share where url serves as the title link, target URL, file path and
	 * site URL, and path serves as the image URL. The app name fills the comment, site and venue
	 * fields, and the share runs silently in dialog mode with SSO authorization turned off.
	 */
	public void showShare(String title, String content, String url, String path) {
		OnekeyShare oks = new OnekeyShare();

		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setImageUrl(path);
		oks.setUrl(url);
		oks.setFilePath(url);
		oks.setComment(this.getResources().getString(R.string.app_name));
		oks.setSite(this.getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setVenueName(this.getResources().getString(R.string.app_name));
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);

		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	/**
	 * Returns a cached copy of the app icon, writing it only when the file does not exist yet. An
	 * existing file is reused as is, and any Throwable makes the method return null.
	 */
	private String ImagePath() {
		String iconPath;
		try {

			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(context, null);

			// The file name is appended directly to cachePath with no separator added.
			iconPath = cachePath + "app_icon.png";
			File file = new File(iconPath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				// The bitmap is written in JPEG format at quality 100, even though the file name
				// ends in .png.
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			iconPath = null;
		}
		return iconPath;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only closes the indicators and does not reload any data.
		mListViewUserhome.stopRefresh();
		mListViewUserhome.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request. A failure in initdata lowers index again, so a
		// retry requests the same page.
		index++;
		initdata(id, index);
	}

}
