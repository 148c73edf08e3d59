/*
 * Parses a Content-Range header value of the form "bytes start-end/total" into an object exposing
 * the three numbers. Instances come only from parse, because the constructor is private. Any
 * malformed or inconsistent value raises the nested unchecked ParseContentRangeException rather
 * than returning null.
 */
package com.welvavan.framework.base.http.toolbox;

import android.support.annotation.NonNull;

import com.welvavan.framework.base.utils.Checks;
import com.welvavan.framework.base.utils.StringUtils;

/**
 * 处理请求返回来的响应中HeaderContent的描述
 */
public class ContentRange {

    /**
     * 字节单位
     */
    private static final String BYTES_UNIT_PREFIX = "bytes ";

    /**
     * 任意的长度
     */
    private static final String ANY_LENGTH = "*";

    /**
     * 范围单位
     */
    private String rangeUnit;

    /**
     * Content-Range的最后一部分
     */
    private long total;

    /**
     * Content-Range的第一个“-”左边部分
     */
    private long start;

    /**
     * Content-Range的第一个“-”右边部分
     */
    private long end;

    /**
     * Private so that every instance has passed the checks in parse.
     */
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
     * 解析ContentRange的内容
     * 
     * @param rangeValue 原始的内容的字符串
     * @return 经处理后得到的ContentRange实例
     */
    public static ContentRange parse(@NonNull String rangeValue) {
        Checks.checkNotNull(rangeValue);

        String msg = "[" + rangeValue + "] is invalid content-range";

        ContentRange range = new ContentRange();
        // The prefix includes its trailing space, so only "bytes " followed directly by the range
        // is accepted; "bytes=0-9/10" is rejected.
        if (!rangeValue.startsWith(BYTES_UNIT_PREFIX)) {
            throw new ParseContentRangeException(msg);
        }
        range.rangeUnit = BYTES_UNIT_PREFIX;

        String rearStr = rangeValue.substring(BYTES_UNIT_PREFIX.length());
        if (rearStr.indexOf("/") < 0) {
            throw new ParseContentRangeException(msg);
        }

        // Exactly one slash is allowed; a total of "*" passes this split but fails parseLong below
        // and is rejected.
        String[] fragments = rearStr.split("/");
        if (fragments.length != 2) {
            throw new ParseContentRangeException(msg);
        }
        String lengthStr = fragments[1];

        if (StringUtils.isEmpty(lengthStr)) {
            throw new ParseContentRangeException(msg);
        }

        try {
            range.total = Long.parseLong(lengthStr);
        } catch (NumberFormatException e) {
            throw new ParseContentRangeException(msg);
        }

        String rangeStr = fragments[0];
        if (StringUtils.isEmpty(rangeStr) || rangeStr.indexOf("-") < 0) {
            throw new ParseContentRangeException(msg);
        }

        // split drops trailing empty strings, so "5-" yields one element and fails the length
        // check, while "-5" gives an empty first part.
        String[] ranges = rangeStr.split("-");
        if (ranges.length != 2 || StringUtils.isEmpty(ranges[0]) || StringUtils.isEmpty(ranges[1])) {
            throw new ParseContentRangeException(msg);
        }

        try {
            range.start = Long.parseLong(ranges[0]);
            range.end = Long.parseLong(ranges[1]);
        } catch (NumberFormatException e) {
            throw new ParseContentRangeException(msg);
        }

        // A total such as "-5" still parses as a long, so negative values are rejected here.
        if (range.total < 0 || range.start < 0 || range.end < 0) {
            throw new ParseContentRangeException(msg);
        }

        // end must lie inside the resource and not before start: "bytes 0-99/100" passes, while
        // "bytes 0-100/100" or "bytes 50-10/100" are rejected.
        if (range.total <= range.end || range.end < range.start) {
            throw new ParseContentRangeException(msg);
        }

        return range;
    }

    /**
     * 当响应头中内容为空，或不能正确被解析为ContentRange时，抛出此异常
     */
    public static class ParseContentRangeException extends IllegalArgumentException {

        /**
         * Extends IllegalArgumentException, so callers of parse need not declare it.
         */
        public ParseContentRangeException(String msg) {
            super(msg);
        }

    }
}
