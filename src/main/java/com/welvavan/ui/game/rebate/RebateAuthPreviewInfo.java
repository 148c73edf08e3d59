/*
 * Parcelable model for a rebate auth preview reply: it adds a matchStatus code and an optional
 * TargetUser to BaseInfo. TargetUser carries the nick, phone and avatar that
 * RebateLoginDialog.showUser displays. Both types write and read their fields in matching order.
 */
package com.welvavan.ui.game.rebate;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;

public class RebateAuthPreviewInfo extends BaseInfo {

    public int matchStatus;
    public TargetUser targetUser;

    public static class TargetUser implements Parcelable {
        public String nick;
        public String phone;
        public String avatar;

        public TargetUser() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.nick);
            dest.writeString(this.phone);
            dest.writeString(this.avatar);
        }

        protected TargetUser(Parcel in) {
            this.nick = in.readString();
            this.phone = in.readString();
            this.avatar = in.readString();
        }

        public static final Creator<TargetUser> CREATOR = new Creator<TargetUser>() {
            @Override
            public TargetUser createFromParcel(Parcel source) {return new TargetUser(source);}

            @Override
            public TargetUser[] newArray(int size) {return new TargetUser[size];}
        };
    }

    public RebateAuthPreviewInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first because the Parcel constructor calls super(in) before reading
        // its own fields. A null targetUser is written as a null marker and read back as null.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.matchStatus);
        dest.writeParcelable(this.targetUser, flags);
    }

    protected RebateAuthPreviewInfo(Parcel in) {
        super(in);
        this.matchStatus = in.readInt();
        // TargetUser's class loader is passed so the nested Creator can be resolved when
        // unparcelling.
        this.targetUser = in.readParcelable(TargetUser.class.getClassLoader());
    }

    public static final Creator<RebateAuthPreviewInfo> CREATOR = new Creator<RebateAuthPreviewInfo>() {
        @Override
        public RebateAuthPreviewInfo createFromParcel(Parcel source) {return new RebateAuthPreviewInfo(source);}

        @Override
        public RebateAuthPreviewInfo[] newArray(int size) {return new RebateAuthPreviewInfo[size];}
    };
}
