/*
 * A multipart part that carries a File besides its key and value; MultipartRequestBuilder.addPart
 * stores the file name as the value.
 */
package com.welvavan.http.request;

import java.io.File;

public class MultipartFile extends Query
{
    final File file;

    public MultipartFile(String key, String value, File file)
    {
        super(key, value);
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public String toString()
    {
        return "MultipartFile{" +
                "mFile=" + file + "} " + super.toString();
    }
}
