/*
 * Full gallery: everything in Gallery plus creation date, subtitle, hit counter and its photos in
 * the order the JSON lists them.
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
public class GalleryDetails extends Gallery {

    @JsonProperty("create_date")
    @Nullable
    public Date createDate;
    @JsonProperty("subtitle")
    public String subtitle;
    @JsonProperty("photos")
    public List<Photo> photos;
    @JsonProperty("hit_counter")
    public int hitCounter;

}
