/*
 * Jackson-bound gallery summary; unknown keys are ignored, and GalleryDetails extends it with the
 * full photo list.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gallery {
    /**
     * Read as a String, unlike the int ids of DestinationObject and Author.
     */
    @JsonProperty("id")
    public String mId;
    @JsonProperty("title")
    public String title;
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("publish_start_date")
    @Nullable
    public Date publishStartDate;
    @JsonProperty("publish_stop_date")
    @Nullable
    public Date publishStopDate;
    @JsonProperty("description")
    public String description;
    @JsonProperty("photos_count")
    public int photosCount;
    @JsonProperty("pht_url")
    public String coverPhotoUrl;
    /**
     * A primitive int, so a missing topic_id reads as 0 rather than null.
     */
    @JsonProperty("topic_id")
    public int topicId;
    @JsonProperty("show_type")
    public String showType;
    @JsonProperty("forum")
    public int forum;
    @JsonProperty("portal_ids")
    public String mPortalId;
}
