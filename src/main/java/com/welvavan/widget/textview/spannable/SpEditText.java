/*
 * EditText that keeps SpData spans as indivisible units. Content is inserted with a SpData span
 * over it. Backspace at a span's end removes the whole span text, and the right key jumps over a
 * span. A cursor or selection endpoint that lands inside a span is moved to the span's edge.
 * Keyboard input reaches these rules through SpInputConnection, and context-menu cut and paste
 * reach them through onTextContextMenuItem; both report the spans they cover to
 * OnSpanRemovedListener. getSpData is the shared step: it refreshes each span's cached start and
 * end, sorts the spans by start, and deletion, skipping, range reporting and selection snapping
 * read those cached fields. sp_mode 1 turns off whole-span deletion, skipping and snapping.
 */
package com.welvavan.widget.textview.spannable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.emoInput.FaceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * EditText that treats spans as units: on delete, the whole content of the span is removed.
 */
public class SpEditText extends EditText {
    private static String TAG = "SpEditText";
    /**
     * Characters that notify OnReactKeyListener when one of them is typed on its own; null
     * disables the check. Set from the react_keys attribute or from setReactKeys.
     */
    private char[] reactKeys;
    private OnReactKeyListener reactListener;
    private OnSpanRemovedListener spListener;
    /**
     * 0: spans are handled as units; 1: spans are edited like plain text
     */
    private int spMode;

    /**
     * Code-only constructor: it installs the span-aware editable factory and the watcher, but
     * reads no attributes, so reactKeys stays null and spMode stays 0 until the setters are used.
     */
    public SpEditText(Context context) {
        super(context);
        setEditableFactory(SpEditableFactory.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Without react keys the watcher skips the per-character check entirely.
                if (reactKeys == null) {
                    return;
                }

                for (Character keyTemp: reactKeys) {
                    // Fires only when exactly one character was inserted and it equals a key: with
                    // reactKeys "@#", typing '@' notifies, but pasting "@x" gives count 2 and does
                    // not. The first matching key notifies and ends the loop.
                    if (count == 1 && !TextUtils.isEmpty(s) && keyTemp.equals(s.toString().charAt(start))) {
                        if (reactListener != null) {
                            notifyReactKey(keyTemp);
                            break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A single-character deletion (count 1, after 0) at a position inside a span's
                // range detaches that span and its extra, so the remaining text is plain. Deleting
                // position 4 of a span at [3,8) does this. Positions come from getSpData before
                // the text changes. Multi-character deletes, such as deleteSpanAtCursor removing a
                // whole span, do not match this test.
                if (count == 1 && after == 0) {
                    for (SpData spData: getSpData()) {
                        if (start < spData.end && start >= spData.start) {
                            Editable redText = getEditableText();
                            redText.removeSpan(spData);
                            if (spData.extra != null) {
                                redText.removeSpan(spData.extra);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initAttrs(context, null);
    }

    /**
     * Replaces [start, end) with the first clip item's text through insertEmoji, which parses
     * emoji. Returns false, leaving the paste to the default handler, when the clipboard may not
     * be used, has no items, or its first item has no text.
     */
    private boolean pasteFromClipboard(int start, int end) {
        if (DeviceUtils.canUseClipboard()) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item.getText() != null) {
                    insertEmoji(item.getText().toString(), start, end);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads react_keys and sp_mode from XML; with null attrs nothing changes. An empty react_keys
     * string leaves reactKeys null.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpEditText);

        if (typedArray != null) {
            String rKeys = typedArray.getString(R.styleable.SpEditText_react_keys);
            if (!TextUtils.isEmpty(rKeys)) {
                reactKeys = rKeys.toCharArray();
            }
            spMode = typedArray.getInteger(R.styleable.SpEditText_sp_mode, 0);

            typedArray.recycle();
        }
    }

    /**
     * Quicksort of spans by start index
     */
    private void sortSpans(SpData[] arr, int start, int end) {
        if (start >= end) {
            return;
        }
        // The pivot is the first element's start, and the partition moves elements through a hole.
        // Scanning from the right, the first element with a smaller start fills slot i; scanning
        // from the left, the first element with a larger start fills slot j. This repeats until i
        // meets j, where the pivot is placed. Starts [5,2,8]: 2 fills slot 0, and the pivot lands
        // in slot 1, giving [2,5,8].
        SpData reference = arr[start];
        int mid = arr[start].start;
        int i = start, j = end;
        while (i < j) {
            while (i < j && mid <= arr[j].start) {
                j--;
            }
            arr[i] = arr[j];
            while (i < j && mid >= arr[i].start) {
                i++;
            }
            arr[j] = arr[i];
        }
        arr[i] = reference;
        sortSpans(arr, start, i - 1);
        sortSpans(arr, i + 1, end);
    }

    /**
     * if the position does not overlap another span partially, set the span and return true
     */
    private boolean applySpan(SpData spData, int targetStart, int targetEnd, Spannable spanStr) {
        // The SpData spans that getSpans reports for the target range decide whether the new span
        // may be placed; with none, it and its extra are set directly.
        SpData[] spans = spanStr.getSpans(targetStart, targetEnd, SpData.class);
        if (CollectionUtils.isEmptyArray(spans)) {
            // 普通情形
            spanStr.setSpan(spData, targetStart, targetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (spData.getExtra() != null) {
                spanStr.setSpan(spData.getExtra(), targetStart, targetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return true;
        } else {
            // Every reported span must lie wholly inside the target and not have exactly the same
            // range; such spans are removed to make room. A partly overlapping span, or one with
            // an identical range, stops the loop, and the new span is not set; spans already
            // removed in the loop stay removed. Target [2,10) removes an existing [4,6) but is
            // refused by [8,12).
            boolean flag = true;
            // 本span不能和其他span相交, 被完全包含的span会被移除
            for (SpData spanTemp: spans) {
                int tempStart = spanStr.getSpanStart(spanTemp);
                int tempEnd = spanStr.getSpanEnd(spanTemp);

                if (targetStart <= tempStart && targetEnd >= tempEnd && !(targetStart == tempStart && targetEnd == tempEnd)) {
                    if (tempStart == targetStart) { // begin equal
                        spanStr.removeSpan(spanTemp);
                        continue;
                    }

                    if (tempEnd == targetEnd) { // end equal
                        spanStr.removeSpan(spanTemp);
                        continue;
                    }

                    spanStr.removeSpan(spanTemp);
                } else {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                spanStr.setSpan(spData, targetStart, targetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (spData.getExtra() != null) {
                    spanStr.setSpan(spData.getExtra(), targetStart, targetEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return flag;
        }
    }

    /**
     * Moves a cursor or selection endpoint that lies strictly between adjustStart and adjustEnd to
     * a span edge, and returns whether setSelection was called. A cursor goes to adjustEnd if
     * atEnd is true, else to adjustStart: cursor 5 with span [3,8) and atEnd false becomes 3. A
     * selection's left end moves the same way, while its right end always goes to adjustEnd:
     * [5,10) becomes [3,10), and [1,5) becomes [1,8). Endpoints exactly on an edge are left alone.
     */
    private boolean adjustSelection(int curStart, int curEnd, int adjustStart, int adjustEnd, boolean atEnd) {
        boolean diff = false;
        if (curStart == curEnd) {
            // 光标的情形
            if (adjustStart != -1) {
                if ((adjustStart < curStart) && (curStart < adjustEnd)) {
                    if (atEnd) {
                        setSelection(adjustEnd);
                    } else {
                        setSelection(adjustStart);
                    }
                    diff = true;
                }
            }
        } else {
            // 非光标情形，有左右界
            if (adjustStart != -1) {
                if ((adjustStart < curStart) && (curStart < adjustEnd)) {
                    if (atEnd) {
                        setSelection(adjustEnd, curEnd); // 左端点
                    } else {
                        setSelection(adjustStart, curEnd); // 左端点
                    }
                    diff = true;
                }
            }

            if (adjustEnd != -1) {
                if ((adjustStart < curEnd) && (curEnd < adjustEnd)) {
                    setSelection(curStart, adjustEnd); // 右端点
                    diff = true;
                }
            }
        }
        return diff;
    }

    public static String stripWrapper(String content, int spanType) {
        if (spanType == SpType.TYPE_AT) {
            return content.substring(1, content.length() - 1);
        } else {
            return content;
        }
    }

    public static String wrap(String content, int spanType) {
        String wrap = content;
        if (spanType == SpType.TYPE_AT) {
            wrap = "@" + content + " ";
        } else if (spanType == SpType.TYPE_TOPIC) {
            wrap = "#" + content + "#";
        }
        return wrap;
    }

    /**
     * notify react key on the UI thread
     */
    private void notifyReactKey(Character key) {
        // Posting defers the callback until the current text change has been processed on the UI
        // thread; reactListener is read when the runnable runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                reactListener.onReactKey(key.toString());
            }
        });
    }

    /**
     * replace the range [start, end) with the emoji-parsed text
     */
    private void insertEmoji(String emoStr, int start, int end) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(getText());
        // FaceManager builds the emoji-parsed spannable at a 22dp size before it is spliced in.
        Spannable spannable = FaceManager.getInstance().createSpannable(getContext(), emoStr, DisplayUtils.dipToPx(getContext(), 22));
        // 删除区间
        if (start != end) {
            builder.delete(start, end);
        }
        builder.insert(start, spannable);
        // setText replaces the whole content, so the cursor must be set again afterwards.
        setText(builder);

        // The cursor goes after the inserted text, measured by emoStr's length and clamped to the
        // text length.
        int nextCursor = start + CollectionUtils.stringLength(emoStr);
        setSelection(nextCursor > getText().length() ? getText().length() : nextCursor); // 设置光标
    }

    /**
     * 通知删除区间内的span
     */
    private void notifySpansInRange(int start, int end) {
        // Only reports spans lying wholly inside [start, end); nothing is removed here. An empty
        // range or a missing listener reports nothing. A span only partly covered, such as [3,8)
        // against the range [5,10), is not reported.
        for (SpData spData: getSpData()) {
            if (end != start) {
                if (spData.start >= start && spData.end <= end && spListener != null) {
                    spListener.onSpanRemoved(spData);
                }
            }
        }
    }

    /**
     * 删除span
     */
    private boolean deleteSpanAtCursor() {
        // In mode 1 all deletion is left to the default handling.
        if (spMode == 1) {
            return false;
        }
        int curStart = getSelectionStart();
        int curEnd = getSelectionEnd();
        boolean handled = false;
        // With a selection, the covered spans are only reported and false is returned, so the
        // normal delete still removes the text.
        if (curEnd != curStart) {
            // selection mode
            notifySpansInRange(Math.min(curStart, curEnd), Math.max(curStart, curEnd));
        } else {
            SpData[] spans = getSpData();
            for (int i = 0; i < spans.length; i++) {
                SpData span = spans[i];

                // The first span in start order that ends exactly at the cursor has its whole text
                // deleted. With a span at [3,8) and the cursor at 8, backspace removes characters
                // 3 to 7. A cursor anywhere else returns false, so one character is deleted
                // normally.
                if (curStart == span.end) {
                    // 光标的情形
                    getText().delete(span.start, span.end);
                    if (null != spListener) {
                        spListener.onSpanRemoved(span);
                    }
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * 跳过Span
     */
    private boolean skipSpanAtCursor() {
        if (spMode == 1) {
            return false;
        }

        int curStart = getSelectionStart();
        int curEnd = getSelectionEnd();
        boolean handled = false;
        // Only a bare cursor sitting exactly on a span's start is moved, to that span's end: from
        // 3 to 8 for a span [3,8). A selection, or any other cursor position, returns false, and
        // the key is handled normally.
        if (curEnd != curStart) {
            // selection mode
        } else {
            SpData[] spans = getSpData();
            for (int i = 0; i < spans.length; i++) {
                SpData span = spans[i];

                if (curStart == span.start) {
                    // 光标的情形
                    setSelection(span.end, span.end);
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * Wraps the keyboard connection from onCreateInputConnection, so committed text, backspace and
     * key events pass through the span rules before reaching the editor.
     */
    private class SpInputConnection extends InputConnectionWrapper {
        public SpInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            int min = Math.min(start, end);
            int max = Math.max(start, end);
            // Typing over a non-empty selection reports the covered spans and replaces the
            // selection through insertEmoji, so emoji codes are parsed. With empty text the spans
            // are still reported, but the default commit runs, as it does for a bare cursor.
            if (start != end) {
                notifySpansInRange(min, max);
                // 替换选中区间
                if (CollectionUtils.isNotEmptyString(text)) {
                    SpEditText.this.insertEmoji(text.toString(), min, max);
                    return true;
                }
            }
            // 其他情形
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean handled = false;
            // A one-character backspace from the keyboard first tries to remove a whole span and
            // otherwise deletes normally; any other lengths go straight to the default.
            if ((beforeLength == 1) && (afterLength == 0)) {
                return deleteSpanAtCursor() || super.deleteSurroundingText(beforeLength, afterLength);
            }
            handled = super.deleteSurroundingText(beforeLength, afterLength);
            return handled;
        }

        /**
         * delete key removes a whole span, right key skips over a span
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            boolean handled = false;
            // A DEL press tries whole-span deletion, and a DPAD_RIGHT press tries span skipping.
            // Anything not handled, including every key-up event, is forwarded to the wrapped
            // connection.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                handled = deleteSpanAtCursor();
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                handled = skipSpanAtCursor();
            }

            return handled || super.sendKeyEvent(event);
        }
    }

    /**
     * react key listener
     */
    public interface OnReactKeyListener {
        /**
         * notify client to do something
         */
        void onReactKey(String key);
    }

    /**
     * span delete listener
     */
    public interface OnSpanRemovedListener {
        /**
         * span deleted
         */
        void onSpanRemoved(SpData spData);
    }

    /**
     * Type codes stored in SpData.type; wrap, stripWrapper, insertSpanWithTag and
     * insertContentWithTag branch on these values.
     */
    public class SpType {
        /**
         * plain text
         */
        public static final int TYPE_PLAIN = 0;
        /**
         * at type
         */
        public static final int TYPE_AT = 1;
        /**
         * topic type
         */
        public static final int TYPE_TOPIC = 2;
    }

    public void setReactListener(OnReactKeyListener listener) {
        reactListener = listener;
    }

    /**
     * every char of keys becomes a react key
     */
    public void setReactKeys(String keys) {
        // keys must not be null. An empty string yields an empty array, which matches nothing,
        // unlike null, which skips the check.
        reactKeys = keys.toCharArray();
    }

    public void setSpListener(OnSpanRemovedListener listener) {
        spListener = listener;
    }

    /**
     * insertSpan handles insert-and-replace situation
     * @param params 内容参数
     * @param rStart 内容replace头
     * @param rEnd 内容replace尾
     * @param type 内容类型
     * @param extra 若不为null, 则带有特殊效果
     */
    public void insertSpan(String params, int rStart, int rEnd, int type, Object extra) {
        // Delegates with tag 0, which the tag comment marks as carrying no identity.
        insertSpanWithTag(params, rStart, rEnd, type, extra, 0);
    }

    /**
     * insertSpanWithTag handles insert-and-replace situation
     * @param params 内容参数
     * @param rStart 内容replace头
     * @param rEnd 内容replace尾
     * @param type 内容类型
     * @param extra 若不为null, 则带有特殊效果
     * @param tag 用以标识独特的span内容;UGC内容内该tag应相同
     */
    public void insertSpanWithTag(String params, int rStart, int rEnd, int type, Object extra, long tag) {
        // Requires 0 <= rStart < rEnd, otherwise an IllegalArgumentException is thrown.
        if (rStart < 0 || rStart >= rEnd) {
            throw new IllegalArgumentException("position err, start is " + rStart + ", end is " + rEnd);
        }
        // cmd内容和数据正规化
        Editable keyDropEdit = getText();
        String content = params;
        if (type == SpType.TYPE_AT) {
            content = StringUtils.toAtText(params);
        }
        // ugc内容
        int strPos = keyDropEdit.toString().indexOf(content, rStart);
        if (rStart != strPos) {
            return;
        }
        // 插入span的同时, 移除原本的内容
        SpannableStringBuilder builder = new SpannableStringBuilder(keyDropEdit);
        // The shown text is built from the normalized content, while the SpData keeps the raw
        // params as its content.
        Spannable sp =
               FaceManager.getInstance().createSpannableWithFlags(getContext(), content, DisplayUtils.dipToPx(getContext
                        (), 22), 0);

        SpData spData = new SpData();
        spData.setContent(params);
        spData.setType(type);
        spData.setTag(tag);
        if (extra != null) {
            spData.setExtra(extra);
        }
        sp.setSpan(spData, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (extra != null) {
            sp.setSpan(extra, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Only [rStart, rEnd) is replaced, so rEnd alone decides how much old text disappears,
        // whatever the content length; setText then installs the rebuilt text.
        builder.replace(rStart, rEnd, sp);
        setText(builder);
    }

    /**
     * add multiple spans.
     */
    public void addSpans(List<SpData> spans) {
        // A null or empty list adds nothing; each span is placed independently by addSpan.
        if (!CollectionUtils.isEmptyCollection(spans)) {
            for (SpData sp: spans) {
                addSpan(sp);
            }
        }
    }

    /**
     * addSpan, add a span in textview at a place where its content occurs
     * @param spData {@link SpData}
     * @return whether the span was set
     */
    public boolean addSpan(@NonNull SpData spData) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(getText());
        // Pattern.quote makes the content match literally. Occurrences are tried left to right,
        // and the first one applySpan accepts wins, so if the first occurrence partly overlaps an
        // existing span, the next is tried. Empty content matches everywhere but is skipped each
        // time, giving false.
        Matcher matcher = Pattern.compile(Pattern.quote(spData.getContent())).matcher(builder.toString());
        while (matcher.find()) {
            int start = matcher.start();
            if (start >= 0 && !CollectionUtils.isEmptyString(spData.getContent())) {
                int end = start + spData.getContent().length();
                if (applySpan(spData, start, end, builder)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取textview中的某种类型的span
     * @param type {@link SpType}
     * @return 同类型的span集合
     */
    public List<SpData> getSpansByType(int type) {
        // Built on getSpData, so the list is in start order with fresh positions; no match gives
        // an empty list.
        SpData[] spans = getSpData();
        List<SpData> types = new ArrayList<>();
        if (!CollectionUtils.isEmptyArray(spans)) {
            for (SpData spData: spans) {
                if (spData.getType() == type) {
                    types.add(spData);
                }
            }
        }
        return types;
    }

    /**
     * span data sorted by start
     */
    @NonNull
    public SpData[] getSpData() {
        // Each span's cached start and end are copied from the live text before sorting. SpData
        // holds only these copies, so callers reading span.start and span.end from this array see
        // values that are current until the next edit.
        Editable spanStr = getText();
        SpData[] spData = spanStr.getSpans(0, getText().length(), SpData.class);
        if (spData != null && spData.length > 0) {
            for (SpData spItem : spData) {
                int spanStart = spanStr.getSpanStart(spItem);
                int spanEnd = spanStr.getSpanEnd(spItem);
                spItem.setEnd(spanEnd);
                spItem.setStart(spanStart);
            }
            // 数据正规化,按照span的start进行排序
            sortSpans(spData, 0, spData.length - 1);
        } else {
            // An empty array instead of null lets callers loop without checks.
            spData = new SpData[0];
        }

        return spData;
    }

    public Spannable getSpannable(){
        return SpannableStringBuilder.valueOf(getText());
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every keyboard connection is wrapped, so IME input always goes through
        // SpInputConnection.
        return new SpInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    @Override
    protected void onSelectionChanged(final int curStart, final int curEnd) {
        super.onSelectionChanged(curStart, curEnd);
        if (spMode == 1) {
            return;
        }

        // Moves the cursor, or the first selection endpoint found inside a span, out of the first
        // such span. A cursor or left end goes to the span's start, since atEnd is false; a right
        // end goes to the span's end. Cursor 5 in span [3,8) becomes 3. The setSelection done
        // there re-enters this method with the corrected positions.
        SpData[] spans = getSpData();
        for (int i = 0; i < spans.length; i++) {
            SpData span = spans[i];
            if (adjustSelection(curStart, curEnd, span.start, span.end, false)) {
                break;
            }
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        // Cut reports the spans inside the selection and then cuts normally. Either paste item
        // reports them too and inserts the clipboard text through pasteFromClipboard, so emoji
        // codes are parsed; the default paste runs only if that returns false.
        if (id == android.R.id.cut) {
            notifySpansInRange(min, max);
        } else if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            // intercept paste to keep emoji spans
            notifySpansInRange(min, max);
            if (pasteFromClipboard(min, max)) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Marker object attached as a span over a unit's text. start and end are copies refreshed by
     * getSpData, and extra, when set, is a second span placed on the same range and detached
     * together with it.
     */
    public static class SpData {
        /**
         * span类型
         */
        private int type;
        /**
         * span start
         */
        private int start;
        /**
         * span end
         */
        private int end;
        /**
         * uniqueTag用以标识独特的span内容;UGC内应相同; 如果为0无标识意义
         */
        private long tag;
        /**
         * 展示内容
         */
        private String content;
        /**
         * 为span增加独立的interface
         */
        private Object extra;

        public Object getExtra() {
            return extra;
        }

        public int getEnd() {
            return end;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public int getStart() {
            return start;
        }

        public long getTag() {
            return tag;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        /**
         * Called by getSpData; setting it by hand does not move the span in the text.
         */
        public void setEnd(int end) {
            this.end = end;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "SpData{" + "showContent='" + content + '\'' + ", spDataType=" + type
                    + ", start=" + start + ", end=" + end + ", uniqueTag='" + tag + '\''
                    + '}';
        }
    }

    /**
     * Same setup as the code-only constructor plus XML attributes, which are not read in the
     * layout editor preview (isInEditMode).
     */
    public SpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditableFactory(SpEditableFactory.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (reactKeys == null) {
                    return;
                }

                for (Character keyTemp: reactKeys) {
                    if (count == 1 && !TextUtils.isEmpty(sequence) && keyTemp.equals(sequence.toString().charAt(start))) {
                        if (reactListener != null) {
                            notifyReactKey(keyTemp);
                            break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                if (count == 1 && after == 0) {
                    for (SpData spData: getSpData()) {
                        if (start < spData.end && start >= spData.start) {
                            Editable redText = getEditableText();
                            redText.removeSpan(spData);
                            if (spData.extra != null) {
                                redText.removeSpan(spData.extra);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if (isInEditMode()) {
            return;
        }
        initAttrs(context, attrs);
    }

    /**
     * insert plain text at the cursor
     */
    public void insertText(String text) {
        insertText(text, false);
    }

    /**
     * insert plain text at the cursor
     * @param isDeleted whether one char before the cursor is deleted first
     */
    public void insertText(String text, boolean isDeleted) {
        // Plain text goes through insertContent with no span, type -1 and no extra.
        insertContent(text, false, isDeleted, -1, null);
    }

    /**
     * insert span text at the cursor
     */
    public void insertSpanText(String text, boolean isDeleted, int type, Object extra) {
        insertContent(text, true, isDeleted, type, extra);
    }

    /**
     * insert content, includes emoji, at, insert text and may delete one char before the cursor.
     * @param isDeleted whether one char before the cursor is deleted first
     * @param type span type
     * @param extra span interface
     */
    public void insertContent(String text, boolean isSpan, boolean isDeleted, int type, Object extra) {
        insertContentWithTag(text, isSpan, isDeleted, type, extra, 0);
    }

    /**
     * insert content, includes emoji, at, insert text and may delete one char before the cursor.
     * @param isDeleted whether one char before the cursor is deleted first
     * @param type span type
     * @param extra span interface
     * @param tag 用以标识独特的span内容;UGC内应相同
     */
    public void insertContentWithTag(String text, boolean isSpan, boolean isDeleted, int type, Object extra, long tag) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Insertion happens at the selection start; selected text is not replaced.
        int start = getSelectionStart();

        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(getText());
        Spannable spannable = new SpannableString(text);

        if (isSpan) {
            SpData spData = new SpData();
            // The SpData keeps the text as passed in, before any toAtText conversion.
            spData.setContent(text);
            spData.setType(type);
            spData.setTag(tag);

            // TYPE_PLAIN and TYPE_AT text is emoji-parsed, with TYPE_AT text first converted by
            // toAtText. Any other type, such as TYPE_TOPIC, keeps the plain SpannableString.
            if (type == SpType.TYPE_PLAIN) {
                spannable = FaceManager.getInstance().createSpannableWithFlags(getContext(), spData.content, DisplayUtils.dipToPx(getContext(), 22), 0);
            } else if (type == SpType.TYPE_AT) {
                text = StringUtils.toAtText(text);
                spannable = FaceManager.getInstance().createSpannableWithFlags(getContext(), text, DisplayUtils.dipToPx(getContext(), 22), 0);
            }

            spannable.setSpan(spData, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (extra != null) {
                spData.setExtra(extra);
            }
        }

        // extra is attached over the inserted text even when isSpan is false, but it is stored on
        // a SpData only for spans.
        if (extra != null) {
            spannable.setSpan(extra, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Removes the character before the cursor first and shifts the insert point, so the cursor
        // must be at 1 or later. For example, "abcd" with the cursor at 2 and text "xy" becomes
        // "axycd" with the cursor at 3.
        if (isDeleted) {
            builder.delete(start - 1, start);
            start--;
        }

        builder.insert(start, spannable);

        setText(builder);
        // The cursor lands after the inserted spannable, whose length for TYPE_AT is that of the
        // converted text.
        setSelection(start + spannable.length());
    }

    /**
     * backspace
     * @return whether a span was handled
     */
    public boolean backspace() {
        // Returns true only when a whole span ending at the cursor was deleted. In sp_mode 1, or
        // with a selection, nothing is deleted and false is returned, though selected spans are
        // still reported.
        return deleteSpanAtCursor();
    }

}
