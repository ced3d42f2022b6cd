/*
 * Keeps at most one loading dialog in a static field. Creating a dialog first dismisses and drops
 * any earlier one, and dismissDialog clears the field even when the dialog was already hidden, so
 * the next call starts clean.
 */
package com.zendara.zendara_android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zendara.new_zendara_android.R;

/**
 * 加载框，同一时间只显示一个
 */
public class DialogUtil {

	private static Dialog loadingDialog;

	public static void createLoadingDialog(Context context) {
		dismissDialog();
		// 在TabActivity里的页面没有自己的窗口，对话框放到父Activity上
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(R.layout.alertlayout);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	public static void dismissDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
