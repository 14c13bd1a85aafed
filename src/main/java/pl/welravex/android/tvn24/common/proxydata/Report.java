/*
 * Maps a video report from JSON: titles, publication dates, the playback and still image URLs, the
 * source video's duration, quality, aspect ratio and size, and related content.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Report {
    @JsonProperty("id")
    public int id;
    @JsonProperty("description")
    public String description;
    @JsonProperty("title")
    public String title;
    @JsonProperty("publish_stop_date")
    @Nullable
    public Date publishStopDate;
    @JsonProperty("publish_start_date")
    @Nullable
    public Date publishStartDate;
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("gemius_type")
    public String gemiusType;
    @JsonProperty("url")
    public String url;
    /**
     * The JSON key still_url is exposed as thumbnailUrl.
     */
    @JsonProperty("still_url")
    public String thumbnailUrl;
    /**
     * The org_ keys are mapped to shorter field names. Duration, quality and aspect ratio stay
     * strings and are not parsed.
     */
    @JsonProperty("org_duration")
    public String duration;
    @JsonProperty("org_quality")
    public String quality;
    @JsonProperty("org_aspect_ratio")
    public String aspectRatio;
    /**
     * Width and height are primitive ints, so missing values read as 0. Any ratio computed from
     * them must guard against a zero height.
     */
    @JsonProperty("org_width")
    public int width;
    @JsonProperty("org_height")
    public int height;
    @JsonProperty("related")
    public GeneralRelated related;

}
