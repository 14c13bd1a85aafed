/*
 * Maps one nested entry of a left column item from JSON, with its media URLs, titles, dates and
 * forum counters. Related content arrives as a LeftColumnSubItemRelated bundle.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeftColumnSubItem {
    /**
     * A boxed Integer, so an entry without an id stays null instead of 0. Unboxing it without a
     * check throws.
     */
    @JsonProperty("id")
    @Nullable
    public Integer id;
    @JsonProperty("photo_crop_info")
    public String photoCropInfo;
    /**
     * Bound to the key as the server spells it, photo_crop_choosen. The Java field name uses a
     * different spelling.
     */
    @JsonProperty("photo_crop_choosen")
    public String photoCropChosen;
    @JsonProperty("url")
    public String url;
    @JsonProperty("related")
    public LeftColumnSubItemRelated related;
    @JsonProperty("type")
    public String type;
    @JsonProperty("title")
    public String title;
    @JsonProperty("subtitle")
    public String subtitle;
    @JsonProperty("title_size")
    public String titleSize;
    @JsonProperty("video_url")
    public String videoUrl;
    @JsonProperty("preview_content")
    public String previewContent;
    @JsonProperty("photo_url")
    public String photoUrl;
    @JsonProperty("date")
    @Nullable
    public Date date;
    /**
     * Read from a JSON number into a byte, so only small integer values fit.
     */
    @JsonProperty("show_related")
    public byte showRelated;
    /**
     * Both forum fields are boxed and nullable. A missing value stays null and is distinct from 0.
     */
    @JsonProperty("forum_counter")
    @Nullable
    public Integer forumCounter;
    @JsonProperty("forum")
    @Nullable
    public Integer forum;
}
