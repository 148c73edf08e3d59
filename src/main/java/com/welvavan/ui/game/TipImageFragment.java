package com.welvavan.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of TipNetPanActivity's guide: the image resource it was made with, filling the page.
 */
public class TipImageFragment extends Fragment {
    private static final String ARG_IMAGE_RES = "ARG_IMAGE_RES";

    public static TipImageFragment newInstance(int imageRes) {
        TipImageFragment fragment = new TipImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_RES, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(getArguments().getInt(ARG_IMAGE_RES));
        return image;
    }
}
