package com.welvavan.data.topic;

public class CommentItem {
}
