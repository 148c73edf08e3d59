/*
 * Models a single comment on a post: its author, an optional quoted comment, images, a voice clip
 * and score data. It can be passed as a Parcelable or a Serializable. writeToParcel and the Parcel
 * constructor list the fields in one shared order that differs from the declaration order, so any
 * new field must go at the same position in both. The praise flag is kept as an int and exposed
 * only through isPraise and setPraise.
 */
package com.welvavan.data.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 *         帖子评论的实体
 */
public class TopicCommentItem implements Serializable, Parcelable {

	public static final int STATE_NORMAL = 1; // 正常状态
	public static final int STATE_DELETE = 2; // 删除状态
	public static final int STATE_AUDIT = 3; // 未审核通过

	public long topicCommentId; // 贴子列表评论Id
	public long commentID; // 贴子内容评论时用的Id
	public int score; // 评分
	public String scoreTxt; // 评分文字
	public int seq; // 楼层
	public long createTime; // 创建时间
	public int state; // 评论状态
	public int praiseCount; // 点赞数量
	/**
	 * setPraise stores 1 or 0 here, and isPraise treats any value other than 1 as not praised.
	 */
	private int isPraise;
	public UserBaseInfo user;
	public String text; // 评论内容
	public RefCommentItem refComment;
	public List<String> images = new ArrayList<>(); // 图片地址链接
	public String voice; // 语音地址链接
	public int voiceTime; // 语音长度
	/**
	 * This field is not written to the Parcel, so it resets to false after unparcelling.
	 */
	public boolean isShowCompleteCommentContent; //是否展示完整评论
    public int scorecount;
    public int scoreUserCount;
    public long updateTime;

    public boolean isPraise() {
        return isPraise == 1;
    }

    public void setPraise(boolean praise) {
        this.isPraise = (praise ? 1 : 0);
    }

	public TopicCommentItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.topicCommentId);
		dest.writeLong(this.commentID);
		dest.writeString(this.text);
		// writeStringList accepts a null list, and createStringArrayList then returns null, so
		// images can come back null.
		dest.writeStringList(this.images);
		dest.writeString(this.voice);
		dest.writeInt(this.voiceTime);
		dest.writeInt(this.score);
		dest.writeString(this.scoreTxt);
		dest.writeInt(this.seq);
		dest.writeLong(this.createTime);
		dest.writeInt(this.state);
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.refComment, flags);
        // scoreUserCount is written before scorecount and read back in that same order; swapping
        // only one side would exchange the two counts.
        dest.writeInt(this.scoreUserCount);
        dest.writeInt(this.scorecount);
        dest.writeLong(this.updateTime);
		dest.writeInt(this.praiseCount);
		dest.writeInt(this.isPraise);
	}

	protected TopicCommentItem(Parcel in) {
		this.topicCommentId = in.readLong();
		this.commentID = in.readLong();
		this.text = in.readString();
		this.images = in.createStringArrayList();
		this.voice = in.readString();
		this.voiceTime = in.readInt();
		this.score = in.readInt();
		this.scoreTxt = in.readString();
		this.seq = in.readInt();
		this.createTime = in.readLong();
		this.state = in.readInt();
		this.user = in.readParcelable(UserBaseInfo.class.getClassLoader());
		this.refComment = in.readParcelable(RefCommentItem.class.getClassLoader());
		this.scoreUserCount = in.readInt();
		this.scorecount = in.readInt();
        this.updateTime = in.readLong();
		this.praiseCount = in.readInt();
		this.isPraise = in.readInt();
	}

	public static final Creator<TopicCommentItem> CREATOR = new Creator<TopicCommentItem>() {
		@Override
		public TopicCommentItem createFromParcel(Parcel source) {
			return new TopicCommentItem(source);
		}

		@Override
		public TopicCommentItem[] newArray(int size) {
			return new TopicCommentItem[size];
		}
	};
}
