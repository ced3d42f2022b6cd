/*
 * Shows one user's home feed: a header with avatar, background image, name, text and a subscribe
 * toggle, above a paged list of that user's posts fetched from the server. onCreate reads the
 * user's details from the Intent and the saved cookie from preferences, then init builds the
 * header, wires the toggle images and asks initdata for page 1. The first successful page creates
 * MyAdapter over the static data list, and each later page requested by onLoadMore is appended to
 * that same list. Row buttons open a tip-off dialog through SelectPicDialog, a share panel through
 * showShare, or an image viewer activity.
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
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendara.zendara_android.adapter.HomeAdapter;
import com.zendara.zendara_android.adapter.SubAddListViewAdapter;
import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.zendara_android.onekeyshare.OnekeyShare;
import com.zendara.zendara_android.onekeyshare.OnekeyShareTheme;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomepagerListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	/**
	 * Row position handed in under the "position" extra, 0 when the extra is absent.
	 */
	private int number;
	private XListView mListViewUserhome;
	private ImageView mImageViewBack;
	private ImageView mImageViewAvatar;
	private ImageView mImageViewBackground;
	private String avatar;
	private String bgimg;
	private ImageView mImageViewSubcribe;
	private ImageView mImageViewNosubcribe;
	private TextView mTextViewContent;
	private String content;
	private String id;
	private String name;
	private TextView mTextViewUsername;
	private Context context;
	private View header;
	private LayoutInflater inflater;
	private SharedPreferences sb;
	private String cookie;
	/**
	 * Page last requested, starting at 1; onLoadMore raises it and a failed load steps it back, so
	 * the next scroll asks for the same page again.
	 */
	private int index = 1;
	/**
	 * Rows of the most recent extra page, kept only until they are appended to data.
	 */
	private List<NewHomePageBean.Data> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listviewitem);
		// Set before init because init, the request callbacks and the adapter all use this field.
		context = this;
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Cookie saved in the private "set-cookie" preferences, or an empty string if none was
		// stored; every request in this class sends it as the Cookie header.
		sb = context.getSharedPreferences("set-cookie", Activity.MODE_PRIVATE);
		cookie = sb.getString("cookie", "");
		name = getIntent().getStringExtra("nickName");
		content = getIntent().getStringExtra("content");
		avatar = getIntent().getStringExtra("avatar");
		id = getIntent().getStringExtra("ID");
		bgimg = getIntent().getStringExtra("bg_img");
		number = getIntent().getIntExtra("position", 0);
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
		// Inflated with no parent, so its child views are looked up on the header itself, not
		// through the activity's findViewById.
		header = inflater.inflate(R.layout.listview_header, null);
		mTextViewContent = (TextView) header.findViewById(R.id.tv_content);
		mImageViewAvatar = (ImageView) header.findViewById(R.id.iv_avatar);
		mImageViewBackground = (ImageView) header.findViewById(R.id.img_big_background);
		mImageViewSubcribe = (ImageView) header.findViewById(R.id.is_subcribe);
		mImageViewNosubcribe = (ImageView) header.findViewById(R.id.no_subcribe);
		mListViewUserhome = (XListView) findViewById(R.id.listview_userhome);
		// Enables pull-to-load, which makes the list call onLoadMore.
		mListViewUserhome.setPullLoadEnable(true);
		mListViewUserhome.setClickable(true);
		mListViewUserhome.setXListViewListener(this);
		mImageViewBack = (ImageView) findViewById(R.id.iv_back);
		mTextViewUsername = (TextView) findViewById(R.id.tv_username);
		// The header is added here, before any adapter exists; the adapter is only set later in
		// initdata's success callback.
		mListViewUserhome.addHeaderView(header);
		
		
		mImageViewBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapUtils bt = new BitmapUtils(context);
		bt.display(mImageViewAvatar, avatar);
		bt.display(mImageViewBackground, bgimg);

		mImageViewBack.setOnClickListener(this);
		mTextViewUsername.setText(name);
		mTextViewContent.setText(content);
		
		// Until the first page arrives, only the no_subcribe image shows; initdata's callback then
		// chooses from the first post's is_subscribe.
		mImageViewSubcribe.setVisibility(View.GONE);
		mImageViewNosubcribe.setVisibility(View.VISIBLE);
		mImageViewSubcribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
				params.addHeader("device", "android");
				params.addHeader("Cookie", cookie);
				// String concatenation turns a null id into the text "null" instead of throwing.
				params.addBodyParameter("user_id", id + "");
				HttpUtils http = new HttpUtils();
				String url = "https://share.app.example/app/v5.0.0/user/toggle/subscribe";
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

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
									// Only status 1 swaps the images and shows the server's msg;
									// any other status changes nothing, and a missing or malformed
									// field ends in the caught JSONException.
									if (json.getInt("status") == 1) {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
		mImageViewNosubcribe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
				params.addHeader("device", "android");
				params.addHeader("Cookie", cookie);
				params.addBodyParameter("user_id", id + "");
				HttpUtils http = new HttpUtils();
				// Same toggle endpoint as the other image, with a random number added to the query
				// so each request URL differs; success here swaps the images the opposite way.
				String url = "https://share.app.example/app/v5.0.0/user/toggle/subscribe?jiadingyue="+Math.random();
				http.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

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
									if (json.getInt("status") == 1) {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
		// Loads page 1 once the header and listeners are in place.
		initdata(id,index);
	}

	private void initdata(String aID, int page) {
		System.out.println("执行了。。。。。。。。。。。。。。。。。。");
		RequestParams params = new RequestParams();
		params.addHeader("APP-SECRET-KEY", "YOUR_APP_SECRET_KEY");
		params.addHeader("device", "android");
		params.addHeader("Cookie", cookie);
		HttpUtils http = new HttpUtils();
		// The user id goes in as type_id with type=user, and page selects the slice of posts.
		String url = "https://share.app.example/app/v5.0.0/index?page="+page+"&type_id=" + aID + "&type=user";
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				mListViewUserhome.stopRefresh();
				mListViewUserhome.stopLoadMore();
				// A failed first page leaves index at 1; if page 4 fails, index drops to 3, so the
				// next onLoadMore asks for page 4 again.
				if (page > 1) {
					index = page - 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				NewHomePageBean bean = GsonUtil.jsonToBean(result, NewHomePageBean.class);
				// A null adapter marks the first successful response, which builds the list; every
				// later response takes the append branch.
				if (adapter == null) {
					if (bean.status == 1) {
						data = bean.data;
						if (data.size() > 0) {// 频道的帖子带着当前用户是否订阅了这个频道
							// is_subscribe true hides is_subcribe and shows no_subcribe; false
							// does the reverse.
							mImageViewSubcribe.setVisibility(data.get(0).is_subscribe ? View.GONE : View.VISIBLE);
							mImageViewNosubcribe.setVisibility(data.get(0).is_subscribe ? View.VISIBLE : View.GONE);
						}
						// The adapter keeps the same list object as the static data field, so the
						// addAll below changes what the adapter shows.
						adapter = new MyAdapter(context, data);
						mListViewUserhome.setAdapter(adapter);
						mListViewUserhome.stopRefresh();
						mListViewUserhome.stopLoadMore();
					}
				} else {
					int status = bean.status;
					if (status == 1) {
						datas = bean.data;
						// The refresh and load-more indicators are stopped only inside this
						// status-1 branch.
						data.addAll(datas);
						adapter.notifyDataSetChanged();
						mListViewUserhome.stopRefresh();
						mListViewUserhome.stopLoadMore();
					}
				}
			};
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:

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
		// finish has already been called for Back; false reports the key as not consumed.
		return false;
	}

	/**
	 * Shows a bottom-anchored dialog whose date button reports index 0 and tip-off button index 1
	 * to onItemCall; cancel just dismisses without a callback.
	 */
	public void SelectPicDialog(final Context context, String date,
			final HomeAdapter.ItemCall onItemCall) {
		// 创建对话框

		final Dialog dialog = new Dialog(context, R.style.bottom_dialog);
		// 填充对话框的布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_select_pic_home, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.bottom_dialog);
		dialogWindow.setGravity(Gravity.BOTTOM);
		// 选择日期
		Button button = (Button) view.findViewById(R.id.btn_txt_riqi);
		button.setText(date);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so a callback that starts an
				// activity leaves no dialog open.
				dialog.dismiss();
				onItemCall.onIndexCall(0);
			}
		});
		// 举报
		view.findViewById(R.id.btn_tip_oof).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onItemCall.onIndexCall(1);
					}
				});
		// 取消
		view.findViewById(R.id.txt_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Fills a share panel with the post's title link, text, network image and a local icon file
	 * from ImagePath, using the app name as comment, site and venue, then shows it as a dialog in
	 * silent mode.
	 */
	public void showShare(String title, String content, String shareUrl, String imgUrl) {
		OnekeyShare oks = new OnekeyShare();
		// 标题
		oks.setTitle(title);
		// 标题的网络链接
		oks.setTitleUrl(shareUrl);
		// 分享文本
		oks.setText(content);
		// 图片的网络路径
		oks.setImageUrl(imgUrl);
		// 图片的本地路径
		oks.setImagePath(ImagePath());
		oks.setUrl(shareUrl);
		oks.setFilePath(shareUrl);
		oks.setComment(context.getResources().getString(R.string.app_name));
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setSiteUrl(shareUrl);
		oks.setVenueName(context.getResources().getString(R.string.app_name));
		// 是否直接分享
		oks.setSilent(true);
		oks.setShareFromQQAuthSupport(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * Returns the path of an app icon copy in the sharing library's cache directory, writing it as
	 * JPEG at quality 100 only when the file does not exist yet; any failure is printed and null
	 * is returned.
	 */
	private String ImagePath() {
		String iconPath;
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(context, null);
			iconPath = cachePath + "app_icon.png";
			File file = new File(iconPath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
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

	/**
	 * Binds each post to a row: avatar, nickname, read count, a horizontal strip of its images,
	 * and tip-off and share buttons.
	 */
	class MyAdapter extends BaseAdapter {
		public MyAdapter(Context context, List<NewHomePageBean.Data> data) {
			this.mContext = context;
			this.data = data;
		}

		private Context mContext;
		private List<NewHomePageBean.Data> data;

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever rows shift.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A recycled row already carries its ViewHolder as tag, skipping inflate and
			// findViewById.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item, null);
				viewholder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar_home);
				viewholder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
				viewholder.iv_tipoff = (ImageView) convertView.findViewById(R.id.iv_tipoff);
				viewholder.tv_username = (TextView) convertView.findViewById(R.id.tv_username_home);
				viewholder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
				viewholder.hl_list = (HorizontialListView) convertView.findViewById(R.id.hl_list);
				convertView.setTag(viewholder);

			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// A new BitmapUtils is built for every bind and loads the avatar into the row's image.
			BitmapUtils bt = new BitmapUtils(context);
			bt.display(viewholder.iv_avatar, data.get(position).avatar);
			viewholder.tv_username.setText(data.get(position).nickname);
			viewholder.tv_read.setText("阅读" + data.get(position).view_count);
			// Listeners are set again on every bind, so a recycled row always acts on its current
			// position, not the post it showed before.
			viewholder.iv_tipoff.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SelectPicDialog(context, data.get(position).date_create,
							new HomeAdapter.ItemCall() {

								@Override
								public void onIndexCall(int index) {
									// Only index 1, the tip-off button, does anything; it opens
									// TipOffActivity with the post's numeric ID.
									if (index == 1) {
										Intent intent = new Intent(context,
												TipOffActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("ID",
												data.get(position).ID);
										intent.putExtras(bundle);
										context.startActivity(intent);
									}
								}

							});
				}
			});
			viewholder.iv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare("必趣值得你加入", data.get(position).video_title,
							data.get(position).share_url,
							data.get(position).cover_src);
				}
			});
			// Each bind gives the strip a fresh adapter over this post's img_list.
			viewholder.hl_list.setAdapter(new SubAddListViewAdapter(context,
					data.get(position).img_list));
			viewholder.hl_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int imagePosition, long itemId) {
					final Intent intent = new Intent(context,
							PageAdapterActivity.class);
					// The viewer gets the tapped image index, the post's row position, the profile
					// user id, the cookie and a "home" marker.
					intent.putExtra("index", imagePosition);
					intent.putExtra("cur", position);
					intent.putExtra("idSub", id);
					intent.putExtra("cookieSub", cookie);
					intent.putExtra("home", "home");
					context.startActivity(intent);
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds a row's child views so getView looks them up once per inflated row.
	 */
	static class ViewHolder {
		public ImageView iv_avatar;
		public TextView tv_username;
		public TextView tv_read;
		public HorizontialListView hl_list;
		public ViewPager vp_viewpager;
		public ImageView iv_share;
		public ImageView iv_tipoff;

	}

	private int mWidth;

	private MyAdapter adapter;

	/**
	 * Static, so the list belongs to the class, not to one activity, and stays reachable after
	 * this activity finishes.
	 */
	public static List<NewHomePageBean.Data> data;


	@Override
	public void onRefresh() {
		mListViewUserhome.stopRefresh();
		mListViewUserhome.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before requesting it; initdata's failure path moves index back.
		index++;
		initdata(id, index);

	}
	
}
