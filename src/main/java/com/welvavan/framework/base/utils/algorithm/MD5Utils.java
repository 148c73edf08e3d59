/*
 * Computes MD5 digests of files, strings and byte arrays as lowercase hexadecimal text. Each call
 * gets a fresh MessageDigest from newMd5Digest, so calls share no digest state. Failures are
 * logged and return null, except md5OfText, which returns an empty string.
 */
package com.welvavan.framework.base.utils.algorithm;

import com.welvavan.framework.base.utils.CloseUtils;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 utils for java.
 */
public class MD5Utils {
	
	private static final String algorithmName = "MD5";
	
	private static final String TAG = "MD5Utils";
	
	public static MessageDigest newMd5Digest() throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algorithmName);
	}
	
	/**
	 * Null or empty paths return null, and md5OfFile returns null for a path that is missing or is
	 * a directory.
	 */
	public static String md5OfPath(String path) throws IOException {
		if (EmptyUtils.isNullOrEmpty(path)) {
			return null;
		}

		File file = new File(path);
		return md5OfFile(file);
	}
	
	public static String md5OfFile(File file) {
		MessageDigest md;
		try {
			md = newMd5Digest();
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, "get file md5 failed", e);
			return null;
		}

		// Missing files and directories give null, not an exception.
		if(file == null || !file.isFile()) {
			return null;
		}
		
		FileInputStream in = null;
	    try {
    		byte[] buffer = new byte[1024];
    		
    	    in = new FileInputStream(file);
    	    int len;
    	    // Reads in 1024-byte chunks, so large files are never held in memory at once.
    	    while ((len = in.read(buffer)) != -1) {
    	        md.update(buffer, 0, len);
    	    }
    	    String result  = bytesToHex(md.digest());
    	    md.reset();
	    	
	        return result;
	    } catch (Exception e) {
	    	Logger.error(TAG, "get file md5 digest failed", e);
	        return null;
	    } finally {
    		CloseUtils.closeQuietly(in); 
	    }
	}
	
	public static String md5OfString(String text) {
		if(text == null){
			return null;
		}
		else{
			// getBytes() uses the platform default charset, so non-ASCII text can hash differently
			// on hosts with different defaults.
			return md5OfBytes(text.getBytes());
		}
	}
	
	public static String md5OfBytes(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		MessageDigest md;
		try {
			md = newMd5Digest();
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, "get file md5 failed", e);
			return null;
		}
		
		md.update(bytes);
		String result  = bytesToHex(md.digest());
		md.reset();
		
		return result;
	}
	
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		
		return bytesToHexRange(bytes, 0, bytes.length);
	}
	
	private static String bytesToHexRange(byte[] bytes, int start, int len) {
		if ((bytes == null) || (start < 0) || (len < 0)) 
			return null;
		
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = start, max = start + len; i < max; i++) {
			// Masking with 0xFF prevents sign extension: byte -1 would otherwise print "ffffffff".
			// Single digits are zero-padded, so 0x0A gives "0a" and every byte gives two
			// characters.
			String hexStr = Integer.toHexString(bytes[i] & 0xFF);
			if (hexStr.length() == 1) {
				sb.append("0").append(hexStr);
			}
			else {
				sb.append(hexStr);
			}
		}
		
		return sb.toString();	
	}
	
	/**
	 * Unlike md5OfString, a null key throws NullPointerException, and a missing algorithm returns
	 * "" rather than null.
	 */
	public static String md5OfText(String key) 
	{
		MessageDigest digest;
		try {
			digest = newMd5Digest();
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, "get file md5 failed", e);
			return "";
		}
		
		digest.update(key.getBytes());
		byte[] digestBytes = digest.digest();
		StringBuilder builder = new StringBuilder();
		for (byte b : digestBytes)
		{
			// The high nibble comes first, because shift binds tighter than &: byte 0xA5 shifts to
			// -6, masks to 0xA and prints "a", then 0x5 prints "5". The output matches bytesToHex.
			builder.append(Integer.toHexString(0xF & b >> 4));
			builder.append(Integer.toHexString(0xF & b >> 0));
		}
		String str = builder.toString();
		return str;
	}
	
	// Short names of md5OfString.

	public static String md5(String text) {
		return md5OfString(text);
	}

	public static String md5HexOfString(String text) {
		return md5OfString(text);
	}
	
}
