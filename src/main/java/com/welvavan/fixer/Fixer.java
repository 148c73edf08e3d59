package com.welvavan.fixer;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 通用Fixer接口
 */
public interface Fixer {
    /**
     * 初始化Fixer
     * @param application 应用程序对象
     */
    Fixer init(@NonNull Application application);

    /**
     * 启动Fixer
     */
    void start();
}
