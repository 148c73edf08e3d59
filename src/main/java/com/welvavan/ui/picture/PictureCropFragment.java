/*
 * Shows one picture passed as a parcelable argument, or switches to the second child of its view
 * switcher when the picture is absent or its file does not exist. The picture is read in onCreate
 * and loaded once in onCreateView, which needs onCreate to have run first.
 */
package com.welvavan.ui.picture;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.module.picture.PictureUnit;

import java.io.File;

public class PictureCropFragment extends Fragment
{
    private static final String KEY_PHOTO = "ARG_PHOTO";
    private PictureUnit photo;
    private ViewSwitcher switcher;
    private PaintView imageView;

    /**
     * The picture travels in the argument bundle that onCreate reads, so it must be parcelable.
     */
    public static PictureCropFragment newInstance(PictureUnit photo)
    {
        PictureCropFragment fragment = new PictureCropFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PHOTO, photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photo = getArguments().getParcelable(KEY_PHOTO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_picture_crop, container, false);
        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
        imageView = (PaintView) view.findViewById(R.id.image);

        // A null photo or a missing file shows switcher child 1 without attempting a load;
        // otherwise the placeholder shows until the image loads.
        if (photo != null && FileUtils.isExistingFile(photo.localPath)) {
            imageView.setImageUri(ImageUrlUtils.fromFile(new File(photo.localPath)))
                    .setPlaceholderResId(R.drawable.place_holder_normal).loadImage();
        }
        else
        {
            switcher.setDisplayedChild(1);
        }

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
}
