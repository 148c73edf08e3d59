package com.welvavan.data.profile;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product of the exchange center: name, icon, price in credits and description.
 */
public class GiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int GUID;
    private String name;
    private String icon;
    private int credits;
    private String desc;

    public GiftInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        GUID = json.optInt("GUID");
        name = json.optString("name");
        icon = json.optString("icon");
        credits = json.optInt("credits");
        desc = json.optString("desc");
    }

    public int getGUID() {
        return GUID;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getCredits() {
        return credits;
    }

    public String getDesc() {
        return desc;
    }
}
