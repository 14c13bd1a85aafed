/*
 * Converts a proxy Video into a display model, unescaping HTML in the title and description and
 * keeping the source object for getSource; photoBitmap stays null until setPhotoBitmap.
 */
package pl.welravex.android.tvn24.datamodels;

import android.graphics.Bitmap;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.common.proxydata.Video;
import pl.welravex.android.tvn24.utils.TvnUtils;

public class VideoModel {

	private int id;
	
	private String title;
	
	private String description;
	
	private String photoUrl;
	
	private android.graphics.Bitmap photoBitmap;
	
	private String url;
	
	private String duration;

	/**
	 * The original Video is kept as is, so later changes to it show through getSource.
	 */
	private Video source;
	
	private String tvnPage;

	public static final int MAX_PHOTO_WIDTH = 208;

	public static final int MAX_PHOTO_HEIGHT = 208;
	
	public VideoModel(Video data) {
		source = data;
		
		id = data.getId();
		
		title = StringEscapeUtils.unescapeHtml(data.getTitle());
		
		description = StringEscapeUtils.unescapeHtml(data.getDescription());
		
		// On tablets the thumbnail address is passed through TvnUtils.getHDPhotoURLForVideo;
		// elsewhere it is used as given. PlaylistModel takes its image from this value.
		if (App.IsTablet) {
			photoUrl = TvnUtils.getHDPhotoURLForVideo(data.getThumbnailUrl());
		} else {
			photoUrl = data.getThumbnailUrl();
		}
		
		url = data.getUrl();
		
		duration = data.getDuration();

		tvnPage = data.getPage();
	}

	public int getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDescription() {
		return description;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
	
	public Bitmap getPhotoBitmap() {
		return photoBitmap;
	}
	
	public void setPhotoBitmap(Bitmap bitmap) {
		photoBitmap = bitmap;
	}

	public String getUrl() {
		return url;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public Video getSource() {
		return source;
	}
	
	public String getTvnPage() {
		return tvnPage;
	}
}
