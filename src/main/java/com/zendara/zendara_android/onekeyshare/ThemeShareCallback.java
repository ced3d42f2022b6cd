/*
 * Callback handed a map from each Platform to its share data, held as a String-keyed HashMap.
 */
package com.zendara.zendara_android.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {

	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData);

}
