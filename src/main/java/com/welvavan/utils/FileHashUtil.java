/*
 * Computes a file's SHA-256 digest as a lowercase hex string. The whole file is read into memory
 * before hashing. A null or missing file, like an unavailable algorithm, yields an empty string,
 * while read failures still surface as IOException.
 */
package com.welvavan.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.io.FilesKt;

/**
 * 计算文件Hash
 */
public class FileHashUtil {

    public static String getFileSha256ByPath(@NonNull String filePath) throws IOException {
        return getFileSha256(new File(filePath));
    }

    /**
     * 计算文件的SHA-256哈希值
     *
     * @param file 要计算哈希的文件
     * @return 文件的SHA-256哈希值的字符串表示
     */
    public static String getFileSha256(@Nullable File file) throws IOException {
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = FilesKt.readBytes(file);
            byte[] sha256Bytes = digest.digest(bytes);
            return bytesToHex(sha256Bytes);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps leading zeros and prints a negative byte as unsigned: -1 becomes "ff" and
            // 10 becomes "0a". A 32-byte digest therefore gives 64 characters.
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }
}
