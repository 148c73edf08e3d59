package com.welvavan.module.weixin;

public class WXTokenInfo {
}
