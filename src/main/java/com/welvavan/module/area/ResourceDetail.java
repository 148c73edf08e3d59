package com.welvavan.module.area;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.module.BaseInfo;
import com.welvavan.module.SubscribeResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail answer of a resource: the game and the games similar to it.
 */
public class ResourceDetail extends BaseInfo {
    public SubscribeResourceInfo gameinfo;
    public List<SimilarApp> similarList = new ArrayList<>();

    public ResourceDetail() {
    }

    /**
     * A game shown as similar to this one.
     */
    public static class SimilarApp implements Parcelable {
        public String appid;
        public String apptitle;
        public String applogo;

        public SimilarApp() {
        }

        protected SimilarApp(Parcel in) {
            appid = in.readString();
            apptitle = in.readString();
            applogo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(appid);
            dest.writeString(apptitle);
            dest.writeString(applogo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SimilarApp> CREATOR = new Creator<SimilarApp>() {
            @Override
            public SimilarApp createFromParcel(Parcel source) {
                return new SimilarApp(source);
            }

            @Override
            public SimilarApp[] newArray(int size) {
                return new SimilarApp[size];
            }
        };
    }

    protected ResourceDetail(Parcel in) {
        super(in);
        gameinfo = in.readParcelable(SubscribeResourceInfo.class.getClassLoader());
        similarList = in.createTypedArrayList(SimilarApp.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(gameinfo, flags);
        dest.writeTypedList(similarList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResourceDetail> CREATOR = new Creator<ResourceDetail>() {
        @Override
        public ResourceDetail createFromParcel(Parcel source) {
            return new ResourceDetail(source);
        }

        @Override
        public ResourceDetail[] newArray(int size) {
            return new ResourceDetail[size];
        }
    };
}
