/*
 * Footer for a news detail page: it inflates its layout and opens the comment list for the given
 * news item when its more view is tapped.
 */
package com.welvavan.ui.area.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.module.news.News;

public class NewsDetailFooter extends LinearLayout
{

    public NewsDetailFooter(Context context, final News item) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.include_news_detail_footer, this);

        View more = findViewById(R.id.tv_more);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the infoId of the News item passed to the constructor.
                ActivityLauncher.openNewsCommentList(context, item.infoId);
            }
        });
    }

}
