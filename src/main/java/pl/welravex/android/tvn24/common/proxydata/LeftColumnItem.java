/*
 * Maps one entry of the left column feed from JSON. Jackson skips unknown keys, so added server
 * fields do not break parsing. Nested data arrives as a related bundle and as a list of sub-items
 * of the same kind that LeftColumnSubItem describes.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeftColumnItem {

    /**
     * A primitive int, so a missing id key leaves 0 rather than null. LeftColumnSubItem uses a
     * nullable Integer for its id instead.
     */
    @JsonProperty("id")
    public int id;
    @JsonProperty("label")
    public String label;
    @JsonProperty("url")
    public String url;
    @JsonProperty("title")
    public String title;
    @JsonProperty("lead")
    public String lead;
    @JsonProperty("video_url")
    public String videoUrl;
    @JsonProperty("photo_url")
    public String photoUrl;
    @JsonProperty("photo_crop_info")
    public String photoCropInfo;
    @JsonProperty("title_size")
    public String titleSize;
    /**
     * Kept as the raw settings_json string and not parsed here. Any structure inside it must be
     * decoded by the caller.
     */
    @JsonProperty("settings_json")
    public String jsonSettings;
    @JsonProperty("flash_content")
    public String flashContent;
    /**
     * Marked nullable, so callers must handle a feed entry with no publish start date.
     */
    @JsonProperty("publish_start_date")
    @Nullable
    public Date publishStartDate;
    @JsonProperty("script")
    public String script;
    @JsonProperty("related")
    public LeftColumnSubItemRelated related;
    /**
     * The nested entries under the items key. This stays null when the key is absent.
     */
    @JsonProperty("items")
    public List<LeftColumnSubItem> subItems;

}
