package com.welvavan.http.bbs.topic;

public class CheckFavoriteRequest {
}
