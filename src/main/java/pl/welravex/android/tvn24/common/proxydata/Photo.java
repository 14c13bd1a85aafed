/*
 * Jackson fills the four fields through the annotated setters, and the same fields are written to
 * and read from a Parcel in one fixed order.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Jackson model of a photo that can also travel between Android components as a Parcelable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Photo implements Parcelable {

	private int mId;

	private String mUrl;

	private String mTitle;

	private String mDescription;

	public Photo() {}

	/**
	 * Reads in the same order writeToParcel writes: the int id, then url, title and description.
	 * Adding or reordering a field needs both methods changed together.
	 */
	private Photo(Parcel in) {
		mId = in.readInt();
		mUrl = in.readString();
		mTitle = in.readString();
		mDescription = in.readString();
	}

	@JsonProperty("id")
	public int getId() {
		return mId;
	}

	@JsonProperty("id")
	public void setId(int id) {
		mId = id;
	}

	@JsonProperty("url")
	public String getUrl() {
		return mUrl;
	}

	@JsonProperty("url")
	public void setUrl(String url) {
		mUrl = url;
	}

	@JsonProperty("title")
	public String getTitle() {
		return mTitle;
	}

	@JsonProperty("title")
	public void setTitle(String title) {
		mTitle = title;
	}

	@JsonProperty("description")
	public String getDescription() {
		return mDescription;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		mDescription = description;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mId);
		dest.writeString(mUrl);
		dest.writeString(mTitle);
		dest.writeString(mDescription);
	}

	/**
	 * Android uses this to rebuild Photo objects from a Parcel, one at a time or as arrays.
	 */
	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
