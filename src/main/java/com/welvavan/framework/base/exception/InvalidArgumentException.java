package com.welvavan.framework.base.exception;

// SKELETON
public class InvalidArgumentException extends Exception {
}
