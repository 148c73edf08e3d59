/*
 * Has the same parcel layout as NewsDetailResult: BaseInfo fields, then ts, then a nested
 * GameResult wrapping one GameInfo. It declares its own nested GameResult type, so its CREATOR and
 * class name differ from those in NewsDetailResult even though the written bytes line up field for
 * field.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

public class NewsGameResult extends BaseInfo {
    public long ts;
    public GameResult result;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.ts);
        dest.writeParcelable(this.result, flags);
    }

    public NewsGameResult() {
    }

    protected NewsGameResult(Parcel in) {
        super(in);
        this.ts = in.readLong();
        // The nested type is NewsGameResult.GameResult. The class name stored by writeParcelable
        // resolves to this class, not to the GameResult nested in NewsDetailResult.
        this.result = in.readParcelable(GameResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsGameResult> CREATOR = new Parcelable.Creator<NewsGameResult>() {
        @Override
        public NewsGameResult createFromParcel(Parcel source) {
            return new NewsGameResult(source);
        }

        @Override
        public NewsGameResult[] newArray(int size) {
            return new NewsGameResult[size];
        }
    };

    /**
     * Holds the app object of the response. Its only parcel content is app, written through
     * writeParcelable, so a missing app reads back as null.
     */
    public static class GameResult implements Parcelable {
        public GameInfo app;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.app, flags);
        }

        public GameResult() {
        }

        protected GameResult(Parcel in) {
            this.app = in.readParcelable(GameInfo.class.getClassLoader());
        }

        public static final Creator<GameResult> CREATOR = new Creator<GameResult>() {
            @Override
            public GameResult createFromParcel(Parcel source) {
                return new GameResult(source);
            }

            @Override
            public GameResult[] newArray(int size) {
                return new GameResult[size];
            }
        };
    }
}
