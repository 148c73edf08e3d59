package com.welvavan.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common head of every server answer: status 1 means success, msg and title carry the server's
 * text, code the reason of a failure. Subclasses parcel their own fields after these.
 */
public class BaseInfo implements Parcelable {
    public int status;
    public String msg;
    public String title;
    public int code;
    /** 202 asks the editor to stay open after a failed post. */
    public int keepEditor;

    public BaseInfo() {
    }

    /**
     * Copies the common fields of other.
     */
    protected BaseInfo(BaseInfo other) {
        status = other.status;
        msg = other.msg;
        title = other.title;
        code = other.code;
        keepEditor = other.keepEditor;
    }

    protected BaseInfo(Parcel in) {
        status = in.readInt();
        msg = in.readString();
        title = in.readString();
        code = in.readInt();
        keepEditor = in.readInt();
    }

    public boolean isSucc() {
        return status == 1;
    }

    public static boolean isDataSucc(BaseInfo info) {
        return info != null && info.isSucc();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(msg);
        dest.writeString(title);
        dest.writeInt(code);
        dest.writeInt(keepEditor);
    }

    public static final Creator<BaseInfo> CREATOR = new Creator<BaseInfo>() {
        @Override
        public BaseInfo createFromParcel(Parcel source) {
            return new BaseInfo(source);
        }

        @Override
        public BaseInfo[] newArray(int size) {
            return new BaseInfo[size];
        }
    };

    @Override
    public String toString() {
        return "[status = " + status + ", msg = " + msg + ", code = " + code + "]";
    }
}
