package com.welvavan.module;

public class ProfileDbInfo {
}
