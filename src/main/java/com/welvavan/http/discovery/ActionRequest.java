package com.welvavan.http.discovery;

public class ActionRequest {
}
