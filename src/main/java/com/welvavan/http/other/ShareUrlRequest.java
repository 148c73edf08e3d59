package com.welvavan.http.other;

public class ShareUrlRequest {
}
