package com.welvavan.framework.base.exception;

// SKELETON
public class NetworkException extends Exception {
}
