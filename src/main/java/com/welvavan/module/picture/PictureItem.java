package com.welvavan.module.picture;

public class PictureItem {
}
