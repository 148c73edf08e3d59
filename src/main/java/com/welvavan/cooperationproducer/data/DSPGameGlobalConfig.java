/*
 * Parcelable configuration holder for DSP scenes: a nested GameDetailPageADToggleConfig, scene
 * names, titles, a URL, four on/off switches, and index and count values. The isOpen methods turn
 * each switch into a boolean. Three methods share one parcel layout: writeToParcel writes it,
 * while readFromParcel and the Parcel constructor read it back into an existing or a new object.
 * The layout is the toggle config, then eleven strings, then eight ints, in an order unrelated to
 * the field declarations.
 */
package com.welvavan.cooperationproducer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DSPGameGlobalConfig implements Parcelable {
    /**
     * 游戏详情页广告开关
     */
    public GameDetailPageADToggleConfig toggleConfig;

    public String url;
    /**
     * 0：关闭，1：开启
     */
    public int dspSolrSwitch;
    public String dspSolrScene;
    public String dspSolrTitle;

    /**
     * 0：关闭，1：开启
     */
    public int dspFuzzySolrSwitch;
    public int dspFuzzySolrIndex;
    public int dspFuzzySolrNum;
    public String dspFuzzySolrScene;

    /**
     * 0：关闭，1：开启
     */
    public int dspSolrResultSwitch;
    public int dspSolrResultIndex;
    public int dspSolrResultNum;
    public String dspSolrResultScene;
    public String dspSolrNoMatchTitle;

    /**
     * 0：关闭，1：开启
     */
    public int dspRankSwitch;
    public String dspRankScene;


    public String dspScene;
    public String dspDetailScene;
    public String dspStandbyScene;

    public String dspBusinessId;

    public DSPGameGlobalConfig() {
    }

    /**
     * Only the value 1 counts as on, so 0, 2 or a negative value all give false; the other three
     * isOpen methods apply the same rule to their own switch.
     */
    public boolean isOpenDspFuzzySolrScene() {
        return 1 == dspFuzzySolrSwitch;
    }

    public boolean isOpenDspRankScene() {
        return 1 == dspRankSwitch;
    }

    public boolean isOpenDspSolrResultScene() {
        return 1 == dspSolrResultSwitch;
    }

    public boolean isOpenDspSolrScene() {
        return 1 == dspSolrSwitch;
    }

    /**
     * Mirrors writeToParcel field for field. Reading one value too few or out of order shifts
     * every later field; for example, dropping the dspBusinessId read would put its text into
     * dspScene, and so on down the list.
     */
    public void readFromParcel(Parcel parcel) {
        // Uses the toggle class's own class loader so the nested Parcelable can be found; a null
        // written by writeParcelable comes back as null.
        toggleConfig = parcel.readParcelable(GameDetailPageADToggleConfig.class.getClassLoader());
        dspBusinessId = parcel.readString();
        dspScene = parcel.readString();
        dspDetailScene = parcel.readString();
        dspSolrScene = parcel.readString();
        dspSolrTitle = parcel.readString();
        dspFuzzySolrScene = parcel.readString();
        dspSolrResultScene = parcel.readString();
        dspRankScene = parcel.readString();
        dspStandbyScene = parcel.readString();
        dspSolrNoMatchTitle = parcel.readString();
        url = parcel.readString();
        // The ints begin only after all eleven strings, matching the write side.
        dspSolrSwitch = parcel.readInt();
        dspFuzzySolrSwitch = parcel.readInt();
        dspSolrResultSwitch = parcel.readInt();
        dspRankSwitch = parcel.readInt();
        dspFuzzySolrIndex = parcel.readInt();
        dspFuzzySolrNum = parcel.readInt();
        dspSolrResultIndex = parcel.readInt();
        dspSolrResultNum = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested config goes first and may be null; its own writeToParcel decides its inner
        // layout.
        dest.writeParcelable(toggleConfig, flags);
        dest.writeString(dspBusinessId);
        dest.writeString(dspScene);
        dest.writeString(dspDetailScene);
        dest.writeString(dspSolrScene);
        dest.writeString(dspSolrTitle);
        dest.writeString(dspFuzzySolrScene);
        dest.writeString(dspSolrResultScene);
        dest.writeString(dspRankScene);
        dest.writeString(dspStandbyScene);
        dest.writeString(dspSolrNoMatchTitle);
        dest.writeString(url);
        dest.writeInt(dspSolrSwitch);
        dest.writeInt(dspFuzzySolrSwitch);
        dest.writeInt(dspSolrResultSwitch);
        dest.writeInt(dspRankSwitch);
        dest.writeInt(dspFuzzySolrIndex);
        dest.writeInt(dspFuzzySolrNum);
        dest.writeInt(dspSolrResultIndex);
        dest.writeInt(dspSolrResultNum);
    }

    /**
     * Performs the same reads as readFromParcel; keep the two in step with each other and with
     * writeToParcel.
     */
    protected DSPGameGlobalConfig(Parcel in) {
        toggleConfig = in.readParcelable(GameDetailPageADToggleConfig.class.getClassLoader());
        dspBusinessId = in.readString();
        dspScene = in.readString();
        dspDetailScene = in.readString();
        dspSolrScene = in.readString();
        dspSolrTitle = in.readString();
        dspFuzzySolrScene = in.readString();
        dspSolrResultScene = in.readString();
        dspRankScene = in.readString();
        dspStandbyScene = in.readString();
        dspSolrNoMatchTitle = in.readString();
        url = in.readString();
        dspSolrSwitch = in.readInt();
        dspFuzzySolrSwitch = in.readInt();
        dspSolrResultSwitch = in.readInt();
        dspRankSwitch = in.readInt();
        dspFuzzySolrIndex = in.readInt();
        dspFuzzySolrNum = in.readInt();
        dspSolrResultIndex = in.readInt();
        dspSolrResultNum = in.readInt();
    }

    /**
     * Parcel and Intent extras use this to rebuild the type; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<DSPGameGlobalConfig> CREATOR = new Creator<DSPGameGlobalConfig>() {
        @Override
        public DSPGameGlobalConfig createFromParcel(Parcel in) {
            return new DSPGameGlobalConfig(in);
        }

        @Override
        public DSPGameGlobalConfig[] newArray(int size) {
            return new DSPGameGlobalConfig[size];
        }
    };
}
