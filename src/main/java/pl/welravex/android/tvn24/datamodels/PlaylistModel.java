/*
 * Builds a playlist display model from proxy Playlist data, wrapping up to 20 of its videos as
 * VideoModel objects and taking the first video's photo URL as the playlist image.
 */
package pl.welravex.android.tvn24.datamodels;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import pl.welravex.android.tvn24.common.proxydata.Playlist;
import pl.welravex.android.tvn24.common.proxydata.Video;

public class PlaylistModel {

	private int id;
	
	private String title;
	
	private int count;
	
	private String photoUrl;
	
	private android.graphics.Bitmap photoBitmap;
	
	private List<VideoModel> videos;
	
	public PlaylistModel(Playlist data) {
		id = data.id;
		title = StringEscapeUtils.unescapeHtml(data.title);
		
		// With null or empty videos, the list stays null, count stays 0 and photoUrl stays null.
		if ((data.videos != null) && data.videos.size() != 0) {
			
			// at most 20 videos are kept
			count = data.videos.size();
			if(count > 20) count = 20;
			
			videos = new ArrayList<VideoModel>(count);

			for (Video item : data.videos) {
				videos.add(new VideoModel(item));
				// Stops after 20, so count matches the list size: 25 source videos give count 20.
				if (videos.size() == 20)
					break;
			}
		}

		if (videos != null && videos.size() >= 1) {
			photoUrl = videos.get(0).getPhotoUrl();
		}
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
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

	public int getCount() {
		return count;
	}

	public List<VideoModel> getVideos() {
		return videos;
	}
}
