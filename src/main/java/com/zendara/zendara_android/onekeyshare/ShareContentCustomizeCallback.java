/*
 * Callback given a ShareSDK Platform and the Platform.ShareParams prepared for it.
 */
package com.zendara.zendara_android.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
