/*
 * Declares a single no-argument refresh method that implementing classes must provide.
 */
package com.welvavan.ui.home;

/**
 * 支持刷新接口
 */
public interface Refreshable {

    void refresh();
}
