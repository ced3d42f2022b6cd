// Stand-in for xUtils 2 (not served by any registry): what a finished request hands to its callback.
package com.lidroid.xutils.http;

import org.apache.http.Header;

public class ResponseInfo<T> {

	public final T result;
	public final int statusCode;
	private final Header[] headers;

	public ResponseInfo(T result, int statusCode, Header[] headers) {
		this.result = result;
		this.statusCode = statusCode;
		this.headers = headers;
	}

	public Header[] getAllHeaders() {
		return headers;
	}
}
