/*
 * Shows a recommendation popup whose cover image opens a target screen chosen by the item's link
 * type. The constructor inflates and wires every view at once, so the item must already be set
 * when setupViews runs. adjustSize sizes the cover from the screen width and the item's image
 * ratio before the image loads. Tapping the cover runs openLink, which navigates and then reports
 * the click for the item's id, after which the dialog closes; the close icon only dismisses.
 */
package com.welvavan.ui.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionDetailParameter;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.BookRecommendInfo;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.statistics.StatEventKeys;
import com.welvavan.utils.ThemeUtils;

/**
 * 推荐弹窗
 */
public class BookRecommendDialog extends Dialog {

    /**
     * Kept for screen measurement in adjustSize and as the navigation context in openLink.
     */
    private Context context;
    private BookRecommendInfo.BookRecommendItem item;

    private RelativeLayout container;
    private PaintView cover;
    private ImageView closeButton;

    public BookRecommendDialog(@NonNull Context context, @NonNull BookRecommendInfo.BookRecommendItem item) {
        super(context, com.simple.colorful.ThemeUtils.getDialogTheme());
        this.context = context;
        // Checked before assignment because setupViews, adjustSize and openLink all read the
        // item's fields with no null guard.
        Preconditions.checkNotNull(item);
        this.item = item;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_recommend_app_book);
        container = findViewById(R.id.rly_cover_container);
        cover = findViewById(R.id.pv_book_cover);
        adjustSize();
        // The placeholder drawable follows day or night mode so the empty cover matches the active
        // theme while item.image loads.
        cover.setImageUri(UriUtils.parseUri(item.image))
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation and the click report happen first; the dialog then closes whether or
                // not the link type led anywhere.
                openLink();
                dismiss();
            }
        });
        closeButton = findViewById(R.id.iv_book_close);
        // Only night mode tints the close icon's drawable; day mode keeps it as inflated.
        if (com.simple.colorful.ThemeUtils.isNightMode()) {
            ThemeUtils.tintDrawable(closeButton.getContext(), closeButton.getDrawable());
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void adjustSize() {
        // The cover takes 70% of the screen width, its height is that width times imageRatio, and
        // the container adds 68dp on each axis; the int casts truncate. Example: a 1080 px screen,
        // ratio 1.5 and density 3 give a 756×1134 cover inside a 960×1338 container.
        int coverWidth = (int) (DisplayUtils.screenWidth(context) * 0.7f);
        int coverHeight = (int) (coverWidth * item.imageRatio);
        int containerWidth = coverWidth + DisplayUtils.dpToPx(context, 68);
        int containerHeight = coverHeight + DisplayUtils.dpToPx(context, 68);
        // The existing LayoutParams objects are edited in place with no setLayoutParams call,
        // which relies on this running before the dialog's first layout pass, as it does from the
        // constructor.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = containerWidth;
        lp.height = containerHeight;
        lp = cover.getLayoutParams();
        lp.width = coverWidth;
        lp.height = coverHeight;
    }

    private void openLink() {
        BookRecommendInfo.BookRecommendItem item = this.item;

        long id;
        // Types 1 to 5 need a numeric id in linkValue, and a value that fails Long parsing is
        // caught so nothing opens. Types 6 and 7 pass linkValue on as a URL, and any other type
        // opens nothing. Types 2 and 3 open the same topic detail and differ only in the boolean
        // flag.
        switch (item.linkType) {
            case 1:
                try {
                    id = Long.valueOf(item.linkValue);
                    // The resource page launch is tagged with the home statistics key, the
                    // "page_recommend_dialog" download page and book channel 1.
                    ResourceActivityParameter parameter = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(id).setTongjiPage(StatEventKeys.homeVariantKey)
                            .setDownloadStatisticPage("page_recommend_dialog").setBookChannel(1).build();
                    Navigator.openResourceActivity(context, parameter);
                } catch (NumberFormatException e) {
                }
                break;
            case 2:
                try {
                    id = Long.valueOf(item.linkValue);
                    Navigator.openTopicDetail(context, id, false);
                } catch (NumberFormatException e) {
                }
                break;
            case 3:
                try {
                    id = Long.valueOf(item.linkValue);
                    Navigator.openTopicDetail(context, id, true);
                } catch (NumberFormatException e) {
                }
                break;
            case 4:
                try {
                    id = Long.valueOf(item.linkValue);
                    ActionDetailParameter parameter = ActionDetailParameter.Builder.create()
                            .setActionId(id).setAppBookChannel(1).build();
                    Navigator.openActionDetailWithParam(context, parameter);
                } catch (NumberFormatException e) {
                }
                break;
            case 5:
                try {
                    id = Long.valueOf(item.linkValue);
                    NewsDetailParameter parameter = NewsDetailParameter.NewsDetailParameterBuilder.create()
                            .setNewsId(id).setDownloadStatisticPage("page_news_detail")
                            .setDownloadStatisticPagepath("首页弹窗推荐").build();
                    Navigator.openNewsDetail(context, parameter);
                } catch (NumberFormatException e) {
                }
                break;
            case 6:
                Navigator.openBrowser(context, item.linkValue, null);
                break;
            case 7:
                Navigator.openUrl(context, item.linkValue);
                break;
            default:
                break;
        }
        // Sent after the switch, so the click is counted for every link type, including unknown
        // types and ids that failed to parse.
        ResourceRequester.getInstance().reportDialogClick(this.item.id);
    }
}
