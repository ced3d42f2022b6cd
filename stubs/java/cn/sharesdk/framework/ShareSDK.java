// Stand-in for ShareSDK (not served by any registry): a social sharing service is not rebuilt here.
// It offers a few named platforms whose share() reports its outcome without sending anything.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Platform[] platforms;

	public static void initSDK(Context context) {
		if (platforms == null) {
			platforms = new Platform[] { new Platform("Wechat"), new Platform("QQ"), new Platform("SinaWeibo") };
		}
	}

	public static Platform[] getPlatformList() {
		return platforms;
	}
}
