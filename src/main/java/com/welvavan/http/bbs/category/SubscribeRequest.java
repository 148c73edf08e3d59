package com.welvavan.http.bbs.category;

public class SubscribeRequest {
}
