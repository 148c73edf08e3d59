/*
 * Search screen for profile items, with a back button, a search icon and a search box in the title
 * bar, and a loading layout below. Its hint comes from the HINT intent extra. Typing toggles the
 * clear button and, from two trimmed characters on, stores the text as searchKey. The search icon
 * and the keyboard search action both go through submitSearch, and the loading layout's retry goes
 * through reload, which falls back to the hint when no key is stored. applyTheme sets the title
 * bar colors and icons, and runs on creation and on each theme change.
 */
package com.welvavan.ui.profile.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.image.core.common.util.ImageUriUtils;
import com.welvavan.module.ModuleEvent;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.utils.UtilsFile;
import com.welvavan.widget.ThemeTitleBar;

public class ProfileItemSearchActivity extends HTBaseThemeActivity {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_BOOK = 3;

    /**
     * Intent extra key whose string value becomes the search box hint in onCreate.
     */
    public static final String HINT = "hint";

    private ThemeTitleBar titleBar;
    private BaseLoadingLayout loadingLayout;

    private ListView listView;

    private EditText searchEdit;
    private ImageView searchButton;
    private ImageView clearButton;
    private ImageButton backButton;

    private String searchKey;

    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_item_search);

        // Field initializers run at construction, so callbackHandler, declared further down,
        // already holds its object when it is registered here.
        EventNotifyCenter.add(ModuleEvent.class, callbackHandler);

        String hint = getIntent().getStringExtra(HINT);

        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setCenterLayout(R.layout.home_searchbar2);

        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);

        searchButton = (ImageView) titleBar.findViewById(R.id.imgSearch);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(toolbarClickListener);

        backButton = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
        backButton.setOnClickListener(toolbarClickListener);

        // Unlike the other controls, this is looked up on the activity rather than on titleBar;
        // the activity search covers the whole content view, title bar included.
        clearButton = (ImageView) findViewById(R.id.imgClear);
        clearButton.setOnClickListener(toolbarClickListener);

        searchEdit = (EditText) titleBar.findViewById(R.id.edtSearch);
        searchEdit.setHint(hint);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length decides the outcome: 0 hides the clear button (INVISIBLE
                // keeps its space), 1 shows it, and 2 or more shows it and stores the text. For
                // example, " ab " trims to "ab" with length 2, so searchKey becomes "ab".
                String content = s.toString().trim();

                if (content.length() >= 2) {
                    clearButton.setVisibility(View.VISIBLE);
                    updateSearchKey(content);
                } else if (content.length() > 1)
                    clearButton.setVisibility(View.VISIBLE);
                else if (content.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Only the search action is consumed by returning true; any other action returns false, so
        // the editor's default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                } else
                    return false;
            }
        });

        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                reload();
            }
        });

        // The loading page is shown straight away, so retry is the only path into reload.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.showLoadingPage();

        // applyTheme must run after titleBar, backButton and searchButton are assigned, because it
        // dereferences all three.
        applyTheme();
    }

    /**
     * With a custom theme, the title bar gets the theme's background image and the icons are
     * tinted over the sl_title_bar_button background. Otherwise the colors and drawables are
     * resolved from theme attributes of this context.
     */
    private void applyTheme() {
        if (ThemeUtils.isCustomThemeEnabled()) {
            HlxTheme hlxTheme = ThemeUtils.getCurrentTheme();
            loadThemeBackground(hlxTheme);

            backButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, backButton, R.drawable.ic_nav_back);

            searchButton.setBackgroundResource(R.drawable.sl_title_bar_button);
            ThemeUtils.tintViewImage(this, searchButton, R.drawable.ic_main_search);
        } else {
            titleBar.setBackgroundColor(com.simple.colorful.ThemeUtils.getColor(this, R.attr.backgroundTitleBar));

            backButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleBack));
            backButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));

            searchButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(this, R.attr.drawableTitleSearch));
            searchButton.setBackgroundResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBarButton));
        }
    }

    /**
     * The image loads only when a file exists at the theme path; otherwise the title bar
     * background is left as it is. If loading fails, the errorHolder falls back to the
     * backgroundTitleBar resource, and once the image is set the resulting background is tinted.
     */
    private void loadThemeBackground(final HlxTheme hlxTheme) {
        String path = ThemeUtils.getBackgroundImage0(hlxTheme);
        if (UtilsFile.exists(path)) {
            Config config = Config.defaultConfig();
            config.errorHolder = com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageUriUtils.fromFilePath(path), config, new ThemeTitleBar.ThemeTitleBarCallback() {
                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onProgress(float percent) {

                }

                @Override
                public void onImageSet(Drawable drawable) {
                    ThemeUtils.tintDrawable(ProfileItemSearchActivity.this, titleBar.getBackground());
                }
            });
        }
    }

    /**
     * One listener serves the back, clear and search buttons and tells them apart by view id.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ImageButtonLeft) {
                finish();

            } else if (id == R.id.imgClear) {
                ProfileItemSearchActivity.this.clear();

            } else if (id == R.id.imgSearch) {
                submitSearch();
            }
        }
    };

    /**
     * Emptying the editable fires the TextWatcher with empty content, which hides the clear
     * button.
     */
    public void clear() {
        searchEdit.getEditableText().clear();
        searchEdit.getEditableText().clearSpans();
        searchEdit.setText("");
    }

    private void updateSearchKey(String word) {
        searchKey = word;
    }

    /**
     * A one-character key shows a toast and returns without saving; two or more characters are
     * saved, so "abc" becomes searchKey. A blank entry skips the length check and is saved as it
     * is.
     */
    private void submitSearch() {
        String key = searchEdit.getText().toString().trim();
        if (UtilsString.isEmpty(key)) {
            String hint = searchEdit.getHint().toString().trim();
        } else if (key.length() < 2) {
            UIHelper.showToast(this, "搜索条件必须大于两个字符");
            return;
        }

        saveSearchKey(key);
    }

    private void saveSearchKey(String key) {

        searchKey = key;

    }

    private void reload() {
        // The hint is read from the search box, so it matches the HINT extra set in onCreate.
        String hint = searchEdit.getHint().toString().trim();
        // fall back to the hint when nothing has been searched yet
        if (UtilsString.isEmpty(searchKey) && !UtilsString.isEmpty(hint)) {
            // The hint is used only while nothing is stored. setText also fires the TextWatcher,
            // which stores the hint again when it has two or more characters.
            searchKey = hint;
            searchEdit.setText(hint);
            // The box now holds exactly the hint, so hint.length() is a valid position and puts
            // the cursor at the end.
            searchEdit.setSelection(hint.length());
        }

        if (!UtilsString.isEmpty(searchKey) && searchKey.length() >= 2) {
        }
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {};

    /**
     * A theme mode switch re-runs applyTheme so the title bar and button images follow the new
     * mode.
     */
    @Override
    protected void onThemeChanged(int mode) {
        super.onThemeChanged(mode);
        applyTheme();
    }

    @Override
    protected void onApplyTheme(com.simple.colorful.ThemeSwitcher.Builder builder, HlxTheme hlxTheme) {
        super.onApplyTheme(builder, hlxTheme);
        // applyTheme is repeated only when a theme object was supplied; a null theme leaves the
        // base class handling alone.
        if (hlxTheme != null) {
            applyTheme();
        }
    }
}
