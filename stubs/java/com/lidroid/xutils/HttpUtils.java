// Stand-in for xUtils 2 (not served by any registry): real HTTP requests through
// java.net.HttpURLConnection (so the http(s).proxyHost settings apply), run off the main thread,
// with each callback posted back to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		return t;
	});

	static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Unlike xUtils 2, where send returns an HttpHandler that can cancel the request and the
	 * callback's onStart is called before the request goes out, this stub returns nothing and
	 * never calls onStart.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = open(method, url, params);
				int code = conn.getResponseCode();
				InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(in, body, -1, null);
				if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
					fail(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
				} else {
					ResponseInfo<String> info = new ResponseInfo<String>(
							new String(body.toByteArray(), StandardCharsets.UTF_8), headers(conn));
					onMain(() -> callBack.onSuccess(info));
				}
			} catch (IOException e) {
				fail(callBack, new HttpException(e), e.toString());
			}
		});
	}

	/**
	 * xUtils 2 also returns an HttpHandler here and has overloads that can resume a partly
	 * downloaded file; this stub returns nothing and always rewrites the target from its first
	 * byte.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = open(HttpRequest.HttpMethod.GET, url, new RequestParams());
				int code = conn.getResponseCode();
				if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
					fail(callBack, new HttpException(code, conn.getResponseMessage()), conn.getResponseMessage());
					return;
				}
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				try (OutputStream out = new FileOutputStream(file)) {
					copy(conn.getInputStream(), out, conn.getContentLengthLong(), callBack);
				}
				ResponseInfo<File> info = new ResponseInfo<File>(file, headers(conn));
				onMain(() -> callBack.onSuccess(info));
			} catch (IOException e) {
				fail(callBack, new HttpException(e), e.toString());
			}
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws IOException {
		String form = formEncode(params.getBodyParams());
		if (method == HttpRequest.HttpMethod.GET && !form.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(method.name());
		for (String[] header : params.getHeaders()) {
			conn.addRequestProperty(header[0], header[1]);
		}
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return conn;
	}

	private static String formEncode(List<String[]> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					headers.add(new BasicHeader(field.getKey(), value));
				}
			}
		}
		return headers.toArray(new Header[0]);
	}

	private static void copy(InputStream in, OutputStream out, long total, RequestCallBack<File> progress)
			throws IOException {
		if (in == null) {
			return;
		}
		try (InputStream input = in) {
			byte[] buffer = new byte[8192];
			long current = 0;
			for (int n; (n = input.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				if (progress != null) {
					final long done = current;
					onMain(() -> progress.onLoading(total, done, false));
				}
			}
		}
	}

	private static void fail(RequestCallBack<?> callBack, HttpException error, String msg) {
		onMain(() -> callBack.onFailure(error, msg));
	}
}
