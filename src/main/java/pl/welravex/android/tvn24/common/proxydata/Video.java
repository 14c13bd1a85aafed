/*
 * Video metadata bound by Jackson from JSON and passed between Android components as a Parcelable.
 * A Video comes from JSON through the no-arg constructor and setters, from an ArticleInfoModel or
 * ProbeModel through the copying constructors, or from a Parcel through CREATOR. The copying
 * constructors fill only the id, title, thumbnail, URL and duration. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, since the Parcel carries no field
 * names.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

import pl.welravex.android.tvn24.datamodels.ArticleInfoModel;
import pl.welravex.android.tvn24.datamodels.ProbeModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Video implements Parcelable {
	
	private int mId;
	
	private String mTitle;
	
	private String mDescription;
	
	@Nullable
	private Date mPublishStartDate;

	@Nullable
	private Date mPublishStopDate;
	
	private String mThumbnailUrl;
	
	private String mUrl;
	
	@Nullable
	private Date mUpdateDate;
	
	private String mQuality;
	
	private int mWidth;
	
	private int mHeight;
	
	private String mDuration;
	
	private String mAspectRatio;
	
	private String mGemiusType;
	
	private VideoRelated mRelated;
	
	private String mPage;
	
	/**
	 * Boxed so that a missing "is_full_episode" key stays null, which isFullEpisode treats as
	 * false.
	 */
	private Integer mFullEpisode;
	
	private String mMagazineTitle;
	
	/**
	 * Used by Jackson and leaves every field at its default; the title still reads as "" through
	 * getTitle.
	 */
	public Video() {}
	
	/**
	 * Copies only the id, title and photo URL, plus the video URL and duration when hasVideo is
	 * true. Other fields remain null or zero.
	 */
	public Video(ArticleInfoModel articleInfoModel) {
		this.mId = articleInfoModel.getId();
		this.mTitle = articleInfoModel.getTitle();
		this.mThumbnailUrl = articleInfoModel.getPhotoUrl();
		if(articleInfoModel.hasVideo()) {
			this.mUrl = articleInfoModel.getVideoUrl();
			this.mDuration = articleInfoModel.getVideoDuration();
		}
	}
	
	/**
	 * Requires probeModel.getVideo() to be non-null, since it is dereferenced twice. The thumbnail
	 * and URL come from that nested video, while the duration comes from the probe itself.
	 */
	public Video(ProbeModel probeModel) {
		this.mId = probeModel.getId();
		this.mTitle = probeModel.getTitle();
		this.mThumbnailUrl = probeModel.getVideo().getThumbnailUrl();
		this.mUrl = probeModel.getVideo().getUrl();
		this.mDuration = probeModel.getVideoDuration();
	}

	@JsonProperty("id")
	public int getId() {
		return mId;
	}

	@JsonProperty("id")
	public void setId(int id) {
		this.mId = id;
	}

	/**
	 * Null titles read as "", so callers never get null here.
	 */
	@JsonProperty("title")
	public String getTitle() {
		return mTitle == null ? "" : mTitle;
	}

	@JsonProperty("title")
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	@JsonProperty("description")
	public String getDescription() {
		return mDescription;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.mDescription = description;
	}

	@JsonProperty("publish_start_date")
	public Date getPublishStartDate() {
		return mPublishStartDate;
	}

	@JsonProperty("publish_start_date")
	public void setPublishStartDate(Date publishStartDate) {
		this.mPublishStartDate = publishStartDate;
	}

	@JsonProperty("publish_stop_date")
	public Date getPublishStopDate() {
		return mPublishStopDate;
	}

	@JsonProperty("publish_stop_date")
	public void setPublishStopDate(Date publishStopDate) {
		this.mPublishStopDate = publishStopDate;
	}

	@JsonProperty("still_url")
	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	@JsonProperty("still_url")
	public void setThumbnailUrl(String thumbnailUrl) {
		this.mThumbnailUrl = thumbnailUrl;
	}

	@JsonProperty("url")
	public String getUrl() {
		return mUrl;
	}

	@JsonProperty("url")
	public void setUrl(String url) {
		this.mUrl = url;
	}

	@JsonProperty("update_date")
	public Date getUpdateDate() {
		return mUpdateDate;
	}

	@JsonProperty("update_date")
	public void setUpdateDate(Date updateDate) {
		this.mUpdateDate = updateDate;
	}

	@JsonProperty("org_quality")
	public String getQuality() {
		return mQuality;
	}

	@JsonProperty("org_quality")
	public void setQuality(String quality) {
		this.mQuality = quality;
	}
	
	@JsonProperty("org_width")
	public int getWidth() {
		return mWidth;
	}

	@JsonProperty("org_width")
	public void setWidth(int width) {
		this.mWidth = width;
	}

	@JsonProperty("org_height")
	public int getHeight() {
		return mHeight;
	}

	@JsonProperty("org_height")
	public void setHeight(int height) {
		this.mHeight = height;
	}

	@JsonProperty("org_duration")
	public String getDuration() {
		return mDuration;
	}

	@JsonProperty("org_duration")
	public void setDuration(String duration) {
		this.mDuration = duration;
	}

	@JsonProperty("org_aspect_ratio")
	public String getAspectRatio() {
		return mAspectRatio;
	}

	@JsonProperty("org_aspect_ratio")
	public void setAspectRatio(String aspectRatio) {
		this.mAspectRatio = aspectRatio;
	}
	
	@JsonProperty("gemius_type")
	public String getGemiusType() {
		return mGemiusType;
	}

	@JsonProperty("gemius_type")
	public void setGemiusType(String gemiusType) {
		this.mGemiusType = gemiusType;
	}

	@JsonProperty("related")
	public VideoRelated getRelated() {
		return mRelated;
	}

	@JsonProperty("related")
	public void setRelated(VideoRelated related) {
		this.mRelated = related;
	}

	@JsonProperty("tvn_page")
	public String getPage() {
		return mPage;
	}

	@JsonProperty("tvn_page")
	public void setPage(String page) {
		this.mPage = page;
	}
	
	/**
	 * True only for the exact value 1; null, 0 or any other number gives false. The value arrives
	 * from "is_full_episode" through setFullEpisode, and no getter exposes the raw Integer.
	 */
	public boolean isFullEpisode(){
		return mFullEpisode != null && mFullEpisode == 1;
	}
	
	@JsonProperty("full_episode_magazine")
	public String getMagazineTitle() {
		return mMagazineTitle;
	}

	@JsonProperty("is_full_episode")
	public void setFullEpisode(Integer mFullEpisode) {
		this.mFullEpisode = mFullEpisode;
	}

	@JsonProperty("full_episode_magazine")
	public void setMagazineTitle(String mMagazineTitle) {
		this.mMagazineTitle = mMagazineTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the wire format read back by Video(Parcel). Adding, removing or
	 * reordering a write needs the same change there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeString(this.mTitle);
		dest.writeString(this.mDescription);
		// Null dates are written as -1 milliseconds, the marker the Parcel constructor turns back
		// into null.
		dest.writeLong(this.mPublishStartDate != null ? this.mPublishStartDate.getTime() : -1);
		dest.writeLong(this.mPublishStopDate != null ? this.mPublishStopDate.getTime() : -1);
		dest.writeString(this.mThumbnailUrl);
		dest.writeString(this.mUrl);
		dest.writeLong(this.mUpdateDate != null ? this.mUpdateDate.getTime() : -1);
		dest.writeString(this.mQuality);
		dest.writeInt(this.mWidth);
		dest.writeInt(this.mHeight);
		dest.writeString(this.mDuration);
		dest.writeString(this.mAspectRatio);
		dest.writeString(this.mGemiusType);
		// writeParcelable records the nested VideoRelated's class name, so the reader needs a
		// class loader that can find that class.
		dest.writeParcelable(this.mRelated, flags);
		dest.writeString(this.mPage);
		// writeValue tags the value's type, which lets a null Integer survive the round trip,
		// unlike writeInt.
		dest.writeValue(this.mFullEpisode);
		dest.writeString(this.mMagazineTitle);
	}

	/**
	 * Mirrors writeToParcel step by step; reading in a different order would shift every later
	 * field.
	 */
	protected Video(Parcel in) {
		this.mId = in.readInt();
		this.mTitle = in.readString();
		this.mDescription = in.readString();
		long tmpMPublishStartDate = in.readLong();
		// A stored -1 becomes null; any other value is a time in milliseconds, so 0 gives the
		// epoch.
		this.mPublishStartDate = tmpMPublishStartDate == -1 ? null : new Date(tmpMPublishStartDate);
		long tmpMPublishStopDate = in.readLong();
		this.mPublishStopDate = tmpMPublishStopDate == -1 ? null : new Date(tmpMPublishStopDate);
		this.mThumbnailUrl = in.readString();
		this.mUrl = in.readString();
		long tmpMUpdateDate = in.readLong();
		this.mUpdateDate = tmpMUpdateDate == -1 ? null : new Date(tmpMUpdateDate);
		this.mQuality = in.readString();
		this.mWidth = in.readInt();
		this.mHeight = in.readInt();
		this.mDuration = in.readString();
		this.mAspectRatio = in.readString();
		this.mGemiusType = in.readString();
		this.mRelated = in.readParcelable(VideoRelated.class.getClassLoader());
		this.mPage = in.readString();
		this.mFullEpisode = (Integer) in.readValue(Integer.class.getClassLoader());
		this.mMagazineTitle = in.readString();
	}

	/**
	 * Lets Android rebuild a Video from a Parcel, such as one inside an Intent or Bundle, by
	 * calling the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
		@Override
		public Video createFromParcel(Parcel source) {
			return new Video(source);
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}
	};
}
