package com.welvavan.module.topic;

public class VideoSoConfig {
}
