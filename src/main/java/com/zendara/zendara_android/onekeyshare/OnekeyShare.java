/*
 * Collects share fields into one map through its setters. show then lists every platform known to
 * ShareSDK in a dialog and shares the map to the one chosen, with a toast on completion or
 * failure. Setters only add keys, and the same map is sent whichever platform is picked.
 */
package com.zendara.zendara_android.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zendara.new_zendara_android.R;

import java.util.HashMap;

/**
 * 一键分享：收集要分享的内容，弹出平台列表，分享到选中的平台并提示结果
 */
public class OnekeyShare {

	/**
	 * Keys are ShareParams field names; calling a setter twice keeps the last value.
	 */
	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	/**
	 * Picks the builder in show: true uses a plain dialog, false uses a full-screen light theme.
	 */
	private boolean dialogMode = false;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		shareParamsMap.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setFilePath(String filePath) {
		shareParamsMap.put("filePath", filePath);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		shareParamsMap.put("venueName", venueName);
	}

	/** 静默分享：选中平台后直接分享，不再编辑 */
	public void setSilent(boolean silent) {
		shareParamsMap.put("silent", silent);
	}

	public void setShareFromQQAuthSupport(boolean shareFromQQLogin) {
		// Stored under the key "isShareTencentWeibo" whatever the parameter is named.
		shareParamsMap.put("isShareTencentWeibo", shareFromQQLogin);
	}

	/** 只有经典风格：平台列表 */
	public void setTheme(OnekeyShareTheme theme) {
	}

	/** 以对话框的形式显示平台列表 */
	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		shareParamsMap.put("disableSSO", true);
	}

	public void show(final Context context) {
		// The SDK is initialized on every show call, before the platform list is read.
		ShareSDK.initSDK(context);
		final Platform[] platforms = ShareSDK.getPlatformList();
		// names and platforms share indexes, so the clicked index 'which' selects the matching
		// platform.
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].getName();
		}
		AlertDialog.Builder builder = dialogMode ? new AlertDialog.Builder(context)
				: new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
		builder.setTitle(R.string.share).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list closes before sharing starts.
				dialog.dismiss();
				share(context, platforms[which]);
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	private void share(final Context context, Platform platform) {
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				Toast.makeText(context, R.string.share_completed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable error) {
				Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
			}
		});
		// ShareParams is built from the map only when a platform is chosen, so setters called
		// after show but before the choice still take effect.
		platform.share(new Platform.ShareParams(shareParamsMap));
	}
}
