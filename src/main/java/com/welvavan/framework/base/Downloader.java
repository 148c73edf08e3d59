package com.welvavan.framework.base;

// SKELETON
public class Downloader {
}
