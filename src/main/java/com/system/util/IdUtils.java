package com.system.util;

import java.security.MessageDigest;

/**
 * Record ids: a hex MD5 digest of a seed made of the time and the device id.
 */
public class IdUtils {

	public static String hash(String seed) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(seed.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return builder.toString();
		} catch (Exception e) {
			return seed;
		}
	}

	public static String generateId(String seed) {
		return hash(seed);
	}
}
