/*
 * Reads a stream to its end in 1 KB chunks, closes it and decodes the bytes as UTF-8. Decoding
 * only after the loop keeps intact any multibyte character split across two chunks.
 */
package com.zendara.zendara_android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把流读成字符串
 */
public class StreamUtils {

	public static String parserStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		inputStream.close();
		return baos.toString("UTF-8");
	}
}
