package com.welvavan.module;

public class SubscribeResourceInfo {
}
