package com.welvavan.module.area;

public class ResourceDetail {
}
