/*
 * Maps numeric comment types to constants; fromValue returns GAME_TOPIC for 2, TOOL_TOPIC for 3,
 * and GAME for any other number, including unknown ones.
 */
package com.welvavan.data;

public enum CommentType {

    GAME(1),
    GAME_TOPIC(2),
    TOOL_TOPIC(3);

    public final int value;
    CommentType(int value) {
        this.value = value;
    }

    public static CommentType fromValue(int value) {
        if (value == GAME_TOPIC.value) return GAME_TOPIC;
        if (value == TOOL_TOPIC.value) return TOOL_TOPIC;
        return GAME;
    }
}
