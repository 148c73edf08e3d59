package com.welvavan.data.profile;

public class ProfileInfo {
}
