/*
 * Maps a magazine category from JSON. It has several numeric ids, a weight, a status, an update
 * date and related content holding a magazine.
 */
package pl.welravex.android.tvn24.common.proxydata;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import net.dradevel.android.framework.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MagazineCategory {
    /**
     * The three ids are primitive ints, so any missing one reads as 0.
     */
    @JsonProperty("id")
    public int id;
    @JsonProperty("tmg_id")
    public int tmgId;
    @JsonProperty("adm_id")
    public int admId;
    @JsonProperty("title")
    public String title;
    /**
     * A plain int read from JSON. Nothing in this class sorts or checks it.
     */
    @JsonProperty("weight")
    public int weight;
    @JsonProperty("status")
    public String status;
    @JsonProperty("update_date")
    @Nullable
    public Date updateDate;
    @JsonProperty("related")
    public MagazineCategoryRelated related;
}
