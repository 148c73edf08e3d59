/*
 * Holds a peer's id, nickname, icon index, ip and hot flag, set through setters or by parsing an
 * underscore-separated message in setMsgFromStr.
 */
package com.welvavan.share.translate.dao;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class User {
    private String mAndroidId = "";
    private String mNickName = "";
    /**
     * Stored as a short, so setIcon_id narrows its int and values outside -32768 to 32767 wrap.
     */
    private short mHeadIndex;
    private String ip;
    private boolean isHot;

    public String getId() {
        return this.mAndroidId;
    }

    public void setId(String mAndroidId) {
        this.mAndroidId = mAndroidId;
    }

    public String getNick() {
        return this.mNickName;
    }

    public void setNick(String mNickName) {
        this.mNickName = mNickName;
    }

    public int getIcon_id() {
        return this.mHeadIndex;
    }

    public void setIcon_id(int mHeadIndex) {
        this.mHeadIndex = (short) mHeadIndex;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    // Expects "id_nick_icon_type_ip"; the type field is skipped.
    public void setMsgFromStr(String str) {
        AppMethodBeat.i(48302);
        // Null or blank input returns with every field unchanged.
        if (str != null) {
            try {
                if (str.trim().length() != 0) {
                    String[] contents = str.split("_");
                    // Fewer than five parts leaves every field as it was. Extra parts, from a
                    // nick containing "_", are joined back into the nick.
                    if (contents.length >= 5) {
                        int n = contents.length;
                        StringBuilder nick = new StringBuilder(contents[1]);
                        for (int i = 2; i < n - 3; i++) {
                            nick.append('_').append(contents[i]);
                        }
                        this.mAndroidId = contents[0];
                        this.mNickName = nick.toString();
                        // Id and nick are already set here, so a non-numeric icon throws into the
                        // catch with those two updated and icon and ip unchanged.
                        this.mHeadIndex = Short.parseShort(contents[n - 3]);
                        this.ip = contents[n - 1];
                    }
                    AppMethodBeat.o(48302);
                    return;
                }
            } catch (Exception e) {
                AppMethodBeat.o(48302);
                return;
            }
        }
        AppMethodBeat.o(48302);
    }

    public boolean isHot() {
        return this.isHot;
    }

    public void setHot(boolean hot) {
        this.isHot = hot;
    }
}
