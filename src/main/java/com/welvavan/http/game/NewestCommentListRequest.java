package com.welvavan.http.game;

public class NewestCommentListRequest {
}
