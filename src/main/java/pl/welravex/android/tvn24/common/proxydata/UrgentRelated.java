/*
 * Holds the optional article and video that an urgent entry links to, read from two separately
 * keyed JSON objects. Either or both may be left null.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UrgentRelated {

	private Article mArticle;

	private Video mVideo;

	@JsonProperty("Tvn24_Article")
	public Article getArticle() {
		return mArticle;
	}

	@JsonProperty("Tvn24_Article")
	public void setArticle(Article article) {
		this.mArticle = article;
	}

	@JsonProperty("Video_Video")
	public Video getVideo() {
		return mVideo;
	}

	@JsonProperty("Video_Video")
	public void setVideo(Video video) {
		this.mVideo = video;
	}

}
