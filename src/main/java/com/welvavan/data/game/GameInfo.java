/*
 * Carries one game download record between Android components as a Parcelable. Callers build it
 * with the empty constructor and setters, or with one of the two filled constructors.
 * writeToParcel flattens every field in a fixed order, and CREATOR rebuilds the record through the
 * private Parcel constructor, which reads that same order back. Both filled constructors reset the
 * progress state: the two download ids become "-1" and status, error code, received size,
 * timestamp and retry count become zero. The down-URL list is held by reference, never copied.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GameInfo implements Parcelable {

    private String appId;
    /**
     * Both filled constructors start this and dataDownId at "-1"; the empty constructor leaves
     * them null.
     */
    private String downId;
    private String dataDownId; // 数据包id
    
    private int status;
    private int errCode;
    /**
     * Received and total sizes are long, so values above the int limit of 2147483647 survive the
     * parcel round trip through writeLong and readLong.
     */
    private long rcvSize;
    private long totalSize;
    private long timestamp;
    
    private String verName; // 版本
    private int verCode;// 版本号
    private String packageName;
    private int retry;
    
    /**
     * Neither filled constructor sets orderId, so it stays 0 until setOrderId is called or a
     * parcel supplies it.
     */
    private int orderId;
    
    private String url;
    private String dataUrl; // 数据包下载url
    private String title;
    /**
     * Neither filled constructor sets path, dataPath or dataUrl, so all three start null.
     */
    private String path;
    private String dataPath; // 数据文件路径
    private String logo;
    
    private int sd; // 下载的存放路径
    private int biz; // 业务类型
    
    private String extrat360;
    
    private boolean shareFlag; // 分享按钮是否显示
    private boolean loginFlag; // 是否需要登录
    private String shareUrl; // 分享链接
    private String desc; //分享描述
    
    private List<GameDownUrl> downUrlList;
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public String getDownId() {
        return downId;
    }
    
    public void setDownId(String downId) {
        this.downId = downId;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public int getErrCode() {
        return errCode;
    }
    
    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
    
    public long getRcvSize() {
        return rcvSize;
    }
    
    public void setRcvSize(long rcvSize) {
        this.rcvSize = rcvSize;
    }
    
    public long getTotalSize() {
        return totalSize;
    }
    
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public String getVerName() {
        return verName;
    }
    
    public void setVerName(String verName) {
        this.verName = verName;
    }
    
    public int getVerCode() {
        return verCode;
    }
    
    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }
    
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public int getRetry() {
        return retry;
    }
    
    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int getOrderId() {
        return orderId;
    }
    
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
    
    public String getDataDownId() {
        return dataDownId;
    }
    
    public void setDataDownId(String dataDownId) {
        this.dataDownId = dataDownId;
    }

    /**
     * loginFlag has no setter, so outside the parcel path only the longer constructor can make it
     * true.
     */
    public boolean isLoginFlag() {
        return loginFlag;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
        
    public String getDataUrl() {
        return dataUrl;
    }
    
    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public List<GameDownUrl> getDownUrlList() {
        return downUrlList;
    }

    public void setDownUrlList(List<GameDownUrl> downUrlList) {
        this.downUrlList = downUrlList;
    }

    public String getPath() {
        return path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public String getDataPath() {
        return dataPath;
    }
    
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
    
    public String getLogo() {
        return logo;
    }
    
    public void setLogo(String logo) {
        this.logo = logo;
    }
    
    public int getSd() {
        return sd;
    }

    public void setSd(int sd) {
        this.sd = sd;
    }
    
    public int getBiz() {
        return biz;
    }
    
    public void setBiz(int biz) {
        this.biz = biz;
    }
    
    public String getExtrat360() {
        return extrat360;
    }
    
    public void setExtrat360(String extrat360) {
        this.extrat360 = extrat360;
    }
    
    public boolean isShareFlag() {
        return shareFlag;
    }
    
    public void setShareFlag(boolean shareFlag) {
        this.shareFlag = shareFlag;
    }
    
    public String getShareUrl() {
        return shareUrl;
    }
    
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    /**
     * Leaves every field at its Java default: null strings and list, zero numbers and false flags.
     * The ids are therefore null here, not "-1".
     */
    public GameInfo() {
    }

    /**
     * The shorter form does not take biz, the two flags, shareUrl, desc or the down-URL list, so
     * they keep the defaults 0, false and null.
     */
    public GameInfo(String appId, long totalSize, String verName, int verCode, String packageName,
            String title, String logo, String url, int sd, String extrat360) {

        this.appId = appId;
        this.totalSize = totalSize;
        this.verName = verName;
        this.verCode = verCode;
        this.packageName = packageName;
        this.title = title;
        this.logo = logo;
        this.url = url;
        this.sd = sd;
        this.extrat360 = extrat360;
        
        // Starts a freshly built record with no download id, no received bytes and no retries. The
        // same block is repeated in the longer constructor, and the two copies must be kept in
        // step.
        this.downId = "-1";
        this.status = 0;
        this.errCode = 0;
        this.rcvSize = 0;
        this.timestamp = 0;
        this.retry = 0;
        this.dataDownId = "-1";
    }
    
    public GameInfo(String appId, long totalSize, String verName, int verCode, String packageName,
            String title, String logo, String url, int sd, int biz, String extrat360, boolean shareFlag,
            boolean loginFlag, String shareUrl, String desc, List<GameDownUrl> downUrlList) {

        this.appId = appId;
        this.totalSize = totalSize;
        this.verName = verName;
        this.verCode = verCode;
        this.packageName = packageName;
        this.title = title;
        // The caller's list is stored by reference, so later changes to it show through
        // getDownUrlList.
        this.downUrlList = downUrlList;
        this.logo = logo;
        this.url = url;
        this.sd = sd;
        this.biz = biz;
        this.extrat360 = extrat360;
        this.shareFlag = shareFlag;
        this.loginFlag = loginFlag;
        this.shareUrl = shareUrl;
        this.desc = desc;
        
        this.downId = "-1";
        this.status = 0;
        this.errCode = 0;
        this.rcvSize = 0;
        this.timestamp = 0;
        this.retry = 0;
        this.dataDownId = "-1";
    }
    
    @Override
    public int describeContents() {
        // 0 means the flattened object contains no file descriptors.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout. The private Parcel constructor reads exactly this
        // sequence, so any field that is added, removed or moved must change identically in both
        // places, or every later value lands in the wrong field.
        dest.writeString(appId);
        dest.writeString(downId);
        dest.writeInt(status);
        dest.writeInt(errCode);
        dest.writeLong(rcvSize);
        dest.writeLong(totalSize);
        dest.writeLong(timestamp);
        dest.writeString(verName);
        dest.writeInt(verCode);
        dest.writeString(packageName);
        dest.writeInt(retry);
        dest.writeInt(orderId);
        dest.writeString(dataDownId);
        dest.writeString(url);
        dest.writeString(dataUrl);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(dataPath);
        dest.writeString(logo);
        dest.writeInt(sd);
        dest.writeInt(biz);
        dest.writeString(extrat360);
        // Booleans go out as int 1 or 0, and the reader turns them back into true only for 1.
        dest.writeInt(shareFlag ? 1 : 0);
        dest.writeInt(loginFlag ? 1 : 0);
        dest.writeString(shareUrl);
        dest.writeString(desc);
        // writeList records null for a null list; otherwise it writes the length and then each
        // element by its type. Every element must therefore be a type Parcel can write.
        dest.writeList(downUrlList);
    }
    
    private GameInfo(Parcel in) {
        this.appId = in.readString();
        this.downId = in.readString();
        this.status = in.readInt();
        this.errCode = in.readInt();
        this.rcvSize = in.readLong();
        this.totalSize = in.readLong();
        this.timestamp = in.readLong();
        this.verName = in.readString();
        this.verCode = in.readInt();
        this.packageName = in.readString();
        this.retry = in.readInt();
        this.orderId = in.readInt();
        this.dataDownId = in.readString();
        this.url = in.readString();
        this.dataUrl = in.readString();
        this.title = in.readString();
        this.path = in.readString();
        this.dataPath = in.readString();
        this.logo = in.readString();
        this.sd = in.readInt();
        this.biz = in.readInt();
        this.extrat360 = in.readString();
        this.shareFlag = in.readInt() == 1 ? true : false;
        this.loginFlag = in.readInt() == 1 ? true : false;
        this.shareUrl = in.readString();
        this.desc = in.readString();
        // readArrayList resolves element classes with GameDownUrl's class loader and returns a new
        // ArrayList, or null if a null list was written.
        this.downUrlList = in.readArrayList(GameDownUrl.class.getClassLoader());
    }
    
    /**
     * Parcelable requires this public static field named CREATOR. The framework calls
     * createFromParcel to rebuild an instance and newArray to allocate a typed array whose slots
     * start null.
     */
    public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo> () {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }
        
        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };

}
