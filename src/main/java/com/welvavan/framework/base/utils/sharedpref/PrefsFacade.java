package com.welvavan.framework.base.utils.sharedpref;

// SKELETON
public class PrefsFacade {
}
