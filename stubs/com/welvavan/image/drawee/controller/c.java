// Stand-in for an outside image pipeline that no registry serves under these names:
// the listener of a drawee controller (a = submit, b = failure, c = release, d = final image set,
// e = progress, f = intermediate image set, g = intermediate failure).
package com.welvavan.image.drawee.controller;

import android.graphics.drawable.Animatable;

public interface c {

    void a(String id, Object callerContext);

    void b(String id, Throwable throwable);

    void c(String id);

    void d(String id, Object imageInfo, Animatable animatable);

    void e(String id, float progress);

    void f(String id, Object imageInfo);

    void g(String id, Throwable throwable);
}
