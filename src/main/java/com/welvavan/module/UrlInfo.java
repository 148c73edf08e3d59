package com.welvavan.module;

public class UrlInfo {
}
