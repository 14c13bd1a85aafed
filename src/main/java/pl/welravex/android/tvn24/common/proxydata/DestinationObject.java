/*
 * Jackson-bound object that an inner text points at, with one flat set of fields of which a given
 * object fills only those its JSON carries; absent keys keep Java defaults, null for objects and 0
 * for int. getCoverPhotoUrl falls back to the first photo in items when pht_url is empty. toVideo
 * copies the media fields into a new Video, which ArticleRelated.getVideos uses for every video
 * inner text.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DestinationObject {

    @JsonProperty("publish_start_date") @Nullable
    public Date publishStartDate;
    @JsonProperty("publish_stop_date")
    public Date publishStopDate;
    private int mId;
    private ArrayList<Photo> mItems;
    private String mTitle;
    private String mUrl;
    private String mVideoThumbnailUrl;
    /**
     * The annotation repeats the name used on getCoverPhotoUrl and setCoverPhotoUrl, so Jackson
     * treats the field and both accessors as one pht_url property.
     */
    @JsonProperty("pht_url")
    private String mCoverPhotoUrl;
    private String mAuthor;
    @JsonProperty("update_date") @Nullable
    public Date updateDate;
    @JsonProperty("hit_counter")
    public int hitCounter;
    @JsonProperty("display_update_date") @Nullable
    public Date displayUpdateDate;
    @JsonProperty("org_quality")
    public String quality;
    @JsonProperty("org_width")
    public int width;
    @JsonProperty("org_height")
    public int height;
    @JsonProperty("org_aspect_ratio")
    public String aspectRatio;
    @JsonProperty("org_duration")
    public String duration;
    @JsonProperty("lead")
    public String lead;
    @JsonProperty("layout")
    public String layout;
    @JsonProperty("pht_author")
    public String phtAuthor;
    @JsonProperty("pht_source")
    public String phtSource;
    @JsonProperty("pht_title")
    public String phtTitle;
    @JsonProperty("photos_count")
    public int photosCount;
    /**
     * Kept as an int and passed unchanged to Video.setFullEpisode in toVideo.
     */
    @JsonProperty("is_full_episode")
    public int isFullEpisode;
    @JsonProperty("full_episode_magazine") @Nullable
    public String mMagazineTitle;
    @JsonProperty("gemius_type")
    public String gemiusType;
    @JsonProperty("title_size")
    public int titleSize;
    @JsonProperty("type")
    public String type;
    @JsonProperty("live_type")
    public String liveType;
    @JsonProperty("linked_type")
    public String linkedType;
    /**
     * Boxed Integer rather than int, so an absent or null key leaves null instead of 0; topicId
     * and tarId below work the same way.
     */
    @JsonProperty("nws_id") @Nullable
    public Integer nwsId;
    @JsonProperty("topic_id") @Nullable
    public Integer topicId;
    @JsonProperty("tar_id") @Nullable
    public Integer tarId;
    private String mContent;
    private ArticleRelated mRelated;
    @JsonProperty("pht_align")
    public String phtAlign;
    @JsonProperty("show_type")
    public String showType;
    @JsonProperty("forum")
    public int forum;
    @JsonProperty("description")
    public String description;
    /**
     * Read from portal_ids as a single int, while Gallery keeps the same key as a String.
     */
    private int mPortalId;
    @JsonProperty("create_date") @Nullable
    public Date createDate;


    @JsonProperty("id")
    public int getId() {
        return mId;
    }

    @JsonProperty("id")
    public void setId(int id) {
        mId = id;
    }

    @JsonProperty("portal_ids")
    public int getPortalId() {
        return mPortalId;
    }

    @JsonProperty("portal_ids")
    public void setPortalId(int portalId) {
        mPortalId = portalId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return mTitle;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Returns the first photo's URL when pht_url is null or empty and items holds at least one
     * photo; otherwise pht_url as stored, which may be null. Example: pht_url empty with items [a,
     * b] gives a's URL. As the serializing getter it also writes that fallback out.
     */
    @JsonProperty("pht_url")
    public String getCoverPhotoUrl() {
        return TextUtils.isEmpty(mCoverPhotoUrl) && mItems != null && !mItems.isEmpty() ? mItems.get(0).getUrl() : mCoverPhotoUrl;
    }

    @JsonProperty("pht_url")
    public void setCoverPhotoUrl(String coverPhotoUrl) {
        mCoverPhotoUrl = coverPhotoUrl;
    }

    @JsonProperty("still_url")
    public String getVideoThumbnailUrl() {
        return mVideoThumbnailUrl;
    }

    @JsonProperty("still_url")
    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        mVideoThumbnailUrl = videoThumbnailUrl;
    }

    @JsonProperty("url")
    public String getUrl() {
        return mUrl;
    }

    @JsonProperty("url")
    public void setUrl(String url) {
        mUrl = url;
    }

    @JsonProperty("author_nick")
    public String getAuthor() {
        return mAuthor;
    }

    @JsonProperty("author_nick")
    public void setAuthor(String author) {
        mAuthor = author;
    }

    @JsonProperty("items")
    public ArrayList<Photo> getItems() {
        return mItems;
    }

    @JsonProperty("items")
    public void setItems(ArrayList<Photo> items) {
        mItems = items;
    }

    @JsonProperty("content")
    public String getContent() {
        return mContent;
    }

    @JsonProperty("content")
    public void setContent(String content) {
        mContent = content;
    }

    @JsonProperty("related")
    public ArticleRelated getRelated() {
        return mRelated;
    }

    @JsonProperty("related")
    public void setRelated(ArticleRelated related) {
        mRelated = related;
    }

    /**
     * Builds a new Video on each call from the id, title, dates, still_url thumbnail, URL and
     * media fields; content, lead, items and the other article fields are not carried over.
     */
    public Video toVideo() {
        Video video = new Video();
        video.setId(mId);
        video.setTitle(mTitle);
        video.setDescription(description);
        video.setPublishStartDate(publishStartDate);
        video.setPublishStopDate(publishStopDate);
        video.setThumbnailUrl(mVideoThumbnailUrl);
        video.setUrl(mUrl);
        video.setUpdateDate(updateDate);
        video.setQuality(quality);
        video.setWidth(width);
        video.setHeight(height);
        video.setDuration(duration);
        video.setAspectRatio(aspectRatio);
        video.setGemiusType(gemiusType);
        video.setFullEpisode(isFullEpisode);
        video.setMagazineTitle(mMagazineTitle);
        // related must be set before this call; only its public advertisingCategories list, keyed
        // AdvertisingCategories, reaches the video, not the Advertising_Category list behind
        // getAdvertisingCategories.
        video.setRelated(new VideoRelated(mRelated.advertisingCategories));

        return video;
    }

}
