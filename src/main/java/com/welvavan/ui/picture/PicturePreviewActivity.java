/*
 * Pages through a list of pictures so the user can mark or unmark each one up to a maximum, open
 * the current one in PictureEditActivity, and confirm the choice. The caller hands the selected
 * list over through the static pendingPictures, which onCreate takes and then clears. The same
 * list object is then changed in place by the select toggle, the complete button and the edit
 * result, while the returned intent carries only EXTRA_IS_CONFIRM. The pager's page-change
 * listener keeps the current position, the pagination text and the select checkbox in step with
 * the page shown.
 */
package com.welvavan.ui.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.picture.PictureLoader;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.itemadapter.picture.PicturePreviewAdapter;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicturePreviewActivity extends HTBaseThemeActivity
{
	private static final String TAG = "PicturePreviewActivity";

	/** 选择位置位置 */
	public static final String EXTRA_POSITION = "extra_position";
	/** 最大选择数量 */
	public static final String EXTRA_MAX_SELECT_NUM = "extra_max_select_num";

	/** 底部预览按钮 */
	public static final String EXTRA_BOTTOM_PREVIEW = "extra_bottom_preview";
	/** 预览的图片 */
	public static final String EXTRA_PREVIEW_SELECT_LIST = "extra_preview_select_list";

	// 确认选择 Result
	public static final String EXTRA_IS_CONFIRM = "extra_is_confirm";
	/** 是否编辑图片 */
	public static final String EXTRA_ALLOW_EDIT_PICTURE = "EXTRA_ALLOW_EDIT_PICTURE";
	/** 是否查看图片 */
	public static final String EXTRA_PICTURE_ONLY_VIEW = "extra_picture_only_view";

	// 上一个页面传过来的已经选中的图片列表
	public static List<PictureUnit> pendingPictures = null;

	private PreviewViewPager previewPager;
	private PicturePreviewAdapter previewAdapter;

	/**
	 * Holds a copy of the preview list, while selectedList is the very list object passed in
	 * through pendingPictures.
	 */
	private List<PictureUnit> pictureList = new ArrayList<>();
	private List<PictureUnit> selectedList;

	private int maxSelectNum;
	/**
	 * Starts from EXTRA_POSITION and is overwritten on every page change.
	 */
	private int position;
	private boolean allowEdit = false;
	private boolean viewOnly = false;

	private Activity activity;

	private ImageView backButton;
	private TextView selectText;
	private LinearLayout selectLayout;
	private TextView paginationText;
	private TextView completeText;
	private TextView editText;
	private View titleBar;
	private View bottomContainer;

	/**
	 * Must run after viewOnly has been read from the intent, because it hides the select control
	 * and bottom bar based on that flag.
	 */
	private void findViews()
	{
		titleBar = findViewById(R.id.rly_titlebar);
		bottomContainer = findViewById(R.id.rly_picture_preview_bottom_container);
		backButton = (ImageView) findViewById(R.id.iv_picview_back);
		selectLayout = (LinearLayout) findViewById(R.id.ll_check);
		selectText = (TextView) findViewById(R.id.tv_picview_select);
		paginationText = (TextView) findViewById(R.id.tv_pagination);
		completeText = (TextView) findViewById(R.id.tv_complete);
		editText = (TextView) findViewById(R.id.tv_picture_edit);
		previewPager = (PreviewViewPager) findViewById(R.id.vp_preview_pager);
		previewAdapter = new PicturePreviewAdapter(activity);

		if (viewOnly) {
			selectLayout.setVisibility(View.GONE);
			bottomContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Callers pass a 1-based index. For example, page index 2 of 5 shows "3/5".
	 */
	private void updatePagination(int current, int total)
	{
		String paginationStr = String.valueOf(current) + "/" + String.valueOf(total);
		paginationText.setText(paginationStr);
	}

	/**
	 * Shows plain "完成" when nothing is selected, and otherwise the count, such as "完成(3)".
	 */
	private void updateCompleteText()
	{
		int selectedCount = selectedList.size();
		if (selectedCount <= 0) {
			completeText.setText("完成");
		} else {
			completeText.setText(String.format("完成(%d)", selectedCount));
		}
	}

	private void bindListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		completeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If nothing is selected, the current picture is added, so a confirm always leaves
				// at least one entry in selectedList.
				if (CollectionUtils.isEmptyCollection(selectedList)) {
					selectedList.add(pictureList.get(previewPager.getCurrentItem()));
				}
				Intent intent = new Intent();
				intent.putExtra(EXTRA_IS_CONFIRM, true);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		editText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final PictureUnit unit = pictureList.get(previewPager.getCurrentItem());
				Uri uri;
				// Prefers the earlier edited file when editing is allowed and that file exists.
				// Otherwise it uses the picture's URL if it is valid, and falls back to its local
				// path.
				if (allowEdit && FileUtils.exists(unit.editedLocalPath)) {
					uri = UriUtils.fromFile(new File(unit.editedLocalPath));
				} else {
					if (UriUtils.isValid(unit.url)) {
						uri = UriUtils.parse(unit.url);
					} else {
						uri = UriUtils.fromFile(new File(unit.localPath));
					}
				}
				// Request 538 is matched in onActivityResult, which accepts only result 546. Each
				// edit gets a file of its own.
				Navigator.openPictureEdit(
						activity,
						538,
						uri,
						StoragePaths.newTempFilePath());
			}
		});
		selectLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PictureUnit unit = pictureList.get(previewPager.getCurrentItem());
				boolean select = true;

				// The checkbox is flipped before the limit check and flipped back if the limit
				// blocks the selection.
				if (!selectText.isSelected()) {
					selectText.setSelected(true);
				} else {
					selectText.setSelected(false);
					select = false;
				}

				// Only new selections are limited. For example, with a maximum of 9 and 9 already
				// chosen, tapping an unselected picture shows the toast and leaves it unselected,
				// while deselecting still works.
				if (selectedList.size() >= maxSelectNum && select) {
					Navigator.showToastInfo(
							activity,
							String.format("最多选择%d张图片", maxSelectNum));
					selectText.setSelected(false);
					return;
				}

				if (select) {
					selectedList.add(unit);
				} else {
					// Removal goes through List.remove, so it matches on PictureUnit equality.
					selectedList.remove(unit);
				}
				updateCompleteText();
			}
		});
		previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Writes the outer field, since the parameter shadows it.
				PicturePreviewActivity.this.position = position;
				updatePagination(position + 1, pictureList.size());
				if (selectedList.contains(pictureList.get(position))) {
					selectText.setSelected(true);
				} else {
					selectText.setSelected(false);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		// These empty listeners make the bars clickable so that taps on them are consumed and do
		// not reach the pager beneath.
		titleBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		bottomContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

			}
		});
		previewAdapter.setPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener()
		{
			@Override
			public void onPhotoTap(View view, float x, float y)
			{
				// In view-only mode, the bars stay hidden and taps are ignored.
				if (viewOnly)
					return;
				if (titleBar.getVisibility() == View.VISIBLE) {
					titleBar.setVisibility(View.GONE);
					bottomContainer.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
					bottomContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void setupPager()
	{
		if (allowEdit) {
			editText.setVisibility(View.VISIBLE);
		}
		// When editing is allowed, the adapter is told to show edited images, matching how the
		// edit button picks its source.
		previewAdapter.setUseEditedImage(allowEdit);
		previewAdapter.setUnits(pictureList, true);
		previewPager.setAdapter(previewAdapter);
		// The starting page is set after the adapter is attached. No page-change callback is
		// relied on here, so the pagination and checkbox are set by hand below.
		previewPager.setCurrentItem(position);
		// Keeps three pages on each side of the current one alive.
		previewPager.setOffscreenPageLimit(3);
		updatePagination(position + 1, pictureList.size());
		if (selectedList.contains(pictureList.get(position))) {
			selectText.setSelected(true);
		} else {
			selectText.setSelected(false);
		}
		updateCompleteText();
	}

	@Override
	public void finish()
	{
		super.finish();
		// No enter animation, and the swipe-back slide-out animation on exit.
		overridePendingTransition(
				0,
				R.anim.swipeback_delay_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 538:
			// Only result 546 from the editor counts, and anything else leaves the pictures
			// untouched.
			if (resultCode == 546) {
				String filePath = data.getStringExtra(PictureEditActivity.EXTRA_PARAM_PATH);
				PictureUnit unit = pictureList.get(previewPager.getCurrentItem());
				unit.editedLocalPath = filePath;
				// The selected entry is found by equality and may be a different object from the
				// pager's unit, so it is updated separately and its fid is cleared.
				int indexOf = selectedList.indexOf(unit);
				if (indexOf >= 0) {
					selectedList.get(indexOf).editedLocalPath = filePath;
					selectedList.get(indexOf).fid = null;
				}
				// Refreshes the pages so the edited file is shown.
				previewAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_preview);
		activity = this;
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		// At most 9 selections when the caller gives no limit.
		maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
		allowEdit = getIntent().getBooleanExtra(EXTRA_ALLOW_EDIT_PICTURE, false);
		viewOnly = getIntent().getBooleanExtra(EXTRA_PICTURE_ONLY_VIEW, false);

		// 获取选中的图片
		selectedList = pendingPictures;
		// The static is cleared straight after being read, so a later launch cannot pick up the
		// same list by accident.
		pendingPictures = null;
		// 是否底部预览
		List<PictureUnit> previewList;
		// Pictures come from the intent's serialized list when EXTRA_BOTTOM_PREVIEW is set, and
		// otherwise from PictureLoader's selected pictures.
		if (getIntent().getBooleanExtra(EXTRA_BOTTOM_PREVIEW, false)) {
			previewList = (ArrayList<PictureUnit>) getIntent().getSerializableExtra(EXTRA_PREVIEW_SELECT_LIST);
		} else {
			previewList = PictureLoader.getInstance().getSelectedPictures();
		}

		// set pictureList
		if (!CollectionUtils.isEmptyCollection(previewList)) {
			pictureList.addAll(previewList);
		}

		// With no pictures or no handed-over selection, the screen closes before any views are set
		// up.
		if (CollectionUtils.isEmptyCollection(pictureList) || selectedList == null) {
			finish();
			return;
		}
		findViews();
		setupPager();
		bindListeners();
	}
}
