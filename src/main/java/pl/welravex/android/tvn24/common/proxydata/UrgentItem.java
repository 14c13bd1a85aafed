/*
 * Jackson-bound model for a single urgent entry whose getters prefer data from the linked article
 * or video over the entry's own fields. When "related" carries an Article, the id, update date and
 * type come from it, and so does the subtitle if the entry's own one is empty. With only a Video,
 * the id and update date come from the video. Setters store raw values, so a getter may return
 * something other than what was set.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UrgentItem {
	private int mId;
	
	private int articleId;
	
	private String mTitle;
	
	private String mSubtitle;
	
	private String mUrl;
	
	private String mColor;
	
	private int mSize;
	
	private String mPhotoUrl;
	
	private String mVideoUrl;
	
	private String mPreviewContent;
	
	private Date mUpdateDate;
	
	private Date mCreateDate;
	
	private String mType;
	
	private UrgentRelated mRelated;


	/**
	 * The Article is checked before the Video, so an entry related to both reports the article's
	 * id. With neither, the stored "id" is returned.
	 */
	@JsonProperty("id")
	public int getId() {
		if(mRelated != null) {
			if(mRelated.getArticle() != null) {
				return mRelated.getArticle().id;
			} else if(mRelated.getVideo() != null) {
				return mRelated.getVideo().getId();
			}
		}
		return mId;
	}

	@JsonProperty("id")
	public void setId(int id) {
		this.mId = id;
	}

	@JsonProperty("article_id")
	public int getArticleId() {
		return articleId;
	}

	@JsonProperty("article_id")
	public void setArticleId(int id) {
		this.articleId = id;
	}

	/**
	 * Trims surrounding whitespace on each read; null stays null.
	 */
	@JsonProperty("title")
	public String getTitle() {
		return mTitle != null ? mTitle.trim () : mTitle;
	}

	@JsonProperty("title")
	public void setTitle(String title) {
		this.mTitle = title;
	}

	/**
	 * Falls back to the article's trimmed lead only when the own subtitle is null or empty and the
	 * lead is non-empty. For example, subtitle "" with lead " Text " yields "Text", while a
	 * non-empty own subtitle is returned untrimmed.
	 */
	@JsonProperty("subtitle")
	public String getSubtitle() {
		return TextUtils.isEmpty(mSubtitle) && mRelated != null && mRelated.getArticle() != null && 
				!TextUtils.isEmpty(mRelated.getArticle().getLead()) ? mRelated.getArticle().getLead().trim() : mSubtitle;
	}

	@JsonProperty("subtitle")
	public void setSubtitle(String subtitle) {
		this.mSubtitle = subtitle;
	}

	@JsonProperty("url")
	public String getUrl() {
		return mUrl;
	}

	@JsonProperty("url")
	public void setUrl(String url) {
		this.mUrl = url;
	}

	@JsonProperty("color")
	public String getColor() {
		return mColor;
	}

	@JsonProperty("color")
	public void setColor(String color) {
		this.mColor = color;
	}

	@JsonProperty("size")
	public int getSize() {
		return mSize;
	}

	@JsonProperty("size")
	public void setSize(int size) {
		this.mSize = size;
	}

	@JsonProperty("photo_url")
	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	@JsonProperty("photo_url")
	public void setPhotoUrl(String photoUrl) {
		this.mPhotoUrl = photoUrl;
	}

	@JsonProperty("video_url")
	public String getVideoUrl() {
		return mVideoUrl;
	}

	@JsonProperty("video_url")
	public void setVideoUrl(String videoUrl) {
		this.mVideoUrl = videoUrl;
	}

	@JsonProperty("preview_content")
	public String getPreviewContent() {
		return mPreviewContent;
	}

	@JsonProperty("preview_content")
	public void setPreviewContent(String previewContent) {
		this.mPreviewContent = previewContent;
	}
	
	@JsonProperty("create_date")
	public Date getCreateDate() {
		return mCreateDate;
	}

	@JsonProperty("create_date")
	public void setCreateDate(Date createDate) {
		this.mCreateDate = createDate;
	}

	/**
	 * With an article, its updateDate wins, and displayUpdateDate is used only when updateDate is
	 * null; the result may still be null.
	 */
	@JsonProperty("update_date")
	public Date getUpdateDate() {
		if(mRelated != null) {
			if(mRelated.getArticle() != null) {
				return mRelated.getArticle().updateDate == null ? mRelated.getArticle().displayUpdateDate : 
					mRelated.getArticle().updateDate;
			} else if(mRelated.getVideo() != null) {
				return mRelated.getVideo().getUpdateDate();
			}
		}
		return mUpdateDate;
	}

	@JsonProperty("update_date")
	public void setUpdateDate(Date updateDate) {
		this.mUpdateDate = updateDate;
	}
	
	/**
	 * An article's type is returned as is, even if null. Otherwise a null or empty own type
	 * becomes "".
	 */
	@JsonProperty("type")
	public String getType() {
		return mRelated != null && mRelated.getArticle() != null ? mRelated.getArticle().type :
			TextUtils.isEmpty(mType) ? "" : mType;
	}

	@JsonProperty("type")
	public void setType(String type) {
		this.mType = type;
	}

	@JsonProperty("related")
	public UrgentRelated getRelated() {
		return mRelated;
	}

	@JsonProperty("related")
	public void setRelated(UrgentRelated mRelated) {
		this.mRelated = mRelated;
	}
	
}
