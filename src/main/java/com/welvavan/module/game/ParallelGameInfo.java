/*
 * Holds a package name, a plugin package name with its int version code, a plugin app name and a
 * next-intent string, and moves them between components as a Parcelable. There are no setters, so
 * the fields are set only by the full constructor or the Parcel constructor. The no-arg
 * constructor leaves every string null and the version code 0. writeToParcel and the Parcel
 * constructor share one fixed field order.
 */
package com.welvavan.module.game;

import android.os.Parcel;
import android.os.Parcelable;

public class ParallelGameInfo implements Parcelable {
    private String packageName;

    /**
     * 下载对应游戏的包名
     */
    private String pluginPackageName;

    /**
     * 下载对应游戏的包名的版本code
     */
    private int pluginVersionCode;

    /**
     * 下载的游戏名称
     */
    private String pluginAppName;


    /**
     * 返回到游戏后,需要打开的界面;
     */
    private String nextIntent;

    public ParallelGameInfo(String packageName, String pluginPackageName, int pluginVersionCode, String pluginAppName, String nextIntent) {
        this.packageName = packageName;
        this.pluginPackageName = pluginPackageName;
        this.pluginVersionCode = pluginVersionCode;
        this.pluginAppName = pluginAppName;
        this.nextIntent = nextIntent;
    }

    public String getNextIntent() {
        return nextIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPluginAppName() {
        return pluginAppName;
    }

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    public int getPluginVersionCode() {
        return pluginVersionCode;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes but the int is not, and a null string prints
        // inside the quotes, e.g. packageName='null', pluginVersionCode=0.
        return "ParallelGameInfo{" + "packageName='" + packageName + '\'' + ", pluginPackageName='" + pluginPackageName + '\'' + ", pluginVersionCode=" + pluginVersionCode + ", pluginAppName='" + pluginAppName + '\'' + ", nextIntent='" + nextIntent + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: string, string, int, string, string. The Parcel
        // constructor reads in exactly this order, and swapping two string fields on one side
        // would swap their values silently instead of failing.
        dest.writeString(this.packageName);
        dest.writeString(this.pluginPackageName);
        dest.writeInt(this.pluginVersionCode);
        dest.writeString(this.pluginAppName);
        dest.writeString(this.nextIntent);
    }

    public ParallelGameInfo() {
    }

    protected ParallelGameInfo(Parcel in) {
        this.packageName = in.readString();
        this.pluginPackageName = in.readString();
        this.pluginVersionCode = in.readInt();
        this.pluginAppName = in.readString();
        this.nextIntent = in.readString();
    }

    public static final Parcelable.Creator<ParallelGameInfo> CREATOR = new Parcelable.Creator<ParallelGameInfo>() {
        @Override
        public ParallelGameInfo createFromParcel(Parcel source) {
            return new ParallelGameInfo(source);
        }

        @Override
        public ParallelGameInfo[] newArray(int size) {
            return new ParallelGameInfo[size];
        }
    };
}
