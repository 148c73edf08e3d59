/*
 * Maps the two kinds of post to CommentType codes and back.
 */
package com.welvavan.data.topic;

import com.welvavan.data.CommentType;

/***
 *         帖子的类型
 */
public enum TopicType {

	GAME(CommentType.GAME_TOPIC.value), TOOL(CommentType.TOOL_TOPIC.value);

	public final int value;

	TopicType(int value) {
		this.value = value;
	}

	/**
	 * Any value other than TOOL's code, including unknown ones, falls back to GAME.
	 */
	public static TopicType fromValue(int value) {
		if (value == TOOL.value) {
			return TOOL;
		}

		return GAME;
	}
}
