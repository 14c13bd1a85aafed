/*
 * Groups the content linked to a left column entry. Single objects are keyed by Type_Name style
 * keys, and article and topic lists use plain keys. Each field stays null when its key is missing.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeftColumnSubItemRelated {
    @JsonProperty("Tvn24_Article")
    public Article article;
    @JsonProperty("News_News")
    public News news;
    @JsonProperty("Photo_Photo")
    public Photo photo;
    @JsonProperty("Video_Video")
    public Video video;
    @JsonProperty("articles")
    public List<Article> articles;
    @JsonProperty("topics")
    public List<Topic> topics;
}
