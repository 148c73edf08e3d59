/*
 * Holds one chat participant's profile and carries it between Android components as a Parcel.
 * Equality and hashing look only at userid. Sorting puts group owners ahead of everyone else.
 * update refreshes an existing instance in place from a newer copy.
 */
package com.welvavan.module.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatPerson implements Parcelable, Comparable {
    public long userid;           //用户id
    public String nick;           //用户昵称
    public String avatar;         //用户头像
    public String identityTitle;  //用户身份标识
    public long identityColor;    //标识颜色
    public int level;             //用户等级
    public int age;               //用户年龄
    public int gender;            //性别
    @Deprecated
    public boolean isamdin;
    @Deprecated
    public int role;
    /**
     * Holds one of the constants below; update tests it against OFFICIALS and compareTo tests it
     * against OWNER.
     */
    public int member;            //成员类型
    public String city;           //城市

    //用户在聊天界面身份
    public static final int GENERAL_PERSON = 0;//普通用户
    public static final int OFFICIALS = 1;     //官方用户
    public static final int VIP = 2;           //VIP
    public static final int OWNER = 3;         //群主
    public static final int MANAGER = 4;       //管理员

    public ChatPerson() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. member comes after city
     * here even though it is declared before it, so any new field must go at the same position in
     * both methods or every later value shifts.
     */
    public ChatPerson(Parcel in) {
        userid = in.readLong();
        nick = in.readString();
        avatar = in.readString();
        identityTitle = in.readString();
        identityColor = in.readLong();
        level = in.readInt();
        age = in.readInt();
        gender = in.readInt();
        // The boolean travels as an int: 1 reads back as true and any other value as false.
        isamdin = in.readInt() == 1;
        role = in.readInt();
        city = in.readString();
        member = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(identityTitle);
        dest.writeLong(identityColor);
        dest.writeInt(level);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(isamdin ? 1 : 0);
        dest.writeInt(role);
        dest.writeString(city);
        dest.writeInt(member);
    }

    public static final Parcelable.Creator<ChatPerson> CREATOR = new Parcelable.Creator<ChatPerson>() {
        @Override
        public ChatPerson createFromParcel(Parcel in) {
            return new ChatPerson(in);
        }

        @Override
        public ChatPerson[] newArray(int size) {
            return new ChatPerson[size];
        }
    };

    /**
     * Overwrites every profile field with the values from person, so identity follows the source
     * too; a null argument leaves this object untouched.
     */
    public void update(ChatPerson person) {
        if (person != null) {
            this.userid = person.userid;
            this.nick = person.nick;
            this.avatar = person.avatar;
            this.identityTitle = person.identityTitle;
            this.identityColor = person.identityColor;
            this.level = person.level;
            this.age = person.age;
            this.gender = person.gender;
            this.isamdin = person.isamdin;
            this.role = person.role;
            this.city = person.city;
            //官方用户的成员类型保持不变
            if (this.member != OFFICIALS) {
                this.member = person.member;
            }
        }
    }

    /**
     * Only owner status counts. If this is an OWNER and another is not, 0 - 1 = -1 and this sorts
     * first. Two owners, two non-owners, or a non-ChatPerson argument all give 0.
     */
    @Override
    public int compareTo(Object another) {
        int ret = 0;
        if (another instanceof ChatPerson) {
            int thisLabel = member == OWNER ? 1 : 0;
            int anotherLabel = ((ChatPerson) another).member == OWNER ? 1 : 0;
            ret = anotherLabel - thisLabel;
        }

        return ret;
    }

    /**
     * Two persons are equal when their userid matches, whatever their nick, avatar or other fields
     * hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatPerson person = (ChatPerson) o;

        if (userid != person.userid) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit userid into 32 bits by XORing its high and low halves, which keeps it
        // consistent with equals using only userid.
        return (int) (userid ^ (userid >>> 32));
    }
}
