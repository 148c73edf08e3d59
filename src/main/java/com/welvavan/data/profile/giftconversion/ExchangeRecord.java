/*
 * Holds one exchange record's display fields, plus an ext map of extra string pairs that starts
 * empty, for Java serialization.
 */
package com.welvavan.data.profile.giftconversion;

import java.io.Serializable;
import java.util.HashMap;

public class ExchangeRecord implements Serializable
{
    public String createTime;
    public String statusDesc;
    public String icon;
    public long id;
    public HashMap<String, String> ext = new HashMap<>();
}
