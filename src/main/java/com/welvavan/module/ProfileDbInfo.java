package com.welvavan.module;

import com.j256.ormlite.field.DatabaseField;

/**
 * A profile kept on the device: the user id and the profile as JSON text.
 */
public class ProfileDbInfo {
    @DatabaseField(columnName = "userid", id = true)
    public long userID;
    @DatabaseField(columnName = "json")
    public String json;

    public ProfileDbInfo() {
    }

    public ProfileDbInfo(long userID, String json) {
        this.userID = userID;
        this.json = json;
    }
}
