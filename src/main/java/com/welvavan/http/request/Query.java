/*
 * Holds the key and value of one multipart part, and is the base class of MultipartFile. Unlike
 * PostParam and QueryParam, getValue returns the stored value unchanged, so a null value stays
 * null.
 */
package com.welvavan.http.request;

import com.welvavan.framework.base.utils.Preconditions;

public class Query
{
    final String key;
    final String value;

    public Query(String key, String value)
    {
        this.key = Preconditions.checkNotNull(key);
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return "Query{" +
                "mKey='" + key + '\'' +
                ", mValue='" + value + '\'' +
                '}';
    }
}
