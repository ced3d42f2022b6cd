// Stand-in for ShareSDK (not served by any registry): a sharing platform. share() sends nothing; it
// reports success when there is a text or title to share, else an error.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (isEmpty(params.getText()) && isEmpty(params.getTitle())) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static class ShareParams {

		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public String getText() {
			return (String) params.get("text");
		}

		public String getTitle() {
			return (String) params.get("title");
		}
	}
}
