package com.welvavan.widget.emoInput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.welvavan.bbs.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's picture expressions: a tag in square brackets in the text ("[hulu01]") stands for
 * the drawable of that name. The set is the app's hulu and cat pictures, read from R.drawable.
 */
public class ExpressionParser {

    private static final Pattern TAG_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,16}\\]");

    private final Map<String, Integer> resIds = new LinkedHashMap<>();

    public ExpressionParser() {
        for (Field field : R.drawable.class.getFields()) {
            String name = field.getName();
            if (name.matches("hulu\\d+") || name.matches("cat_\\d+")) {
                try {
                    resIds.put("[" + name + "]", field.getInt(null));
                } catch (IllegalAccessException e) {
                    // Constant fields are public: not reached.
                }
            }
        }
    }

    /**
     * The drawable of the tag, 0 when the tag is no expression.
     */
    public int getResId(String tag) {
        // The panel's delete face: no picture of its own is in the app, the topic delete icon stands in.
        Integer resId = "[删除]".equals(tag) ? Integer.valueOf(R.drawable.th_icon_topic_delete) : resIds.get(tag);
        return resId == null ? 0 : resId;
    }

    public List<String> getExpressions() {
        return new ArrayList<>(resIds.keySet());
    }

    public int countExpressions(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        Matcher matcher = TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            if (resIds.containsKey(matcher.group())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Puts an image span of size x size over every expression tag of text found in spannable.
     * alignment is one of ImageSpan's ALIGN_BOTTOM (0) and ALIGN_BASELINE (1).
     */
    public void applyExpressionSpans(Context context, Spannable spannable, String text, int size, int alignment) {
        if (text == null) {
            return;
        }
        Matcher matcher = TAG_PATTERN.matcher(text);
        while (matcher.find()) {
            int resId = getResId(matcher.group());
            if (resId == 0 || matcher.end() > spannable.length()) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, alignment), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
