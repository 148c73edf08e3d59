/*
 * Lets a logged-in user pick profile tags from server-supplied groups and submit them.
 * ProfileManager results come back through callbackHandler, which onCreate registers with
 * EventNotifyCenter and onDestroy removes. A successful load stores the groups in tagInfo, derives
 * selectedTags from the items flagged selected, and draws them twice: as chips in chooseTagsView
 * and as one FlowTagLayout per predefined group. Selection changes keep selectedTags, the chip
 * view and the ProfileDataEditor count in step. Save uploads an id string built from selectedTags,
 * and a successful submit returns the comma-joined titles as RESULT_STRING.
 */
package com.welvavan.ui.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.UserTagGroup;
import com.welvavan.module.profile.UserTagInfo;
import com.welvavan.module.profile.UserTagItem;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.edit.UserTagAdapter;
import com.welvavan.utils.profile.ProfileDataEditor;
import com.welvavan.widget.profile.ChipListItemView;
import com.welvavan.widget.profile.FlowTagLayout;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelEditActivity extends HTBaseActivity {
  
	public static final String CUSTOM_LABEL = "custom_label";

	public static final int DEFAULT_VALUE = 0;

	private ChipListItemView chooseTagsView;
	private LinearLayout commonTagsContainer;

	private BaseLoadingLayout loadingLayout;
	private View loadingView4;
	private TextView progressText;

	/**
	 * Last successfully loaded tag list, null until the first success; collectSelectedItems,
	 * deselectItem and rebuildGroupViews do nothing while it is null.
	 */
	private UserTagInfo tagInfo;
	private final static int DEFAULT_INT = 0;

	/** 用来记录选中的标签，用来筛选保存时提交的标签，*/
	private List<UserTagItem> selectedTags = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_edit);
		// Registered before the first request is sent in initContentViews, so the list response
		// always has a handler.
		EventNotifyCenter.add(StatusCodes.class, callbackHandler);
		initTitleBar();
		initContentViews();
	}

	/**
	 * 设置标题栏
	 */
	private void initTitleBar() {
		msgLayout.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
		setBackTitle("我的标签");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().trackEvent("click_tags_edit_back");
				finish();
			}
		});
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.save);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is shown before the upload starts, and the submit handler hides it
				// on success and on failure.
				progressText.setText("正在提交,请稍后...");
				setLoadingVisible(true);
				// The id string is built from selectedTags at click time, so it reflects every
				// chip change made since loading.
				ProfileManager.getInstance().requestUploadTags(buildTagIdString());
				StatisticsManager.getInstance().trackEvent("click_tags_edit_save");
			}
		});
	}

	/**
	 * Joins the titles of selectedTags with commas for the result intent, e.g. titles "A" and "B"
	 * give "A,B"; an empty list gives "".
	 */
	private String joinSelectedTitles() {
		if(selectedTags!=null&&selectedTags.size()>0) {
			StringBuilder resultBuilder = new StringBuilder();
			for (int i = 0; i < selectedTags.size(); i++) {
				resultBuilder.append(selectedTags.get(i).title);
				if (i != selectedTags.size() - 1)
					resultBuilder.append(",");

			}
			return resultBuilder.toString();
		}
		return "";
	}

	/** fid + ":" + title（自定义标签，fid为0）或 fid + ":" + id，以";"分隔 */
	private String buildTagIdString() {
		// Example: a custom tag with fid 0 and title "x" plus a tag with fid 3 and id 7 gives
		// "0:x;3:7".
		if(selectedTags!=null&&selectedTags.size()>0) {
			StringBuilder resultBuilder = new StringBuilder();
			for (int i = 0; i < selectedTags.size(); i++) {
				UserTagItem current = selectedTags.get(i);
				if(current!=null) {
					// Items with fid 0 are sent by title, because the custom group has no
					// predefined ids to refer to.
					if (current.fid == 0) {
						resultBuilder.append(String.valueOf(current.fid)).append(":").append(current.title);
					} else {
						resultBuilder.append(String.valueOf(current.fid)).append(":").append(String.valueOf(current.id));
					}
					if (i != selectedTags.size() - 1)
						resultBuilder.append(";");
				}
			}
			return resultBuilder.toString();
		}
		return "";
	}

	private void initContentViews() {
		chooseTagsView = (ChipListItemView) findViewById(R.id.choose_tags);
		commonTagsContainer = (LinearLayout) findViewById(R.id.common_tags_container);

		loadingLayout = (BaseLoadingLayout) findViewById(R.id.loading_layout);
		loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
			@Override
			public void onRetry(View v) {
				requestUserTags();
			}
		});
		loadingView4 = findViewById(R.id.loading);
		loadingView4.setVisibility(View.GONE);
		progressText = (TextView) findViewById(R.id.progressTxt);
		setProgressText("正在提交");

		loadingLayout.showLoadingPage();
		requestUserTags();
	}
/** 用户已选中的标签列表 */
	private List<UserTagItem> collectSelectedItems() {
		// Builds a new list, which the caller assigns to the field, so the field is replaced
		// rather than merged. It takes only items whose selected equals 1, from every group
		// including fid 0.
		List<UserTagItem> selectedTags = new ArrayList<>();
		if (tagInfo != null && tagInfo.list != null) {
			for (UserTagGroup group : tagInfo.list) {
				if(group!=null) {
					if (group.userTagInfos != null && group.userTagInfos.size() > 0) {
						for (UserTagItem tag : group.userTagInfos) {
							if (tag != null && tag.selected == 1) {
								selectedTags.add(tag);
							}
						}
					}
				}
			}
		}
		return selectedTags;
	}

	private CallbackHandler callbackHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 1285)
		public void onRecvUserTagList(boolean success, UserTagInfo info) {
			// Both branches hide the submit overlay first.
			setLoadingVisible(false);
			if (success && info != null) {
				loadingLayout.showContent();
				tagInfo = info;
				selectedTags = collectSelectedItems();
				// Seeds the shared count that the group listeners later raise and lower by one,
				// e.g. 3 selected tags store 3; an empty selection stores 0.
				ProfileDataEditor.setSelected(!CollectionUtils.isEmptyCollection(selectedTags) ? selectedTags.size() : DEFAULT_INT);
				refreshSelectedTags();
			} else {
				// When getState() returns 0, the failed page is shown, whose retry calls
				// requestUserTags again; in any other state, only a toast is shown and the current
				// content stays.
				if (loadingLayout.getState() == 0) {
					loadingLayout.showFailedPage();
				} else {
					Navigator.showToastMessage(LabelEditActivity.this,"加载标签失败");
				}
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1286)
		public void onUserTagSubmit(boolean success, SimpleBaseInfo info) {
			setLoadingVisible(false);
			if (success && info != null) {
				Intent intent = new Intent();
				// The caller receives the comma-joined titles, not the fid:id string that was
				// uploaded.
				intent.putExtra("RESULT_STRING", joinSelectedTitles());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// The server's msg is used when present; otherwise, including when info is null, a
				// fixed network-failure text is shown.
				String msg = (info != null && !CollectionUtils.isEmptyString(info.msg)) ? info.msg : "标签提交失败，网络问题!";
				Navigator.showToastMessage(LabelEditActivity.this,msg);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1287)
		public void onDeleteCommonTag(UserTagItem tag) {
			// Removes the tag from the selection, clears its selected flag in tagInfo, and then
			// rebuilds the group views so their chips show the cleared state.
			selectedTags.remove(tag);
			deselectItem(tag);
			rebuildGroupViews();//重新构建组VIEW
		}

		@EventNotifyCenter.MessageHandler(message = 1288)
		public void onDeleteCustomTag(UserTagItem tag) {
			// Custom tags are never drawn in the group views, so only the list and the chip view
			// need updating.
			selectedTags.remove(tag);
			chooseTagsView.removeTag(tag);
		}
	};

	private void requestUserTags() {
		// When logged out, no request is made and the loading state set in initContentViews stays as it
		// is.
		if (!SessionManager.getInstance().isLoggedIn()) {
			return;
		}
		// The response arrives at the callbackHandler method for message 1285.
		ProfileManager.getInstance().requestUserTags();
	}

	/**
	 * 取消预定义标签组中对应标签的选中状态
	 */
	private void deselectItem(UserTagItem tag) {
		// A null tag leaves tagInfo unchanged.
		if (tag == null)
			return;
		if (tagInfo != null && tagInfo.list != null) {
			for (UserTagGroup group : tagInfo.list) {
				if(group!=null) {
					if (group.fid != 0) {//fid==0默认为自定义的标签，不需要遍历查询
						if (group.userTagInfos != null) {
							for (UserTagItem ui : group.userTagInfos) {
								// Matches on both fid and id, so an item with the same id in
								// another group keeps its state. Setting 0 drops it from
								// collectSelectedItems, which keeps only the value 1.
								if (ui.fid == tag.fid && ui.id == tag.id) {
									ui.selected = DEFAULT_INT;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 构建预定义的组标签VIEW
	 */
	private void rebuildGroupViews() {
		// Clearing first lets this run after every unselect without stacking duplicate groups.
		commonTagsContainer.removeAllViews();
		// Margins of 15dp vertical and 12dp horizontal, converted to pixels once for all groups.
		int marginVerticle = DisplayUtils.dipToPx(this, 15);
		int marginHorizontal = DisplayUtils.dipToPx(this, 12);
		if (tagInfo != null&&tagInfo.list!=null) {
			for (UserTagGroup group : tagInfo.list) {
				if(group!=null) {
					// Groups with fid 0 are left out here, and their tags appear only as chips in
					// chooseTagsView.
					if (group.fid != 0 && group.userTagInfos != null) {//fid==0默认为自定义的标签，不需要显示在此
						//构建组标签容器
						LinearLayout    groupLy       = new LinearLayout(this);
						LinearLayout.LayoutParams    mainLayoutLP  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						mainLayoutLP.setMargins(marginHorizontal, marginVerticle, marginHorizontal, marginVerticle);
						groupLy.setLayoutParams(mainLayoutLP);
						groupLy.setOrientation(LinearLayout.VERTICAL);
						//构建组标题TEXTVIEW
						TextView groupTitle = new TextView(this);
						groupTitle.setText(group.title);
						groupTitle.setTextSize(14f);
						groupTitle.setTextColor(ThemeUtils.getColor(this, R.attr.textColorPrimaryNew));
						groupLy.addView(groupTitle);
						//构建组内FLAYOUT，显示该组的标签
						FlowTagLayout tagLayout    = new FlowTagLayout(this);
						UserTagAdapter chipAdapter = new UserTagAdapter(this);
						tagLayout.setAdapter(chipAdapter);
						tagLayout.setTagCheckedMode(1);
						// Each group's own item list backs its adapter.
						chipAdapter.setData(group.userTagInfos, true);
						tagLayout.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
							@Override
							public void onTagUnselected(FlowTagLayout parent, UserTagItem chip) {
								// Unselecting updates the list and the chip view, rebuilds every
								// group, and lowers the shared count by one, e.g. from 3 to 2.
								selectedTags.remove(chip);
								chooseTagsView.removeTag(chip);
								rebuildGroupViews();
								ProfileDataEditor.setSelected(ProfileDataEditor.getSelected() - 1);
							}

							@Override
							public void onTagSelected(FlowTagLayout parent, UserTagItem chip) {
								// Selecting adds the chip and raises the count, with no rebuild.
								selectedTags.add(chip);
								chooseTagsView.addTag(chip);
								ProfileDataEditor.setSelected(ProfileDataEditor.getSelected() + 1);
							}
						});
						groupLy.addView(tagLayout);
						commonTagsContainer.addView(groupLy);
					}
				}
			}
		}
	}

	/**
	 * 刷新已选择的标签
	 */
	private void refreshSelectedTags() {
		// Chips are set from selectedTags before the groups are redrawn from tagInfo.
		chooseTagsView.setTags(selectedTags, true);
		rebuildGroupViews();
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller gets RESULT_CANCELED, the same as the
		// title-bar back button.
		StatisticsManager.getInstance().trackEvent("click_tags_edit_back");
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops responses from reaching this destroyed activity.
		EventNotifyCenter.remove(callbackHandler);
	}
}
