package com.welvavan.http.other;

public class UploadFileRequest {
}
