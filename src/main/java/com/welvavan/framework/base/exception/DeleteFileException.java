package com.welvavan.framework.base.exception;

// 删除文件失败异常
public class DeleteFileException extends LocalFileException {}
