/*
 * Holds one key and value; the key goes through Preconditions.checkNotNull while the value is kept
 * as given, so getValue may return null.
 */
package com.welvavan.http.request;

import com.welvavan.framework.base.utils.Preconditions;

public class NameValuePair {

    final String key;
    final String mValue;

    public NameValuePair(String key, String value) {
        this.key = Preconditions.checkNotNull(key);
        this.mValue = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // Prints under the label Query.
        return "Query{" +
            "mKey='" + key + '\'' +
            ", mValue='" + mValue + '\'' +
            '}';
    }
}
