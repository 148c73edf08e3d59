/*
 * A list row that shows one forum topic in one of two variants from the same inflated layout, a
 * text-only block or a block with a thumbnail, and hides the other. bindData picks the picture
 * variant when the topic has a non-null first image, a voice string, or images parsed from its
 * detail. Either variant fills in nick, time, hit and comment counts, title and body. bindData
 * then installs a click listener that records statistics and opens the topic detail. buildTheme
 * lists the views and theme attributes the theme switcher recolors for both variants.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.utils.PostContentUtils;
import com.welvavan.utils.TextLimitUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.utils.TopicTitleUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Statistics;
import com.simple.colorful.ThemeView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class BbsTitle extends LinearLayout implements ThemeView
{

	private Context context;
	/**
	 * Compared against the measured title width at the end of bindPicItem; nothing in this class
	 * assigns it, so it stays at its initial 0.
	 */
	private int mTitleMaxWidth = 0;
	
	public BbsTitle(Context context)
	{
		super(context);
		this.context = context;
		// Inflating with this row as the root lets every findViewById call below search the
		// inflated children directly.
		LayoutInflater.from(context).inflate(BbsResources.layout.listitem_topic_other_simple, this);
	}

	public void bindData(final TopicItem data)
	{
		// Because && binds tighter than ||, the first test is "image list non-empty and its first
		// entry non-null"; any one of the three tests selects the picture variant, and the last
		// one parses the detail text on every bind that reaches it.
		if (!StringUtils.isEmptyList(data.getImages()) && data.getImages().get(0) != null 
				|| !StringUtils.isEmpty(data.getVoice()) 
				|| !StringUtils.isEmptyList(PostContentUtils.parseImages(data.getDetail()))) {
			bindPicItem(data);
		} else {
			bindSimpleItem(data);
		}
		// The listener is replaced on each bind and captures the current data, so a reused row
		// always opens the topic it shows now.
		findViewById(BbsResources.id.ly_topic_other).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Statistics.getInstance().countTopicClick();
				
				Statistics.getInstance().sendEvent("click_bbs_recommend_topic");
				
				// A non-empty voice string marks the topic as a video for the detail screen, the
				// same test bindPicItem uses to show the video tag.
				boolean isTopicVideo = false;
				if (data != null && !StringUtils.isEmpty(data.getVoice())) {
					isTopicVideo = true;
				}
				AdNavigator.startTopicDetail(context, data.getPostID(), isTopicVideo);
				
				// Topics without a category are recorded with category ID 0.
				if(null != data && null != data.getCategory()){
					Statistics.getInstance().recordCategory(data.getCategory().getCategoryID());
				} else {
					Statistics.getInstance().recordCategory(0L);
				}
			}
		});
		
	}
	
	private void bindSimpleItem(TopicItem data)
	{		
		findViewById(BbsResources.id.topic_w).setVisibility(View.VISIBLE);
		findViewById(BbsResources.id.topic_pic).setVisibility(View.GONE);
		// The divider shows only when getLine() is exactly 1; any other value hides it.
		if (data.getLine() == 1) {
			findViewById(BbsResources.id.topicListLine).setVisibility(View.VISIBLE);
		} else {
			findViewById(BbsResources.id.topicListLine).setVisibility(View.GONE);
		}

		setTag(data.getPostID());
		TextView tv = (EmojiTextView)findViewById(BbsResources.id.nick_w);
		// The nickname passes through TextLimitUtils.limitLength with a limit of 4 before display.
		String nickname = TextLimitUtils.limitLength(data.getUserInfo().nick, 4);
		tv.setText(nickname);

		tv = (TextView)findViewById(BbsResources.id.publish_time_w);
		tv.setText(TimeUtils.formatTime(data.getActiveTime()));

		tv = (TextView)findViewById(BbsResources.id.hit_num_w);
		tv.setText(Long.toString(data.getHit()));

		tv = (TextView)findViewById(BbsResources.id.comment_num_w);
		tv.setText(Long.toString(data.getCommentCount()));

		tv = (EmojiTextView)findViewById(BbsResources.id.title_w);
		tv.setText(TopicTitleUtils.buildTitle(context, data));

		tv = (EmojiTextView)findViewById(BbsResources.id.tv_content_w);
		// A getRich() of 0 shows the detail as stored; any other value shows the text
		// PostContentUtils.parseText extracts from it.
		tv.setText((data.getRich() == 0 ? data.getDetail() : PostContentUtils.parseText(data.getDetail())));
	}
	
	private void bindPicItem(TopicItem data)
	{
		findViewById(BbsResources.id.topic_pic).setVisibility(View.VISIBLE);
		findViewById(BbsResources.id.topic_w).setVisibility(View.GONE);
		if (data.getLine() == 1) {
			findViewById(BbsResources.id.topicListLine).setVisibility(View.VISIBLE);
		} else {
			findViewById(BbsResources.id.topicListLine).setVisibility(View.GONE);
		}

		setTag(data.getPostID());
		
		PaintView iv_pic = (PaintView)findViewById(BbsResources.id.iv_pic);
		TextView tv_pic = (TextView)findViewById(BbsResources.id.tv_pic);
		ImageView iv_video_tag = (ImageView)findViewById(BbsResources.id.iv_video_tag);
		// A voice string takes precedence over images: the thumbnail comes from the parsed video
		// info, the count label is hidden, and if convertFromString returns null the image view is
		// left untouched.
		if (!StringUtils.isEmpty(data.getVoice())) {
			tv_pic.setVisibility(View.GONE);
			iv_video_tag.setVisibility(View.VISIBLE);
			VideoInfo videoInfo = VideoInfo.convertFromString(data.getVoice());
			if (videoInfo != null) {
				AdNavigator.loadRoundImage(iv_pic, videoInfo.imgurl, (float)DensityUtils.dipToPx(context, 3));
			}
		} else {
			tv_pic.setVisibility(View.GONE);
			iv_video_tag.setVisibility(View.GONE);
			
			// Worked example: three entries in getImages() give picNum 3, so the label reads "3"
			// followed by the suffix character; a single image leaves the label hidden.
			int picNum = 0;
			if(!StringUtils.isEmptyList(data.getImages())){
				picNum = data.getImages().size();
				AdNavigator.loadRoundImage(iv_pic, data.getImages().get(0), (float)DensityUtils.dipToPx(context, 3));
			}else if(data.getRich() == 1) {
				ArrayList<ImageInfo> richImages = PostContentUtils.parseImages(data.getDetail());
				iv_pic.setPlaceholderResId(ThemeUtils.isDayMode() ? 
					BbsResources.drawable.place_holder_normal : 
					BbsResources.drawable.place_holder_night_normal)
					.applyScaleType(ImageView.ScaleType.CENTER_CROP)
					.setImageUri(ImageUrlUtils.parseUri(richImages.get(0).url)).loadImage();
				picNum = richImages.size();
			}
			// The count label appears only for two or more pictures; for zero or one it stays
			// hidden.
			if (picNum > 1) {
				tv_pic.setVisibility(View.VISIBLE);
				tv_pic.setText(String.valueOf(picNum) + "\u56fe");
			}
		}
		
		TextView tv = (EmojiTextView)findViewById(BbsResources.id.nick);
		String nickname = TextLimitUtils.limitLength(data.getUserInfo().nick, 4);
		tv.setText(nickname);

		tv = (TextView)findViewById(BbsResources.id.publish_time);
		tv.setText(TimeUtils.formatTime(data.getActiveTime()));

		tv = (TextView)findViewById(BbsResources.id.hit_num);
		tv.setText(Long.toString(data.getHit()));

		tv = (TextView)findViewById(BbsResources.id.comment_num);
		tv.setText(Long.toString(data.getCommentCount()));

		tv = (EmojiTextView)findViewById(BbsResources.id.title);
		tv.setText(TopicTitleUtils.buildTitle(context, data));

		EmojiTextView tv_content = (EmojiTextView)findViewById(BbsResources.id.tv_content);
		EmojiTextView tv_content2 = (EmojiTextView)findViewById(BbsResources.id.tv_content2);
		
		// Both content views get the same text so the width test below only has to toggle
		// visibility.
		String content =(data.getRich() == 0 ? data.getDetail() : PostContentUtils.parseText(data.getDetail()));
		tv_content.setText(content);
		tv_content2.setText(content);

		// Choose which content view to show from the measured title width
		TextPaint paint = tv.getPaint();
		int titleLen = (int)paint.measureText(tv.getText().toString());
		// With mTitleMaxWidth at 0, any title measuring more than 0 pixels shows tv_content, and
		// only a title measuring 0 pixels, such as an empty one, shows tv_content2.
		if (titleLen > mTitleMaxWidth) {
			tv_content.setVisibility(View.VISIBLE);
			tv_content2.setVisibility(View.GONE);
		} else {
			tv_content.setVisibility(View.GONE);
			tv_content2.setVisibility(View.VISIBLE);
		}
	}

	public void refreshTheme()
	{

	}

	@Override
	public com.simple.colorful.ThemeSwitcher.Builder buildTheme(com.simple.colorful.ThemeSwitcher.Builder builder)
	{
		// Entries cover views from both the text and picture variants, so a theme switch restyles
		// whichever one is visible; the thumbnail gets a brightness attribute instead of a color.
		builder.background(BbsResources.id.topic_w, BbsResources.attr.listSelector).background(BbsResources.id.topic_pic, BbsResources.attr.listSelector)
				.textColor(BbsResources.id.title_w, BbsResources.attr.topicListTitleNormalColor)
				.textColor(BbsResources.id.tv_content_w, BbsResources.attr.topicListDescNormalColor)
				.textColor(BbsResources.id.hit_num_w, BbsResources.attr.topicListHitNormalColor)
				.textColor(BbsResources.id.comment_num_w, BbsResources.attr.topicListHitNormalColor)
				.compoundDrawable(BbsResources.id.hit_num_w, BbsResources.attr.drawableViewCount, 1)
				.compoundDrawable(BbsResources.id.comment_num_w, BbsResources.attr.drawableCommentCount, 1)
				.textColor(BbsResources.id.title, BbsResources.attr.topicListTitleNormalColor)
				.textColor(BbsResources.id.tv_content, BbsResources.attr.topicListDescNormalColor)
				.textColor(BbsResources.id.hit_num, BbsResources.attr.topicListHitNormalColor)
				.textColor(BbsResources.id.comment_num, BbsResources.attr.topicListHitNormalColor)
				.compoundDrawable(BbsResources.id.hit_num, BbsResources.attr.drawableViewCount, 1)
				.compoundDrawable(BbsResources.id.comment_num, BbsResources.attr.drawableCommentCount, 1)
				.backgroundColor(BbsResources.id.item_split_other, BbsResources.attr.splitColor)
				.brightness(BbsResources.id.iv_pic, BbsResources.attr.valBrightness);
		return builder;
	}

}
