/*
 * Integer codes that tag which kind of data a callback result carries, grouped in a nested
 * interface so callers can compare a received code against named constants.
 */
package com.welvavan.module;

/**
 * Http请求服务的相关配置
 */
public class HttpService
{
	// 回调消息
	public interface CallbackMessage
	{
		/**
		 * Each constant holds a distinct value from 1 to 18, though they are not declared in
		 * numeric order, so a new code needs a value not used anywhere in this interface.
		 */
		public final static int GAME_DETAIL_DATA = 2;
		public final static int GAME_RECOMMEND_DATA = 3;
		public final static int GAME_DETAIL_SPEC_DATA = 4;
		public final static int GAME_DETAIL_TOOLS_DATA = 5;
		public final static int GAME_CATEGORY_DATA = 10;
		public final static int GAME_SPEC_DATA = 1;
		// 专区相关数据
		public final static int SPECIAL_ZONE_ONE = 6;
		public final static int SPECIAL_ZONE_TWO = 7;
		public final static int SPECIAL_ZONE_THREE_ITEM = 8;
		public final static int SPECIAL_ZONE_FOUR = 9;
		public final static int SPECIAL_ZONE_DIALOG_LIST = 12;
		public final static int SPECIAL_ZONE_THREE_TABS = 11;
		public final static int SPECIAL_DETAIL_LIST = 13;
		public final static int NEST_ONE = 14;
		public final static int NEST_TWO = 15;
		public final static int BBS_CLASS_DATA = 16;

		public final static int PHOTO_WALL = 17;
		public final static int PHOTO_INFOS = 18;
	}
}
