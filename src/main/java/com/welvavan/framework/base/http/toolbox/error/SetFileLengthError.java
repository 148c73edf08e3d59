/*
 * Local file error for failing to set a file's length, identified by error id 45.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 在设置文件长度时发生错误
 */
public class SetFileLengthError extends LocalFileError {

    public SetFileLengthError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return 45;
    }

}
