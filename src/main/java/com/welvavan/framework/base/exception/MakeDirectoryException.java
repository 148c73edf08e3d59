package com.welvavan.framework.base.exception;

// 建立目录失败异常
public class MakeDirectoryException extends LocalFileException {}
