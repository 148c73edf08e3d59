package com.welvavan.http.other;

/**
 * Video upload of the publish screens; the same upload as UploadVideoRequest.
 */
public class VideoUploadRequest extends UploadVideoRequest {
}
