package com.welvavan.gametools.ui.game;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.data.game.GameDownUrl;
import com.welvavan.gametools.api.data.crack.GameDetailItem;
import com.welvavan.gametools.utils.download.DownloadManager;
import com.welvavan.gametools.widget.NetImageView;
import com.welvavan.gametools.widget.ScrollViewExtend;

/**
 * The game detail's information page: version, language, category, the crack notes, the
 * description, screenshots and a download button for the first download url.
 */
class GameInfoPage extends LinearLayout {

	private final Activity activity;
	private final TextView infoText;
	private final TextView descText;
	private final LinearLayout images;
	private final Button downloadButton;
	private ScrollViewExtend parentView;
	private View parentHeader;

	GameInfoPage(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
		infoText = new TextView(activity);
		descText = new TextView(activity);
		images = new LinearLayout(activity);
		downloadButton = new Button(activity);
		downloadButton.setText("下载");
		downloadButton.setVisibility(GONE);
		addView(infoText);
		addView(descText);
		addView(images);
		addView(downloadButton);
	}

	public void setParentView(ScrollViewExtend parentView) {
		this.parentView = parentView;
	}

	public void setParentHeader(View parentHeader) {
		this.parentHeader = parentHeader;
	}

	public void setData(final GameDetailItem detail) {
		infoText.setText("版本：" + detail.getVersion() + "\n语言：" + detail.getLanguage()
				+ "\n分类：" + detail.getCategoryName() + "\n" + detail.getCrackDesc());
		descText.setText(detail.getDesc());
		images.removeAllViews();
		int size = (int) (120 * getResources().getDisplayMetrics().density);
		for (String url : detail.getImageUrls()) {
			NetImageView image = new NetImageView(activity);
			image.setImageUrl(url);
			images.addView(image, new LayoutParams(size, size * 16 / 9));
		}
		if (detail.getDownUrls().isEmpty()) {
			downloadButton.setVisibility(GONE);
			return;
		}
		final GameDownUrl downUrl = detail.getDownUrls().get(0);
		downloadButton.setVisibility(VISIBLE);
		downloadButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadManager.AddTask(downUrl.getUrl(), "android.welvavan.download", detail.getPackName()).startDownload();
				Toast.makeText(activity, "开始下载 " + detail.getTitle(), Toast.LENGTH_SHORT).show();
			}
		});
		if (parentView != null && parentHeader != null) {
			parentView.scrollTo(0, 0);
		}
	}
}
