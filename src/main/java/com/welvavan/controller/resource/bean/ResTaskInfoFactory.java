package com.welvavan.controller.resource.bean;

/**
 * Makes empty tasks for the caller to fill in.
 */
public class ResTaskInfoFactory {

    private ResTaskInfoFactory() {
    }

    public static ResTaskInfo create() {
        return new ResTaskInfo();
    }
}
