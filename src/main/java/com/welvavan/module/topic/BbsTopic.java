/*
 * Holds one page of a topic list: a more-pages flag, a page marker, the category, a post list and
 * an extra list of weighted and pinned posts. Instances come from the no-arg constructor, the copy
 * constructor or a Parcel, and each of these leaves both lists non-null. decryptFieldsWithAES
 * changes the items of posts in place.
 */
package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表
 */

public class BbsTopic extends BaseInfo implements Parcelable {

    public int more; //是否还有后续页
    public String start;  //页码
    public TopicCategory category; //分类信息（如果是最新回复列表的话，不包括版块信息）
    public List<TopicItem> posts; //置顶帖列表

    public List<TopicItem> weightAndTopPost;//只有所有和精华标签的第一页才会出现。加权+置顶

    public BbsTopic() {
        this.posts = new ArrayList<TopicItem>();
        this.weightAndTopPost = new ArrayList<TopicItem>();
    }

    /***
     * 字符串做了AES解密处理
     */
    public void decryptFieldsWithAES() {
        // Only items in posts are decrypted, each through its own method; weightAndTopPost is left
        // as it is, and the guard skips the loop when posts has no items.
        if (CollectionUtils.isNotEmptyCollection(posts)) {
            for (TopicItem postItem : posts) {
                postItem.decryptTopicItemWithAES();
            }
        }
    }

    /**
     * The lists become new ArrayLists holding the same TopicItem objects, and category is the same
     * object, so changing an item or the category shows in both copies.
     */
    public BbsTopic(BbsTopic other) {
        super(other);
        this.posts = new ArrayList<TopicItem>();
        this.weightAndTopPost = new ArrayList<TopicItem>();

        this.more = other.more;
        this.start = other.start;
        this.category = other.category;

        // When the source list is empty, the empty list made above is kept rather than copied.
        if (!CollectionUtils.isEmptyCollection(other.posts))
            this.posts = new ArrayList<>(other.posts);

        if (!CollectionUtils.isEmptyCollection(other.weightAndTopPost))
            this.weightAndTopPost = new ArrayList<>(other.weightAndTopPost);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.posts);
        dest.writeTypedList(this.weightAndTopPost);
        dest.writeInt(this.more);
        dest.writeString(this.start);
        dest.writeParcelable(this.category, 0);
    }

    public BbsTopic(Parcel in) {
        super(in);
        this.posts = new ArrayList<TopicItem>();
        this.weightAndTopPost = new ArrayList<TopicItem>();
        // Reads mirror writeToParcel: base, posts, weightAndTopPost, more, start, category.
        // Changing one side without the other shifts every later field; both lists are filled into
        // the fresh lists made just above.
        in.readTypedList(this.posts, TopicItem.CREATOR);
        in.readTypedList(this.weightAndTopPost, TopicItem.CREATOR);
        this.more = in.readInt();
        this.start = in.readString();
        this.category = in.readParcelable(TopicCategory.class.getClassLoader());
    }

    public static final Parcelable.Creator<BbsTopic> CREATOR = new Parcelable.Creator<BbsTopic>() {
        public BbsTopic createFromParcel(Parcel source) {
            return new BbsTopic(source);
        }

        public BbsTopic[] newArray(int size) {
            return new BbsTopic[size];
        }
    };
}
