/*
 * Wraps a news item read from JSON and picks its media and title from the related bundle. The
 * photo is preferred over the video when choosing an image, but the video title is preferred when
 * choosing a title. All checks use TextUtils.isEmpty, so a null string and an empty string count
 * alike.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class News {

    private int mId;
    private String mContent;
    private ArticleRelated mRelated;
    private String mTitle;

    @JsonProperty("id")
    public int getId() {
        return mId;
    }

    @JsonProperty("id")
    public void setId(int id) {
        mId = id;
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
     * Reports true when either a photo URL or a video thumbnail URL is non-empty. Because && binds
     * tighter than ||, this gives the same result as hasPhoto() || hasVideo().
     */
    public boolean hasMediaContent() {
        return mRelated != null && ((mRelated.getPhoto() != null && !TextUtils.isEmpty(mRelated.getPhoto().getUrl())
                || mRelated.getVideo() != null && !TextUtils.isEmpty(mRelated.getVideo().getThumbnailUrl())));
    }

    public boolean hasPhoto() {
        return mRelated != null && mRelated.getPhoto() != null && !TextUtils.isEmpty(mRelated.getPhoto().getUrl());
    }

    public boolean hasVideo() {
        return mRelated != null && mRelated.getVideo() != null && !TextUtils.isEmpty(mRelated.getVideo().getThumbnailUrl());
    }

    /**
     * Falls back in order: photo URL, then video thumbnail, then "". For example, a photo with an
     * empty URL and a video with a thumbnail returns the thumbnail.
     */
    public String getPhotoUrl() {
        return hasPhoto() ? mRelated.getPhoto().getUrl() : hasVideo() ? mRelated.getVideo().getThumbnailUrl() : "";
    }

    /**
     * Expects related to be set. It returns the video URL without an emptiness check, so the
     * result can be null or empty. It returns "" only when there is no video.
     */
    public String getVideoUrl() {
        return mRelated.getVideo() != null ? mRelated.getVideo().getUrl() : "";
    }

    /**
     * Makes the same choice as getPhotoUrl but ends with null instead of "". It reads related
     * without a null check, so related must be set before calling.
     */
    public String getThumbnail() {
        return (mRelated.getPhoto() != null && !TextUtils.isEmpty(mRelated.getPhoto().getUrl())) ? mRelated.getPhoto().getUrl()
                : (mRelated.getVideo() != null && !TextUtils.isEmpty(mRelated.getVideo().getThumbnailUrl())) ? mRelated.getVideo().getThumbnailUrl()
                : null;
    }

    /**
     * The setter stores the raw pht_title value. The getter below may return something else in its
     * place.
     */
    @JsonProperty("pht_title")
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Jackson also uses this getter when writing, so the key pht_title carries the derived title.
     * A non-empty video title wins over a non-empty photo title, and the stored pht_title is used
     * last. Example: video title "" and photo title "A" returns "A".
     */
    @JsonProperty("pht_title")
    public String getTitle() {
        if (mRelated != null) {
            Video video = mRelated.getVideo();
            Photo photo = mRelated.getPhoto();
            if (video != null && !TextUtils.isEmpty(video.getTitle())) {
                return video.getTitle();
            } else if (photo != null && !TextUtils.isEmpty(photo.getTitle())) {
                return photo.getTitle();
            }
        }

        return mTitle;
    }
}
