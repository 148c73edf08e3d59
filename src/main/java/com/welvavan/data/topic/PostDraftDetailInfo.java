package com.welvavan.data.topic;

public class PostDraftDetailInfo {
}
