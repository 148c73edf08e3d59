package com.welvavan.module.picture;

public class PictureBucket {
}
