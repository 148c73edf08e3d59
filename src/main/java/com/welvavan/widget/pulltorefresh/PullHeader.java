package com.welvavan.widget.pulltorefresh;

/**
 * 刷新view必须继承的interface
 *
 */
public interface PullHeader
{
    /**
     * 显示一个单纯下拉刷新的状态 下拉之后处于停留的时候
     */
    public void pullToRefreshImpl();

    /**
     * 显示一个释放即可刷新的状态
     */
    public void releaseToRefreshImpl();

    /**
     * 当数据正在刷新的时候的状态
     */
    public void refreshingImpl();

    /**
     * 数据刷新完成之后的状态
     */
    public void resetImpl();

    /**
     * 返回当前的滚动基准位置 <br>
     * 此偏移值将用于平滑滚动的起点
     *
     * @return
     */
    public int getCurrentScroll();

    /**
     * 返回头部的内容的高度
     *
     * @return
     */
    public int getContentHeight();

    /**
     * 设置头部的偏移值
     *
     * @param offset
     */
    public void setScrollOffset(int offset);
}
