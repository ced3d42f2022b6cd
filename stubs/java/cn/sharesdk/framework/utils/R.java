// Stand-in for ShareSDK (not served by any registry): the cache folder where the share code keeps
// files, created when missing; the path ends in a separator.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {

	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "sharesdk" : "sharesdk/" + category);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
