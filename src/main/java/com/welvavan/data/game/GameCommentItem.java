/*
 * Holds one comment on a game, built either from a server JSON object or from a Parcel, and
 * written back to a Parcel by writeToParcel. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so a new field must go into both at the same position. Equality
 * rests on commentID alone. Missing JSON keys fall back to the opt defaults (0 or empty string),
 * but a replies entry that is not an object throws JSONException.
 */
package com.welvavan.data.game;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.RefCommentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCommentItem implements Parcelable, Serializable {
	private static final long serialVersionUID = 8393984026811950140L;
	private long commentID;
	private String text;
	private long createTime;
	private int seq;
	private int state;
	private int score;
	private List<String> images = new ArrayList<String>();
	private UserBaseInfo user = null;
	private RefCommentItem refComment = null;
	private GameAppInfo gameinfo = null;
	/**
	 * Kept as an int flag: isPraise() treats only 1 as praised, so any other server value reads as
	 * not praised.
	 */
	private int isPraise;
	public String device;
	public int praiseCount;
	public int replyCount;
	public long refRealCommentId;
	public List<GameCommentReplyItem> replies = new ArrayList<GameCommentReplyItem>();
	public long updateTime;
	public String appVersion;
	// minutes the writer had played the game, 0 when unknown
	public long gameOnlineTotalTime;

	/**
	 * UI state only: neither constructor sets it and writeToParcel skips it, so a copy restored
	 * from a Parcel always starts collapsed.
	 */
	public boolean isShowCompleteCommentContent = false;

	/**
	 * A null object leaves every field at its default and the lists empty rather than throwing.
	 */
	public GameCommentItem(JSONObject arr) throws JSONException {
		if (arr != null) {
			this.commentID = arr.optLong("commentID");
			this.text = arr.optString("text");
			this.createTime = arr.optLong("createTime");
			this.seq = arr.optInt("seq");
			this.state = arr.optInt("state");
			this.score = arr.optInt("score");

			// isNull is true both for an absent key and for an explicit JSON null, so in either
			// case user stays null instead of being built from a null object.
			if (!arr.isNull("user"))
				this.user = new UserBaseInfo(arr.optJSONObject("user"));
			if (!arr.isNull("refComment")) {
				this.refComment = new RefCommentItem(arr.optJSONObject("refComment"));
			}
			if (!arr.isNull("gameinfo")) {
				this.gameinfo = new GameAppInfo(arr.optJSONObject("gameinfo"));
			}
			JSONArray image_arr = arr.optJSONArray("images");

			if (image_arr != null) {
				for (int i = 0; i < image_arr.length(); i++) {
					images.add(image_arr.optString(i));

				}
			}

			JSONArray reply_arr = arr.optJSONArray("replies");
			if (reply_arr != null) {
				for (int i = 0; i < reply_arr.length(); i++) {
					// getJSONObject, unlike the opt calls above, throws when an element is not an
					// object, which aborts the whole comment.
					replies.add(new GameCommentReplyItem(reply_arr.getJSONObject(i)));
				}
			}

			this.replyCount = arr.optInt("replyCount");
			this.praiseCount = arr.optInt("praiseCount");
			this.device = arr.optString("device");
			this.isPraise = arr.optInt("isPraise");
			this.refRealCommentId = arr.optLong("refRealCommentId");
			this.updateTime = arr.optLong("updateTime");
			this.appVersion = arr.optString("appVersion");
			this.gameOnlineTotalTime = arr.optLong("gameOnlineTotalTime");

		}
	}

	public GameCommentItem() {

	}

	/**
	 * Must mirror writeToParcel field for field; a mismatch shifts every later read and silently
	 * corrupts the values.
	 */
	protected GameCommentItem(Parcel in) {
		this.commentID = in.readLong();
		this.text = in.readString();
		this.createTime = in.readLong();
		this.seq = in.readInt();
		this.state = in.readInt();
		this.score = in.readInt();
		this.images = in.createStringArrayList();
		this.user = in.readParcelable(UserBaseInfo.class.getClassLoader());
		this.refComment = in.readParcelable(RefCommentItem.class.getClassLoader());
		this.gameinfo = in.readParcelable(GameAppInfo.class.getClassLoader());
		this.replies = in.createTypedArrayList(GameCommentReplyItem.CREATOR);
		this.replyCount = in.readInt();
		this.praiseCount = in.readInt();
		this.device = in.readString();
		this.isPraise = in.readInt();
		this.refRealCommentId = in.readLong();
		this.updateTime = in.readLong();
		this.appVersion = in.readString();
		this.gameOnlineTotalTime = in.readLong();
	}

	public boolean isPraise() {
		return isPraise == 1;
	}

	public void setPraise(boolean isPraise) {
		if (isPraise) {
			this.isPraise = 1;
		} else {
			this.isPraise = 0;
		}
	}

	/**
	 * The play time shown beside the date, e.g. "游戏时长 3小时" or "游戏时长 25分钟"; empty when
	 * the server sent none.
	 */
	public String convertGameOnlineTotalTime() {
		// Values under 60 are shown in minutes and larger values in whole hours, rounded down: 45
		// gives "游戏时长 45分钟", while 125 gives 125 / 60 = 2, so "游戏时长 2小时". Zero or negative values
		// give an empty string.
		if (gameOnlineTotalTime <= 0) {
			return "";
		}
		if (gameOnlineTotalTime < 60) {
			return "游戏时长 " + gameOnlineTotalTime + "分钟";
		}
		return "游戏时长 " + (gameOnlineTotalTime / 60) + "小时";
	}

	public String getDetail() {
		return text;
	}

	public void setDetail(String detail) {
		this.text = detail;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public UserBaseInfo getUserInfo() {
		return user;
	}

	public void setUserInfo(UserBaseInfo userInfo) {
		this.user = userInfo;
	}

	public long getCommentID() {
		return commentID;
	}

	public void setCommentID(long commentID) {
		this.commentID = commentID;
	}

	public RefCommentItem getRefComment() {
		return refComment;
	}

	public GameAppInfo getGameAppInfo() {

		return gameinfo;
	}

	public void setGameAppInfo(GameAppInfo game) {
		this.gameinfo = game;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	/**
	 * Maps the named states to the int codes 1, 2 and 3, which callers compare with the state
	 * field through getState.
	 */
	public enum GameCommentState {
		NORMAL(1), DELETE(2), AUDIT(3);
		private int state;

		private GameCommentState(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		GameCommentItem that = (GameCommentItem) o;

		// Two comments count as equal when their ids match, even if text, counts or replies
		// differ.
		if (commentID != that.commentID)
			return false;

		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.commentID);
		dest.writeString(this.text);
		dest.writeLong(this.createTime);
		dest.writeInt(this.seq);
		dest.writeInt(this.state);
		dest.writeInt(this.score);
		// writeStringList and createStringArrayList form a pair, as do writeTypedList and
		// createTypedArrayList below; changing one side requires changing the other.
		dest.writeStringList(this.images);
		dest.writeParcelable(this.user, flags);
		dest.writeParcelable(this.refComment, flags);
		dest.writeParcelable(this.gameinfo, flags);
		dest.writeTypedList(replies);
		dest.writeInt(this.replyCount);
		dest.writeInt(this.praiseCount);
		dest.writeString(this.device);
		dest.writeInt(this.isPraise);
		dest.writeLong(this.refRealCommentId);
		dest.writeLong(this.updateTime);
		dest.writeString(this.appVersion);
		dest.writeLong(this.gameOnlineTotalTime);
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GameCommentItem> CREATOR = new Parcelable.Creator<GameCommentItem>() {
		public GameCommentItem createFromParcel(Parcel source) {
			return new GameCommentItem(source);
		}

		public GameCommentItem[] newArray(int size) {
			return new GameCommentItem[size];
		}
	};
}
