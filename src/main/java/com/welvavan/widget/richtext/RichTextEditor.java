/*
 * Implements a scrollable post editor holding a title field, a split line and a content column in
 * which text fields alternate with picture blocks and game cards. Insert methods split the text
 * field that has focus at its cursor. The new block goes after the first half, and the rest moves
 * into a new field below it. currentEditText tracks where the next insert lands. Side lists of
 * pictures, games, recommended topics and mentions grow as items are added and shrink through
 * close buttons and span-removal callbacks. Serialization walks the content children in order to
 * build tagged markup or RichTextInfo entries, and picture edits show only after activity results
 * reach handleActivityResult.
 */
package com.welvavan.widget.richtext;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.data.topic.RecommendTopic;
import com.welvavan.data.topic.RemindTopic;
import com.welvavan.data.topic.RichTextInfo;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CheckUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUtils;
import com.welvavan.framework.base.utils.Precondition;
import com.welvavan.framework.base.utils.SdkVersionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.utils.ViewUtils;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.utils.ToastUtils;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView takes a single child, so rootLayout is the only direct child and holds the title
 * column, the split line and the content column.
 */
public class RichTextEditor extends ScrollView {

    private static final String TAG = "RichTextEditor";

    /**
     * init converts this dp count to pixels for horizontalPadding, but addEditTextAt passes it
     * unconverted as the top and bottom padding of the fields it creates.
     */
    private static final int DEFAULT_PADDING_DP = 12;

    /**
     * Content children are told apart by these tag strings rather than by class; serialization,
     * merging, insertion and removal all branch on them.
     */
    public static final String VIEW_TYPE_TEXT = "VIEW_TYPE_TEXT";

    /**
     * Equals 4096; measurePicture caps the recorded width or height at this and scales the other
     * side in proportion.
     */
    private static final int MAX_PICTURE_SIZE = 1 << 12;

    public static final String VIEW_TYPE_IMAGE = "VIEW_TYPE_IMAGE";

    public static final String VIEW_TYPE_GIF = "VIEW_TYPE_GIF";

    public static final String VIEW_TYPE_SPLIT = "VIEW_TYPE_SPLIT";

    public static final String VIEW_TYPE_GAME = "VIEW_TYPE_GAME";

    /**
     * getRichText wraps each block in one of these marker pairs; extractRichTextTags scans only
     * for the text, image and game pairs.
     */
    public static final String TEXT_START = "<text>";

    public static final String IMAGE_START = "<image>";

    public static final String GAME_START = "<hlx_game>";

    public static final String TEXT_END = "</text>";

    public static final String IMAGE_END = "</image>";

    public static final String GAME_END = "</hlx_game>";

    public static final String GIF_START = "<gif>";

    public static final String GIF_END = "</gif>";

    /**
     * Passed to the picture editor when it is launched; handleActivityResult ignores results that
     * carry any other request code.
     */
    public static final int REQUEST_CODE_EDIT_PICTURE = 256;

    /**
     * insertImage shows a toast and returns when more than this many pictures are already held;
     * appendImage does not check the limit.
     */
    public static final int MAX_PICTURE_COUNT = 27;

    public static final int DEFAULT_MAX_RECOMMEND_GAMES = 10;

    public static final int MAX_SELECT_PICTURE_COUNT = 9;

    /**
     * Games are kept in insertion order; canAddRecommendGame compares the size with
     * maxRecommendGames, and the close button removes entries.
     */
    private List<RecommendGameInfo> recommendGameList;

    /**
     * Holds topics inserted as type 2 spans; findRecommendTopic resolves span tags against postID
     * here, both when serializing and when a span is removed.
     */
    private List<RecommendTopic> recommendTopicList;

    /**
     * Holds people inserted as type 1 spans; findRemindTopic matches span tags against userId.
     */
    private ArrayList<RemindTopic> remindTopicList;

    /**
     * Every unit passed to addImageViewAt is added here, gif or not; the insertImage limit and
     * getLocalPictures both read this list.
     */
    private ArrayList<PictureUnit> pictureUnits;

    private Context context;

    private LayoutInflater inflater;

    private LinearLayout rootLayout;

    private LinearLayout titleLayout;

    private LinearLayout contentLayout;

    /**
     * Target of the next insert. It starts as contentEditText and changes on focus, on inserts, on
     * merges and when a block's close button removes an empty field.
     */
    private SpEditText currentEditText;

    /**
     * The first content field, created in init; reset keeps it, and the text watcher toggles its
     * placeholder hint.
     */
    private SpEditText contentEditText;

    private EditText titleEditText;

    /**
     * Holds the dp count only until init replaces it with the pixel value, which happens before
     * any field is padded.
     */
    private int horizontalPadding = DEFAULT_PADDING_DP;

    private EditorClickListener editorClickListener;

    private TitleFocusListener titleFocusListener;

    /** 是否启用图片编辑 */
    private boolean imageEditable = false;

    /**
     * Created only when the SDK check in init passes; it animates children added to and removed
     * from the content column.
     */
    private LayoutTransition transition;

    /** 屏幕宽度 */
    private int screenWidth;

    /** 正文默认字号 */
    private int textSize = 0;

    /**
     * Pairs the output path given to the picture editor with the unit being edited; a result is
     * applied only if its returned path equals the first element.
     */
    private Pair<String, PictureUnit> editingPicture;

    /**
     * Y position of the last ACTION_DOWN, which onTouchEvent compares against ACTION_UP to tell a
     * tap from a drag.
     */
    private float lastTouchY;

    /**
     * Each optional callback is null-checked before use, so leaving one unset only skips that
     * notification.
     */
    private TextLengthListener textLengthListener;

    private ImageRemovedListener imageRemovedListener;

    private SpanRemovedListener spanRemovedListener;

    /**
     * Read only by canAddRecommendTopic; insertRecommendTopic does not consult it, so the limit
     * holds only if callers check first.
     */
    private int maxRecommendTopics = 5;

    private int maxRecommendGames = 10;

    public RichTextEditor(Context context) {
        this(context, null);
    }
    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * The other constructors delegate here. The four side lists start empty, then init builds the
     * view tree and sets currentEditText, so the editor can take inserts right after construction.
     */
    public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        recommendGameList = new ArrayList<RecommendGameInfo>();
        pictureUnits = new ArrayList<PictureUnit>();
        recommendTopicList = new ArrayList<RecommendTopic>();
        remindTopicList = new ArrayList<RemindTopic>();
        init(context);
    }

    /**
     *   获取编辑器中的内容
     */
    @NonNull
    public List<RichTextInfo> getRichTextInfos() {
        // Produces one entry per content child, in child order, so entry indices match child
        // indices; a child whose tag matches no branch still gets an entry whose fields this loop
        // never sets.
        List<RichTextInfo> richTextInfoList = new ArrayList<RichTextInfo>();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            RichTextInfo info = new RichTextInfo();
            String tag = (String)itemView.getTag();
            // Type 0 marks text, and the offsets recorded below index into this field's own
            // content.
            if (VIEW_TYPE_TEXT.equals(tag)) {//获取到文本
                EditText item = (EditText)itemView;
                info.type = 0;
                RichTextInfo.WordageInfo wordageInfo = new RichTextInfo.WordageInfo();
                wordageInfo.content = item.getText().toString();
                SpEditText spEditText = (SpEditText)itemView;
                // Type 2 spans are recommended topics tagged with a postID; the lookup attaches
                // the full topic object, or null when the list no longer holds it.
                List<SpEditText.SpData> recommendTopics = spEditText.getSpansByType(2);
                for (int ins = 0; ins < CheckUtils.size(recommendTopics); ins++) {
                    SpEditText.SpData pair = recommendTopics.get(ins);
                    RichTextInfo.RecommendTopicLocation location = new RichTextInfo.RecommendTopicLocation();
                    location.startPosition = pair.getStart();
                    location.endPosition = pair.getEnd();
                    location.recommendTopic = findRecommendTopic(pair.getTag());
                    wordageInfo.recommendTopicList.add(location);
                }

                // Type 1 spans are mentions tagged with a userId, resolved the same way against
                // remindTopicList.
                List<SpEditText.SpData> remindTopics = spEditText.getSpansByType(1);
                for (int ins = 0; ins < CheckUtils.size(remindTopics); ins++) {
                    SpEditText.SpData pair = remindTopics.get(ins);
                    RichTextInfo.RecommendOthersLocation location = new RichTextInfo.RecommendOthersLocation();
                    location.startPosition = pair.getStart();
                    location.endPosition = pair.getEnd();
                    location.remindTopic = findRemindTopic(pair.getTag());
                    wordageInfo.recommendOthersLocationList.add(location);
                }
                info.wordageInfo = wordageInfo;
            } else if (VIEW_TYPE_IMAGE.equals(tag)) {
                //获取到图片信息
                RichImageView imageView =(RichImageView) itemView.findViewById(R.id.edit_imageView);
                // Type 1 marks a picture entry, which carries the unit stored in the block's image
                // view.
                info.type = 1;
                info.pictureInfo = imageView.getPictureUnit();
            } else if (VIEW_TYPE_GAME.equals(tag)) {
                RichConstraintLayout gameContainer = itemView.findViewById(R.id.ctl_recommend_game_container);
                // Type 2 marks a game entry, which carries the info stored in the card container.
                info.type = 2;
                info.recommendGameInfo = gameContainer.getGameInfo();
            }

            richTextInfoList.add(info);
        }

        return richTextInfoList;
    }

    public void setSpanRemovedListener(SpanRemovedListener listener) {
        spanRemovedListener = listener;
    }

    /**
     * Called after the editor has already removed the matching topic or mention from its own list.
     */
    public interface SpanRemovedListener {
        void onSpanRemoved(SpEditText.SpData data);
    }

    /**
     * Fired when the close button removes an image or gif block, after its unit has left
     * pictureUnits.
     */
    public interface ImageRemovedListener {
        void onImageRemoved();
    }

    /**
     * Receives every focus change of the title field, gained or lost.
     */
    public interface TitleFocusListener {
        void onTitleFocusChanged(boolean focus);
    }

    /**
     * Fired on every touch and click of the title and content fields, and on a tap below the last
     * content field.
     */
    public interface EditorClickListener {
        void onEditorClicked();
    }

    public void setEditorClickListener(EditorClickListener listener) {
        editorClickListener = listener;
    }

    public void setTextLengthListener(TextLengthListener listener) {
        textLengthListener = listener;
    }

    /**
     * When true, an existing edited copy takes precedence over localPath for measuring, loading,
     * editing and getLocalPictures, and updateEditedImage runs; when false, edited paths are
     * ignored.
     */
    public void setImageEditable(boolean editable) {
        imageEditable = editable;
    }

    /**
     * Receives the summed character count of all content text fields after each edit.
     */
    public interface TextLengthListener {
        void onTextLengthChanged(int length);
    }

    public void setTitleFocusListener(TitleFocusListener listener) {
        titleFocusListener = listener;
    }

    public void setImageRemovedListener(ImageRemovedListener listener) {
        imageRemovedListener = listener;
    }

    /**
     * 获取所有的span
     * @param type 类型
     */
    public List<SpEditText.SpData> getAllSpans(int type) {
        // Collects spans in child order from every SpEditText in the content column; the title
        // sits in titleLayout, so its spans are never included.
        List<SpEditText.SpData> allSpan = new ArrayList<SpEditText.SpData>();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View view = contentLayout.getChildAt(index);
            if (view instanceof SpEditText) {
                List<SpEditText.SpData> spansInView = ((SpEditText) view).getSpansByType(type);
                if (!CheckUtils.isEmptyList(spansInView)) {
                    allSpan.addAll(spansInView);
                }
            }
        }
        return allSpan;
    }

    /**
     * 获取编辑器中的纯文本内容,没有图片信息
     */
    public String getPlainText() {
        // Appends each text field's content followed by a newline. trim then drops the final
        // newline and any outer whitespace, so fields holding only blanks yield an empty string.
        StringBuilder buffer = new StringBuilder();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (itemView instanceof EditText) {
                EditText item = (EditText)itemView;
                buffer.append(item.getText().toString());
                buffer.append("\n");
            }
        }
        return buffer.toString().trim();
    }

    /**
     * 添加游戏是否未达上限
     */
    public boolean canAddRecommendGame() {
        // Returns true while fewer games are held than the limit. For example, with the default of
        // 10, nine held games still allow one more.
        return CheckUtils.size(recommendGameList) < maxRecommendGames;
    }

    /**
     * 添加推荐话题是否未达上限
     */
    public boolean canAddRecommendTopic() {
        return CheckUtils.size(recommendTopicList) < maxRecommendTopics;
    }

    /**
     * 重置编辑器
     */
    public void reset() {
        // The side lists are cleared first because the views removed below are not passed through
        // the close listener that would otherwise update them.
        pictureUnits.clear();
        recommendGameList.clear();
        recommendTopicList.clear();
        remindTopicList.clear();
        int index = this.contentLayout.indexOfChild(contentEditText);
        // Starting after contentEditText, this removes childCount-1 children. With contentEditText
        // at index 0 and five children, indices 1 to 4 go and only the first field remains.
        this.contentLayout.removeViews(index + 1, this.contentLayout.getChildCount() - 1);
        // Clearing the text fires the text watcher, which restores the hint and reports a length
        // of 0.
        contentEditText.setText("");
        currentEditText = contentEditText;
    }

    /**
     * 从文字flag中获取服务器富文本标记
     */

    public static List<String> extractRichTextTags(String text) {
        // Returns each marker that is present at most once, in the fixed order of the array, no
        // matter where or how often it occurs; an empty text returns a new empty list.
        if (!CheckUtils.isNotEmpty(text)) {
            return new ArrayList<String>();
        }
        List<String> flags = new ArrayList<String>();
        // For example, "<text>hi</text>" yields [<text>, </text>], while text holding only gif
        // markers yields an empty list.
        String[] tags = {RichTextEditor.TEXT_START, RichTextEditor.TEXT_END, RichTextEditor.IMAGE_START, RichTextEditor.IMAGE_END, RichTextEditor.GAME_START, RichTextEditor.GAME_END};
        for (String tag : tags) {
            if (text.contains(tag)) {
                flags.add(tag);

            }
        }

        return flags;
    }

    /**
     * 正文输入框填满剩余高度
     */
    public void expandContentEditText() {
        // Gives the first content field the full height of the column, with text starting at the
        // top; fields added later keep their own wrap-content params.
        LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentEditText.setGravity(Gravity.TOP);
        contentEditText.setLayoutParams(contentLP);
    }

    /**
     * 获取可用的PictureUnit,只返回存在本地的
     */
    public ArrayList<PictureUnit> getLocalPictures() {
        // A unit qualifies when its localPath is set and that file exists, or when editing is
        // enabled and its edited file exists; units known only by URL are left out.
        ArrayList<PictureUnit> units = new ArrayList<PictureUnit>();
        for (PictureUnit unit : pictureUnits) {
            if (!CheckUtils.isEmpty(unit.localPath) && FileUtils.exists(unit.localPath)
                    || imageEditable && FileUtils.exists(unit.editedLocalPath)) {
                units.add(unit);
            }
        }
        return units;
    }

    public SpEditText getContentEditText() {
        return contentEditText;
    }

    public EditText getCurrentEditText() {
        return currentEditText;
    }

    /**
     * Returns -1 when currentEditText is not a child of the content column.
     */
    public int getCurrentEditIndex() {
        return contentLayout.indexOfChild(currentEditText);
    }

    public int getCurrentSelectionStart() {
        return currentEditText.getSelectionStart();
    }

    public int getMaxRecommendTopics() {
        return maxRecommendTopics;
    }

    @Nullable
    public List<RecommendGameInfo> getRecommendGames() {
        // Returns the live list, so changes made by the caller also affect canAddRecommendGame.
        return recommendGameList;
    }

    public ArrayList<RemindTopic> getRemindTopics() {
        return remindTopicList;
    }

    /**
     * Serializes the children in order: text as <text>content</text>, pictures as
     * <image>path,width,height</image> and games as <hlx_game>appID</hlx_game>. Text is appended
     * without escaping.
     */
    public String getRichText() {
        StringBuilder richText = new StringBuilder();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            String tag = (String)itemView.getTag();
            if (VIEW_TYPE_TEXT.equals(tag)) {
                EditText item = (EditText)itemView;
                richText.append(TEXT_START);
                richText.append(item.getText().toString());
                richText.append(TEXT_END);
            } else if (VIEW_TYPE_IMAGE.equals(tag)) { //获取到图片信息
                RichImageView imageView =(RichImageView) itemView.findViewById(R.id.edit_imageView);
                String path = imageView.getPictureUnit().url;
                // The URL is kept only when it parses as a network URI; otherwise the local path
                // is written. For example, a local unit at /sdcard/a.jpg sized 800 by 600 yields
                // <image>/sdcard/a.jpg,800,600</image>.
                if (!UriUtils.isNetworkUri(UriUtils.parseUri(imageView.getPictureUnit().url))) {
                    path = imageView.getPictureUnit().localPath;
                }
                richText.append(IMAGE_START);
                richText.append(String.format("%s,%d,%d", path, imageView.getPictureUnit().width, imageView.getPictureUnit().height));
                richText.append(IMAGE_END);
            } else if (VIEW_TYPE_GAME.equals(tag)) {
                RichConstraintLayout gameContainer = itemView.findViewById(R.id.ctl_recommend_game_container);
                richText.append(GAME_START);
                richText.append(gameContainer.getGameInfo().appID);
                richText.append(GAME_END);
            }
        }
        return richText.toString();
    }

    public EditText getTitleEditText() {
        return titleEditText;
    }

    public String getTitle() {
        return titleEditText.getText().toString();
    }

    /**
     * The person is registered before the name is inserted as a type 1 span tagged with userId, so
     * findRemindTopic can resolve it on serialization or removal.
     */
    public void insertRemindTopic(@NonNull RemindTopic remindTopic) {
        Precondition.checkNotNull(remindTopic);
        remindTopicList.add(remindTopic);
        currentEditText.insertContentWithTag(remindTopic.userName, true, false, 1, new ForegroundColorSpan(0xFF0083CD), remindTopic.userId);
    }

    /**
     * 在末尾插入一张图片
     */
    public void appendImage(PictureUnit unit) {
        // Skips the count limit and measurePicture, and adds no text field after the block; the
        // unit's stored width and height are used as they are.
        addImageViewAt(contentLayout.getChildCount(), unit);
    }

    /**
     * 根据当前光标位置添加图片
     */
    public void insertImage(PictureUnit unit) {
        if (unit == null) {
            return;
        }
        // The toast appears only once the list already holds more than MAX_PICTURE_COUNT units.
        if (CheckUtils.size(pictureUnits) > MAX_PICTURE_COUNT) {
            ToastUtils.show(context, "添加已达上限");
            return;
        }
        // Sizes are read from the file before layout, because addImageViewAt computes the view's
        // dimensions from them.
        measurePicture(unit);
        String lastEditStr = currentEditText.getText().toString();
        int cursorIndex = currentEditText.getSelectionStart();
        int index = contentLayout.indexOfChild(currentEditText);
        // An empty field keeps its place, and the picture goes right after it. With children
        // [empty text, game], the picture goes in at 1, the game shifts to 2, and since that child
        // is not text a new field is created at 2.
        if (lastEditStr.length() == 0) {
            addImageViewAt(index + 1, unit);
            View nextView = contentLayout.getChildAt(index + 2);
            if (nextView != null && VIEW_TYPE_TEXT.equals(nextView.getTag())) {
                currentEditText = (SpEditText) nextView;
            } else {
                currentEditText = addEditTextAt(index + 2, "");
            }
            currentEditText.requestFocus();
        } else {

            // The copy keeps its spans, so topic and mention spans move with whichever half they
            // fall in.
            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(currentEditText.getSpannable());
            // When the cursor is at 0, the whole text moves into a new field below the picture,
            // and the original field stays empty above it.
            if (cursorIndex == 0) {// 插入位置在第一行位置
                currentEditText.setText("");
                addImageViewAt(index + 1, unit);
                SpEditText edit2 = addEditTextAt(index + 2, "");
                currentEditText = edit2;
                edit2.setText(builder);
            } else if (cursorIndex < lastEditStr.length()) { // 插入位置在文本中间
                SpannableStringBuilder lineOne = SpannableStringBuilder.valueOf(builder.subSequence(0, cursorIndex));
                if (lineOne.toString().endsWith("\n")) {
                    lineOne = SpannableStringBuilder.valueOf(lineOne.subSequence(0, lineOne.length() - 1));
                }
                SpannableStringBuilder lineTwo = SpannableStringBuilder.valueOf(builder.subSequence(cursorIndex, builder.length()));
                if (lineTwo.toString().startsWith("\n")) {
                    lineTwo = SpannableStringBuilder.valueOf(lineTwo.subSequence(1, lineTwo.length()));
                }
                currentEditText.setText(lineOne);// 内容
                addImageViewAt(index + 1, unit);
                SpEditText editText = addEditTextAt(index + 2, "");
                currentEditText = editText;
                editText.setText(lineTwo);
            } else { // 插入位置在文本末尾
                addImageViewAt(index + 1, unit);
                View nextView = contentLayout.getChildAt(index + 2);
                if (nextView != null && VIEW_TYPE_TEXT.equals(nextView.getTag())) {
                    currentEditText = (SpEditText) nextView;
                } else {
                    currentEditText = addEditTextAt(index + 2, "");
                }
            }
            // Focus and cursor go to the start of the field below the new block, so typing
            // continues after it.
            currentEditText.requestFocus();
            currentEditText.setSelection(0);
        }
        ViewUtils.showSoftInput(currentEditText);
    }

    /**
     * Adds the card at the end without checking canAddRecommendGame and without a following text
     * field.
     */
    public void appendRecommendGame(@NonNull RecommendGameInfo gameInfo) {
        addGameViewAt(contentLayout.getChildCount(), gameInfo);
    }

    //推荐游戏
    public void insertRecommendGame(@NonNull RecommendGameInfo gameInfo) {
        // Splits the current field exactly as insertImage does, with a game card in place of the
        // picture; no limit is checked here.
        String lastEditStr = currentEditText.getText().toString();
        int cursorIndex = currentEditText.getSelectionStart();
        int index = contentLayout.indexOfChild(currentEditText);
        if (lastEditStr.length() == 0) {
            addGameViewAt(index + 1, gameInfo);
            View nextView = contentLayout.getChildAt(index + 2);
            if (nextView != null && VIEW_TYPE_TEXT.equals(nextView.getTag())) {
                currentEditText = (SpEditText) nextView;
            } else {
                currentEditText = addEditTextAt(index + 2, "");
            }
            currentEditText.requestFocus();
        } else {

            SpannableStringBuilder builder = SpannableStringBuilder.valueOf(currentEditText.getSpannable());
            if (cursorIndex == 0) {// 插入位置在第一行位置
                currentEditText.setText("");
                addGameViewAt(index + 1, gameInfo);
                SpEditText edit2 = addEditTextAt(index + 2, "");
                currentEditText = edit2;
                edit2.setText(builder);
            } else if (cursorIndex < lastEditStr.length()) { // 插入位置在文本中间
                SpannableStringBuilder lineOne = SpannableStringBuilder.valueOf(builder.subSequence(0, cursorIndex));
                if (lineOne.toString().endsWith("\n")) {
                    lineOne = SpannableStringBuilder.valueOf(lineOne.subSequence(0, lineOne.length() - 1));
                }
                SpannableStringBuilder lineTwo = SpannableStringBuilder.valueOf(builder.subSequence(cursorIndex, builder.length()));
                if (lineTwo.toString().startsWith("\n")) {
                    lineTwo = SpannableStringBuilder.valueOf(lineTwo.subSequence(1, lineTwo.length()));
                }
                currentEditText.setText(lineOne);// 内容
                addGameViewAt(index + 1, gameInfo);
                SpEditText editText = addEditTextAt(index + 2, "");
                currentEditText = editText;
                editText.setText(lineTwo);
            } else { // 插入位置在文本末尾
                addGameViewAt(index + 1, gameInfo);
                View nextView = contentLayout.getChildAt(index + 2);
                if (nextView != null && VIEW_TYPE_TEXT.equals(nextView.getTag())) {
                    currentEditText = (SpEditText) nextView;
                } else {
                    currentEditText = addEditTextAt(index + 2, "");
                }
            }
            currentEditText.requestFocus();
            currentEditText.setSelection(0);
        }
        ViewUtils.showSoftInput(currentEditText);
    }

    //推荐帖子
    public void insertRecommendTopic(@NonNull RecommendTopic recommendTopic) {
        // The topic is registered before the title is inserted as a type 2 span tagged with
        // postID, so the span can be resolved and cleaned up later.
        Precondition.checkNotNull(recommendTopic);
        recommendTopicList.add(recommendTopic);
        currentEditText.insertContentWithTag(recommendTopic.title, true, false, 2, new ForegroundColorSpan(0xFF0083CD), recommendTopic.postID);
    }

    public boolean isTitleFocused() {
        return titleEditText.isFocused();
    }

    /**
     * 编辑图片回调
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on the editor's own request code together with a result code of 546 and
        // non-null data; the method returns false in every case.
        if (requestCode == REQUEST_CODE_EDIT_PICTURE && resultCode == 546 && data != null) {
            String editedImgFilePath = data.getStringExtra("EXTRA_PARAM_PATH");
            // The returned file must exist and its path must equal the one recorded when this edit
            // began; any other result leaves the unit untouched.
            if (FileUtils.exists(editedImgFilePath) && editingPicture != null && editedImgFilePath.equals(editingPicture.first)) {
                PictureUnit pictureUnit = editingPicture.second;
                pictureUnit.editedLocalPath = editedImgFilePath;
                // Once an edited path is set, fid is cleared on the unit; updateEditedImage clears
                // it again on the displayed unit.
                if (!CheckUtils.isEmpty(pictureUnit.fid) && !CheckUtils.isEmpty(pictureUnit.editedLocalPath)) {
                    pictureUnit.fid = null;
                }
                // Nothing is redrawn unless imageEditable is true, although the edited path has
                // already been stored on the unit.
                updateEditedImage(pictureUnit);// 处理更新缩略信息和重新加载缩略图
            }
        }
        return false;
    }

    public void setMaxRecommendGames(int max) {
        maxRecommendGames = max;
    }

    public void setMaxRecommendTopics(int max) {
        maxRecommendTopics = max;
    }

    /**
     * Only SpEditText children qualify. An out-of-range index makes getChildAt return null, which
     * yields false and leaves currentEditText unchanged.
     */
    public boolean selectEditTextAt(int index ) {
        View targetView = contentLayout.getChildAt(index);
        if (targetView != null && targetView instanceof SpEditText) {
            currentEditText = (SpEditText) targetView;
            return true;
        } else {
            return false;
        }
    }

    public SpEditText appendEmptyEditText() {
        return appendEditText("");
    }

    /**
     * Appends a new field at the end; it does not change currentEditText.
     */
    public SpEditText appendEditText(@NonNull String editStr) {
        return addEditTextAt(contentLayout.getChildCount(), editStr);
    }

    public void setTitle(String title) {
        titleEditText.setText(title);
    }

    /**
     * Fills the lookup list only; no text or span is inserted.
     */
    public void addRemindTopics(@NonNull List<RemindTopic> topics) {
        Precondition.checkNotNull(topics);
        remindTopicList.addAll(topics);
    }

    public void addRecommendTopics(@NonNull List<RecommendTopic> topics) {
        Precondition.checkNotNull(topics);
        recommendTopicList.addAll(topics);
    }

    /**
     * Builds root, title column, split line and content column. The content column gets
     * MATCH_PARENT height, so expandContentEditText can stretch the first field.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        if (SdkVersionUtils.isHoneycombOrAbove()) {
            setupLayoutTransition();
        }

        // The pixel padding must exist before the title and content fields are created, because
        // both creators apply horizontalPadding.
        horizontalPadding = ViewUtils.dipToPx(getContext(), DEFAULT_PADDING_DP);
        // Images are sized against the full screen width rather than the measured view width.
        screenWidth = ViewUtils.getScreenWidth(context); // 控件宽度全屏
        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.bottomMargin = horizontalPadding;
        addView(rootLayout, scrollParams);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 1. 初始化标题栏输入框
        titleEditText = createTitleEditText(ViewUtils.dipToPx(getContext(), 18), ViewUtils.dipToPx(getContext(), 18));
        titleEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (titleFocusListener != null) {
                    titleFocusListener.onTitleFocusChanged(hasFocus);
                }
            }
        });

        titleEditText.setHint("请输入标题, 5~32个字符");
        titleEditText.setTextSize(15);
        // The length filter caps the title at 32 characters; the minimum of 5 named in the hint is
        // not enforced here.
        titleEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        titleEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        titleEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        titleEditText.setSingleLine(true);

        // 2.创建分隔线
        View splitThinV = createSplitView();
        LinearLayout.LayoutParams splitLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 3.最后添加内容输入框，用于获取焦点，以便加入新Item
        contentEditText = createContentEditText(horizontalPadding, 12);

        contentEditText.setHint("请输入正文");

        // 4.1 添加标题栏
        titleLayout.addView(titleEditText, lp);
        // 4.2 添加内容编辑框
        contentLayout.addView(contentEditText, lp);

        // 4.3 处理标题栏和内容的布局
        rootLayout.addView(titleLayout);
        rootLayout.addView(splitThinV, splitLP);
        rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Records the content font size in pixels as getTextSize reports it, truncated to an int.
        textSize = (int) contentEditText.getTextSize();
        // Inserts go to the first content field until some other field takes focus.
        currentEditText = contentEditText;
    }

    /**
     * 初始化transition动画
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupLayoutTransition() {
        // Attaching the transition animates every child that inserts, closes and merges add to or
        // remove from the content column.
        transition = new LayoutTransition();
        contentLayout.setLayoutTransition(transition);
        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                transition.isRunning();
            }

            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

            }
        });
        // The 300 ms duration applies to every transition type.
        transition.setDuration(300);
    }

    /**
     * 读取图片尺寸
     * 如果图片大于4096pix，按比例缩小记录的尺寸
     */
    private void measurePicture(PictureUnit info) {
        // With inJustDecodeBounds, only the dimensions are read and no bitmap is allocated; if
        // decoding fails, Android reports -1 for both dimensions and the else branch stores them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (imageEditable && FileUtils.exists(info.editedLocalPath)) {
            BitmapFactory.decodeFile(info.editedLocalPath, options);
        } else {
            BitmapFactory.decodeFile(info.localPath, options);
        }
        // Width is checked first. An 8000 by 6000 image is recorded as 4096 by 4096*6000/8000,
        // which is 3072. A 3000 by 9000 image is recorded as 4096*3000/9000, which is 1365, by
        // 4096.
        if (options.outWidth > MAX_PICTURE_SIZE) { //假如图片像素过大，压缩为固定宽高
            info.width = MAX_PICTURE_SIZE;
            info.height = (MAX_PICTURE_SIZE * options.outHeight) / options.outWidth;
        } else if (options.outHeight > MAX_PICTURE_SIZE) {
            info.width = (MAX_PICTURE_SIZE * options.outWidth) / options.outHeight;
            info.height = MAX_PICTURE_SIZE;
        } else {
            info.width = options.outWidth;
            info.height = options.outHeight;
        }

        // Rotation is always read from localPath, even when the edited copy was measured; at 90 or
        // 270 degrees, width and height swap to describe the upright picture.
        int degress = ImageUtils.getRotateDegree(info.localPath);
        if (degress == 90 || degress == 270) {// 如果图片是旋转的
            int temp = info.width;
            info.width = info.height;
            info.height = temp;
        }
    }
    /**
     * 创建标题输入框
     */
    private SpEditText createTitleEditText(int paddingTop, int paddingBottom) {
        // Tagged as text although it sits in titleLayout, outside the content loops; it gets click
        // and touch listeners but neither the delete merge nor the length watcher.
        SpEditText editText = (SpEditText) inflater.inflate(R.layout.item_hybrid_titile, null);
        editText.setTag(VIEW_TYPE_TEXT);
        editText.setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom);
        editText.setOnClickListener(editClickListener);
        editText.setOnTouchListener(editTouchListener);
        return editText;
    }

    /**
     * 初始化SpEditText, 用于处理正文部分的点击事件和删除事件
     */
    private SpEditText createContentEditText(int paddingTop, int paddingBottom) {
        // Every content field, the first included, gets the delete-key merge, focus tracking,
        // click and touch notification, the length watcher and span-removal cleanup.
        SpEditText editText = (SpEditText)inflater.inflate(R.layout.item_hybrid_edittext, null);
        editText.setTag(VIEW_TYPE_TEXT);
        editText.setOnKeyListener(deleteKeyListener);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone makes a field the insert target, so tapping any field redirects
                // later inserts there.
                if (hasFocus) {
                    currentEditText = (SpEditText) v;
                }
            }
        });

        editText.setOnClickListener(editClickListener);
        editText.setOnTouchListener(editTouchListener);
        editText.addTextChangedListener(textWatcher);

        editText.setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom);
        editText.setSpListener(new SpEditText.OnSpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData data) {
                // Type 2 drops the matching recommended topic and type 1 the matching mention;
                // when a lookup finds nothing, removing null leaves the list as it is.
                if (data.getType() == 2) {
                    RecommendTopic topic = findRecommendTopic(data.getTag());
                    recommendTopicList.remove(topic);
                }
                if (data.getType() == 1) {
                    RemindTopic topic = findRemindTopic(data.getTag());
                    remindTopicList.remove(topic);
                }
                if (spanRemovedListener != null) {
                    spanRemovedListener.onSpanRemoved(data);
                }
            }
        });
        return editText;
    }

    /**
     * Returning false lets the field handle the touch as usual; onEditorClicked fires for every
     * touch event, including down, move and up.
     */
    private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editorClickListener != null) {
                editorClickListener.onEditorClicked();
            }
            return false;
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editorClickListener != null) {
                editorClickListener.onEditorClicked();
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recounts every content field on each change instead of tracking deltas; only
            // EditText children count, so pictures and games add nothing.
            int childCount = contentLayout.getChildCount();
            int res = 0;
            for (int ins = 0; ins < childCount; ins++) {
                View item = contentLayout.getChildAt(ins);
                if ((item instanceof EditText) && item != titleEditText) {
                    EditText text = (EditText) item;
                    Editable content = text.getText();
                    if (content != null) {
                        res += content.length();
                    }
                }
            }
            if (textLengthListener != null) {
                textLengthListener.onTextLengthChanged(res);
            }
            // The hint on contentEditText is cleared as soon as any field has text and returns
            // only when the total is back to 0.
            if (res > 0) {
                contentEditText.setHint("");
            } else {
                contentEditText.setHint("请输入正文");
            }
        }
    };

    /**
     * 初始化分隔线
     */
    private View createSplitView() {
        View splitThinV = inflater.inflate(R.layout.include_split_thin, null);
        splitThinV.setTag(VIEW_TYPE_SPLIT);
        return splitThinV;
    }



    /**
     * 在特定位置插入图片
     */
    private void addImageViewAt(int index, PictureUnit info) {
        // Null units are ignored. The unit is registered in pictureUnits before its view exists,
        // and the close listener removes it again.
        if (info == null) {
            return;
        }
        pictureUnits.add(info);
        RelativeLayout imageLayout = null;
        if (info.getIsGif()) {
            imageLayout = createImageLayout(true);
        } else {
            imageLayout = createImageLayout(false);
        }
        // The long-picture label starts hidden and is shown only by the long-image rule below.
        TextView tvLongImage = imageLayout.findViewById(R.id.tv_long_pic);
        tvLongImage.setVisibility(View.GONE);
        final RichImageView imageView = imageLayout.findViewById(R.id.edit_imageView);
        imageView.setPictureUnit(info);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The image becomes focusable just for this tap, which pulls focus off the text
                // fields; after a second the focus is given up again.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();

                // Uses the same source priority as the loading code below: the edited copy if
                // editing is enabled and the file exists, then the local file, then the URL.
                Uri uri = null;
                if (imageEditable && FileUtils.exists(info.editedLocalPath)) {
                    uri = UriUtils.fromFile(new File(info.editedLocalPath));
                } else if (FileUtils.exists(info.localPath)) {
                    uri = UriUtils.fromFile(new File(info.localPath));
                } else {
                    uri = UriUtils.getUri(info.url);
                }

                // The output path is stored with the unit before launch, so the result can be
                // matched to it; the context must be an Activity or the cast fails.
                String picPath = com.welvavan.StoragePaths.getEditPicturePath();//编辑后图片的保存路径
                editingPicture = new Pair<String, PictureUnit>(picPath, info);
                UIHelper.startPictureEdit((Activity) context, REQUEST_CODE_EDIT_PICTURE, uri, picPath);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setFocusable(false);
                        v.setFocusableInTouchMode(false);
                        v.clearFocus();
                    }
                }, 1000);
            }
        });
        if (imageEditable && FileUtils.exists(info.editedLocalPath)) {
            loadLocalImage(new File(info.editedLocalPath), imageView, info);
        } else if (FileUtils.exists(info.localPath)) {
            loadLocalImage(new File(info.localPath), imageView, info);
        } else if (!CheckUtils.isEmpty(info.url)){
            loadNetworkImage(info.url, imageView, info);
        }

        // Fits the picture to the screen width. With screenWidth 1080: 800x600 becomes 1080x810,
        // 600x900 keeps its size, 600x1500 becomes 432x1080, and 2000x1000 becomes 1080x540.
        int imageHeight, imageWidth;
        if (info.width < screenWidth) {
            if (info.width > info.height) {
                imageWidth = screenWidth;
                imageHeight = screenWidth * info.height / info.width;
            } else if (info.height <= screenWidth) {
                imageWidth = info.width;
                imageHeight = info.height;
            } else {
                imageHeight = screenWidth;
                imageWidth = screenWidth * info.width / info.height;
            }
        } else {
            if (info.width >= info.height) {
                imageWidth = screenWidth;
                imageHeight = screenWidth * info.height / info.width;
            } else {
                imageHeight = screenWidth;
                imageWidth = screenWidth * info.width / info.height;
            }
        }

        // 长图支持压缩
        if (info.width > screenWidth && info.width > info.height * 3) {
            imageWidth = screenWidth;
            imageHeight = imageWidth / 2;
            tvLongImage.setVisibility(View.VISIBLE);
        } else if (info.height > screenWidth && info.height > info.width * 3) {
            imageHeight = screenWidth;
            imageWidth = imageHeight / 2;
            tvLongImage.setVisibility(View.VISIBLE);
        }

        // 最小尺寸处理
        int minScaledSize = ViewUtils.dipToPx(getContext(), 30);
        imageWidth = imageWidth <= minScaledSize ? minScaledSize : imageWidth;
        imageHeight = imageHeight <= minScaledSize ? minScaledSize : imageHeight;

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);

        // 竖型特殊处理
        if (info.height >= info.width) {
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

        imageView.setLayoutParams(imageParams);
        contentLayout.addView(imageLayout, index);
    }

    //推荐游戏
    private void addGameViewAt(int index, @NonNull RecommendGameInfo gameInfo) {
        // The game is registered before its card is built; the close button removes it again
        // through closeClickListener.
        recommendGameList.add(gameInfo);
        View gameItemView = inflater.inflate(R.layout.item_hybrid_edit_game, null);
        gameItemView.setTag(VIEW_TYPE_GAME);
        RichConstraintLayout gameContainer = gameItemView.findViewById(R.id.ctl_recommend_game_container);
        PaintView paintView = gameItemView.findViewById(R.id.avatar);
        TextView nick = gameItemView.findViewById(R.id.nick);
        TextView category = gameItemView.findViewById(R.id.tv_game_category);
        TextView size = gameItemView.findViewById(R.id.tv_game_size);
        gameItemView.findViewById(R.id.iv_close).setOnClickListener(closeClickListener);
        gameContainer.setGameInfo(gameInfo);
        paintView.setPlaceholderResId(FrameworkConfig.getInstance().getPlaceholderRes()).applyScaleType(ImageView.ScaleType.CENTER_CROP).setRadius(ViewUtils.dipToPx(context, 3)).setImageUriAndFormat(UriUtils.getUri(gameInfo.icon), Config.NetFormat.FORMAT_160).loadImage();
        nick.setText(gameInfo.title);
        if (CheckUtils.isNotEmpty(gameInfo.category)) {
            category.setVisibility(View.VISIBLE);
            // Any failure to parse categoryColor falls back to a color derived from the game
            // title.
            try {
                category.setTextColor(Color.parseColor(gameInfo.categoryColor));
            } catch (Exception e) {
                category.setTextColor(com.welvavan.utils.DrawableUtils.getGameTypeColor(gameInfo.title, context));
            }
            category.setText(gameInfo.category);
        } else {
            category.setVisibility(View.GONE);
        }
        // The size value is shown as it stands with "MB" appended; no unit conversion takes place.
        size.setText(gameInfo.size+"MB");

        // Cards get 12 dp side margins and 6 dp vertical margins, converted to pixels.
        LinearLayout.LayoutParams gameItemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int hMargin = ViewUtils.dipToPx(context, 12);
        int vMagin = ViewUtils.dipToPx(context, 6);
        gameItemParam.setMargins(hMargin, vMagin, hMargin,  vMagin);
        contentLayout.addView(gameItemView, index, gameItemParam);
    }

    //推荐帖子
    @Nullable
    private RecommendTopic findRecommendTopic(long topicId) {
        // A linear search that returns the first topic with that postID, or null when none
        // matches.
        for (RecommendTopic topic : recommendTopicList) {
            if (topic.postID == topicId) {
                return topic;
            }
        }
        return null;
    }


    //艾特某人
    @Nullable
    public RemindTopic findRemindTopic(long topicId) {
        // Matches on userId and returns the first hit, or null when none matches.
        for (RemindTopic topic : remindTopicList) {
            if (topic.userId == topicId) {
                return topic;
            }
        }
        return null;
    }

    /**
     * 创建图片布局
     */
    private RelativeLayout createImageLayout(boolean isGif) {
        // Image and gif blocks share one layout, and the close button uses the same listener as
        // game cards.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_hybrid_edit_image, null);
        // Gif blocks are tagged VIEW_TYPE_GIF, so the VIEW_TYPE_IMAGE branches in
        // getRichTextInfos, getRichText and updateEditedImage do not match them.
        layout.setTag(isGif ? VIEW_TYPE_GIF : VIEW_TYPE_IMAGE);
        ((ImageView) layout.findViewById(R.id.image_close)).setOnClickListener(closeClickListener);
        return layout;
    }

    /**
     * The decode target is half the stored size after capping to the screen. On a 1080 by 1920
     * screen, a 3000 by 2000 picture is capped to 1080 by 1920 and decoded at 540 by 960.
     */
    private void loadLocalImage(File localFile, PaintView view, PictureUnit unit) {
        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        int actualWidth = unit.width > screenWidth ? screenWidth : unit.width;
        int actualHeight = unit.height > screenHeight ? screenHeight : unit.height;
        view.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).applyScaleType(ImageView.ScaleType.CENTER_CROP).returnThis().setResizeOptions(actualWidth / 2, actualHeight / 2).setRadius(ViewUtils.dipToPx(getContext(), 3)).setImageUri(UriUtils.fromFile(localFile)).loadImage();
    }

    /**
     * Applies the same capping and halving as loadLocalImage, but loads from the URL.
     */
    private void loadNetworkImage(String url, PaintView view, PictureUnit unit) {
        int screenWidth = ViewUtils.getScreenWidth(context);
        int screenHeight = ViewUtils.getScreenHeight(context);
        int actualWidth = unit.width > screenWidth ? screenWidth : unit.width;
        int actualHeight = unit.height > screenHeight ? screenHeight : unit.height;
        view.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).applyScaleType(ImageView.ScaleType.CENTER_CROP).setResizeOptions(actualWidth / 2, actualHeight / 2).setRadius(ViewUtils.dipToPx(getContext(), 3)).setImageUri(UriUtils.getUri(url)).loadImage();
    }

    private View.OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button's direct parent is looked up in the column; if it is not a child there,
            // index is -1 and the click does nothing.
            final View parentView = (View) v.getParent();
            int index = contentLayout.indexOfChild(parentView);
            final View nextView = contentLayout.getChildAt(index + 1);
            // The list is built from every child, so indexing it by the child's position picks
            // that block's own entry.
            List<RichTextInfo> dataList = getRichTextInfos();
            if (index >= 0) {
                RichTextInfo info = dataList.get(index);
                if (VIEW_TYPE_IMAGE.equals(parentView.getTag()) || VIEW_TYPE_GIF.equals(parentView.getTag())) {
                    pictureUnits.remove(((RichImageView) parentView.findViewById(R.id.edit_imageView)).getPictureUnit());
                    if (imageRemovedListener != null) {
                        imageRemovedListener.onImageRemoved();
                    }
                } else if (VIEW_TYPE_GAME.equals(parentView.getTag())) {
                    // A game is removed by the info object its card holds.
                    recommendGameList.remove(info.recommendGameInfo);
                }
                contentLayout.removeView(parentView);
                // An empty text field right after the block is removed as well. If that field was
                // the insert target, the target moves to the text child that was above the block,
                // or else to contentEditText.
                if (nextView != null && (nextView instanceof EditText) && CheckUtils.isEmpty(((EditText) nextView).getText().toString())) {
                    contentLayout.removeView(nextView);
                    if (nextView == currentEditText && !selectEditTextAt(index - 1)) {
                        currentEditText = contentEditText;
                    }
                }
            }
        }
    };

    /**
     * 初始化删除键监听事件
     */
    private View.OnKeyListener deleteKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down events of the delete key attempt a merge; returning false lets the
            // field still process the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                SpEditText curEditText = (SpEditText) v;
                mergeWithPrevious(curEditText);
            }
            return false;
        }

    };

    /**
     * Merges only when the cursor is at 0 with no selection and the child above is text; above a
     * picture or game card nothing happens. With "ab" above and "cd" here, the field above becomes
     * "abcd", this field is removed, and the cursor lands at 2.
     */
    private void mergeWithPrevious(SpEditText curEditText) {
        int selectionStart = curEditText.getSelectionStart();
        int selectionEnd = curEditText.getSelectionEnd();
        if (selectionStart == 0 && selectionEnd == 0) {
            int index = contentLayout.indexOfChild(curEditText);
            View preView = contentLayout.getChildAt(index - 1);
            if (preView != null && VIEW_TYPE_TEXT.equals(preView.getTag())) {
                SpEditText preEdit = (SpEditText) preView;
                String preContent = preEdit.getText().toString();
                // Both parts are appended as spannables, so topic and mention spans survive the
                // merge.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(preEdit.getSpannable());
                builder.append(curEditText.getSpannable());
                // The field is removed before the text moves, so its content is never in both
                // fields at once while watchers run.
                contentLayout.removeView(curEditText);
                preEdit.setText(builder);
                currentEditText = preEdit;
                preEdit.requestFocus();
                preEdit.setSelection(preContent.length(), preContent.length());

            }
        }
    }

    /**
     * 在特定位置添加 SpEditText
     */
    private SpEditText addEditTextAt(int index, @NonNull String editStr) {
        SpEditText editText2 = null;
        if (index < 0) {
            new IllegalArgumentException("add view index err " + index);
        }
        // At index 0 the existing contentEditText is reused instead of a new field being created.
        if (index != 0) {
            editText2 = createContentEditText(DEFAULT_PADDING_DP, DEFAULT_PADDING_DP);
        } else {
            editText2 = contentEditText;
        }
        contentLayout.addView(editText2, index);
        // Setting the text fires the length watcher, which updates the count and the hint.
        editText2.setText(editStr);
        return editText2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float eventY = event.getY();
                float lastY = lastTouchY;
                if (eventY >= lastY - 10 && eventY <= lastY + 10) {
                    int[] location = new int[2];
                    // 当点击坐标位于EditText的下方时，直接去设置EditText的焦点
                    View view = contentLayout.getChildAt(this.contentLayout.getChildCount() - 1);
                    if (view != null) {
                        view.getLocationInWindow(location);
                        if (eventY >= location[1] && view instanceof EditText) {
                            EditText editText = (EditText) view;
                            // The cursor moves to the end only if the field was not already
                            // focused, so an existing cursor position is kept.
                            if (!editText.isFocused()) {
                                editText.setSelection(editText.getText().length());
                            }
                            editText.requestFocus();

                            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputMethodManager.showSoftInput(editText, 0);
                            if (editorClickListener != null) {
                                editorClickListener.onEditorClicked();
                            }

                            return true;
                        }
                    }
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 编辑图片后更新显示
     */
    public void updateEditedImage(PictureUnit editUnit) {
        // Does nothing unless image editing is enabled. It finds the first image block whose unit
        // equals editUnit, re-measures from the edited file, reloads the image and resizes the
        // view by the rules in addImageViewAt.
        if (!imageEditable) {
            return;
        }
        TextView tvLongImage;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View targetRealView = contentLayout.getChildAt(i);
            // Only blocks tagged as images are searched, so gif blocks are never refreshed here.
            if (VIEW_TYPE_IMAGE.equals((String) targetRealView.getTag())) {
                RichImageView targetImg = (RichImageView) targetRealView.findViewById(R.id.edit_imageView);
                if (FileUtils.exists(editUnit.editedLocalPath) && targetImg.getPictureUnit().equals(editUnit)) {
                    tvLongImage = targetRealView.findViewById(R.id.tv_long_pic);
                    tvLongImage.setVisibility(View.GONE);
                    // The edited path is copied and fid cleared on the displayed unit, which may
                    // be the same object as editUnit.
                    targetImg.getPictureUnit().editedLocalPath = editUnit.editedLocalPath;
                    targetImg.getPictureUnit().fid = null;
                    // Re-measuring reads the edited file, because imageEditable is known to be
                    // true at this point.
                    measurePicture(targetImg.getPictureUnit());
                    loadLocalImage(new File(targetImg.getPictureUnit().editedLocalPath), targetImg, targetImg.getPictureUnit());

                    // The sizing is read from editUnit's width and height, which measurePicture
                    // has just set when editUnit is the displayed unit.
                    int imageHeight, imageWidth;
                    if (editUnit.width < screenWidth) {
                        if (editUnit.width > editUnit.height) {
                            imageWidth = screenWidth;
                            imageHeight = screenWidth * editUnit.height / editUnit.width;
                        } else if (editUnit.height <= screenWidth) {
                            imageWidth = editUnit.width;
                            imageHeight = editUnit.height;
                        } else {
                            imageHeight = screenWidth;
                            imageWidth = screenWidth * editUnit.width / editUnit.height;
                        }
                    } else {
                        if (editUnit.width >= editUnit.height) {
                            imageWidth = screenWidth;
                            imageHeight = screenWidth * editUnit.height / editUnit.width;
                        } else {
                            imageHeight = screenWidth;
                            imageWidth = screenWidth * editUnit.width / editUnit.height;
                        }
                    }
                    // 长图支持压缩
                    if (editUnit.width > screenWidth && editUnit.width > editUnit.height * 3) {
                        imageWidth = screenWidth;
                        imageHeight = imageWidth / 2;
                        tvLongImage.setVisibility(View.VISIBLE);
                    } else if (editUnit.height > screenWidth && editUnit.height > editUnit.width * 3) {
                        imageHeight = screenWidth;
                        imageWidth = imageHeight / 2;
                        tvLongImage.setVisibility(View.VISIBLE);
                    }
                    // 最小尺寸处理
                    int minScaledSize = ViewUtils.dipToPx(getContext(), 30);
                    imageWidth = imageWidth <= minScaledSize ? minScaledSize : imageWidth;
                    imageHeight = imageHeight <= minScaledSize ? minScaledSize : imageHeight;
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                    targetImg.setLayoutParams(imageParams);
                    return; // 只更新匹配的这一张图片
                }
            }
        }
    }
}
