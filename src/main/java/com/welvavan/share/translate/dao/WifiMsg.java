/*
 * Holds the identity a device advertises, made up of id, nickname, icon index, type and ip. It
 * converts that identity to and from an SSID through SsidCodec, and to the underscore-separated
 * string that User.setMsgFromStr parses. Type defaults to TYPE_HOT and ip to an empty string.
 */
package com.welvavan.share.translate.dao;

import com.welvavan.logger.Logger;
import com.welvavan.share.util.SsidCodec;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class WifiMsg {
    public static final int TYPE_HOT = 0;
    public static final int TYPE_WIFI = 1;
    private String mAndroidId = "";
    private String mNickName = "";
    private short mHeadIndex;
    private int type = TYPE_HOT;
    private String ip = "";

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
        // Narrowed to short on the way in; getIcon_id widens it back to int.
        this.mHeadIndex = (short) mHeadIndex;
    }

    public String getSSIDFromMsg() {
        AppMethodBeat.i(48303);
        // Only icon index, id and nick go into the codec, so type and ip do not survive an SSID
        // round trip.
        SsidCodec generator = new SsidCodec(this.mHeadIndex, this.mAndroidId, this.mNickName);
        String id = generator.getId();
        AppMethodBeat.o(48303);
        return id;
    }

    public void setMsgFromSSID(String wifiAdress) {
        AppMethodBeat.i(48304);
        try {
            // A null codec leaves all fields as they were, and an exception is logged instead of
            // reaching the caller.
            SsidCodec generator = SsidCodec.fromSsid(wifiAdress);
            if (generator != null) {
                this.mAndroidId = generator.getAndroidId();
                this.mNickName = generator.getNickName();
                this.mHeadIndex = generator.getHeadIndex();
            }
        } catch (Exception e) {
            Logger.error(this, "share get msg from ssid %s", e);
        }
        AppMethodBeat.o(48304);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getStrFromMsg() {
        AppMethodBeat.i(48305);
        // This builds the five-part "id_nick_icon_type_ip" form that User.setMsgFromStr parses. A
        // nick containing "_" gives more parts, which the parser joins back into the nick.
        String str = getId() + "_" + getNick() + "_" + getIcon_id() + "_" + getType() + "_" + getIp();
        AppMethodBeat.o(48305);
        return str;
    }
}
