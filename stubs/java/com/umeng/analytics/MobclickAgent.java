// Stand-in for Umeng analytics (not served by any registry): an analytics service is not rebuilt
// here; the screens' calls are accepted and nothing is sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
