package com.welvavan.ui.game;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.ui.base.HTBaseActivity;

/**
 * A game's privacy notice, given as rich text (HTML) in the "PRIVACY_RICH_TEXT_CONTENT" extra.
 */
public class GameDetailPrivacyRichTextActivity extends HTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackTitle("隐私政策");
        String content = getIntent().getStringExtra("PRIVACY_RICH_TEXT_CONTENT");

        TextView textView = new TextView(this);
        int padding = DisplayUtils.dipToPx(this, 16);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(content == null ? "" : Html.fromHtml(content));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
