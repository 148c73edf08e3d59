// Stand-in for an outside image pipeline that no registry serves under these names:
// told when each pipeline request starts, succeeds or fails.
package com.welvavan.image.pipeline.listener;

import com.welvavan.image.pipeline.request.ImageRequest;

public interface RequestListener {

    void onRequestStart(ImageRequest request, Object callerContext, String requestId);

    void onRequestSuccess(ImageRequest request, String requestId);

    void onRequestFailure(ImageRequest request, String requestId, Throwable throwable);
}
