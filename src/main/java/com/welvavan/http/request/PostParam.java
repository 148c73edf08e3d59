/*
 * Holds the key and value of one form entry in a request body. The key passes through
 * Preconditions.checkNotNull, while the value may be null; getValue then reports "", though
 * toString still shows null.
 */
package com.welvavan.http.request;

import com.welvavan.framework.base.utils.Preconditions;

public class PostParam
{
    final String key;
    final String value;

    public PostParam(String key, String value)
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
        return value == null ? "" : value;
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
