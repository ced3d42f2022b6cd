/*
 * Shows short toasts and derives a password digest with PBKDF2-HMAC-SHA1 at 10000 iterations,
 * salted with the phone number, so a given password and phone always yield the same string.
 */
package com.zendara.zendara_android.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Utils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 本地只保存密码的摘要（PBKDF2，以手机号为盐），用来核对旧密码
	 */
	public static String passwordHash(String password, String phone) {
		try {
			// The 256-bit key is 32 bytes, which NO_WRAP Base64 turns into a single 44-character
			// line.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
					new PBEKeySpec(password.toCharArray(), ("phone:" + phone).getBytes(), 10000, 256)).getEncoded();
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// A missing algorithm becomes an unchecked exception, so callers need no catch.
			throw new IllegalStateException(e);
		}
	}
}
