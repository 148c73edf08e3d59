/*
 * Wraps the game attached to a news detail response. BaseInfo fields come first, then a timestamp,
 * then a GameResult that holds a single GameInfo. writeToParcel and the Parcel constructor use the
 * same order (base, ts, result), so the class can pass through an Android Parcel and come back
 * unchanged.
 */
package com.welvavan.module.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.GameInfo;

public class NewsDetailResult extends BaseInfo {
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
        // The result is written with writeParcelable, which stores its class name and allows null.
        // A response without a game therefore reads back with result set to null.
        dest.writeParcelable(this.result, flags);
    }

    public NewsDetailResult() {
    }

    protected NewsDetailResult(Parcel in) {
        super(in);
        this.ts = in.readLong();
        this.result = in.readParcelable(GameResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewsDetailResult> CREATOR = new Parcelable.Creator<NewsDetailResult>() {
        @Override
        public NewsDetailResult createFromParcel(Parcel source) {
            return new NewsDetailResult(source);
        }

        @Override
        public NewsDetailResult[] newArray(int size) {
            return new NewsDetailResult[size];
        }
    };

    /**
     * An extra layer between the response and its GameInfo. The app sits under a result object
     * rather than directly on the response, and this class gives it that place. Its parcel form is
     * just the nested app, which may be null.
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
