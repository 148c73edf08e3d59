package com.welvavan.module.profile;

public class ProfileSpaceStyle {
}
