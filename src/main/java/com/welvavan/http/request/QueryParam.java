/*
 * Holds the key and value of one url query entry, which HttpRequest.buildUrl appends to the url.
 * The key passes through Preconditions.checkNotNull; a null value is reported as "" by getValue,
 * so it is sent as an empty value, as in "q=".
 */
package com.welvavan.http.request;

import com.welvavan.framework.base.utils.Preconditions;

public class QueryParam
{
    final String key;
    final String value;

    public QueryParam(String key, String value)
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
