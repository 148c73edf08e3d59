/*
 * Maps numeric report-reason codes in the 201–215 range to Chinese display texts and builds two
 * option lists from them. The master table REASON_TEXTS is filled first. The later static blocks
 * copy selected entries into SHOW_REASONS and APPEAL_REASONS, which works only because Java runs
 * static initializers in textual order. getShowReasons and getAppealReasons turn one of those
 * tables into fresh ReportReason objects with POLITICAL_SENSITIVE moved to the front. The
 * four-argument constructor looks its text up in the master table and also stores a level,
 * timestamp and detail.
 */
package com.welvavan.module;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ReportReason {

    /**
     * ReasonCode and DetailLevel have no members and no meta-annotations such as an IntDef, so
     * they only label ints in signatures; neither the compiler nor lint restricts which values are
     * passed.
     */
    public @interface ReasonCode {
    }

    public @interface DetailLevel {
    }

    /**
     * These small codes lie outside the 201–215 reason range and have no entry in REASON_TEXTS, so
     * passing one to the four-argument constructor leaves text null.
     */
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;

    public static final int SPAM_ADVERTISEMENT = 201; // 垃圾广告
    public static final int PORNOGRAPHIC_INFO = 202; // 色情信息
    public static final int IRRELEVANT_CONTENT = 203; // 无关内容
    public static final int PERSONAL_ATTACK = 204; // 人身攻击
    public static final int AVATAR_OR_BACKGROUND = 205; // 头像或背景
    public static final int CUSTOM_CONTENT = 206; // 自定义内容
    public static final int BAD_INFO = 207; // 不良信息
    public static final int MALWARE_OR_PRIVACY_THEFT = 208; // 恶意软件
    public static final int DISTURBING_IMAGE = 209; // 画面不适
    public static final int CANNOT_USE_NORMALLY = 210; // 无法正常使用
    public static final int NEEDS_UPDATE = 211; // 需要更新版本
    public static final int INSULTING_CONTENT = 212; // 涉嫌辱骂
    public static final int FRAUD_INFO = 213; // 存在诈骗信息
    /**
     * No text is registered for 214, so a ReportReason built from it through the four-argument
     * constructor gets a null text.
     */
    public static final int RESERVED_214 = 214;
    public static final int POLITICAL_SENSITIVE = 215; // 政治敏感

    /**
     * SparseArray keeps its keys sorted ascending, so the index loops below see codes in numeric
     * order whatever order the put calls use.
     */
    private static final SparseArray<String> REASON_TEXTS = new SparseArray<>();

    static {
        REASON_TEXTS.put(SPAM_ADVERTISEMENT, "垃圾广告");
        REASON_TEXTS.put(PORNOGRAPHIC_INFO, "色情信息");
        REASON_TEXTS.put(IRRELEVANT_CONTENT, "无关内容");
        REASON_TEXTS.put(PERSONAL_ATTACK, "人身攻击");
        REASON_TEXTS.put(AVATAR_OR_BACKGROUND, "头像或背景");
        REASON_TEXTS.put(CUSTOM_CONTENT, "自定义内容");
        REASON_TEXTS.put(POLITICAL_SENSITIVE, "政治敏感");
        REASON_TEXTS.put(BAD_INFO, "有色情、暴力、反动等不良信息");
        REASON_TEXTS.put(MALWARE_OR_PRIVACY_THEFT, "有恶意软件或非法窃取隐私");
        REASON_TEXTS.put(DISTURBING_IMAGE, "有让人不适的画面");
        REASON_TEXTS.put(CANNOT_USE_NORMALLY, "无法正常使用");
        REASON_TEXTS.put(NEEDS_UPDATE, "需要更新版本");
        REASON_TEXTS.put(INSULTING_CONTENT, "带有辱骂、歧视、挑衅等不友善内容");
        REASON_TEXTS.put(FRAUD_INFO, "存在诈骗信息");
    }

    /**
     * This must stay below the REASON_TEXTS static block: initializers run top to bottom, and
     * reading the texts before they are put would store nulls.
     */
    private static final SparseArray<String> SHOW_REASONS = new SparseArray<>();

    static {
        SHOW_REASONS.put(POLITICAL_SENSITIVE, REASON_TEXTS.get(POLITICAL_SENSITIVE));
        SHOW_REASONS.put(BAD_INFO, REASON_TEXTS.get(BAD_INFO));
        SHOW_REASONS.put(MALWARE_OR_PRIVACY_THEFT, REASON_TEXTS.get(MALWARE_OR_PRIVACY_THEFT));
        SHOW_REASONS.put(DISTURBING_IMAGE, REASON_TEXTS.get(DISTURBING_IMAGE));
        SHOW_REASONS.put(CANNOT_USE_NORMALLY, REASON_TEXTS.get(CANNOT_USE_NORMALLY));
        SHOW_REASONS.put(NEEDS_UPDATE, REASON_TEXTS.get(NEEDS_UPDATE));
    }

    /**
     * Walks SHOW_REASONS by index in ascending key order and creates a new ReportReason per entry,
     * holding 215 aside and inserting it at index 0 afterwards, so the result is 215, 207, 208,
     * 209, 210, 211. Each call returns a new ArrayList, so callers may edit it without touching
     * the tables.
     */
    public static List<ReportReason> getShowReasons() {
        ReportReason sensitive = null;
        List<ReportReason> reasons = new ArrayList<>();
        int count = SHOW_REASONS.size();
        for (int i = 0; i < count; i++) {
            ReportReason reason = new ReportReason(SHOW_REASONS.keyAt(i), SHOW_REASONS.valueAt(i));
            if (reason.code == POLITICAL_SENSITIVE) {
                sensitive = reason;
            } else {
                reasons.add(reason);
            }
        }

        // sensitive stays null only if POLITICAL_SENSITIVE is taken out of the table; the check
        // keeps the method working in that case.
        if (sensitive != null) {
            reasons.add(0, sensitive);
        }

        return reasons;
    }

    private static final SparseArray<String> APPEAL_REASONS = new SparseArray<>();

    static {
        APPEAL_REASONS.put(POLITICAL_SENSITIVE, REASON_TEXTS.get(POLITICAL_SENSITIVE));
        APPEAL_REASONS.put(BAD_INFO, REASON_TEXTS.get(BAD_INFO));
        APPEAL_REASONS.put(DISTURBING_IMAGE, REASON_TEXTS.get(DISTURBING_IMAGE));
        APPEAL_REASONS.put(INSULTING_CONTENT, REASON_TEXTS.get(INSULTING_CONTENT));
        APPEAL_REASONS.put(FRAUD_INFO, REASON_TEXTS.get(FRAUD_INFO));
    }

    /**
     * Same construction as getShowReasons over APPEAL_REASONS; with its keys 207, 209, 212, 213
     * and 215 the returned order is 215, 207, 209, 212, 213.
     */
    public static List<ReportReason> getAppealReasons() {
        ReportReason sensitive = null;
        List<ReportReason> reasons = new ArrayList<>();
        int count = APPEAL_REASONS.size();
        for (int i = 0; i < count; i++) {
            ReportReason reason = new ReportReason(APPEAL_REASONS.keyAt(i), APPEAL_REASONS.valueAt(i));
            if (reason.code == POLITICAL_SENSITIVE) {
                sensitive = reason;
            } else {
                reasons.add(reason);
            }
        }

        if (sensitive != null) {
            reasons.add(0, sensitive);
        }

        return reasons;
    }

    public @ReasonCode int code;
    public String text;
    public @DetailLevel int level;
    public long timestamp;
    public String detail;

    /**
     * Leaves every field at its Java default: code 0, level 0, timestamp 0 and null text and
     * detail.
     */
    public ReportReason() {
    }

    /**
     * Takes the text from the caller instead of REASON_TEXTS; level, timestamp and detail stay 0,
     * 0 and null.
     */
    public ReportReason(@ReasonCode int code, String text) {
        this.code = code;
        this.text = text;
    }

    public ReportReason(@ReasonCode int code, @DetailLevel int level, long timestamp, String detail) {
        this.code = code;
        // The text is looked up rather than passed in; a code with no entry, such as 214 or 2,
        // yields null because SparseArray.get returns null for a missing key.
        this.text = REASON_TEXTS.get(code);
        this.timestamp = timestamp;
        this.level = level;
        this.detail = detail;
    }
}
