/*
 * Holds the fields of a post draft, filled through the nested Builder, and turns them into an
 * HttpRequest that creates the post. buildRequest picks the endpoint from the draft type and signs
 * a fixed subset of the fields with SignUtils. For title, detail, images and voice it sends the
 * same trimmed strings it signed, so the signature matches what is sent. Images and mentioned
 * users are flattened into comma-joined strings by getImagesString and getUserIdsString. A draft
 * made with the no-arg constructor has every field at its default, including type 0, while the
 * Builder starts at type 1.
 */
package com.welvavan.data.topic;

import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceIdUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.manager.DeviceNumberManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.utils.SignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved topic draft that can be turned into a signed post request.
 */
public class TopicDraft {
    /**
     * Draft type codes stored in type, with no code 2. buildRequest routes 0, 3 and 4 to one
     * endpoint and every other value, 1 and 5 included, to the other.
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_QUESTION = 3;
    public static final int TYPE_ANSWER = 4;
    public static final int TYPE_SHARE = 5;

    private String title;
    private String detail;
    private long catId;
    private long tagId;
    private long draftId;
    private String patcha;
    private String voice;
    private List<String> images;
    private List<UserBaseInfo> userBaseInfos;
    private double lng;
    private double lat;
    private String recommendTopics;
    private String remindTopics;
    private int type;
    // 1 when the draft was written in the rich editor, 0 for plain text (the publish screen's
    // saved draft)
    private int editMode;

    public TopicDraft() {
    }

    /**
     * Only reached through Builder.build. The lists are stored as given, so the draft holds the
     * Builder's own image and user lists rather than copies of them.
     */
    private TopicDraft(String title, String detail, long catId, long tagId, long draftId, String patcha,
            String voice, List<String> images, List<UserBaseInfo> userBaseInfos, double lng, double lat,
            String recommendTopics, String remindTopics, int type) {
        this.title = title;
        this.detail = detail;
        this.catId = catId;
        this.tagId = tagId;
        this.draftId = draftId;
        this.patcha = patcha;
        this.voice = voice;
        this.images = images;
        this.userBaseInfos = userBaseInfos;
        this.lng = lng;
        this.lat = lat;
        this.recommendTopics = recommendTopics;
        this.remindTopics = remindTopics;
        this.type = type;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public long getCatId() {
        return catId;
    }

    public String getDetail() {
        return detail;
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * TYPE_TOPIC, TYPE_QUESTION and TYPE_ANSWER switch to postCreateBackupUrl. For example, a
     * Builder draft left at its default type 1 keeps postCreateUrl.
     */
    public HttpRequest buildRequest() {
        String url = ServerUrls.postCreateUrl;
        if (type == TYPE_TOPIC || type == TYPE_QUESTION || type == TYPE_ANSWER) {
            url = ServerUrls.postCreateBackupUrl;
        }

        int isAppLink = 0;
        if (type == TYPE_SHARE) {
            isAppLink = 1;
        }
        // Only these eight fields, trimmed, go into the signature. The request sends title,
        // detail, images and voice as signed, and its other parameters are not signed, so any
        // change to a signed field must be made here as well.
        Map<String, String> map = new HashMap<>();
        // The signed text values pass through trimOrEmpty. The request below reads title, detail,
        // voice and images back out of this map, so the text sent is exactly the text that was
        // signed.
        map.put("title", CollectionUtils.trimOrEmpty(getTitle()));
        map.put("detail", CollectionUtils.trimOrEmpty(getDetail()));
        map.put("images", CollectionUtils.trimOrEmpty(getImagesString()));
        // device_code and _key come from DeviceIdUtils and SessionManager at call time, not from
        // the draft, and this builder chain adds them only to the signature, not as parameters.
        map.put("device_code", CollectionUtils.trimOrEmpty(DeviceIdUtils.getDeviceCode()));
        map.put("_key", CollectionUtils.trimOrEmpty(SessionManager.getInstance().getSessionKey()));
        map.put("voice", CollectionUtils.trimOrEmpty(getVoice()));
        map.put("cat_id", String.valueOf(getCatId()));
        map.put("tag_id", String.valueOf(getTagId()));

        // patcha, user_ids, recommendTopics and remindTopics are sent as stored, without trimming,
        // and the parameters from buildSignParams are appended last.
        HttpRequest.HttpRequestBuilder httpreq = CommonParams.defaultParams().setPath(url)
                .addParameter("draft_id", String.valueOf(getDraftId()))
                .addParameter("cat_id", String.valueOf(getCatId()))
                .addParameter("tag_id", String.valueOf(getTagId()))
                .addParameter("type", String.valueOf(isAppLink))
                .addParameter("title", map.get("title"))
                .addParameter("detail", map.get("detail"))
                .addParameter("patcha", getPatcha())
                .addParameter("voice", map.get("voice"))
                .addParameter("lng", String.valueOf(getLng()))
                .addParameter("lat", String.valueOf(getLat()))
                .addParameter("images", map.get("images"))
                .addParameter("user_ids", getUserIdsString())
                .addParameter("recommendTopics", getRecommendTopics())
                .addParameter("remindTopics", getRemindTopics())
                .addParameter("sign", SignUtils.sign(map))
                .addParameters(DeviceNumberManager.getInstance().buildSignParams());

        // url was assigned one of the two ServerUrls fields directly, so this identity check is
        // true exactly when the backup endpoint was chosen above. Only that path gets is_app_link,
        // set to the draft type.
        if (url == ServerUrls.postCreateBackupUrl) {
            httpreq.addParameter("is_app_link", String.valueOf(type));
        }

        return httpreq.build();
    }

    /**
     * Puts a comma after every path, the last one included: ["a.jpg", "b.jpg"] gives
     * "a.jpg,b.jpg,", and a list with no entries gives an empty string.
     */
    public String getImagesString() {
        StringBuilder imagesString = new StringBuilder();
        if (CollectionUtils.isNotEmptyCollection(images)) {
            for (String imagePath : images) {
                imagesString.append(imagePath).append(",");
            }
        }
        return imagesString.toString();
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPatcha() {
        return patcha;
    }

    public int getType() {
        return type;
    }

    public String getRecommendTopics() {
        return recommendTopics;
    }

    public String getRemindTopics() {
        return remindTopics;
    }

    /**
     * Same format as getImagesString, but built from each user's userID, so users 7 and 9 give
     * "7,9,".
     */
    public String getUserIdsString() {
        StringBuilder userIdsString = new StringBuilder();
        if (CollectionUtils.isNotEmptyCollection(userBaseInfos)) {
            for (UserBaseInfo baseInfo : userBaseInfos) {
                userIdsString.append(baseInfo.userID).append(",");
            }
        }
        return userIdsString.toString();
    }

    public long getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public String getVoice() {
        return voice;
    }

    /**
     * Collects the fields through chained setters. Images and users accumulate across calls
     * instead of being replaced, and type stays at 1 (TYPE_VIDEO) unless setType is called.
     */
    public static class Builder {

        private String title;
        private String detail;
        private long catId;
        private long tagId;
        private long draftId;
        private String patcha;
        private String voice;
        private List<String> images = new ArrayList<>();
        private List<UserBaseInfo> userBaseInfos = new ArrayList<>();
        private double lng;
        private double lat;
        private String recommendTopics;
        private String remindTopics;

        private int type = 1;

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Hands the Builder's own lists to the draft. Calling addImages or addUserBaseInfos after
         * build therefore also changes drafts already built, and two builds from one Builder share
         * the same lists.
         */
        public TopicDraft build() {
            return new TopicDraft(title, detail, catId, tagId, draftId, patcha, voice, images, userBaseInfos, lng,
                    lat, recommendTopics, remindTopics, type);
        }

        public Builder setCatId(long catId) {
            this.catId = catId;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        public Builder setDraftId(long draftId) {
            this.draftId = draftId;
            return this;
        }

        /**
         * Appends to the paths already added; an empty argument leaves the list unchanged.
         */
        public Builder addImages(List<String> imagePaths) {
            if (CollectionUtils.isNotEmptyCollection(imagePaths)) {
                images.addAll(imagePaths);
            }
            return this;
        }

        public Builder setLat(double lat) {
            this.lat = lat;
            return this;
        }

        public Builder setLng(double lng) {
            this.lng = lng;
            return this;
        }

        public Builder setPatcha(String patcha) {
            this.patcha = patcha;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setRecommendTopics(String recommendTopics) {
            this.recommendTopics = recommendTopics;
            return this;
        }

        public Builder setRemindTopics(String remindTopics) {
            this.remindTopics = remindTopics;
            return this;
        }

        public Builder addUserBaseInfos(List<UserBaseInfo> userBaseInfos) {
            if (CollectionUtils.isNotEmptyCollection(userBaseInfos)) {
                this.userBaseInfos.addAll(userBaseInfos);
            }
            return this;
        }

        public Builder setTagId(long tagId) {
            this.tagId = tagId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVoice(String voice) {
            this.voice = voice;
            return this;
        }
    }

}
