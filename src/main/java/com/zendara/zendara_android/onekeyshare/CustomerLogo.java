/*
 * Groups a label, an enabled and a disabled bitmap, and the click listener for one entry.
 */
package com.zendara.zendara_android.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 配置自定义logo */
public class CustomerLogo {

	public String label;
	public Bitmap enableLogo;
	public Bitmap disableLogo;
	public View.OnClickListener listener;

}
