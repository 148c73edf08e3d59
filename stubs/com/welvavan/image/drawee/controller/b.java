// Stand-in for an outside image pipeline that no registry serves under these names:
// a controller listener that ignores every call; subclasses override what they need.
package com.welvavan.image.drawee.controller;

import android.graphics.drawable.Animatable;

public class b implements c {

    @Override
    public void a(String id, Object callerContext) {
    }

    @Override
    public void b(String id, Throwable throwable) {
    }

    @Override
    public void c(String id) {
    }

    @Override
    public void d(String id, Object imageInfo, Animatable animatable) {
    }

    @Override
    public void e(String id, float progress) {
    }

    @Override
    public void f(String id, Object imageInfo) {
    }

    @Override
    public void g(String id, Throwable throwable) {
    }
}
