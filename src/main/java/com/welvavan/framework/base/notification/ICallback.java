/*
 * Callback contract: the implementer receives a command id plus any number of arguments.
 */
package com.welvavan.framework.base.notification;

/**
 * 回调接口
 */
public interface ICallback {

    void callback(int cmdID, Object... param);
}
