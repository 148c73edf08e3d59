package com.welvavan.http.profile;

public class ProductListRequest {
}
