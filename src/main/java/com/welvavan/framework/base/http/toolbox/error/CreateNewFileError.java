/*
 * Local file error for failing to create a new file, identified by error id 44.
 */
package com.welvavan.framework.base.http.toolbox.error;

/**
 * 创建新文件失败
 */
public class CreateNewFileError extends LocalFileError {

    public CreateNewFileError(Throwable cause) {
        super(cause);
    }

    @Override
    public int getErrorId() {
        return 44;
    }

}
