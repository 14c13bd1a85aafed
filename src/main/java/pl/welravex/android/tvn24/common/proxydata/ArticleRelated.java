/*
 * Jackson-bound bundle of items attached to an article, with author and source inherited from
 * GeneralRelated. Most properties are plain getter and setter pairs keyed by the JSON names in
 * their annotations. The derived accessors let a set News item take precedence over this object's
 * own photo and video, then fall back in a fixed order that ends in an empty string or empty list.
 * hasVideo and hasPhoto sit on top of those URL chains, and getVideos turns video inner texts into
 * Video objects through DestinationObject.toVideo.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleRelated extends GeneralRelated {

    /**
     * Bound to the key AdvertisingCategories and kept apart from mAdvertisingCategories, which
     * reads Advertising_Category; DestinationObject.toVideo reads this public field, not the
     * getter.
     */
    @JsonProperty("AdvertisingCategories")
    public List<AdvertisingCategory> advertisingCategories;

    private Photo mPhoto;
    private Photo mMainContentPhoto;
    private Video mVideo;
    private News mNews;
    /**
     * Starts as an empty list, so getLinkedVideos gives a list rather than null unless
     * setLinkedVideos is handed null.
     */
    private List<Video> mLinkedVideos = new ArrayList<>();
    private List<InnerText> mInnerTexts;
    private Category mCategory;
    private MagazineCategory mMagazineCategory;
    private List<AdvertisingCategory> mAdvertisingCategories;
    private List<AdvertisingPackage> mAdvertisingPackages;
    private Topic mTopic;
    private User mUser;
    private List<Topic> mLinkedTopics;
    private List<Article> mLinkedArticles;
    private List<LiveItem> mLiveItems;

    @JsonProperty("Photo_Photo")
    public Photo getPhoto() {
        return mPhoto;
    }

    @JsonProperty("Photo_Photo")
    public void setPhoto(Photo photo) {
        mPhoto = photo;
    }

    @JsonProperty("Main_Content_Photo")
    public Photo getMainContentPhoto() {
        return mMainContentPhoto;
    }

    @JsonProperty("Main_Content_Photo")
    public void setMainContentPhoto(Photo photo) {
        mMainContentPhoto = photo;
    }

    @JsonProperty("Video_Video")
    public Video getVideo() {
        // A news item that has a video wins over this object's own video, even when mVideo is set.
        if (mNews != null && mNews.hasVideo()) {
            return mNews.getRelated().getVideo();
        }

        return mVideo;
    }

    /**
     * Builds a new list on each call: first the news video or, failing that, mVideo, then one
     * Video per inner text of the news item whose destination type is video, converted with
     * toVideo. Inner texts set on this object itself are not scanned. Example: a news item with a
     * video and inner texts [photo, video] gives two entries.
     */
    public List<Video> getVideos() {
        List<Video> videos = new ArrayList<>();

        if (mNews != null && mNews.hasVideo()) {
            videos.add(mNews.getRelated().getVideo());
        } else if (mVideo != null) {
            videos.add(mVideo);
        }

        if (mNews != null && mNews.getRelated().getInnerTexts() != null) {
            for (InnerText innerText : mNews.getRelated().getInnerTexts()) {
                if (innerText.isVideo()) {
                    videos.add(innerText.getDestinationObject().toVideo());
                }
            }
        }
        return videos;
    }

    @JsonProperty("Video_Video")
    public void setVideo(Video video) {
        mVideo = video;
    }

    @JsonProperty("News_News")
    public News getNews() {
        return mNews;
    }

    @JsonProperty("News_News")
    public void setNews(News news) {
        mNews = news;
    }

    @JsonProperty("Tvn24_Category")
    public Category getCategory() {
        return mCategory;
    }

    @JsonProperty("Tvn24_Category")
    public void setCategory(Category category) {
        mCategory = category;
    }

    @JsonProperty("Tvn24_Magazine_Category")
    public MagazineCategory getMagazineCategory() {
        return mMagazineCategory;
    }

    @JsonProperty("Tvn24_Magazine_Category")
    public void setMagazineCategory(MagazineCategory category) {
        mMagazineCategory = category;
    }

    @JsonProperty("Tvn24_Topic")
    public Topic getTopic() {
        return mTopic;
    }

    @JsonProperty("Tvn24_Topic")
    public void setTopic(Topic topic) {
        mTopic = topic;
    }

    @JsonProperty("innerTexts")
    public void setInnerTexts(List<InnerText> innerTexts) {
        this.mInnerTexts = innerTexts;
    }

    @JsonProperty("linkedTopics")
    public List<Topic> getLinkedTopics() {
        return mLinkedTopics;
    }

    @JsonProperty("linkedTopics")
    public void setLinkedTopics(List<Topic> linkedTopics) {
        mLinkedTopics = linkedTopics;
    }

    @JsonProperty("linkedArticles")
    public List<Article> getLinkedArticles() {
        return mLinkedArticles;
    }

    @JsonProperty("linkedArticles")
    public void setLinkedArticles(List<Article> linkedArticles) {
        mLinkedArticles = linkedArticles;
    }

    @JsonProperty("liveItems")
    public List<LiveItem> getLiveItems() {
        return mLiveItems;
    }

    @JsonProperty("liveItems")
    public void setLiveItems(List<LiveItem> liveItems) {
        mLiveItems = liveItems;
    }

    public boolean hasHeaderContent() {
        return false;
    }

    @JsonProperty("innerTexts")
    public List<InnerText> getInnerTexts() {
        List<InnerText> innerTexts;

        // Own inner texts take priority; without them the news item's list is returned as it is,
        // unsorted, and without either a fresh empty list is made, so adding to it does not change
        // this object.
        if (mInnerTexts == null && mNews != null) {
            innerTexts = mNews.getRelated().getInnerTexts();
        } else if (mInnerTexts == null) {
            innerTexts = new ArrayList<>();
        } else {
            // Sorting works on this stored list, so the new order stays in the object after the
            // call.
            innerTexts = mInnerTexts;
            // Make sure inner texts are sorted by position.
            Collections.sort(innerTexts, new Comparator<InnerText>() {
                @Override
                public int compare(InnerText lhs, InnerText rhs) {
                    // Compares rather than subtracts, so extreme positions cannot overflow;
                    // Collections.sort is stable, so equal positions keep their incoming order.
                    // Example: positions 3, 1, 2 come out 1, 2, 3.
                    return lhs.getPosition() > rhs.getPosition() ? 1 : lhs.getPosition() < rhs.getPosition() ? -1 : 0;
                }
            });
        }

        return innerTexts;
    }

    /**
     * Falls through in order: the news title when the news has a photo or video, then the title of
     * mPhoto, then of mMainContentPhoto, each only if that photo has a non-empty URL, else an
     * empty string. mVideo is not consulted.
     */
    public String getTitle() {
        if (mNews != null && (mNews.hasPhoto() || mNews.hasVideo())) {
            return mNews.getTitle();
        } else if (mPhoto != null && !TextUtils.isEmpty(mPhoto.getUrl())) {
            return mPhoto.getTitle();
        } else if (mMainContentPhoto != null && !TextUtils.isEmpty(mMainContentPhoto.getUrl())) {
            return mMainContentPhoto.getTitle();
        } else {
            return "";
        }
    }

    /**
     * Same precedence as getTitle with the video thumbnail placed between mPhoto and
     * mMainContentPhoto. Example: no news, mPhoto with an empty URL and mVideo with thumbnail t
     * gives t even when mMainContentPhoto has a URL.
     */
    public String getPhotoUrl() {
        if (mNews != null && (mNews.hasPhoto() || mNews.hasVideo())) {
            return mNews.getPhotoUrl();
        } else if (mPhoto != null && !TextUtils.isEmpty(mPhoto.getUrl())) {
            return mPhoto.getUrl();
        } else if (mVideo != null && !TextUtils.isEmpty(mVideo.getThumbnailUrl())) {
            return mVideo.getThumbnailUrl();
        } else if (mMainContentPhoto != null && !TextUtils.isEmpty(mMainContentPhoto.getUrl())) {
            return mMainContentPhoto.getUrl();
        } else {
            return "";
        }
    }

    /**
     * A news video wins; otherwise mVideo's URL is returned as stored, possibly empty or null, and
     * only with no video at all is the result an empty string.
     */
    public String getVideoUrl() {
        if (mNews != null && mNews.hasVideo()) {
            return mNews.getVideoUrl();
        } else if (mVideo != null) {
            return mVideo.getUrl();
        } else {
            return "";
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so a set mVideo with no URL still
     * counts as no video.
     */
    public boolean hasVideo() {
        return !TextUtils.isEmpty(getVideoUrl());
    }

    /**
     * The chain in getPhotoUrl stops at the first matching branch, so an empty URL from the news
     * item is not replaced by a later source and this gives false.
     */
    public boolean hasPhoto() {
        return !TextUtils.isEmpty(getPhotoUrl());
    }

    @JsonProperty("User")
    public User getUser() {
        return mUser;
    }

    @JsonProperty("User")
    public void setUser(User user) {
        mUser = user;
    }

    @JsonProperty("linkedVideos")
    public List<Video> getLinkedVideos() {
        return mLinkedVideos;
    }

    @JsonProperty("linkedVideos")
    public void setLinkedVideos(List<Video> videos) {
        mLinkedVideos = videos;
    }

    @JsonProperty("Advertising_Category")
    public List<AdvertisingCategory> getAdvertisingCategories() {
        return mAdvertisingCategories;
    }

    @JsonProperty("Advertising_Category")
    public void setAdvertisingCategories(List<AdvertisingCategory> advertisingCategories) {
        mAdvertisingCategories = advertisingCategories;
    }

    @JsonProperty("Tvn24_AdvertisingPackage")
    public List<AdvertisingPackage> getAdvertisingPackages() {
        return mAdvertisingPackages;
    }

    @JsonProperty("Tvn24_AdvertisingPackage")
    public void setAdvertisingPackages(List<AdvertisingPackage> advertisingPackages) {
        mAdvertisingPackages = advertisingPackages;
    }

}
