/*
 * Maps a single magazine entry from JSON, with its titles, type, lead, publication window and
 * related photos and category.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Magazine {
    @JsonProperty("id")
    public int id;
    @JsonProperty("title")
    public String title;
    /**
     * The field name starts with an upper case letter. It still binds to the lower case JSON key
     * subtitle through the annotation.
     */
    @JsonProperty("subtitle")
    public String Subtitle;
    @JsonProperty("type")
    public String type;
    @JsonProperty("lead")
    public String lead;
    /**
     * Both publication dates are nullable, so an open-ended window shows up as null.
     */
    @JsonProperty("publish_stop_date")
    @Nullable
    public Date publishStopDate;
    @JsonProperty("publish_start_date")
    @Nullable
    public Date publishStartDate;
    @JsonProperty("related")
    public MagazineRelated related;
}
