package com.welvavan.ui.profile.giftconversion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.simple.colorful.ThemeUtils;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.GameRecommendInfo;
import com.welvavan.framework.base.json.Json;
import com.welvavan.ui.Community;
import com.welvavan.ui.profile.adapter.GiftRecommendGameLabelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The games recommended on a gift's page: each row's title takes the colour of the current day/night mode. */
@RunWith(RobolectricTestRunner.class)
public class GiftRecommendLabelTest {

    @Test
    public void titleTakesTheNightColourInNightMode() {
        Activity activity = Community.host();
        ThemeUtils.setThemeMode(ThemeUtils.MODE_NIGHT);
        GiftRecommendGameLabelAdapter adapter = new GiftRecommendGameLabelAdapter(activity);
        adapter.setItems(Collections.singletonList(Json.fromJson("{\"appId\":11,\"appTitle\":\"星露谷\"}",
                GameRecommendInfo.GameRecommendAppList.class)), true);

        GiftRecommendGameLabelAdapter.TagViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);

        TextView title = row.itemView.findViewById(R.id.tv_app_title);
        assertEquals("星露谷", title.getText().toString());
        assertEquals(activity.getColor(R.color.home_game_label_title_night), title.getCurrentTextColor());
    }
}
