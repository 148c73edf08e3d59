/*
 * Parses a Content-Range header value of the form "bytes start-end/total" into three longs, and
 * throws ParseContentRangeException for any other shape. Instances come only from parse, which
 * fills the fields once, and the getters then only read them. Parsing strips the prefix, splits on
 * the slash to get the total, then splits on the dash to get the bounds, and finally requires
 * start <= end < total with none negative.
 */
package com.welvavan.framework.base.utils;

import android.support.annotation.NonNull;

public class ContentRange {
    /**
     * The trailing space is part of the prefix, so "bytes5-9/10" is rejected.
     */
    private static final String BYTES_PREFIX = "bytes ";
    private static final String ASTERISK = "*";

    private long total;
    private long start;
    private long end;

    private String rangeUnit;

    private ContentRange() {
    }

    public long getTotal() {
        return total;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * 解析 Content-Range 响应头 example: bytes 200000-800000/801604
     *
     * @param headerValue 头值
     * @throws ParseContentRangeException 解析异常的时候抛出
     */
    public static ContentRange parse(@NonNull String headerValue) {
        Preconditions.checkNotNull(headerValue);
        // Every failure below throws this same message, so callers see the whole header but not
        // which check failed.
        String formatException = "[" + headerValue + "] is invalid content-range";
        ContentRange contentRange = new ContentRange();

        // 1.判断前缀
        if (!headerValue.startsWith(BYTES_PREFIX)) {
            throw new ParseContentRangeException(formatException);
        }
        contentRange.rangeUnit = BYTES_PREFIX;

        // 2.获取后半部分内容 移除前缀后的子串
        String content = headerValue.substring(BYTES_PREFIX.length());
        if (content.indexOf("/") < 0) {
            throw new ParseContentRangeException(formatException);
        }
        // split drops trailing empty strings, so "0-9/" yields one element and fails the length
        // check; "0-9/10/20" yields three.
        String[] valueArr = content.split("/");
        if (valueArr.length != 2) {
            throw new ParseContentRangeException(formatException);
        }
        // 2.1获取总大小
        String totalSize = valueArr[1];
        if (CollectionUtils.isNullOrEmpty(totalSize)) {
            throw new ParseContentRangeException(formatException);
        }
        try {
            contentRange.total = Long.parseLong(totalSize);
        } catch (NumberFormatException e) {
            throw new ParseContentRangeException(formatException);
        }

        // 2.2获取byte-range-resp-spec 此处不支持 * 的情况
        String byteRange = valueArr[0];
        if (CollectionUtils.isNullOrEmpty(byteRange) || byteRange.indexOf("-") < 0) {
            throw new ParseContentRangeException(formatException);
        }
        // "-5-9" splits into three parts and fails here; "-9" splits into "" and "9" and fails the
        // emptiness check below.
        String[] rangesArr = byteRange.split("-");
        if (rangesArr.length != 2) {
            throw new ParseContentRangeException(formatException);
        }
        if (CollectionUtils.isNullOrEmpty(rangesArr[0]) || CollectionUtils.isNullOrEmpty(rangesArr[1])) {
            throw new ParseContentRangeException(formatException);
        }
        try {
            contentRange.start = Long.parseLong(rangesArr[0]);
            contentRange.end = Long.parseLong(rangesArr[1]);
        } catch (NumberFormatException e) {
            throw new ParseContentRangeException(formatException);
        }

        // Only total can still be negative here, because a minus sign in the bounds already broke
        // the dash split; "0-9/-5" stops here.
        if (contentRange.total < 0 || contentRange.start < 0 || contentRange.end < 0) {
            throw new ParseContentRangeException(formatException);
        }
        // end is inclusive, so it must be below total: "bytes 200000-800000/801604" passes, while
        // "0-10/10" is rejected.
        if (contentRange.total <= contentRange.end) {
            throw new ParseContentRangeException(formatException);
        }
        if (contentRange.end < contentRange.start) {
            throw new ParseContentRangeException(formatException);
        }

        return contentRange;
    }

    /**
     * 解析异常
     */
    public static class ParseContentRangeException extends IllegalArgumentException {
        public ParseContentRangeException(String msg) {
            super(msg);
        }
    }
}
