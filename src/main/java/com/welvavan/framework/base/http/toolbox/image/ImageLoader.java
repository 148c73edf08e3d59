package com.welvavan.framework.base.http.toolbox.image;

// SKELETON
public class ImageLoader {
}
