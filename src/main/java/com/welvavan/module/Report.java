/*
 * Defines a catalogue of integer report reasons with descriptive text, and the report object that
 * carries one reason. A static block fills a master code-to-text table once, at class load, and
 * then copies selected entries into two subsets. firstReportTypes and secondReportTypes turn those
 * subsets into new lists of Report pairs to choose from. A Report built with a target takes its
 * text from the master table, so its desc depends on the code having an entry there.
 */
package com.welvavan.module;

import com.welvavan.parallel.helper.collection.IntSparseArray;

import java.util.ArrayList;
import java.util.List;

public class Report {

    /**
     * Neither annotation has members or a target restriction, so they only label int parameters,
     * and the compiler checks no values against them.
     */
    public @interface ReportType {
    }

    public @interface TargetType {
    }

    /**
     * Codes 2 to 10 and 214 get no entry in any description table below, so they never appear in
     * either list.
     */
    public static final int TYPE_RESERVED_2 = 2;
    public static final int TYPE_RESERVED_3 = 3;
    public static final int TYPE_RESERVED_4 = 4;
    public static final int TYPE_RESERVED_5 = 5;
    public static final int TYPE_RESERVED_6 = 6;
    public static final int TYPE_RESERVED_7 = 7;
    public static final int TYPE_RESERVED_8 = 8;
    public static final int TYPE_RESERVED_9 = 9;
    public static final int TYPE_RESERVED_10 = 10;

    public static final int TYPE_SPAM_AD = 201;
    public static final int TYPE_PORNOGRAPHY = 202;
    public static final int TYPE_IRRELEVANT_CONTENT = 203;
    public static final int TYPE_PERSONAL_ATTACK = 204;
    public static final int TYPE_IMAGE = 205;
    public static final int TYPE_CUSTOM = 206;

    public static final int TYPE_ADULT_VIOLENT_ABUSIVE = 207;
    public static final int TYPE_MALWARE_OR_PRIVACY_THEFT = 208;
    public static final int TYPE_DISTURBING_IMAGE = 209;
    public static final int TYPE_UNUSABLE = 210;
    public static final int TYPE_NEEDS_UPDATE = 211;
    public static final int TYPE_INSULTING_CONTENT = 212;
    public static final int TYPE_FRAUD = 213;
    public static final int TYPE_RESERVED_214 = 214;


    /**
     * Master code-to-text table. Both subsets copy their text from it, so changing a text here
     * changes it in both.
     */
    private static final IntSparseArray<String> TYPE_DESCRIPTIONS = new IntSparseArray<>();
    private static final IntSparseArray<String> FIRST_REPORT_TYPES = new IntSparseArray<>();
    private static final IntSparseArray<String> SECOND_REPORT_TYPES = new IntSparseArray<>();

    static {
        TYPE_DESCRIPTIONS.put(TYPE_SPAM_AD, "垃圾广告");
        TYPE_DESCRIPTIONS.put(TYPE_PORNOGRAPHY, "色情信息");
        TYPE_DESCRIPTIONS.put(TYPE_IRRELEVANT_CONTENT, "无关内容");
        TYPE_DESCRIPTIONS.put(TYPE_PERSONAL_ATTACK, "人身攻击");
        TYPE_DESCRIPTIONS.put(TYPE_IMAGE, "头像或背景");
        TYPE_DESCRIPTIONS.put(TYPE_CUSTOM, "自定义内容");

        TYPE_DESCRIPTIONS.put(TYPE_ADULT_VIOLENT_ABUSIVE, "有色情、暴力、反动等不良信息");
        TYPE_DESCRIPTIONS.put(TYPE_MALWARE_OR_PRIVACY_THEFT, "有恶意软件或非法窃取隐私");
        TYPE_DESCRIPTIONS.put(TYPE_DISTURBING_IMAGE, "有让人不适的画面");
        TYPE_DESCRIPTIONS.put(TYPE_UNUSABLE, "无法正常使用");
        TYPE_DESCRIPTIONS.put(TYPE_NEEDS_UPDATE, "需要更新版本");
        TYPE_DESCRIPTIONS.put(TYPE_INSULTING_CONTENT, "带有辱骂、歧视、挑衅等不友善内容");
        TYPE_DESCRIPTIONS.put(TYPE_FRAUD, "存在诈骗信息");

        // The first subset holds five codes, 207 to 211.
        FIRST_REPORT_TYPES.put(TYPE_ADULT_VIOLENT_ABUSIVE, TYPE_DESCRIPTIONS.get(TYPE_ADULT_VIOLENT_ABUSIVE));
        FIRST_REPORT_TYPES.put(TYPE_MALWARE_OR_PRIVACY_THEFT, TYPE_DESCRIPTIONS.get(TYPE_MALWARE_OR_PRIVACY_THEFT));
        FIRST_REPORT_TYPES.put(TYPE_DISTURBING_IMAGE, TYPE_DESCRIPTIONS.get(TYPE_DISTURBING_IMAGE));
        FIRST_REPORT_TYPES.put(TYPE_UNUSABLE, TYPE_DESCRIPTIONS.get(TYPE_UNUSABLE));
        FIRST_REPORT_TYPES.put(TYPE_NEEDS_UPDATE, TYPE_DESCRIPTIONS.get(TYPE_NEEDS_UPDATE));

        // The second subset holds four codes: 207, 209, 212 and 213. Codes 208, 210 and 211 are
        // left out.
        SECOND_REPORT_TYPES.put(TYPE_ADULT_VIOLENT_ABUSIVE, TYPE_DESCRIPTIONS.get(TYPE_ADULT_VIOLENT_ABUSIVE));
        SECOND_REPORT_TYPES.put(TYPE_DISTURBING_IMAGE, TYPE_DESCRIPTIONS.get(TYPE_DISTURBING_IMAGE));
        SECOND_REPORT_TYPES.put(TYPE_INSULTING_CONTENT, TYPE_DESCRIPTIONS.get(TYPE_INSULTING_CONTENT));
        SECOND_REPORT_TYPES.put(TYPE_FRAUD, TYPE_DESCRIPTIONS.get(TYPE_FRAUD));
    }

    /**
     * Builds a new list on each call, with one Report per table entry in keyAt/valueAt index order
     * and only type and desc set. Callers may change the list without touching the table.
     */
    public static List<Report> firstReportTypes() {
        int len = FIRST_REPORT_TYPES.size();
        List<Report> reportList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            reportList.add(new Report(FIRST_REPORT_TYPES.keyAt(i), FIRST_REPORT_TYPES.valueAt(i)));
        }
        return reportList;
    }

    /**
     * Same as firstReportTypes, but over the second subset, so it yields four items.
     */
    public static List<Report> secondReportTypes() {
        int len = SECOND_REPORT_TYPES.size();
        List<Report> reportList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            reportList.add(new Report(SECOND_REPORT_TYPES.keyAt(i), SECOND_REPORT_TYPES.valueAt(i)));
        }
        return reportList;
    }

    public int type;
    public String desc;
    /**
     * targetId and targetType stay 0, and content stays null, for reports made by the empty or
     * two-argument constructor.
     */
    public long targetId;
    public int targetType;
    public String content;

    public Report() {
    }

    public Report(@ReportType int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * desc is looked up rather than passed in; for example, type 212 picks up its text from the
     * master table. A code with no entry there, such as a reserved one, gets whatever the table
     * returns for a missing key.
     */
    public Report(@ReportType int type, @TargetType int targetType, long targetId, String content) {
        this.type = type;
        this.desc = TYPE_DESCRIPTIONS.get(type);
        this.targetId = targetId;
        this.targetType = targetType;
        this.content = content;
    }


}
