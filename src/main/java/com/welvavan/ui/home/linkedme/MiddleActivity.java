/*
 * Routes an incoming deep link to a screen inside the app, then closes this activity. It reads the
 * link properties from the intent and looks up a "JumpActivity" name in their control parameters.
 * If home is not yet created, it opens home first. Then it parses the matching ID parameter and
 * launches the chosen detail screen.
 */
package com.welvavan.ui.home.linkedme;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;

public class MiddleActivity extends Activity
{
	private static final String TAG = "MiddleActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinkProperties lp = null;

		if (getIntent() != null)
		{
			lp = (LinkProperties) getIntent().getParcelableExtra("lmLinkProperties");
		}

		// With no link properties, nothing is opened and the activity just finishes.
		if (lp != null)
		{
			Logger.i(TAG, "linkedme start...");
			HashMap<String, String> control = lp.getControlParams();
			String jumpActivity = control.get("JumpActivity");
			
			if(CollectionUtils.isNullOrEmpty(jumpActivity) == false){
				Logger.i(TAG, "linkedme jump activity is " + jumpActivity);
				
				try
				{
					Context app = AppContext.getInstance().getAppContext();
					// Home is opened from the application context whenever the name is non-empty,
					// even if the name matches no branch below or an ID later fails to parse.
					if(HTApplication.isHomeCreated() == false){
						ActivityLauncher.openHomeClearTop(app);
					}
										
					if(jumpActivity.equals("ActionDetailActivity")){ //打开活动详情
						String act_id = control.get("ActionID");
						if(CollectionUtils.isNullOrEmpty(act_id) == false){
							ActivityLauncher.openActionDetailDefault(this, Long.parseLong(act_id), false);
						}
					}else if(jumpActivity.equals("TopicDetailActivity")){ // 打开帖子详情
						String topic_id = control.get("TopicID");
						String isVideo = control.get("isVideo");
						boolean topic_isVideo = false;
						if(CollectionUtils.isNullOrEmpty(isVideo) == false){
							// Only "1" sets the video flag; for example "0" or "2" give false, and
							// "yes" throws.
							topic_isVideo = (1 == Integer.parseInt(isVideo)) ? true : false;
						}
						
						if(CollectionUtils.isNullOrEmpty(topic_id) == false){
							ActivityLauncher.openTopicDetailFromNotification(this, Long.parseLong(topic_id), true, topic_isVideo);
						}
					}else if(jumpActivity.equals("NewsDetailActivity")){ //打开资讯详情
						String news_id = control.get("NewsID");
						if(CollectionUtils.isNullOrEmpty(news_id) == false){
							ActivityLauncher.openNewsDetail(this, Long.parseLong(news_id));
						}
					}else if(jumpActivity.equals("ResourceCuzActivity")){ //打开资源详情
						String gameId = control.get("GameID");
						if(CollectionUtils.isNullOrEmpty(gameId) == false){
							ActivityLauncher.openGameResource(this, Long.parseLong(gameId));
						}
					}
				}
				catch (NumberFormatException e)
				{
					// A non-numeric ID or isVideo value ends up here: it is logged and no detail
					// screen opens.
					Logger.e(TAG, "have a number format exception is " + e);
				}
			}
		}
		
		// Runs on every path, so this activity never stays on screen.
		finish();
	}
}
