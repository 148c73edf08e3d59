package com.welvavan.http.other;

/**
 * Image upload of the publish screens; the same upload as UploadImageRequest.
 */
public class ImageUploadRequest extends UploadImageRequest {

    public ImageUploadRequest() {
    }

    public ImageUploadRequest(int useType) {
        super(useType);
    }
}
