package com.welvavan.resource.statistics;

/**
 * 统计上报监听回调
 */
public interface StatisticsEventListener {

    /**
     * 统计上报事件
     *
     * @param event 事件ID
     * @param data  事件数据
     */
    void onEvent(int event, Object... data);
}
