package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.game.RelateGameRecommendInfo;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.SubscribeResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page answer of a game: the game with its page colours, related and similar games, and its server table.
 */
public class GameDetail extends BaseInfo {
    public SubscribeResourceInfo gameinfo;
    public String backgroundColorPressed;
    public List<RelateGameRecommendInfo> relativeList = new ArrayList<>();
    public List<GameSimilarInfo> similarList = new ArrayList<>();
    public List<DApkServerTable> serverTableList = new ArrayList<>();

    public GameDetail() {
    }

    public List<GameSimilarInfo> getSimilarList() {
        return similarList;
    }

    /**
     * A game shown as similar to this one.
     */
    public static class GameSimilarInfo implements Parcelable {
        public String appid;
        public String apptitle;
        public String applogo;
        public int isTeenagers;

        public GameSimilarInfo() {
        }

        public String getAppTitle() {
            return apptitle;
        }

        protected GameSimilarInfo(Parcel in) {
            appid = in.readString();
            apptitle = in.readString();
            applogo = in.readString();
            isTeenagers = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appid);
            dest.writeString(apptitle);
            dest.writeString(applogo);
            dest.writeInt(isTeenagers);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GameSimilarInfo> CREATOR = new Creator<GameSimilarInfo>() {
            @Override
            public GameSimilarInfo createFromParcel(Parcel source) {
                return new GameSimilarInfo(source);
            }

            @Override
            public GameSimilarInfo[] newArray(int size) {
                return new GameSimilarInfo[size];
            }
        };
    }

    /**
     * One line of a game's server table: when a server opens and its name.
     */
    public static class DApkServerTable implements Parcelable {
        public String serverDate;
        public String serverName;

        public DApkServerTable() {
        }

        protected DApkServerTable(Parcel in) {
            serverDate = in.readString();
            serverName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serverDate);
            dest.writeString(serverName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DApkServerTable> CREATOR = new Creator<DApkServerTable>() {
            @Override
            public DApkServerTable createFromParcel(Parcel source) {
                return new DApkServerTable(source);
            }

            @Override
            public DApkServerTable[] newArray(int size) {
                return new DApkServerTable[size];
            }
        };
    }

    protected GameDetail(Parcel in) {
        super(in);
        gameinfo = in.readParcelable(SubscribeResourceInfo.class.getClassLoader());
        backgroundColorPressed = in.readString();
        relativeList = in.createTypedArrayList(RelateGameRecommendInfo.CREATOR);
        similarList = in.createTypedArrayList(GameSimilarInfo.CREATOR);
        serverTableList = in.createTypedArrayList(DApkServerTable.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(gameinfo, flags);
        dest.writeString(backgroundColorPressed);
        dest.writeTypedList(relativeList);
        dest.writeTypedList(similarList);
        dest.writeTypedList(serverTableList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GameDetail> CREATOR = new Creator<GameDetail>() {
        @Override
        public GameDetail createFromParcel(Parcel source) {
            return new GameDetail(source);
        }

        @Override
        public GameDetail[] newArray(int size) {
            return new GameDetail[size];
        }
    };
}
