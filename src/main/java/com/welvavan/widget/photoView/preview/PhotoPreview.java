package com.welvavan.widget.photoView.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.photoView.ViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen preview of pictures over the page: it opens from the tapped thumbnail, pages
 * through the pictures with an indicator (dots, or "2/9"), and closes back to the thumbnail of
 * the picture shown when one is tapped or back is pressed. Each picture viewed is counted under
 * the page tag and item given.
 */
public class PhotoPreview implements PreviewListener {

    public static final int INDICATOR_DOTS = 0;
    public static final int INDICATOR_TEXT = 1;

    private final Activity activity;
    private final Builder options;
    private final List<StateCallback> stateCallbacks = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private Dialog dialog;
    private FrameLayout root;
    private View background;
    private ViewPager pager;
    private LinearLayout dots;
    private TextView indicatorText;
    private ImageView transitionView;
    private ViewProvider viewProvider;
    private boolean transitionFinished;
    private boolean closing;
    private ValueAnimator runningAnimator;

    private PhotoPreview(Builder builder) {
        this.activity = builder.activity;
        this.options = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Opens the preview; the provider gives the thumbnails it opens from and closes to.
     */
    public void show(ViewProvider provider) {
        if (activity.isFinishing() || options.urls.isEmpty()) {
            return;
        }
        viewProvider = provider;
        dialog = new Dialog(activity, options.fullScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
                : android.R.style.Theme_Translucent_NoTitleBar);
        if (options.fullScreen && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        dialog.setContentView(buildViews());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    close();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
        root.post(new Runnable() {
            @Override
            public void run() {
                open();
            }
        });
    }

    private View buildViews() {
        root = new FrameLayout(activity);
        background = new View(activity);
        background.setBackgroundColor(Color.BLACK);
        background.setAlpha(0f);
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AdapterConfig.PhotoConfig photoConfig = new AdapterConfig.PhotoConfig();
        photoConfig.urlList = options.urls;
        photoConfig.mThumbWidth = options.thumbWidth;
        photoConfig.mThumbHeight = options.thumbHeight;
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, new AdapterConfig(photoConfig));
        List<Pair<String, String>> items = new ArrayList<>();
        for (int i = 0; i < options.urls.size(); i++) {
            String display = options.urls.get(i);
            String origin = i < options.originUrls.size() ? options.originUrls.get(i) : null;
            items.add(new Pair<>(origin != null && origin.length() > 0 ? origin : display, display));
        }
        adapter.setItems(items);
        pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        int position = Math.max(0, Math.min(options.defaultPosition, items.size() - 1));
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                countView();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int margin = dp(24);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        if (options.indicatorType == INDICATOR_TEXT) {
            indicatorText = new TextView(activity);
            indicatorText.setTextColor(options.selectedColor);
            indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            root.addView(indicatorText, indicatorParams);
        } else {
            dots = new LinearLayout(activity);
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = params.rightMargin = dp(4);
                dots.addView(dot, params);
            }
            root.addView(dots, indicatorParams);
        }
        if (!options.showIndicator || items.size() < 2) {
            (indicatorText != null ? indicatorText : dots).setVisibility(View.GONE);
        }
        updateIndicator(position);

        transitionView = new ImageView(activity);
        transitionView.setScaleType(ImageView.ScaleType.FIT_XY);
        transitionView.setPivotX(0);
        transitionView.setPivotY(0);
        transitionView.setVisibility(View.GONE);
        root.addView(transitionView, new FrameLayout.LayoutParams(0, 0));
        return root;
    }

    private void updateIndicator(int position) {
        if (indicatorText != null) {
            indicatorText.setText((position + 1) + "/" + options.urls.size());
        } else if (dots != null) {
            for (int i = 0; i < dots.getChildCount(); i++) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(i == position ? options.selectedColor : options.normalColor);
                dots.getChildAt(i).setBackground(shape);
            }
        }
    }

    private void countView() {
        if (options.pageTag != null) {
            StatisticsManager.getInstance().recordImageClick(options.pageTag, String.valueOf(options.itemId),
                    String.valueOf(options.itemSource));
        }
    }

    private void open() {
        for (StateCallback callback : new ArrayList<>(stateCallbacks)) {
            callback.onStart();
        }
        int position = pager.getCurrentItem();
        countView();
        View thumb = viewProvider == null ? null : viewProvider.getViewAt(position);
        Drawable drawable = copyDrawable(thumb);
        RectF from = rectOf(thumb);
        if (drawable == null || from == null) {
            animate(null, null, 0f, 1f, new Runnable() {
                @Override
                public void run() {
                    finishOpen();
                }
            });
            return;
        }
        transitionView.setImageDrawable(drawable);
        animate(from, fitRect(drawable), 0f, 1f, new Runnable() {
            @Override
            public void run() {
                finishOpen();
            }
        });
    }

    private void finishOpen() {
        if (closing) {
            return;
        }
        transitionView.setVisibility(View.GONE);
        transitionView.setImageDrawable(null);
        transitionFinished = true;
        for (StateCallback callback : new ArrayList<>(stateCallbacks)) {
            callback.onEnd();
        }
    }

    /**
     * Closes the preview back to the thumbnail of the picture shown.
     */
    private void close() {
        if (closing || dialog == null) {
            return;
        }
        closing = true;
        if (!transitionFinished) {
            for (StateCallback callback : new ArrayList<>(stateCallbacks)) {
                callback.onCancel();
            }
        }
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStart();
        }
        int position = pager.getCurrentItem();
        View page = pager.findViewWithTag(position);
        Object holder = page == null ? null : page.getTag(R.id.view_holder);
        Drawable drawable = holder instanceof ImagePagerAdapter.PageHolder
                ? copyDrawable(((ImagePagerAdapter.PageHolder) holder).getPhotoView()) : null;
        RectF to = rectOf(viewProvider == null ? null : viewProvider.getViewAt(position));
        Runnable end = new Runnable() {
            @Override
            public void run() {
                for (StateListener listener : new ArrayList<>(stateListeners)) {
                    listener.onEnd();
                }
                if (!activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        };
        if (drawable == null || to == null) {
            pager.setVisibility(View.GONE);
            animate(null, null, 1f, 0f, end);
            return;
        }
        pager.setVisibility(View.GONE);
        transitionView.setImageDrawable(drawable);
        animate(fitRect(drawable), to, 1f, 0f, end);
    }

    /**
     * Moves the transition picture from one rect to another (when given) while the backdrop fades.
     */
    private void animate(final RectF from, final RectF to, final float alphaFrom, final float alphaTo, final Runnable end) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        if (from != null && to != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) transitionView.getLayoutParams();
            params.width = Math.max(1, Math.round(to.width()));
            params.height = Math.max(1, Math.round(to.height()));
            transitionView.setLayoutParams(params);
            transitionView.setVisibility(View.VISIBLE);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        runningAnimator = animator;
        animator.setDuration(options.animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                background.setAlpha(alphaFrom + (alphaTo - alphaFrom) * t);
                if (from != null && to != null) {
                    float left = from.left + (to.left - from.left) * t;
                    float top = from.top + (to.top - from.top) * t;
                    float width = from.width() + (to.width() - from.width()) * t;
                    float height = from.height() + (to.height() - from.height()) * t;
                    transitionView.setTranslationX(left);
                    transitionView.setTranslationY(top);
                    transitionView.setScaleX(width / Math.max(1f, to.width()));
                    transitionView.setScaleY(height / Math.max(1f, to.height()));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                end.run();
            }
        });
        animator.start();
    }

    private static Drawable copyDrawable(View view) {
        if (!(view instanceof ImageView)) {
            return null;
        }
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable == null || drawable.getConstantState() == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        return drawable.getConstantState().newDrawable(view.getResources()).mutate();
    }

    /**
     * Where a thumbnail sits on the preview, moved by the start offset.
     */
    private RectF rectOf(View view) {
        if (view == null || !view.isShown() || view.getWidth() == 0) {
            return null;
        }
        int[] viewLocation = new int[2];
        int[] rootLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        root.getLocationOnScreen(rootLocation);
        float left = viewLocation[0] - rootLocation[0] + options.offsetX;
        float top = viewLocation[1] - rootLocation[1] + options.offsetY;
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    /**
     * The picture fitted into the preview, centred.
     */
    private RectF fitRect(Drawable drawable) {
        float width = root.getWidth();
        float height = root.getHeight();
        float scale = Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
        float w = drawable.getIntrinsicWidth() * scale;
        float h = drawable.getIntrinsicHeight() * scale;
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    @Override
    public void addStateCallback(StateCallback callback) {
        stateCallbacks.add(callback);
    }

    @Override
    public void removeStateCallback(StateCallback callback) {
        stateCallbacks.remove(callback);
    }

    @Override
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public boolean isTransitionFinished() {
        return transitionFinished;
    }

    @Override
    public void onImageClick() {
        close();
    }

    public static class Builder {

        private final Activity activity;
        private int indicatorType = INDICATOR_DOTS;
        private int selectedColor = Color.WHITE;
        private int normalColor = Color.GRAY;
        private long animDuration = 200;
        private boolean fullScreen = true;
        private boolean showIndicator = true;
        private String pageTag;
        private long itemId;
        private int itemSource;
        private int offsetX;
        private int offsetY;
        private int thumbWidth;
        private int thumbHeight;
        private List<String> urls = new ArrayList<>();
        private List<String> originUrls = new ArrayList<>();
        private int defaultPosition;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** {@link #INDICATOR_DOTS} or {@link #INDICATOR_TEXT}. */
        public Builder setIndicatorType(int indicatorType) {
            this.indicatorType = indicatorType;
            return this;
        }

        public Builder setSelectedIndicatorColor(int color) {
            this.selectedColor = color;
            return this;
        }

        public Builder setNormalIndicatorColor(int color) {
            this.normalColor = color;
            return this;
        }

        public Builder setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }

        public Builder setAnimDuration(long duration) {
            this.animDuration = duration;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        /** The page counted for each picture viewed; null counts nothing. */
        public Builder setPageTag(String pageTag) {
            this.pageTag = pageTag;
            return this;
        }

        /** The item (and where it came from) counted for each picture viewed. */
        public Builder setItemInfo(long itemId, int source) {
            this.itemId = itemId;
            this.itemSource = source;
            return this;
        }

        /** Added to the thumbnails' place on screen. */
        public Builder setStartOffset(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
            return this;
        }

        /** The size the pages decode their thumbnails to. */
        public Builder setThumbnailSize(int width, int height) {
            this.thumbWidth = width;
            this.thumbHeight = height;
            return this;
        }

        /** The pictures as shown in the thumbnails. */
        public Builder setUrls(List<String> urls) {
            this.urls = urls == null ? new ArrayList<String>() : urls;
            return this;
        }

        /** The full pictures, by the same index; missing ones show the thumbnail's url. */
        public Builder setOriginUrls(List<String> originUrls) {
            this.originUrls = originUrls == null ? new ArrayList<String>() : originUrls;
            return this;
        }

        public Builder setDefaultPosition(int position) {
            this.defaultPosition = position;
            return this;
        }

        public PhotoPreview build() {
            return new PhotoPreview(this);
        }
    }
}
