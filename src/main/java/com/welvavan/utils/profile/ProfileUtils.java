package com.welvavan.utils.profile;

// SKELETON (being written)
@NotWrittenYet
public class ProfileUtils {

}
