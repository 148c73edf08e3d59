package com.welvavan.utils.jsbridge.fetch;

/**
 * 处理器ID, 由JS通道填入处理器调用ID,用于寻找实现类
 */

public class ProcessorIds {
	/*---内嵌浏览器*/
	public static final int INLINE_BROWSER = 1;

	/*---话题详情*/
	public static final int RECOMMEND_TOPIC_DETAIL = 2;

	/*---话题列表*/
	public static final int RECOMMEND_TOPIC_LIST = 3;

	/*---视频列表*/
	public static final int RECOMMEND_VIDEO_LIST = 4;

	/*---自动播放的image*/
	public static final int OPEN_SINGLE_PICTURE_DETAIL = 5;

	/*---图片列表*/
	public static final int RECOMMEND_IMAGE_LIST = 6;

	/*---游戏分类*/
	public static final int CATEGORY_LIST = 7;

	/*---网页直接下载*/
	public static final int ACTION_GAME_DOWNLOAD = 8;

	/*---网页UI同步*/
	public static final int ACTION_GAME_STATE = 9;

	/*---发布一个愿望帖*/
	public static final int PUBLISH_WISH = 10;

	/*---发布一个原创帖*/
	public static final int PUBLISH_TOPIC = 11;

	/*---游戏详情页*/
	public static final int GAME_DETAIL = 12;

	/*---用户详情*/
	public static final int PROFILE_DETAIL = 13;

	/*---H5 应用中心*/
	public static final int APP_BROWSER = 14;

	/*---游戏资源列表*/
	public static final int GAME_RESOURCE = 15;
}
