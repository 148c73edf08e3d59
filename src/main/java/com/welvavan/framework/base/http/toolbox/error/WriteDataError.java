/*
 * Local file error for failing to write data to a file, identified by error id 40.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 写入文件失败的异常
 */
public class WriteDataError extends LocalFileError {

    public WriteDataError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return 40;
    }

}
