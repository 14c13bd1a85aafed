/*
 * Related data of a video: lists of advertising categories and packages read from JSON, extending
 * GeneralRelated. It is Parcelable so it can travel inside a parcelled Video, and writeToParcel
 * writes only these two lists.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoRelated extends GeneralRelated implements Parcelable {

	@JsonProperty("AdvertisingCategories")
	public List<AdvertisingCategory> advertisingCategories;
	@JsonProperty("AdvertisingPackages")
	public List<AdvertisingPackage> advertisingPackages;


	/**
	 * Sets only the categories; the packages list stays null.
	 */
	public VideoRelated(List<AdvertisingCategory> advertisingCategories) {
		this.advertisingCategories = advertisingCategories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Categories are written before packages, the order VideoRelated(Parcel) reads them back in.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this.advertisingCategories);
		dest.writeList(this.advertisingPackages);
	}

	public VideoRelated() {
	}

	/**
	 * Fills fresh ArrayLists, loading elements through each element class's loader.
	 */
	protected VideoRelated(Parcel in) {
		this.advertisingCategories = new ArrayList<AdvertisingCategory>();
		in.readList(this.advertisingCategories, AdvertisingCategory.class.getClassLoader());
		this.advertisingPackages = new ArrayList<AdvertisingPackage>();
		in.readList(this.advertisingPackages, AdvertisingPackage.class.getClassLoader());
	}

	public static final Parcelable.Creator<VideoRelated> CREATOR = new Parcelable.Creator<VideoRelated>() {
		@Override
		public VideoRelated createFromParcel(Parcel source) {
			return new VideoRelated(source);
		}

		@Override
		public VideoRelated[] newArray(int size) {
			return new VideoRelated[size];
		}
	};
}
