/*
 * Renders a list of TopicCategory entries as either tag header rows or clickable category rows,
 * all inflated from listitem_moveclass. getView lets ArrayAdapter inflate or recycle the row, then
 * chooses a binder from each entry's type field. When clicks are enabled, tapping a category row
 * first asks the server about access to that category. The reply then leads to the login screen, a
 * limit tip page, or openCategory. applyTheme supplies the theme attributes for the same view ids
 * the binders toggle.
 */
package com.welvavan.ui.itemadapter.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.utils.ToastUtil;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

public class MoveClassItemAdapter extends ArrayAdapter<Object> implements ThemeAware
{
    /**
     * Entries whose type equals this value are bound by bindTagItem as tag rows, and every other
     * type goes through bindCategoryItem.
     */
    private static final int TYPE_CATEGORY = 1;

    private Context context;

    /**
     * Fixed for the adapter's lifetime, so rows are either all wired for clicks or none are.
     */
    private boolean clickEnabled = true;

    public MoveClassItemAdapter(Context context, ArrayList<Object> items, boolean clickEnabled)
    {
        // ArrayAdapter writes each item's toString() into R.id.title; bindCategoryItem later
        // replaces that text with the category title.
        super(context, R.layout.listitem_moveclass, R.id.title, items);
        this.context = context;
        this.clickEnabled = clickEnabled;
    }

    /**
     * Goes to the software-category page only when the category has more than one tag and
     * DeviceUtils.isEnabled() is true. Otherwise, including when there are no tags, it opens the
     * topic-list drawer.
     */
    private void openCategory(final TopicCategory category)
    {
        if (CollectionUtils.sizeOf(category.tags) > 1 && DeviceUtils.isEnabled()) {
            Navigator.openSoftwareCategory(context, category.categoryID);
        } else {
            Navigator.openTopicListDrawer(context, category.categoryID);
        }
    }

    private void checkCategoryAccess(final TopicCategory category)
    {
        // The request sends cat_id as the decimal string of categoryID to categoryLimitConfigUrl
        // and parses the JSON reply into AuthenticationPlateLimitInfo.
        DataSource<AuthenticationPlateLimitInfo> dataSource = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams().put("cat_id", Long.toString(category.categoryID))
                        .url(ServerUrls.categoryLimitConfigUrl).build(),
                AuthenticationPlateLimitInfo.class);
        DataSourceSubscriber<AuthenticationPlateLimitInfo> subscriber =
                new DataSourceSubscriber<AuthenticationPlateLimitInfo>() {
            @Override
            protected void onFailureImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                // A transport failure only shows the generic toast, and no page is opened.
                ToastUtil.showShort("网络错误，跳转失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                AuthenticationPlateLimitInfo info = dataSource.getResult();
                // A null result or an unsuccessful reply shows the server's msg when it is
                // non-empty, and the generic network-error text otherwise.
                if (info == null || !info.isSucc()) {
                    String msg;
                    if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                        msg = info.msg;
                    } else {
                        msg = "网络错误，跳转失败";
                    }
                    ToastUtil.showShort(msg);
                } else {
                    // The login requirement is checked before the limit page, and the category
                    // opens only when neither applies.
                    if (info.isNeedJumpLogin()) {
                        Navigator.requireLogin(context);
                    } else if (info.isNeedOpenLimitPage()) {
                        Navigator.openAuthenticationLimitTip(context, info);
                    } else {
                        openCategory(category);
                    }
                }
            }
        };
        // Nothing is requested or delivered until the subscriber is attached; callbacks are
        // dispatched through the default executor.
        dataSource.subscribe(subscriber, ExecutorFactory.getDefaultExecutor());
    }

    private void bindCategoryItem(View view, final TopicCategory category)
    {
        // Rows with categoryID 0 or getType() 3 hide both sections and the tag splitter, which
        // leaves an empty row with no click handling.
        if (category.categoryID == 0 || category.getType() == 3) {
            view.findViewById(R.id.rly_tag).setVisibility(View.GONE);
            view.findViewById(R.id.split_class_tag).setVisibility(View.GONE);
            view.findViewById(R.id.rly_class).setVisibility(View.GONE);
            return;
        }

        // Every section is reset explicitly because a recycled convertView may last have been
        // bound as a tag row.
        view.findViewById(R.id.rly_tag).setVisibility(View.GONE);
        view.findViewById(R.id.split_class_tag).setVisibility(View.GONE);
        view.findViewById(R.id.rly_class).setVisibility(View.VISIBLE);
        view.findViewById(R.id.split_class).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.title)).setText(category.title);
        ((TextView) view.findViewById(R.id.description)).setText(category.description);

        PaintView paintView = view.findViewById(R.id.icon);
        // The icon's corner radius is 6dp, converted to pixels for the current display.
        Navigator.loadAvatar(paintView, category.icon, Navigator.dipToPx(context, 6));

        ImageView iconView = view.findViewById(R.id.iv_tu);
        // Only isGood == 1 shows the iv_tu badge; every other value hides it, so a recycled row
        // never keeps a stale badge.
        if (category.isGood == 1) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // With clicks enabled, btn_info is hidden and a tap runs the access check instead of
        // navigating directly.
        if (clickEnabled) {
            view.findViewById(R.id.btn_info).setVisibility(View.GONE);
            view.findViewById(R.id.rly_class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkCategoryAccess(category);
                }
            });
        }
    }

    /**
     * Tag rows show only tag_title and hide the category section with its splitter.
     */
    private void bindTagItem(View view, TopicCategory category)
    {
        view.findViewById(R.id.rly_tag).setVisibility(View.VISIBLE);
        view.findViewById(R.id.split_class_tag).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rly_class).setVisibility(View.GONE);
        view.findViewById(R.id.split_class).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tag_title)).setText(category.title);
    }

    @Override
    public void applyTheme(ListViewColorSetter setter)
    {
        // Theme attributes are mapped to the row's view ids so the colorful setter can restyle
        // rows when the theme changes.
        setter.backgroundColor(R.id.rly_tag, R.attr.backgroundDim)
                .textColor(R.id.title, android.R.attr.textColorPrimary)
                .textColor(R.id.tag_title, android.R.attr.textColorSecondary)
                .textColor(R.id.description, android.R.attr.textColorSecondary)
                .brightness(R.id.icon, R.attr.valBrightness)
                .brightness(R.id.iv_tu, R.attr.valBrightness)
                .backgroundColor(R.id.split_class_tag, R.attr.splitColorDim)
                .backgroundColor(R.id.split_class, R.attr.splitColor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        // The cast requires every item to be a TopicCategory, even though the adapter is typed to
        // Object.
        TopicCategory category = (TopicCategory) getItem(position);
        if (TYPE_CATEGORY == category.type) {
            bindTagItem(view, category);
        } else {
            bindCategoryItem(view, category);
        }

        return view;
    }
}
