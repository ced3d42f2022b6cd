/*
 * Backs the home feed list with two row layouts, picked by the parity of each item's view_type.
 * Even rows show a cover image, play count and title. Odd rows show title, user name, play count,
 * date and a horizontal image strip fed by HomeHorizontalListViewAdapter. Tapping a strip image
 * opens PageAdapterActivity with the image and row positions, and tapping the title opens
 * TestPlayMediaInWebView with the item's src. The list is kept in a static field. Separately, the
 * class offers a bottom-sheet choice dialog that reports through ItemCall and a share sheet built
 * with OnekeyShare.
 */
package com.zendara.zendara_android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendara.zendara_android.activity.HorizontialListView;
import com.zendara.zendara_android.activity.PageAdapterActivity;
import com.zendara.zendara_android.activity.TestPlayMediaInWebView;
import com.zendara.zendara_android.bean.NewHomePageBean;
import com.zendara.zendara_android.onekeyshare.OnekeyShare;
import com.zendara.zendara_android.onekeyshare.OnekeyShareTheme;
import com.zendara.new_zendara_android.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
	public Context context;
	private LayoutInflater inflater;
	private int mWidth; // 屏幕的宽度
	private int index;
	private int result;
	/**
	 * Static, so each constructor call replaces the list seen by every HomeAdapter instance and by
	 * any code reading HomeAdapter.datas.
	 */
	public static List<NewHomePageBean.Data> datas;
	public List<NewHomePageBean> homepagebeans;
	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), because ListView
	 * recycles views per type index.
	 */
	private final int VIEW_TYPE = 2;
	public static final int TYPE_1 = 0;
	public static final int TYPE_2 = 1;

	public HomeAdapter(Context context, List<NewHomePageBean.Data> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: view_type 4 gives TYPE_1 and 3 gives TYPE_2. A negative odd value gives -1 in
		// Java, not 0, so it also falls to TYPE_2.
		if (datas.get(position).view_type % 2 == 0) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("mmm","这是viewtype的值:"+datas.get(position).view_type);
		int type = getItemViewType(position);
		ViewHolderRightText mViewHolderRightText = null;
		ViewHolderTopText mViewHolderTopText = null;
		// A new row gets its holder stored as the view tag. Recycled rows get the holder back from
		// the tag, so findViewById runs once per inflated row.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = inflater.inflate(R.layout.newsimple_list_item,
						parent, false);
				mViewHolderTopText = new ViewHolderTopText();
				mViewHolderTopText.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username_home);
				mViewHolderTopText.img_list_home = (ImageView) convertView
						.findViewById(R.id.img_list_home);
				mViewHolderTopText.iv_video_cover = (ImageView) convertView
						.findViewById(R.id.iv_video_cover);
				mViewHolderTopText.tv_read = (TextView) convertView
						.findViewById(R.id.tv_read);
				mViewHolderTopText.tv_video_title = (TextView) convertView
						.findViewById(R.id.tv_video_title);
				convertView.setTag(mViewHolderTopText);
				break;
			case TYPE_2:
				convertView = inflater.inflate(R.layout.simple_list_item1,
						parent, false);
				mViewHolderRightText = new ViewHolderRightText();
				mViewHolderRightText.mTextViewVideoTitle = (TextView) convertView
						.findViewById(R.id.tv_video_title);
				mViewHolderRightText.mTextViewUserName = (TextView) convertView
						.findViewById(R.id.tv_username_home);
				mViewHolderRightText.mTextViewRead = (TextView) convertView
						.findViewById(R.id.tv_read);
				mViewHolderRightText.mTextViewDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				mViewHolderRightText.myListView = (HorizontialListView) convertView
						.findViewById(R.id.hl_list);
				convertView.setTag(mViewHolderRightText);
				break;
			}
		} else {
			// ListView only hands back a convertView made for the same view type, so the tag's
			// class matches the cast for that type.
			switch (type) {
			case TYPE_1:
				mViewHolderTopText = (ViewHolderTopText) convertView.getTag();
				break;
			case TYPE_2:
				mViewHolderRightText = (ViewHolderRightText) convertView
						.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:
			//播放次数
			mViewHolderTopText.tv_read.setText("播放" + datas.get(position).view_count
					+ "次");
			//视频title
			mViewHolderTopText.tv_video_title.setText(datas
					.get(position).video_title);
			mViewHolderTopText.iv_video_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//视频封面
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(mViewHolderTopText.iv_video_cover, datas
					.get(position).cover_src);
			break;
		case TYPE_2:
			// The title view is written twice; video_title, set after nickname, is what stays
			// shown.
			mViewHolderRightText.mTextViewVideoTitle.setText(datas.get(position).nickname);
			mViewHolderRightText.mTextViewDate.setText(datas.get(position).date_create);
			mViewHolderRightText.mTextViewVideoTitle.setText(datas.get(position).video_title);
			mViewHolderRightText.mTextViewUserName.setText(datas.get(position).nickname);
			mViewHolderRightText.mTextViewRead.setText("播放" + datas.get(position).view_count
					+ "次");
			mViewHolderRightText.mTextViewDate.setText(datas.get(position).date_create);
			// img_list must be non-null, since its size is logged and it feeds the strip adapter.
			List<NewHomePageBean.Data.ImgeList> img_list = datas.get(position).img_list;
			Log.i("mmm",""+img_list.size());
			// A fresh strip adapter per bind, so a recycled row shows the current item's images
			// and not the previous item's.
			mViewHolderRightText.myListView
					.setAdapter(new HomeHorizontalListViewAdapter(context,
							img_list,datas));// 视频页图片切换器
			// The listener is replaced on each bind. "index" is the tapped image's place in the
			// strip, "cur" is the row position, and "homea" is passed as a marker value.
			mViewHolderRightText.myListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View clickedView, int clickedPosition, long id) {
							Intent intent = new Intent(context,
									PageAdapterActivity.class);
							intent.putExtra("index", clickedPosition);
							intent.putExtra("homea", "homea");
							intent.putExtra("cur", position);
							context.startActivity(intent);
						}
					});
			mViewHolderRightText.mTextViewVideoTitle
					.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									TestPlayMediaInWebView.class);
							// datas is read when the tap happens, so if the static list was
							// replaced meanwhile, src comes from the new list at this position.
							intent.putExtra("src", datas.get(position).src);
							Log.i("src", datas.get(position).src);
							context.startActivity(intent);
						}
					});
			break;
		}

		return convertView;
	}

	/**
	 * Holder for even (TYPE_1) rows; getView only writes to tv_read, tv_video_title and
	 * iv_video_cover.
	 */
	static class ViewHolderTopText {
		private TextView tv_read;
		private ImageView img_list_home;
		private TextView tv_username;
		private TextView tv_video_title;
		private ImageView iv_video_cover;
		private LinearLayout mLinearLayout;
	}

	static class ViewHolderRightText {
		public TextView mTextViewUserName;
		public HorizontialListView myListView;
		public TextView mTextViewVideoTitle;
		public TextView mTextViewDate;
		public TextView mTextViewRead;
	}

	/**
	 * Receives 0 for the first dialog button and 1 for the second; cancel sends nothing.
	 */
	public interface ItemCall {
		public void onIndexCall(int index);
	}

	/**
	 * 弹出选择图片dialog
	 */
	public void SelectPicDialog(Context context, String txt, final ItemCall onItemCall) {
		// A bottom-anchored dialog using the bottom_dialog style for both look and window
		// animation.
		final Dialog dialog = new Dialog(context,
				R.style.bottom_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_select_pic_home, null);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.bottom_dialog);
		dialogWindow.setGravity(Gravity.BOTTOM);
		Button  btn_txt_riqi= (Button) view.findViewById(R.id.btn_txt_riqi);
		// txt becomes the label of the first button, the one reporting index 0.
		btn_txt_riqi.setText(txt);
		btn_txt_riqi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each button dismisses the dialog before calling back, so the callback can open
				// another dialog without this one still on screen.
				dialog.dismiss();
				onItemCall.onIndexCall(0);
			}
		});
		view.findViewById(R.id.btn_tip_oof)
				.setOnClickListener(new View.OnClickListener() {
					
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
	
	
	public void showShare(String title, String content, String shareUrl,  String imgUrl) {
        // shareUrl fills the title link, url, filePath and siteUrl fields, and the app name fills
        // comment, site and venue.
        final OnekeyShare onekeyShare = new OnekeyShare();
        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        onekeyShare.setTitle(title);
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        onekeyShare.setTitleUrl(shareUrl);
        // text是分享文本，所有平台都需要这个字段
        onekeyShare.setText(content);
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        onekeyShare.setImageUrl(imgUrl);
        // url仅在微信（包括好友和朋友圈）中使用
        onekeyShare.setUrl(shareUrl);
        // filePath是待分享应用程序的本地路径，仅在微信中使用
        onekeyShare.setFilePath(shareUrl);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        onekeyShare.setComment(context.getResources().getString(R.string.app_name));
        // site是分享此内容的网站名称，仅在QQ空间使用
        onekeyShare.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        onekeyShare.setSiteUrl(shareUrl);
        onekeyShare.setVenueName(context.getResources().getString(R.string.app_name));
        onekeyShare.setSilent(true);
        //是否使用手机自带QQ进行分享，不管有没有安装手机QQ，设置true一定打开的是手机qq
        onekeyShare.setShareFromQQAuthSupport(false);
        // 设置分享主题
        onekeyShare.setTheme(OnekeyShareTheme.CLASSIC);
        onekeyShare.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        onekeyShare.disableSSOWhenAuthorize();
        
        // 运行命令
        onekeyShare.show(context);
    }

    /**
     * 获取程序图标的路径
     *
     * @return
     */
    private String ImagePath() {
        // Caches the app icon in the share library's cache directory as "app_icon.png", returning
        // its path, or null if any step throws.
        String iconPath = null;
        try {
            String cachePath = cn.sharesdk.framework.utils.R.getCachePath(context, null);
            iconPath = cachePath + "app_icon.png";
            File file = new File(iconPath);
            // The bitmap is written only when the file does not exist yet; later calls return the
            // existing path without rewriting it.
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


}
