/*
 * Two theme constants: CLASSIC has ordinal 0 and SKYBLUE has ordinal 1.
 */
package com.zendara.zendara_android.onekeyshare;

public enum OnekeyShareTheme {
	
	/** “经典”风格 */
	CLASSIC,
	/**"天空蓝"风格  */
	SKYBLUE;

}
