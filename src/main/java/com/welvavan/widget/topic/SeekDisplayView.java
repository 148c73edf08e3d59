/*
 * Shows a player gesture overlay in one of two modes: a seek readout with a forward or rewind
 * arrow, or a volume or brightness level with an icon and a progress bar. Each show method makes
 * its own mode's views visible and hides the other mode's views, so the last call decides what
 * appears. None of them changes the visibility of the overlay itself.
 */
package com.welvavan.widget.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;

public class SeekDisplayView extends RelativeLayout {

    private TextView jumpTimeView;
    private View volumeBrightnessLayout;
    private ImageView volumeBrightnessIcon;
    private ProgressBar progressBar;

    public SeekDisplayView(Context context) {
        this(context, null);
    }

    public SeekDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.video_seek_display_view, this);
        jumpTimeView = (TextView) findViewById(AppResources.IdRes2.tv_jump_time);
        volumeBrightnessLayout = findViewById(AppResources.IdRes2.rly_volume_brightness);
        volumeBrightnessIcon = (ImageView) findViewById(AppResources.IdRes2.iv_volume_brightness);
        progressBar = (ProgressBar) findViewById(AppResources.IdRes2.pb_progress);
    }

    /**
     * jumpTime is shown as given. The arrow is drawn to the left of the text at its intrinsic
     * size.
     */
    public void showJumpTime(String jumpTime, boolean isForward) {
        jumpTimeView.setVisibility(VISIBLE);
        volumeBrightnessLayout.setVisibility(GONE);
        jumpTimeView.setText(jumpTime);
        Drawable drawable;
        if (isForward) {
            drawable =
                    getContext().getResources().getDrawable(
                            AppResources.DrawableRes2.exo_controls_fastforward);
        } else {
            drawable =
                    getContext().getResources().getDrawable(
                            AppResources.DrawableRes2.exo_controls_rewind);
        }
        jumpTimeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * The max is set before the progress so the new value is not held to the old range. A level of
     * zero switches to the mute icon: 0 of 15 shows muted, while 1 of 15 shows the normal volume
     * icon.
     */
    public void showVolume(int currentVol, int maxVol) {
        jumpTimeView.setVisibility(GONE);
        volumeBrightnessLayout.setVisibility(VISIBLE);
        progressBar.setMax(maxVol);
        progressBar.setProgress(currentVol);
        if (currentVol == 0) {
            volumeBrightnessIcon.setImageDrawable(
                    getContext().getResources().getDrawable(AppResources.DrawableRes2.icon_mute_volume));
        } else {
            volumeBrightnessIcon.setImageDrawable(
                    getContext().getResources().getDrawable(AppResources.DrawableRes2.icon_volume));
        }
    }

    /**
     * Uses the same bar and layout as showVolume but always shows the brightness icon, whatever
     * the level.
     */
    public void showBrightness(int currentVol, int maxVol) {
        jumpTimeView.setVisibility(GONE);
        volumeBrightnessLayout.setVisibility(VISIBLE);
        progressBar.setMax(maxVol);
        progressBar.setProgress(currentVol);
        volumeBrightnessIcon.setImageDrawable(getContext().getResources().getDrawable(
                AppResources.DrawableRes2.icon_brightness));
    }
}
