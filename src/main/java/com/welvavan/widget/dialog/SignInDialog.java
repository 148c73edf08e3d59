/*
 * Shows the result of signing in to a category: either a success message with the current streak
 * and any earned medal, or, when days were missed, an offer to fill them in by paying credits. The
 * constructor stores the data, and onCreate picks one of these two layouts from
 * signInInfo.cutDays. In success mode the message holds a placeholder image span that
 * loadMedalImage later replaces with the medal bitmap, read from the disk cache or fetched first.
 * Choosing to fill in missed days closes this dialog and opens a confirmation dialog that sends
 * the request for topicTag.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.UserSignIn;
import com.welvavan.data.topic.UserSignInInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.image.core.datasource.DataSource;
import com.welvavan.image.core.datasource.DataSourceSubscriber;
import com.welvavan.module.splash.SplashModule;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * category sign in dialog
 */
public class SignInDialog extends Dialog {
    private Context mContext;
    /**
     * Sent with the request to fill in missed days once the user confirms in the follow-up dialog.
     */
    private String topicTag;
    /**
     * Category id passed to the ranking page opened from the watch-rank button.
     */
    private long catId;
    private UserSignIn userSignIn;
    private UserSignInInfo signInInfo;
    /**
     * Width and height in pixels of every medal image span; set in onCreate from the message text
     * size, so it is 0 until onCreate has run.
     */
    private int medalIconSize;
    /**
     * Maps each medal name, taken from string resources, to a bundled drawable; used only when the
     * medal image from the URL cannot be loaded.
     */
    private HashMap<String, Integer> medalIconMap;
    /**
     * Placeholder text that sits under the medal image span; its position in the message tells
     * loadMedalImage where to put the real image.
     */
    private static final String medalImageTag = "MEDAL_IMAGE_TAG";

    public SignInDialog(@NonNull final Context context,
                        String tag,
                        long catId,
                        UserSignIn userInfo,
                        UserSignInInfo signInInfo) {
        super(context, R.style.Dialog_Input);
        mContext = context;
        topicTag = tag;
        this.catId = catId;
        userSignIn = userInfo;
        this.signInInfo = signInInfo;
        // Must come after mContext is assigned, because the map keys are read through mContext.
        initMedalMap();
    }

    private void initMedalMap() {
        medalIconMap = new HashMap<>();
        medalIconMap.put(mContext.getString(R.string.sign_in_rule_medal_one),
                R.drawable.ic_sign_in_rule_medal_one);
        medalIconMap.put(mContext.getString(R.string.sign_in_rule_medal_two),
                R.drawable.ic_sign_in_rule_medal_two);
        medalIconMap.put(mContext.getString(R.string.sign_in_rule_medal_three),
                R.drawable.ic_sign_in_rule_medal_three);
        medalIconMap.put(mContext.getString(R.string.sign_in_rule_medal_four),
                R.drawable.ic_sign_in_rule_medal_four);
        medalIconMap.put(mContext.getString(R.string.sign_in_rule_medal_five),
                R.drawable.ic_sign_in_rule_medal_five);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //点击屏幕其他地方不关闭对话框
        this.setCanceledOnTouchOutside(false);
        // Inflated with no parent, so the root's layout params are not applied; the window is
        // sized to WRAP_CONTENT below instead.
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic_sign_in, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) v.findViewById(R.id.tv_msg);
        TextView tvSupplement = (TextView) v.findViewById(R.id.tv_supplement_sign_in);
        View otherSplit = v.findViewById(R.id.split_other);
        // Medal icons are 1.18 times the message text size, the same factor as the enlarged
        // numbers; for example a 30px text size gives (int) 35.4 = 35px.
        medalIconSize = (int) (1.18*tvMessage.getTextSize());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_sign_rule) {
                    ActivityLauncher.openSignInRule(mContext);
                    dismiss();
                } else if (id == R.id.tv_watch_rank){
                    ActivityLauncher.openCategoryDaren(mContext, catId);
                    dismiss();
                } else if (id == R.id.tv_left_choice) {
                    dismiss();
                } else if (id == R.id.tv_supplement_sign_in) {
                    // This dialog is closed before the confirmation dialog is built, so only one
                    // dialog is on screen at a time.
                    SignInDialog.this.dismiss();
                    showSupplementDialog(mContext, signInInfo.payCredits);
                }
            }
        };

        // A non-zero cutDays (missed days) chooses fill-in mode, with the extra button and split
        // line shown; otherwise the success title, colour and streak text are shown and those two
        // views are hidden.
        if (signInInfo != null && signInInfo.cutDays != 0) {
            tvSupplement.setVisibility(View.VISIBLE);
            otherSplit.setVisibility(View.VISIBLE);
            tvTitle.setText(mContext.getString(R.string.supplement_tip));
            tvSupplement.setOnClickListener(listener);
            setSupplementText(tvMessage, signInInfo);
        } else {
            tvSupplement.setVisibility(View.GONE);
            otherSplit.setVisibility(View.GONE);
            tvTitle.setText(mContext.getString(R.string.sign_in_success));
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.thin_orange));
            setSignInText(tvMessage, userSignIn);
        }

        v.findViewById(R.id.tv_sign_rule).setOnClickListener(listener);
        v.findViewById(R.id.tv_watch_rank).setOnClickListener(listener);
        v.findViewById(R.id.tv_left_choice).setOnClickListener(listener);


        this.setContentView(v);

        // Set after setContentView so the window shrinks to fit the inflated content rather than
        // the dialog style's default size.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * Shows the dialog only when the Activity behind it is not finishing, so nothing is shown for
     * an Activity that is already closing.
     */
    @Override
    public void show() {
        Context context = getContext();
        // Dialog.getContext() is usually a wrapper around the Activity, so the chain of base
        // contexts is followed until an Activity is found or there is no further base context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found in the chain, the dialog is still shown as long as the context
        // is not null.
        if(context != null && (context instanceof Activity)){
            if(!((Activity)context).isFinishing()){
                super.show();
            }
        }else if(context != null){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Builds the fill-in message around three numbers: missed days, credit cost and the streak
     * length after filling in; each number gets a colour span and a 1.18x size span over its own
     * characters only.
     */
    private void setSupplementText(TextView tv, UserSignInInfo signInInfo) {
        Context context = tv.getContext();
        String cutDays = String.valueOf(signInInfo.cutDays);
        String payCredits = String.valueOf(signInInfo.payCredits);
        String afterComplete = String.valueOf(signInInfo.afterComplete);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("漏签 ");
        SpannableStringBuilder substring = new SpannableStringBuilder(cutDays);
        // The missed-day count is shown in orange, while the cost and resulting streak use green.
        substring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.thin_orange)),
                0, cutDays.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        substring.setSpan(new RelativeSizeSpan(1.18f), 0, cutDays.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(substring).append(" 天，可使用 ");
        substring = new SpannableStringBuilder(payCredits);
        substring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_green)),
                0, payCredits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        substring.setSpan(new RelativeSizeSpan(1.18f), 0, payCredits.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(substring).append(" 葫芦进行补签。补签后将升为连续签到 ");
        substring = new SpannableStringBuilder(afterComplete);
        substring.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_green)),
                0, afterComplete.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        substring.setSpan(new RelativeSizeSpan(1.18f), 0, afterComplete.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(substring).append(" 天");
        tv.setText(stringBuilder);
    }

    /**
     * Asks for confirmation before spending credits; only the right (confirm) choice sends the
     * request, the left one just closes and the center choice does nothing.
     */
    private void showSupplementDialog(Context context, int payHulu) {
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
        dialog.setTitle(context.getString(R.string.supplement_sign_in));
        dialog.setTitleColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
        // payHulu is formatted into the hint resource with the default locale.
        dialog.setMessageText(String.format(Locale.getDefault(),
                mContext.getString(R.string.ensure_supplement_hint), payHulu));
        dialog.setLeftText(context.getString(R.string.cancel));
        dialog.setRightText(context.getString(R.string.confirm));
        dialog.setRightTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                dialog.dismiss();
            }

            @Override
            public void onCenterChoice() {
            }

            @Override
            public void onRightChoice() {
                dialog.dismiss();
                // The request is sent by topicTag after the confirmation dialog is closed; this
                // dialog is already closed by then.
                TopicModule.getInstance().requestSupplementSignIn(topicTag);
            }
        });
        dialog.showSafely();
    }

    /**
     * Builds the streak message; when both a medal name and a medal URL are present it adds the
     * medal name followed by a placeholder image span, then starts loading the real image.
     */
    private void setSignInText(TextView tv, UserSignIn userSignIn) {
        String continueDays = String.valueOf(userSignIn.continueDays);
        String medal = userSignIn.medal;
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("您已连续签到 ");
        SpannableStringBuilder substring = new SpannableStringBuilder(continueDays);
        substring.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_green)),
                0, continueDays.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        substring.setSpan(new RelativeSizeSpan(1.18f), 0, continueDays.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(substring);
        stringBuilder.append(" 天，");
        if (CollectionUtils.isNotEmpty(userSignIn.medal) && CollectionUtils.isNotEmpty(userSignIn.medalUrl)) {
            stringBuilder.append("获得勋章").append(medal);
            substring = new SpannableStringBuilder(medalImageTag);
            // The default loading drawable fills the medal slot until the real image is set by
            // loadMedalImage.
            CenteredImageSpan span = new CenteredImageSpan(ThemeUtils.getDrawable(mContext, R.attr.drawableLoadingImageDefault),medalIconSize, medalIconSize);
            substring.setSpan(span, 0, medalImageTag.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(substring);
            stringBuilder.append("。");
        }
        stringBuilder.append("请继续保持！");
        tv.setText(stringBuilder);
        // Loading starts only after setText, because loadMedalImage copies the TextView's current
        // text and needs the placeholder already in it.
        if (CollectionUtils.isNotEmpty(userSignIn.medal) && CollectionUtils.isNotEmpty(userSignIn.medalUrl)) {
            // The first occurrence of the placeholder tag gives the range that the loaded image
            // span covers.
            int start = stringBuilder.toString().indexOf(medalImageTag);
            loadMedalImage(tv, userSignIn.medalUrl, start, start + medalImageTag.length());
        }
    }

    /**
     * Places the medal image over the range start..end in the TextView text: from the disk cache
     * at once if it is there, else after an asynchronous prefetch. Each update copies the current
     * text, adds the new span over the same range and sets the copy back.
     */
    private void loadMedalImage(final TextView tv, final String url, final int start, final int end) {
        // The async callbacks hold the TextView only weakly, so they do nothing if the view has
        // been collected by the time loading finishes.
        final WeakReference<TextView> weakReference = new WeakReference<>(tv);
        Bitmap img = SplashModule.loadBitmapFromDiskCache(url);
        if (img != null) {
            Drawable d = new BitmapDrawable(img);
            CenteredImageSpan span = new CenteredImageSpan(d, medalIconSize, medalIconSize);
            Spannable spannableString = new SpannableStringBuilder(tv.getText());
            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
        } else {
            // Cancellation and progress callbacks are empty, so a cancelled fetch leaves the
            // loading placeholder in place.
            SplashModule.prefetch(url, new DataSourceSubscriber() {
                @Override
                public void onSuccess(DataSource dataSource) {
                    final TextView tv = weakReference.get();
                    if (tv != null) {
                        Drawable d;
                        // Success only means the fetch finished; the bitmap is read again from the
                        // disk cache, and if it is still missing this is treated as a failure.
                        Bitmap img = SplashModule.loadBitmapFromDiskCache(url);
                        if (img != null) {
                            d = new BitmapDrawable(img);
                            CenteredImageSpan span = new CenteredImageSpan(d, medalIconSize, medalIconSize);
                            Spannable spannableString = new SpannableStringBuilder(tv.getText());
                            spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setText(spannableString);
                        } else {
                            onFailure(dataSource);
                        }
                    }
                }

                @Override
                public void onFailure(DataSource dataSource) {
                    TextView tv = weakReference.get();
                    if (tv != null) {
                        // Falls back to the loading-failed drawable, or to the bundled icon when
                        // the medal name matches one of the five known names.
                        Drawable d = ThemeUtils.getDrawable(mContext, R.attr.drawableLoadingFailed);
                        if (medalIconMap.containsKey(userSignIn.medal)) {
                            d = mContext.getResources().getDrawable(medalIconMap.get(userSignIn.medal));
                        }
                        CenteredImageSpan span = new CenteredImageSpan(d, medalIconSize, medalIconSize);
                        Spannable spannableString = new SpannableStringBuilder(tv.getText());
                        spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString);
                    }
                }

                @Override
                public void onCancellation(DataSource dataSource) {
                }

                @Override
                public void onProgressUpdate(DataSource dataSource) {
                }
            });
        }
    }

    /**
     * Image span whose drawable is centred vertically on the text line instead of sitting on the
     * baseline.
     */
    class CenteredImageSpan extends ImageSpan {
        CenteredImageSpan(Drawable img, int w, int h) {
            super(img);
            // Bounds are fixed at w by h so every medal, placeholder and fallback drawable takes
            // the same size in the text.
            img.setBounds(0, 0, w, h);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable drawableTmp = getDrawable();
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centres the drawable on the midpoint between ascent and descent: with baseline
            // y=100, ascent=-30, descent=8 and height 36, (8+100+100-30)/2 = 89 and 89-18 = 71, so
            // the image covers 71 to 107 around line middle 89.
            int transY = (fontMetricsInt.descent + y + y + fontMetricsInt.ascent) / 2 - drawableTmp.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            drawableTmp.draw(canvas);
            canvas.restore();
        }
    }
}
