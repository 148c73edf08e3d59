/*
 * Inflates view_daren_title into itself and shows an avatar that is chosen once, at construction.
 * A ViewSwitcher shows either a ranking number or its other child.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.UriUtils;
import com.simple.colorful.ColorfulView;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ThemeBuilder;

public class DarenRankingTitle extends LinearLayout implements ColorfulView {
    private PaintView avatarView;
    private ViewSwitcher rankingSwitcher;
    private TextView rankingText;

    public DarenRankingTitle(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_daren_title, this);
        rankingText = (TextView) findViewById(R.id.tv_ranking);
        avatarView = (PaintView) findViewById(R.id.iv_daren_avatar);

        // Signed in: the session avatar loads as a circle with a 2.0 border in the DarenBackground
        // color, with a placeholder picked by day or night mode at construction. Signed out: the
        // app icon depends on Navigator.isGameToolsBuild.
        if (SessionManager.getInstance().isLoggedIn()) {
            avatarView.setImageUri(UriUtils.toUri(SessionManager.getInstance().getAvatar()))
                    .setPlaceholderResId(
                            ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .roundAsCircle().setBorder(getResources().getColor(R.color.DarenBackground), 2.0F)
                    .loadImage();
        } else {
            if (Navigator.isGameToolsBuild()) {
                avatarView.setImageResource(R.drawable.tool_app_icon);
            } else {
                avatarView.setImageResource(R.drawable.floor_app_icon);
            }

        }

        rankingSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
    }

    public void setRankingCount(long number) {
        // Only a positive number shows child 1 with the number as text; for example, 12 shows
        // "12". Zero or a negative number shows child 0 and leaves the old text in place.
        if (number > 0) {
            rankingSwitcher.setDisplayedChild(1);
            rankingText.setText(String.valueOf(number));
        } else {
            rankingSwitcher.setDisplayedChild(0);
        }
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public ThemeBuilder buildTheme(ThemeBuilder builder) {
        // Theme switches only adjust the brightness of the avatar and two layout images.
        // applyTheme does nothing, so the avatar placeholder is not picked again.
        builder.brightness(avatarView, R.attr.valBrightness).brightness(R.id.iv_title_background, R.attr.valBrightness)
                .brightness(R.id.iv_daren_ranking, R.attr.valBrightness);
        return builder;
    }
}
