/*
 * Local file error for failing to seek within a file, identified by error id 43.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * seek到指定位置时发生该错误
 */
public class SeekFileError extends LocalFileError {

    public SeekFileError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return 43;
    }

}
