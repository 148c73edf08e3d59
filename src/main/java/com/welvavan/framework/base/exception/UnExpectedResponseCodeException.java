package com.welvavan.framework.base.exception;

// SKELETON
public class UnExpectedResponseCodeException extends NetworkException {
}
