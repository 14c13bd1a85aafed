/*
 * Maps a video playlist from JSON: its display fields, publication and edit dates, a video count
 * and the videos themselves. It also carries the framework's JsonDateFormat annotation.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import net.dradevel.android.framework.annotations.JsonDateFormat;
import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class Playlist {
    @JsonProperty("id")
    public int id;
    /**
     * The color and color_type values are kept as plain strings and are not interpreted here.
     */
    @JsonProperty("color")
    public String color;
    @JsonProperty("color_type")
    public String colorType;
    @JsonProperty("title")
    public String title;
    @JsonProperty("subtitle")
    public String subtitle;
    @JsonProperty("pht_url")
    public String phtUrl;
    @JsonProperty("description")
    public String description;
    /**
     * All four dates are nullable, so any of them may be missing.
     */
    @JsonProperty("publish_stop_date")
    @Nullable
    public Date publishStopDate;
    @JsonProperty("publish_start_date")
    @Nullable
    public Date publishStartDate;
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("create_date")
    @Nullable
    public Date createDate;
    /**
     * Taken as sent by the server. Nothing here keeps it in step with the size of videos.
     */
    @JsonProperty("videos_count")
    public int videosCount;
    /**
     * Stays null when the videos key is absent, even if videosCount is above 0.
     */
    @JsonProperty("videos")
    public List<Video> videos;
}
