/*
 * Local file error for a file that does not exist, identified by error id 41.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 没有此文件
 */
public class FileNotFoundError extends LocalFileError {

    public FileNotFoundError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return 41;
    }

}
