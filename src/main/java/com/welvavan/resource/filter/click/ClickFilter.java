/*
 * One click check: accept returns true to let the click through and false to stop it.
 */
package com.welvavan.resource.filter.click;

import androidx.annotation.NonNull;

import com.welvavan.resource.filter.FilterArgs;

// 点击事件结果，筛选拦截器
public interface ClickFilter<V extends FilterArgs>{
    boolean accept(@NonNull V v);
}
