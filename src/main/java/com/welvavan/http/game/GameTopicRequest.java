package com.welvavan.http.game;

public class GameTopicRequest {
}
