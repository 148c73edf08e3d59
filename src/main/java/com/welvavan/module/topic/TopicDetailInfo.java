package com.welvavan.module.topic;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvavan.data.PageList;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a topic: the post (first page only), the comments, the paging state, the reminded users and the recommended posts.
 */
public class TopicDetailInfo extends BaseInfo {
    public TopicItem post;
    public List<CommentItem> comments = new ArrayList<>();
    public int currPageNo;
    public int totalPage;
    public int pageSize;
    public List<UserBaseInfo> remindUsers = new ArrayList<>();
    public List<TopicItem> posts = new ArrayList<>();
    public List<TopicItem> recommendPosts = new ArrayList<>();

    public TopicDetailInfo() {
    }

    /**
     * The page as the floor list holds it: the post first, when there is one, then the comments.
     */
    public PageList getPageList() {
        PageList pageList = new PageList();
        pageList.setCurrPageNo(currPageNo);
        pageList.setTotalPage(totalPage);
        pageList.setPageSize(pageSize);
        if (remindUsers != null) {
            pageList.getRemindUsers().addAll(remindUsers);
        }
        if (post != null) {
            pageList.add(post);
        }
        if (comments != null) {
            pageList.addAll(comments);
        }
        return pageList;
    }

    /**
     * The server sends the text of posts encrypted; this decrypts the post and the recommended
     * posts in place.
     */
    public void decryptFieldsWithAES() {
        if (post != null) {
            post.decryptTopicItemWithAES();
        }
        if (posts != null) {
            for (TopicItem item : posts) {
                item.decryptTopicItemWithAES();
            }
        }
    }

    protected TopicDetailInfo(Parcel in) {
        super(in);
        post = in.readParcelable(TopicItem.class.getClassLoader());
        comments = in.createTypedArrayList(CommentItem.CREATOR);
        currPageNo = in.readInt();
        totalPage = in.readInt();
        pageSize = in.readInt();
        remindUsers = in.createTypedArrayList(UserBaseInfo.CREATOR);
        posts = in.createTypedArrayList(TopicItem.CREATOR);
        recommendPosts = in.createTypedArrayList(TopicItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(post, flags);
        dest.writeTypedList(comments);
        dest.writeInt(currPageNo);
        dest.writeInt(totalPage);
        dest.writeInt(pageSize);
        dest.writeTypedList(remindUsers);
        dest.writeTypedList(posts);
        dest.writeTypedList(recommendPosts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicDetailInfo> CREATOR = new Creator<TopicDetailInfo>() {
        @Override
        public TopicDetailInfo createFromParcel(Parcel source) {
            return new TopicDetailInfo(source);
        }

        @Override
        public TopicDetailInfo[] newArray(int size) {
            return new TopicDetailInfo[size];
        }
    };
}
