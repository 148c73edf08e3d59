package com.welvavan.ui.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.base.HTBaseActivity;

import java.util.ArrayList;

/**
 * Picks pictures from the device. With ACTION_PICK one tap returns the picture; with
 * ACTION_MULTI_CHOICE up to EXTRA_MAX_SELECTED pictures are collected and returned by the
 * header's done button or the preview's 完成. Either way the result holds them under EXTRA_CURRENT_SELECTED.
 */
public class PictureChooserActivity extends HTBaseActivity implements PictureChooserFragment.PictureSelectorListener {

    public static final String ACTION_PICK = "com.welvavan.ACTION_PICK";
    public static final String ACTION_MULTI_CHOICE = "com.welvavan.ACTION_MULTI_CHOICE";
    public static final String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";

    private ArrayList<PictureUnit> selected = new ArrayList<>();
    private boolean multiChoice;
    private int maxSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_chooser);
        setBackTitle("相册");
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        multiChoice = ACTION_MULTI_CHOICE.equals(intent.getAction());
        maxSelected = multiChoice ? intent.getIntExtra("EXTRA_MAX_SELECTED", 1) : 1;
        ArrayList<PictureUnit> current = intent.getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED);
        if (current != null) {
            selected.addAll(current);
        }

        if (multiChoice) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithSelection();
                }
            });
            updateDoneButton();
        }

        if (savedInstanceState == null) {
            PictureChooserFragment fragment = PictureChooserFragment.newInstance(
                    multiChoice ? PictureChooserFragment.CHOICE_MODE_MULTIPLE : PictureChooserFragment.CHOICE_MODE_SINGLE,
                    maxSelected,
                    intent.getBooleanExtra("EXTRA_SHOW_CAMERA", true),
                    intent.getBooleanExtra("EXTRA_CONTAINS_GIF", false),
                    new ArrayList<>(selected),
                    intent.getIntExtra("EXTRA_FROM_PAGE", 0),
                    intent.getBooleanExtra("EXTRA_ALLOW_EDIT_PICTURE", false));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    private void updateDoneButton() {
        rightButton.setText("完成(" + selected.size() + "/" + maxSelected + ")");
        rightButton.setEnabled(!selected.isEmpty());
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_CURRENT_SELECTED, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment's preview (538) confirms the selection it changed in place.
        if (requestCode == 538 && resultCode == RESULT_OK && data.getBooleanExtra(PicturePreviewActivity.EXTRA_IS_CONFIRM, false)) {
            selected = ((PictureChooserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getCurrentSelection();
            finishWithSelection();
        }
    }

    @Override
    public void onLoadStart() {
        setLoadingVisible(true);
    }

    @Override
    public void onLoadFinished() {
        setLoadingVisible(false);
    }

    @Override
    public void onPictureAdded(PictureUnit pictureUnit) {
        if (!selected.contains(pictureUnit)) {
            selected.add(pictureUnit);
        }
        if (multiChoice) {
            updateDoneButton();
        } else {
            finishWithSelection();
        }
    }

    @Override
    public void onPictureRemoved(PictureUnit pictureUnit) {
        selected.remove(pictureUnit);
        if (multiChoice) {
            updateDoneButton();
        }
    }

    @Override
    public void onPictureClicked(PictureUnit unit) {
        selected.clear();
        selected.add(unit);
        finishWithSelection();
    }

    @Override
    public void onMaxSelectedReached(int maxSize) {
        Navigator.showToastInfo(this, "最多只能选择" + maxSize + "张图片");
    }
}
